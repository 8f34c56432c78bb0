/*
 * Abstract binding for a player layout that exposes twenty-three of its views as public final
 * fields. These include a VerticalGridView, seven TextSwitchers for title, description, info,
 * duration, time, subtitle and status, several icons and containers, action controls and an
 * overlay. A concrete subclass constructs it with every view in a fixed order, and callers then
 * update the views through the fields. The class holds no binding variables and does no styling of
 * its own.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import hr.cs.aviion.common.layout.TvActionControlsLayout;

public abstract class PlayerLayoutBinding extends ViewDataBinding {

    @NonNull
    public final VerticalGridView gridView;
    /**
     * TextSwitcher.setText writes to the hidden child and shows it, so text goes through the
     * switcher rather than through a child TextView.
     */
    @NonNull
    public final TextSwitcher titleSwitcher;
    @NonNull
    public final LinearLayout leftContainer;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final LinearLayout rightContainer;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final ImageView playIcon;
    /**
     * This is the same TvActionControlsLayout type that ActionControlsBinding exposes.
     */
    @NonNull
    public final TvActionControlsLayout actionControls;
    @NonNull
    public final TextSwitcher descriptionSwitcher;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView thumbnail;
    @NonNull
    public final TextSwitcher infoSwitcher;
    /**
     * None of the ImageView fields gets a drawable here, so their images come from the layout or
     * from callers.
     */
    @NonNull
    public final ImageView badgeIcon;
    @NonNull
    public final ImageView logoIcon;
    @NonNull
    public final RelativeLayout overlay;
    @NonNull
    public final TextSwitcher durationSwitcher;
    @NonNull
    public final TextSwitcher timeSwitcher;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final ImageView progressIcon;
    @NonNull
    public final TextSwitcher subtitleSwitcher;
    @NonNull
    public final LinearLayout bottomRow;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final TextSwitcher statusSwitcher;

    /**
     * Twenty-five views arrive, two of them Guidelines. Argument order must match the subclass
     * call, since many parameters share a type and a swap would still compile.
     */
    protected PlayerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , VerticalGridView gridView
        , TextSwitcher titleSwitcher
        , LinearLayout leftContainer
        , ImageView leftIcon
        , LinearLayout rightContainer
        , ImageView rightIcon
        , ImageView playIcon
        , TvActionControlsLayout actionControls
        , TextSwitcher descriptionSwitcher
        , Guideline guidelineBottom
        , ConstraintLayout rootLayout
        , ImageView thumbnail
        , TextSwitcher infoSwitcher
        , ImageView badgeIcon
        , ImageView logoIcon
        , RelativeLayout overlay
        , TextSwitcher durationSwitcher
        , Guideline guidelineTop
        , TextSwitcher timeSwitcher
        , LinearLayout bottomContainer
        , ImageView progressIcon
        , TextSwitcher subtitleSwitcher
        , LinearLayout bottomRow
        , ImageView closeIcon
        , TextSwitcher statusSwitcher
    ) {
        // Fields are assigned after the base constructor returns, in parameter order.
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.titleSwitcher = titleSwitcher;
        this.leftContainer = leftContainer;
        this.leftIcon = leftIcon;
        this.rightContainer = rightContainer;
        this.rightIcon = rightIcon;
        this.playIcon = playIcon;
        this.actionControls = actionControls;
        this.descriptionSwitcher = descriptionSwitcher;
        this.rootLayout = rootLayout;
        this.thumbnail = thumbnail;
        this.infoSwitcher = infoSwitcher;
        this.badgeIcon = badgeIcon;
        this.logoIcon = logoIcon;
        this.overlay = overlay;
        this.durationSwitcher = durationSwitcher;
        this.timeSwitcher = timeSwitcher;
        this.bottomContainer = bottomContainer;
        this.progressIcon = progressIcon;
        this.subtitleSwitcher = subtitleSwitcher;
        this.bottomRow = bottomRow;
        this.closeIcon = closeIcon;
        this.statusSwitcher = statusSwitcher;
    }
}
