/*
 * Abstract ViewDataBinding base that exposes the views of one large content layout as public final
 * fields: text labels, two text inputs with their wrappers, images, a list, scroll and constraint
 * containers, a Group and a button. A concrete subclass locates the views and passes them by
 * position to the protected constructor. The constructor forwards the binding component, root and
 * local-field count to ViewDataBinding, then stores each view it keeps. The fields are fixed at
 * construction, so changing which views exist means changing every subclass call to match.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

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
    public final android.widget.TextView emailText;
    @NonNull
    public final android.widget.TextView errorText;
    @NonNull
    public final android.widget.TextView sentText;
    @NonNull
    public final android.widget.ImageView iconImage;
    /**
     * No adapter or layout manager is attached here, so the list shows no items until whoever uses
     * the binding sets both.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView listView;
    @NonNull
    public final android.widget.TextView messageLabel;
    @NonNull
    public final android.widget.TextView titleLabel;
    @NonNull
    public final android.widget.TextView categoryText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintContainer;
    /**
     * A ScrollView accepts only one direct child, so any extra content has to sit inside that
     * child rather than beside it.
     */
    @NonNull
    public final android.widget.ScrollView scrollContainer;
    /**
     * The text field and its RelativeLayout wrapper are separate references, so reading input and
     * styling the surrounding frame go through two different fields.
     */
    @NonNull
    public final android.widget.EditText messageInput;
    @NonNull
    public final android.widget.RelativeLayout messageWrapper;
    @NonNull
    public final android.widget.EditText titleInput;
    @NonNull
    public final android.widget.RelativeLayout titleWrapper;
    @NonNull
    public final android.widget.TextView hintText;
    /**
     * A ConstraintLayout Group: setting its visibility or elevation applies to every view the
     * layout lists in it, not to the Group alone.
     */
    @NonNull
    public final androidx.constraintlayout.widget.Group groupSection;
    @NonNull
    public final android.widget.TextView summaryText;
    @NonNull
    public final android.widget.ImageView badgeImage;
    @NonNull
    public final android.widget.TextView fileSizeText;
    @NonNull
    public final android.widget.TextView sendingText;
    @NonNull
    public final android.widget.LinearLayout bottomLayout;
    @NonNull
    public final android.widget.TextView termsText;
    @NonNull
    public final android.widget.TextView nameText;

    /**
     * Arguments are matched only by position, and many share the TextView or LinearLayout types,
     * so swapping two of them in a subclass call still compiles but binds the wrong views to these
     * fields; keep the subclass order identical to this list.
     */
    protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout contentLayout
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.Button actionButton
        , android.widget.TextView captionText
        , android.widget.LinearLayout infoLayout
        , android.widget.TextView emailText
        , android.widget.TextView errorText
        , android.widget.FrameLayout footerA
        , android.widget.TextView sentText
        , android.widget.ImageView iconImage
        , androidx.recyclerview.widget.RecyclerView listView
        , android.widget.FrameLayout headerA
        , android.widget.TextView messageLabel
        , android.widget.TextView titleLabel
        , androidx.appcompat.widget.Toolbar headerB
        , android.widget.TextView categoryText
        , androidx.constraintlayout.widget.ConstraintLayout constraintContainer
        , android.widget.ScrollView scrollContainer
        , android.widget.EditText messageInput
        , android.widget.RelativeLayout messageWrapper
        , android.widget.EditText titleInput
        , android.widget.RelativeLayout titleWrapper
        , android.widget.TextView hintText
        , androidx.constraintlayout.widget.Group groupSection
        , android.widget.TextView summaryText
        , android.widget.ImageView badgeImage
        , android.widget.TextView fileSizeText
        , android.widget.LinearLayout infoBlock
        , android.widget.TextView sendingText
        , android.widget.LinearLayout bottomLayout
        , android.widget.TextView termsText
        , android.widget.TextView nameText
    ) {
        // ViewDataBinding uses _localFieldCount to size its storage for observed local fields, so
        // the count must match what the subclass later registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.captionText = captionText;
        this.infoLayout = infoLayout;
        this.emailText = emailText;
        this.errorText = errorText;
        this.sentText = sentText;
        this.iconImage = iconImage;
        this.listView = listView;
        this.messageLabel = messageLabel;
        this.titleLabel = titleLabel;
        this.categoryText = categoryText;
        this.constraintContainer = constraintContainer;
        this.scrollContainer = scrollContainer;
        this.messageInput = messageInput;
        this.messageWrapper = messageWrapper;
        this.titleInput = titleInput;
        this.titleWrapper = titleWrapper;
        this.hintText = hintText;
        this.groupSection = groupSection;
        this.summaryText = summaryText;
        this.badgeImage = badgeImage;
        this.fileSizeText = fileSizeText;
        this.sendingText = sendingText;
        this.bottomLayout = bottomLayout;
        this.termsText = termsText;
        this.nameText = nameText;
    }
}
