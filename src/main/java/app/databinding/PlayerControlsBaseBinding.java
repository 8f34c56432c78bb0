/*
 * Abstract binding base for a player controls layout. It keeps the views that a subclass maps from
 * its layout in public final fields, so callers reach the play and fullscreen buttons, the
 * progress SeekBar, the thumbnail and quality lists and the text views directly. The class binds
 * no data and holds no state beyond these references.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PlayerControlsBaseBinding extends ViewDataBinding {
    public final ConstraintLayout root;
    public final ImageView playerControlsThumbnail;
    public final TextView playerControlsTitle;
    public final RecyclerView playerQualityList;
    public final TextView playerControlsSubtitle;
    public final LinearLayout playerControlsContainer;
    public final Button playerPlayButton;
    public final HorizontalGridView playerThumbnailsList;
    public final TextView playerTimeText;
    public final Button playerFullscreenButton;
    public final SeekBar playerProgressBar;
    public final FrameLayout playerProgressContainer;

    /**
     * The parameters arrive in a fixed order that mixes view types. The two Buttons share a type,
     * as do the three TextViews, so passing either group in the wrong position compiles and
     * silently stores a view in the wrong field.
     */
    protected PlayerControlsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout root, ImageView playerControlsThumbnail, TextView playerControlsTitle,
        RecyclerView playerQualityList, TextView playerControlsSubtitle,
        LinearLayout playerControlsContainer, Button playerPlayButton,
        HorizontalGridView playerThumbnailsList, TextView playerTimeText,
        Button playerFullscreenButton, SeekBar playerProgressBar,
        FrameLayout playerProgressContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.playerControlsThumbnail = playerControlsThumbnail;
        this.playerControlsTitle = playerControlsTitle;
        this.playerQualityList = playerQualityList;
        this.playerControlsSubtitle = playerControlsSubtitle;
        this.playerControlsContainer = playerControlsContainer;
        this.playerPlayButton = playerPlayButton;
        this.playerThumbnailsList = playerThumbnailsList;
        this.playerTimeText = playerTimeText;
        this.playerFullscreenButton = playerFullscreenButton;
        this.playerProgressBar = playerProgressBar;
        this.playerProgressContainer = playerProgressContainer;
    }
}
