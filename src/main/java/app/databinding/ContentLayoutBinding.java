package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base holder for a content layout's views, filled positionally by a subclass constructor. Many
 * parameters share a type, so passing them in the wrong order still compiles but wires the wrong
 * views.
 */
public abstract class ContentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.Button actionButton;
    @NonNull
    public final android.widget.TextView captionText;
    @NonNull
    public final android.widget.LinearLayout infoLayout;
    @NonNull
    public final android.widget.TextView labelOne;
    @NonNull
    public final android.widget.TextView labelTwo;
    @NonNull
    public final android.widget.TextView labelThree;
    @NonNull
    public final android.widget.ImageView iconImage;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listView;
    @NonNull
    public final android.widget.TextView footerTextA;
    @NonNull
    public final android.widget.TextView footerTextB;
    @NonNull
    public final android.widget.TextView footerTextC;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintContainer;
    @NonNull
    public final android.widget.ScrollView scrollContainer;
    @NonNull
    public final android.widget.EditText inputFieldA;
    @NonNull
    public final android.widget.RelativeLayout inputWrapperA;
    @NonNull
    public final android.widget.EditText inputFieldB;
    @NonNull
    public final android.widget.RelativeLayout inputWrapperB;
    @NonNull
    public final android.widget.TextView hintText;
    @NonNull
    public final androidx.constraintlayout.widget.Group groupSection;
    @NonNull
    public final android.widget.TextView summaryText;
    @NonNull
    public final android.widget.ImageView badgeImage;
    @NonNull
    public final android.widget.TextView detailTextA;
    @NonNull
    public final android.widget.TextView detailTextB;
    @NonNull
    public final android.widget.LinearLayout bottomLayout;
    @NonNull
    public final android.widget.TextView statusTextA;
    @NonNull
    public final android.widget.TextView statusTextB;

    /**
     * footerA, headerA, headerB and infoBlock are accepted but not stored, so no field reaches
     * those views. They still hold their positions and must be passed. _localFieldCount goes
     * unchanged to ViewDataBinding.
     */
    protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout contentLayout
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.Button actionButton
        , android.widget.TextView captionText
        , android.widget.LinearLayout infoLayout
        , android.widget.TextView labelOne
        , android.widget.TextView labelTwo
        , android.widget.FrameLayout footerA
        , android.widget.TextView labelThree
        , android.widget.ImageView iconImage
        , androidx.recyclerview.widget.RecyclerView listView
        , android.widget.FrameLayout headerA
        , android.widget.TextView footerTextA
        , android.widget.TextView footerTextB
        , androidx.appcompat.widget.Toolbar headerB
        , android.widget.TextView footerTextC
        , androidx.constraintlayout.widget.ConstraintLayout constraintContainer
        , android.widget.ScrollView scrollContainer
        , android.widget.EditText inputFieldA
        , android.widget.RelativeLayout inputWrapperA
        , android.widget.EditText inputFieldB
        , android.widget.RelativeLayout inputWrapperB
        , android.widget.TextView hintText
        , androidx.constraintlayout.widget.Group groupSection
        , android.widget.TextView summaryText
        , android.widget.ImageView badgeImage
        , android.widget.TextView detailTextA
        , android.widget.LinearLayout infoBlock
        , android.widget.TextView detailTextB
        , android.widget.LinearLayout bottomLayout
        , android.widget.TextView statusTextA
        , android.widget.TextView statusTextB
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Every stored field is final, so this constructor is the only place each one is assigned.
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.captionText = captionText;
        this.infoLayout = infoLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.iconImage = iconImage;
        this.listView = listView;
        this.footerTextA = footerTextA;
        this.footerTextB = footerTextB;
        this.footerTextC = footerTextC;
        this.constraintContainer = constraintContainer;
        this.scrollContainer = scrollContainer;
        this.inputFieldA = inputFieldA;
        this.inputWrapperA = inputWrapperA;
        this.inputFieldB = inputFieldB;
        this.inputWrapperB = inputWrapperB;
        this.hintText = hintText;
        this.groupSection = groupSection;
        this.summaryText = summaryText;
        this.badgeImage = badgeImage;
        this.detailTextA = detailTextA;
        this.detailTextB = detailTextB;
        this.bottomLayout = bottomLayout;
        this.statusTextA = statusTextA;
        this.statusTextB = statusTextB;
    }
}
