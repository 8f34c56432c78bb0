/*
 * Builds app-themed alert dialogs in one of two ways, chosen by device type. Every standard setter
 * records its value in a field and also forwards it to AlertDialog.Builder. On phones and tablets
 * create() returns the stock dialog and recolors its title, message, buttons and list rows once it
 * is shown. On TV and Fire TV create() blanks the stock content and installs a layout built from
 * the recorded fields, with its own buttons and item rows and a blurred or solid window background
 * applied on show. The activity must already hold its Theme when the builder is constructed.
 */
package hr.cs.aviion.theme.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import androidx.core.content.res.ResourcesCompat;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.resources.DimenResources;
import hr.cs.aviion.resources.DrawableIds;
import hr.cs.aviion.resources.LayoutIds;
import hr.cs.aviion.resources.StyleIds;
import hr.cs.aviion.resources.ViewIds;
import hr.cs.aviion.theme.Theme;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.button.selector.ButtonSelector;
import hr.cs.aviion.button.selector.ColorSelector;
import hr.cs.aviion.button.selector.CornerSelector;
import hr.cs.aviion.button.selector.OutlinedSelector;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.ui.tint.style.DialogStyler;

public class ThemedAlertBuilder
    extends AlertDialog.Builder
{
    /**
     * These fields mirror what was passed to the base builder, because the TV layout in
     * createContentView is filled from them rather than from the stock dialog.
     */
    private CharSequence message;
    private CharSequence title;

    private CharSequence positiveText;
    private android.content.DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private android.content.DialogInterface.OnClickListener negativeListener;
    private CharSequence neutralText;
    private android.content.DialogInterface.OnClickListener neutralListener;

    private Drawable icon;
    private boolean fullWidth;
    private ThemedActivity activity;
    private Theme theme;

    private View customView;
    /**
     * Nullable overrides where null means a Theme fallback, and the fallback differs per path: the
     * stock title defaults to the accent color, the TV title to the text color.
     */
    private Integer titleColor;
    private Integer messageColor;
    private Integer buttonTextColor;
    private android.content.DialogInterface.OnClickListener itemListener;
    private CharSequence items[];
    /**
     * hasCheckedItem is set only by setSingleChoiceItems; together with checkedItem it decides
     * which TV item row gets the check mark.
     */
    private boolean hasCheckedItem;
    private int checkedItem;
    private boolean solidBackground;
    /**
     * While this is null, check marks in stock list rows are left untinted.
     */
    private ColorStateList checkTint;

    public ThemedAlertBuilder(ThemedActivity activity)
    {
        // A theme id of 0 lets AlertDialog.Builder resolve the default dialog theme from the
        // activity; TV and Fire TV get the skinnable TV dialog style instead.
        super(activity,
              (AppConfig.getDeviceType().equals(AppConfig.tvType)
               || AppConfig.getDeviceType().equals(AppConfig.fireTvType) ?
                  StyleIds.Theme_Skinnable_AndroidTv_Dialog
                    : 0));
        // -1 means no row is checked, so addItems draws no check mark until setSingleChoiceItems
        // supplies an index.
        checkedItem = -1;
        // ThemedActivity assigns its spec in onCreate, so the builder must be created after that
        // has run; the value is read once here.
        theme = activity.getThemeSpec();
        this.activity = activity;
    }

    /**
     * Snapshots the activity's decor view through its drawing cache and blurs it at screen size,
     * radius 8 and sampling 8, with the theme background color passed through
     * DrawableHelper.withAlpha at 0.8. It returns null when there is no cached bitmap or Blur.of
     * throws an Exception, so the caller can fall back to a flat color.
     */
    private Bitmap captureBlurredBackground()
    {
        View v = activity.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = v.getDrawingCache();
        BlurFactor option = new BlurFactor();
        option.height = AppConfig.getScreenHeight();
        option.width = AppConfig.getScreenWidth();
        option.radius = 8;
        option.sampling = 8;
        option.color = DrawableHelper.withAlpha(theme.getBackgroundColor(), 0.8f);
        // Without a cached bitmap there is nothing to blur, and the caller receives null.
        if (bmp == null) {
            return null;
        }
        Bitmap blurredBitmap = null;
        try {
            blurredBitmap = Blur.of(activity, bmp, option);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            // Retry with a smaller bitmap when memory runs out
            option.width /= 10;
            option.height /= 10;
            try {
                blurredBitmap = Blur.of(activity, bmp, option);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            catch (OutOfMemoryError e1) {
                option.width /= 10;
                option.height /= 10;
                blurredBitmap = Blur.of(activity, bmp, option);
            }
        }
        // Runs on the Exception paths too, which then return null.
        v.destroyDrawingCache();
        return blurredBitmap;
    }

    /**
     * Makes the TV window background the opaque theme background color instead of a blurred
     * snapshot. The stock path never calls applyWindowBackground, so this setting has no effect
     * there.
     */
    public ThemedAlertBuilder setSolidBackground()
    {
        solidBackground = true;
        return this;
    }

    /**
     * Only createContentView reads this flag: the TV custom view area then fills the screen-sized
     * root, and the root gets no padding.
     */
    public ThemedAlertBuilder setFullWidth()
    {
        fullWidth = true;
        return this;
    }

    /**
     * Title and message in the given colour.
     */
    public ThemedAlertBuilder setTextColor(int color)
    {
        titleColor = color;
        messageColor = color;
        return this;
    }

    /**
     * Dialogs over the player: opaque, as a blurred video frame would show nothing useful.
     */
    public ThemedAlertBuilder usePlayerStyle()
    {
        solidBackground = true;
        return this;
    }

    /**
     * Styles the buttons of a dialog's own layout like the stock dialog buttons.
     */
    public void applyButtonStyles(View root)
    {
        // Depth-first walk: a button is styled and its children are not visited, a group recurses
        // into each child, and any other view is ignored.
        if (root instanceof AppCompatButton) {
            styleButton((AppCompatButton) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                applyButtonStyles(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence positiveText, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        // Each button setter records text and listener for the TV layout and still forwards them,
        // so the stock dialog gets the same button off TV.
        this.positiveText = positiveText;
        positiveListener = onclicklistener;
        super.setPositiveButton(positiveText, onclicklistener);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message)
    {
        this.message = message;
        super.setMessage(message);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title)
    {
        this.title = title;
        super.setTitle(title);
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence negativeText, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        this.negativeText = negativeText;
        negativeListener = onclicklistener;
        super.setNegativeButton(negativeText, onclicklistener);
        return this;
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence neutralText, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        this.neutralText = neutralText;
        neutralListener = onclicklistener;
        super.setNeutralButton(neutralText, onclicklistener);
        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId)
    {
        // The resource-id overloads resolve the text and delegate to the CharSequence overloads,
        // so the recording fields are filled whichever overload a caller uses.
        return setTitle(getContext().getText(titleId));
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId)
    {
        return setMessage(getContext().getText(messageId));
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        return setPositiveButton(getContext().getText(textId), onclicklistener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int textId, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        return setNegativeButton(getContext().getText(textId), onclicklistener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int textId, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        return setNeutralButton(getContext().getText(textId), onclicklistener);
    }

    @Override
    public AlertDialog.Builder setItems(CharSequence[] items, android.content.DialogInterface.OnClickListener listener)
    {
        this.items = items;
        itemListener = listener;
        super.setItems(items, listener);
        return this;
    }

    @Override
    public AlertDialog.Builder setItems(int itemsId, android.content.DialogInterface.OnClickListener listener)
    {
        // getTextArray resolves the array resource, and the CharSequence overload then records it.
        return setItems(getContext().getResources().getTextArray(itemsId), listener);
    }

    public ThemedAlertBuilder setTitleColor(int color)
    {
        // Overrides only the title; the message keeps its own override or the theme text color.
        titleColor = color;
        return this;
    }

    /**
     * Called from the TV show listener, so a snapshot shows what the activity displays when the
     * dialog appears. The choice is a blurred snapshot by default, the background color passed
     * through withAlpha at 0.9 when capture yields null, or the opaque background when
     * solidBackground is set.
     */
    private void applyWindowBackground(final AlertDialog dialog)
    {
        // When getWindow returns null, no background is set.
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            Bitmap blurred = null;
            if (!solidBackground) {
                blurred = captureBlurredBackground();
                if (blurred != null) {
                    BitmapDrawable background = new BitmapDrawable(activity.getResources(), blurred);
                    window.setBackgroundDrawable(background);
                } else {
                    window.setBackgroundDrawable(new ColorDrawable(DrawableHelper.withAlpha(theme.getBackgroundColor(), 0.9f)));
                }
            } else {
                window.setBackgroundDrawable(new ColorDrawable(theme.getBackgroundColor()));
            }
        }
    }

    @Override
    public AlertDialog.Builder setIcon(Drawable icon)
    {
        // The icon is recorded for the TV layout only, because create() clears it from the base
        // builder on every path.
        this.icon = icon;
        super.setIcon(icon);
        return this;
    }

    public ThemedAlertBuilder setMessageColor(int color)
    {
        messageColor = color;
        return this;
    }

    @Override
    public AlertDialog.Builder setView(View customView)
    {
        // On TV the recorded view goes into the custom layout's content group, where it takes
        // precedence over items and hides the message.
        this.customView = customView;
        super.setView(customView);
        return this;
    }

    @Override
    public AlertDialog.Builder setIcon(int icon)
    {
        // Resolving against the activity's theme lets theme attributes inside the drawable apply
        // before it is recorded and forwarded.
        this.icon = ResourcesCompat.getDrawable(activity.getResources(), icon, activity.getTheme());
        super.setIcon(this.icon);
        return this;
    }

    /**
     * Recolors a shown stock dialog: DialogStyler sets the dialog, title and message colors, then
     * the three buttons and the list rows are themed. It must run after show, because getButton
     * and getListView only return views once the dialog content exists.
     */
    private void applyButtonStyles(AlertDialog dialog)
    {
        DialogStyler.applyColors(dialog,
                   theme.getDialogColor(),
                   titleColor != null ? titleColor : theme.getAccentColor(),
                   messageColor != null ? messageColor : theme.getTextColor());

        // -1, -3 and -2 are DialogInterface's BUTTON_POSITIVE, BUTTON_NEUTRAL and BUTTON_NEGATIVE.
        // A button that was never set comes back null, and styleButton skips it.
        styleButton((AppCompatButton) dialog.getButton(-1));
        styleButton((AppCompatButton) dialog.getButton(-3));
        styleButton((AppCompatButton) dialog.getButton(-2));

        if (dialog.getListView() != null) {
            int pressedOutlineWidth = DrawableHelper.scaleAlpha(theme.getAccentColor(), 0.2f);
            dialog.getListView().setSelector(
                    new ButtonSelector(getContext().getResources(), pressedOutlineWidth));
            // Rows the list attaches later, for example while scrolling, are colored by this
            // listener; the loop below covers rows already present when the dialog shows.
            dialog.getListView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener()
            {
                @Override
                public void onChildViewAdded(View parent, View child)
                {
                    TextView textView = (TextView) child.findViewById(android.R.id.text1);
                    if (textView != null) {
                        textView.setTextColor(theme.getTextColor());
                        // Index 0 of getCompoundDrawables is the left drawable, and it is tinted
                        // only when checkTint is set.
                        if (textView.getCompoundDrawables() != null
                            && textView.getCompoundDrawables()[0] != null
                            && checkTint != null)
                        {
                            // setTintList exists from API 21; older versions fall back to an
                            // accent color filter.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textView.getCompoundDrawables()[0].setTintList(checkTint);
                            }
                            else {
                                textView.getCompoundDrawables()[0].setColorFilter(theme.getAccentColor(),
                                                                                  PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child)
                {
                }
            });
            for (int i = 0; i < dialog.getListView().getChildCount(); i++) {
                View v = dialog.getListView().getChildAt(i);
                if (v != null && v instanceof TextView) {
                    TextView textView = (TextView) v;
                    textView.setTextColor(theme.getTextColor());
                    if (textView.getCompoundDrawables() != null
                        && textView.getCompoundDrawables()[0] != null
                        && checkTint != null)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            textView.getCompoundDrawables()[0].setTintList(checkTint);
                        }
                        else {
                            textView.getCompoundDrawables()[0].setColorFilter(theme.getAccentColor(),
                                                                              PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
        }
    }

    @Override
    public AlertDialog.Builder setSingleChoiceItems(CharSequence[] items,
                                                    int checkedItem,
                                                    android.content.DialogInterface.OnClickListener listener)
    {
        this.items = items;
        // Records the checked index and sets hasCheckedItem so the TV layout can mark that row; on
        // both paths the listener receives the tapped row index.
        this.checkedItem = checkedItem;
        itemListener = listener;
        hasCheckedItem = true;
        super.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public AlertDialog create()
    {
        // Both icon forms are cleared from the base builder, so the stock dialog never shows an
        // icon; only the TV layout draws the recorded one.
        super.setIcon((Drawable) null);
        super.setIcon(0);
        AlertDialog dialog = null;
        if (AppConfig.getDeviceType().equals(AppConfig.tvType)
            || AppConfig.getDeviceType().equals(AppConfig.fireTvType))
        {
            // TV devices use a custom layout instead of the stock dialog content
            super.setTitle((CharSequence) null);
            super.setMessage((CharSequence) null);
            super.setPositiveButton(null, null);
            super.setNegativeButton((CharSequence) null, (android.content.DialogInterface.OnClickListener) null);
            super.setNeutralButton(null, null);
            super.setItems((CharSequence[]) null, (android.content.DialogInterface.OnClickListener) null);
            dialog = super.create();
            final AlertDialog finalDialog = dialog;
            // The content is built after super.create() because its buttons and item rows need the
            // dialog instance, both to dismiss it and to pass it to listeners.
            finalDialog.setView(createContentView(dialog));
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    applyWindowBackground(finalDialog);
                }
            });
        }
        else {
            dialog = super.create();
            final AlertDialog finalDialog = dialog;
            dialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    applyButtonStyles(finalDialog);
                }
            });
        }
        return dialog;
    }

    /**
     * Button text uses buttonTextColor when it is set, otherwise the accent color; a null button
     * is ignored.
     */
    private void styleButton(AppCompatButton button)
    {
        if (button != null) {
            button.setTextColor(buttonTextColor != null ? buttonTextColor : theme.getAccentColor());
            int pressedOutlineWidth = DrawableHelper.scaleAlpha(theme.getAccentColor(), 0.2f);
            button.setBackgroundDrawable(new OutlinedSelector(getContext().getResources(), pressedOutlineWidth,
                                                              pressedOutlineWidth, theme.getAccentColor(), 0));
        }
    }

    @SuppressLint("InflateParams")
    private View createContentView(final AlertDialog dialog)
    {
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.tv_alert_dialog_layout, null, false);
        ViewGroup customViewGroup = (ViewGroup) view.findViewById(hr.cs.aviion.resources.ViewIds.alert_dialog_custom_view);
        ViewGroup root = (ViewGroup) view.findViewById(ViewIds.alert_dialog_root);
        root.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getScreenWidth(),
                                                           AppConfig.getScreenHeight()));
        if (fullWidth) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            customViewGroup.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            root.setPadding(0, 0, 0, 0);
        }
        else {
            customViewGroup.setLayoutParams(new LinearLayout.LayoutParams(
                  activity.getResources()
                      .getDimensionPixelSize(
                            hr.cs.aviion.resources.DimenResources.tv_alert_dialog_custom_view_width),
                  -2));
            root.setPadding(activity.getResources()
                 .getDimensionPixelSize(
                       hr.cs.aviion.resources.DimenResources.tv_alert_dialog_padding),
             activity.getResources()
                 .getDimensionPixelSize(
                       hr.cs.aviion.resources.DimenResources.tv_alert_dialog_padding),
             activity.getResources()
                 .getDimensionPixelSize(
                       hr.cs.aviion.resources.DimenResources.tv_alert_dialog_padding),
             activity.getResources()
                 .getDimensionPixelSize(
                       hr.cs.aviion.resources.DimenResources.tv_alert_dialog_padding));
        }
        TextView title = (TextView) view.findViewById(ViewIds.alert_dialog_title);
        // StringUtils.isNotEmpty treats null and "" alike, so a missing title hides its view.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(this.title)) {
            title.setText(this.title);
            title.setTextColor(titleColor != null ? titleColor : theme.getTextColor());
        }
        else {
            title.setVisibility(View.GONE);
        }
        ScrollView messageScroll = (ScrollView) view.findViewById(ViewIds.alert_dialog_message_scroll);
        TextView messageView = (TextView) view.findViewById(ViewIds.alert_dialog_message);
        // The message is always set, even when a custom view or items hide its scroll container
        // below.
        messageView.setText(message);
        messageView.setTextColor(messageColor != null ? messageColor : theme.getTextColor());
        // A custom view wins over items, and either one hides the message; with neither, only the
        // message is shown.
        if (customView != null) {
            messageScroll.setVisibility(View.GONE);
            customViewGroup.addView(customView);
        }
        else if (items != null) {
            messageScroll.setVisibility(View.GONE);
            view.findViewById(ViewIds.alert_dialog_items_scroll)
                          .setVisibility(View.VISIBLE);
            addItems(dialog,
                     (LinearLayout) view.findViewById(ViewIds.alert_dialog_items));
        }
        ImageView iconView = (ImageView) view.findViewById(ViewIds.alert_dialog_icon);
        if (icon != null) {
            iconView.setColorFilter(theme.getTextColor(), PorterDuff.Mode.SRC_ATOP);
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        else {
            iconView.setVisibility(View.GONE);
        }

        // Each call shows its button only when the matching text is non-empty, and passes -1, -2
        // or -3 back to the listener as the button id.
        setupButton(dialog, view, -1, positiveText, positiveListener);
        setupButton(dialog, view, -2, negativeText, negativeListener);
        setupButton(dialog, view, -3, neutralText, neutralListener);
        return view;
    }

    /**
     * Adds one focusable row per item to itemsLayout; items must be non-null, which
     * createContentView checks first. The sizes here are raw pixels: a 20 px bottom margin, 100 px
     * horizontal padding and 20 px vertical padding.
     */
    private void addItems(final Dialog dialog, LinearLayout itemsLayout)
    {
        for (int i = 0; i < items.length; i++) {
            CharSequence text = items[i];
            TextView button = new TextView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,
                                                                                   -2);
            layoutParams.setMargins(0, 0, 0, 20);
            button.setPadding(100, 20, 100, 20);
            button.setGravity(Gravity.CENTER);
            button.setLayoutParams(layoutParams);
            button.setText(text);
            // Only the checked row of a single-choice list gets the check mark and the selected
            // state; with checkedItem -1 or a plain setItems list, no row matches.
            if (hasCheckedItem && i == checkedItem) {
                Drawable checkMark = ResourcesCompat.getDrawable(activity.getResources(),
                                                hr.cs.aviion.resources.DrawableIds.ic_check_mark, activity.getTheme());
                final CheckMarkDrawable checkMarkDrawable = new CheckMarkDrawable(
                        checkMark,
                        theme.getTextColor());
                checkMarkDrawable.setSelectedColor(theme.getHighlightColor());
                checkMarkDrawable.setNormalColor(theme.getTextColor());
                checkMark = checkMarkDrawable.build();
                button.setCompoundDrawablePadding(20);
                button.setCompoundDrawablesWithIntrinsicBounds(checkMark, null, null, null);
                // Selecting the row lets its state-dependent text colors and background react to
                // the checked item.
                button.setSelected(true);
            }
            // COMPLEX_UNIT_PX because getDimension already returns pixels; a scaled unit would
            // scale the size a second time.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                               activity.getResources()
                                       .getDimension(
                                        hr.cs.aviion.resources.DimenResources.text_size_large));
            button.setTextColor(DrawableHelper.createStateList(theme.getTextColor(),
                                                               theme.getHighlightColor(), theme.getHighlightColor(),
                                                               theme.getTextColor()));
            button.setBackground(new ColorSelector(activity.getResources(),
                                                   theme.getSurfaceColor(), theme.getAccentColor(), theme.getAccentColor(), theme.getSurfaceColor()));
            button.setFocusable(true);
            button.setOnFocusChangeListener(new FocusScaleListener());
            // Copied into a final local so each row's click listener reports its own index.
            final int itemIndex = i;
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Tapping a row only notifies itemListener; unlike the buttons from
                    // setupButton, it does not dismiss the dialog.
                    if (itemListener != null) {
                        itemListener.onClick(dialog, itemIndex);
                    }
                }
            });
            itemsLayout.addView(button);
        }
    }

    /**
     * Shows and themes one of the layout's three buttons. A button is looked up only when text is
     * non-empty and which is -1, -2 or -3; otherwise nothing is changed and the button keeps its
     * visibility from the layout.
     */
    private void setupButton(final DialogInterface dialog,
                             View view,
                             final int which,
                             CharSequence text,
                             final android.content.DialogInterface.OnClickListener clickListener)
    {
        Button button = null;
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(text)) {
            if (which == -3) {
                button = (Button) view.findViewById(ViewIds.alert_dialog_neutral_button);
            }
            else if (which == -2) {
                button = (Button) view.findViewById(ViewIds.alert_dialog_negative_button);
            }
            else if (which == -1) {
                button = (Button) view.findViewById(ViewIds.alert_dialog_positive_button);
            }
        }
        if (button != null) {
            // The WcagHelper setting is read once while the dialog is built, so changing it later
            // does not restyle a dialog that is already open.
            if (WcagHelper.isIncreaseVisibility()) {
                CornerSelector selector = new CornerSelector(getContext().getResources(),
                                                            theme.getAccentColor(),
                                                            theme.getSurfaceColor(),
                                                            theme.getTextColor(), false, false, true);
                button.setBackground(selector);
            }
            else {
                DrawableHelper.applyBackground(button,
                                               theme.getSurfaceColor(),
                                               theme.getAccentColor());
            }
            button.setTextColor(DrawableHelper.createStateList(buttonTextColor != null ? buttonTextColor : theme.getTextColor(),
                                                               theme.getHighlightColor()));
            button.setVisibility(View.VISIBLE);
            button.setOnFocusChangeListener(new FocusScaleListener());
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener is optional, and the dialog is dismissed after it runs in every
                    // case, so a listener cannot keep the dialog open.
                    if (clickListener != null) {
                        clickListener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
