/*
 * Shows the details of one EPG emission inside the player overlay, on top of the mini details
 * logic of EpgMiniDetailsFragment. The parent calls inflateMiniLayout to create the content_info
 * binding and hand its views to inherited fields, and populateDetails then fills that binding from
 * the inherited emission. Filling covers the action buttons, titles, info labels, description,
 * credit rows, link layout and icon image. Rating goes through DetailsViews instead of a dialog,
 * and the rating indicator is left unchanged.
 */
package hr.cs.aviion.ui.newplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.databinding.ContentInfoBinding;

import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.details.EpgMiniDetailsFragment;
import hr.cs.aviion.playback.DetailsViews;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import org.apache.commons.lang3.StringUtils;

public class EpgFragment extends EpgMiniDetailsFragment {

    private ContentInfoBinding contentInfoBinding;

    /**
     * Builds the argument Bundle directly under the keys channelReferenceId and epgReferenceId,
     * whereas newInstance copies the arguments made by EpgMiniDetailsFragment.newInstance.
     */
    public static EpgFragment loadEmission(String channelID, String emissionID) {
        EpgFragment fragment = new EpgFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("channelReferenceId", channelID);
        bundle.putString("epgReferenceId", emissionID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void populateDetails() {
        // controls
        DetailsViews.applyEmissionControls(emission, playButton, recordButton, rateButton, reminderButton, shareButton);
        // details
        EmissionHelper.bindTitles(emission, contentInfoBinding.infoLayout.titleText,
                contentInfoBinding.infoLayout.originalTitleText, false);
        // The title gets two lines when there is no original title and one line when there is one.
        contentInfoBinding.infoLayout.titleText.setLines(StringUtils.isEmpty(emission.getOriginalTitle()) ? 2 : 1);
        EmissionHelper.bindEmissionDetails(this.emission, contentInfoBinding.infoLayout.leftInfoLabels, contentInfoBinding.infoLayout.rightInfoLabels);
        DetailsViews.setupTextAction(activity, contentInfoBinding.infoLayout.descriptionText, emission.getTitle(),
                emission.getDescriptionLong());
        //Credits
        contentInfoBinding.infoLayout.container.removeAllViews();
        // Credit rows and then the link layout are appended to a container cleared just before, so
        // a repeated populateDetails rebuilds the rows instead of stacking them.
        DetailsViews.addEmissionCredits(activity, contentInfoBinding, contentInfoBinding.infoLayout.container, emission);
        DetailsViews.setupLinkLayout(activity, contentInfoBinding.infoLayout.container,
                emission.getTitle());
        // Runs after the credits and link layout are added, so it sees all of the container's
        // children.
        setCreditsLinesVisibility(2, View.GONE);

        // A new loader is made on each populateDetails call, and into(iconImage) comes last, after
        // the size, error drawable, scale types, transition, fade and thumbnail are set.
        ImageLoader imageLoader = new ImageLoader(activity);
        imageLoader.load(emission.getImagePath());
        imageLoader.setLayoutSize(contentInfoBinding.iconImage.getLayoutParams());
        imageLoader.setErrorDrawable(ThemeDrawables.getImage("icon_no_image"));
        imageLoader.setFinalScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageLoader.setTransition(ImageLoader.TransitionType.TRANSITION);
        imageLoader.enableFade();
        imageLoader.setThumbnail(emission.getCategoryReferenceID());
        imageLoader.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLoader.into(contentInfoBinding.iconImage);
    }

    @Override
    protected void startPlayback() {
        super.startPlayback();
    }

    @Override
    protected void showRateDialog() {
        // Rating is bound to the rate button for the current emission through DetailsViews.
        DetailsViews.bindEmissionRating(activity, rateButton, emission);
    }

    @Override
    protected void updateRatingIndicator() {
    }

    @Override
    protected ViewDataBinding inflateMiniLayout() {
        // This sets contentInfoBinding, so populateDetails and setCreditsLinesVisibility depend on it having
        // run first. The parent only supplies layout params, because attachToRoot is false.
        contentInfoBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.tv_live_epg_fragment, (ViewGroup) getView(), false);
        // Points the inherited container, contentGroup and image fields at this layout's frame,
        // contentLayout and arrowImage views.
        container = contentInfoBinding.frame;
        contentGroup = contentInfoBinding.contentLayout;
        image = contentInfoBinding.arrowImage;
        initActions(contentInfoBinding.infoLayout.actionControls);
        return contentInfoBinding;
    }

    public Emission getEmission() {
        return emission;
    }

    /**
     * Only children whose index is greater than lines are changed. For example, with lines = 2 and
     * five credit rows, the rows at indices 3 and 4 get the visibility and rows 0 to 2 stay as
     * they are.
     */
    private void setCreditsLinesVisibility(int lines, int visibility) {
        if(contentInfoBinding.infoLayout.container.getChildCount() > 0) {
            for(int i = 0; i < contentInfoBinding.infoLayout.container.getChildCount(); i++) {
                if(i > lines) {
                    contentInfoBinding.infoLayout.container.getChildAt(i).setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Details of one emission of the channel, shown in the player's EPG overlay.
     */
    public static EpgFragment newInstance(String channelId, String epgId) {
        EpgFragment fragment = new EpgFragment();
        // Reuses the parent factory's argument Bundle with null as the third argument, then
        // attaches it to an EpgFragment so that the subclass is what gets created.
        fragment.setArguments(EpgMiniDetailsFragment.newInstance(channelId, epgId, null).getArguments());
        return fragment;
    }
}
