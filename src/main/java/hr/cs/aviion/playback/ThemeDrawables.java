/*
 * Builds skin-themed drawables, colors, gradients, color state lists and spannables, and applies
 * some of them straight to views. Every method reads the current skin through AppConfig.getSkin()
 * at call time and keeps nothing between calls, so results follow whichever skin is active then.
 * Colors resolve through getColor2 (skin map, then a "default_" color resource, then magenta) and
 * images through getImage, which hands out mutated copies. Most builders mix highlight_primary
 * with a border width from dimension resources and pass the shapes to the selector classes or the
 * CheckMarkDrawable builder. Rounded corners appear only when the caller asks for them and the
 * skin's tile corner flag is on.
 */
package hr.cs.aviion.playback;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.util.Locale;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.model.Skin;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.button.selector.ColorSelector;
import hr.cs.aviion.button.selector.CornerSelector;
import hr.cs.aviion.button.selector.EdgeSelector;
import hr.cs.aviion.button.selector.GradientSelector;
import hr.cs.aviion.button.selector.HighlightIndicatorDrawable;
import hr.cs.aviion.button.selector.OutlinedSelector;
import hr.cs.aviion.button.selector.ShapeSelector;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.hajduk.tv.R;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Provides themed {@link Drawable}, color, gradient and color state list accessors.
 *
 * <p>All Drawables are generated using the skin's color scheme.
 *
 * @see Skin
 */
@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public final class ThemeDrawables extends DrawableHelper
{

    // Factor passed with highlight_primary to DrawableHelper.scaleAlpha to derive the fill color
    // shared by the highlight, pressed, secondary and tile selectors, createHighlightFill and the
    // scroll background; createHighlightFillAlpha takes its factor from the caller instead.
    private static final float DEFAULT_FILL_ALPHA = 0.2f;

    // On the normal path getImage returns a mutated copy, so the color filter does not reach the
    // skin's stored drawable. SRC_ATOP paints the tint only where the image already has pixels, so
    // the image keeps its shape.
    public static Drawable tintedImage(String resource, String tintColor) {
        final Drawable image = getImage(resource);
        final int color = getColor2(tintColor);
        image.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return image;
    }

    // Looks up the key in three steps. For "tile_background", the skin's color map is tried first;
    // if the key is missing there, a color resource named "default_tile_background" is looked up
    // in the app package; if that is also missing, magenta is returned.
    public static int getColor2(String key) {
        Integer colorValue = AppConfig.getSkin().getColors().get(key);

        if (colorValue != null) {
            return colorValue;
        }

        // getIdentifier returns 0 when no such resource exists, which is why the test below is >
        // 0.
        int resourceId = AppConfig.getSkin().getResources().getIdentifier("default_" + key, "color", AppConfig.getPackageName());

        if (resourceId > 0) {
            return AppConfig.getSkin().getResources().getColor(resourceId);
        } else {
            return Color.MAGENTA;
        }
    }

    // The form the data-binding classes call: same lookup as getColor2.
    public static int getColor(String key) {
        return getColor2(key);
    }

    public static int getThemeColor(String key) {
        return getColor2(key);
    }

    // ArrayUtils.toPrimitive replaces any null entry in the stored gradient with magenta. A
    // missing key gives a two-element magenta array, so callers building gradients still get two
    // colors.
    public static int[] getGradientColors(String colors) {
        Integer[] cgs = AppConfig.getSkin().getColorsGradients().get(colors);

        if(cgs != null) {
            return ArrayUtils.toPrimitive(cgs, Color.MAGENTA);
        } else {
            return new int[]{Color.MAGENTA, Color.MAGENTA};
        }
    }

    // newDrawable().mutate() gives each caller its own instance, so changing one (for example
    // tinting it) leaves the skin's cached image unchanged. A missing key, or a drawable without a
    // constant state, returns the skin's default error image instead.
    public static Drawable getImage(String key) {
        Drawable drawable = AppConfig.getSkin().getImages().get(key);

        if (drawable != null && drawable.getConstantState() != null) {
            return drawable.getConstantState().newDrawable().mutate();
        } else {
            return AppConfig.getSkin().getDefaultErrorImage();
        }
    }

    /** Highlight selector for buttons and lists. */
    public static StateListDrawable createHighlightSelector() {
        final Skin skin = AppConfig.getSkin();
        final int selected = DrawableHelper.scaleAlpha(getColor2("highlight_primary"), DEFAULT_FILL_ALPHA);

        return new OutlinedSelector(
                skin.getResources(),
                Color.TRANSPARENT,
                selected,
                getColor2("highlight_primary"),
                Color.TRANSPARENT);
    }

    public static Drawable createHighlightFill() {
        int selected = DrawableHelper.scaleAlpha(getColor2("highlight_primary"), DEFAULT_FILL_ALPHA);
        return new ColorSelector(
                AppConfig.getSkin().getResources(),
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                selected
        );
    }

    // The skin's tile corner flag picks the corner mode. The tile background rounds all corners,
    // getTileBackgroundBottom rounds only the bottom ones and getTileTitleBackground only the top
    // ones; with the flag off, all three are square.
    public static Drawable getTileBackground() {
        final Skin skin = AppConfig.getSkin();
        return DrawableHelper.createCornerDrawable(getColor2("tile_background"), skin.isTileCornerRadius() ? DrawableHelper.CornerMode.FULL : DrawableHelper.CornerMode.NONE);
    }

    public static Drawable getTileBackgroundBottom() {
        return DrawableHelper.createCornerDrawable(getColor2("tile_background"), AppConfig.getSkin().isTileCornerRadius() ? DrawableHelper.CornerMode.BOTTOM : DrawableHelper.CornerMode.NONE);
    }

    public static Drawable getTileTitleBackground() {
        return DrawableHelper.createCornerDrawable(getColor2("tile_title_background"), AppConfig.getSkin().isTileCornerRadius() ? DrawableHelper.CornerMode.TOP : DrawableHelper.CornerMode.NONE);
    }

    /** Selector for the tile content area. */
    public static StateListDrawable getTileContentSelector() {
        return createGradientSelector(false);
    }

    // A square fill of background_secondary at alpha 0.9, wrapped by the CheckMarkDrawable builder
    // with highlight_primary as its primary color.
    public static Drawable createSecondaryFrame() {
        final int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(getColorWithAlpha("background_secondary", 0.9f));
        // The eight values are x/y radius pairs for the four corners; all zeros gives square
        // corners.
        backgroundShape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        final CheckMarkDrawable builder = new CheckMarkDrawable(backgroundShape);
        builder.setPrimaryColor(getColor2("highlight_primary"));
        return builder.build();
    }

    /** Pill-shaped outline drawable. */
    public static Drawable createPillOutline() {
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable indicatorShape = new GradientDrawable();
        indicatorShape.setColor(Color.TRANSPARENT);
        // Radii of 1000 px exceed any ordinary view height; GradientDrawable scales oversized
        // radii down to fit the bounds, so both ends come out fully round.
        indicatorShape.setCornerRadii(new float[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
        indicatorShape.setStroke(borderWidth, getColorWithAlpha("highlight_primary", 0.9f));

        final CheckMarkDrawable builder = new CheckMarkDrawable(indicatorShape);
        builder.setPrimaryColor(getColor2("highlight_primary"));
        return builder.build();
    }

    // Shows a highlight_primary border only while the view is selected, and nothing otherwise.
    public static Drawable createSelectedStateBorder() {
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.selector_border);
        GradientDrawable onFocus = new GradientDrawable();
        onFocus.setColor(Color.TRANSPARENT);
        onFocus.setStroke(borderWidth, getColor2("highlight_primary"));
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches. The selected entry must come
        // before the empty catch-all; otherwise the catch-all would match every state and the
        // border would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, onFocus);
        stateListDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return stateListDrawable;
    }

    public static Drawable createHighlightIndicator() {
        return new HighlightIndicatorDrawable(getColor2("highlight_primary"));
    }

    // Resolves the color through getColor2, then passes it with the given alpha to
    // DrawableHelper.withAlpha.
    public static int getColorWithAlpha(String id, float alpha) {
        return DrawableHelper.withAlpha(getColor2(id), alpha);
    }

    // Square outline in the borderId color with a transparent primary color. createOutline builds
    // the same shape with highlight_primary as the primary color, and createTransparentOutline
    // makes the stroke invisible and takes the primary color from borderId.
    public static Drawable createOutlineBox(String borderId) {
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setStroke(borderWidth, getColorWithAlpha(borderId, 1));
        CheckMarkDrawable builder = new CheckMarkDrawable(shape);
        builder.setPrimaryColor(Color.TRANSPARENT);

        return builder.build();
    }

    public static Drawable createTransparentOutline(String borderId) {
        GradientDrawable shape = new GradientDrawable();
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setStroke(borderWidth, Color.TRANSPARENT);
        CheckMarkDrawable builder = new CheckMarkDrawable(shape);
        builder.setPrimaryColor(getColor2(borderId));

        return builder.build();
    }

    /** Tile background selector, rounded when requested and allowed by the skin. */
    public static Drawable createTileShade(boolean cornerRadius) {
        // Rounding needs both conditions: createTileShade(true) with the skin flag off gives
        // square corners, and createDefaultTile always passes false.
        final boolean rounded = cornerRadius && AppConfig.getSkin().isTileCornerRadius();
        final int selected = DrawableHelper.scaleAlpha(getColor2("highlight_primary"), DEFAULT_FILL_ALPHA);
        return new CornerSelector(
                AppConfig.getSkin().getResources(),
                selected,
                selected,
                getColor2("highlight_primary"),
                rounded);
    }

    public static StateListDrawable createPressedSelector() {
        final Skin skin = AppConfig.getSkin();
        final int pressed = DrawableHelper.scaleAlpha(getColor2("highlight_primary"), DEFAULT_FILL_ALPHA);
        return new OutlinedSelector(
                skin.getResources(),
                pressed,
                pressed,
                getColor2("highlight_primary"),
                Color.TRANSPARENT);
    }

    public static Drawable createOutline(String border) {
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setStroke(borderWidth, getColorWithAlpha(border, 1));
        CheckMarkDrawable builder = new CheckMarkDrawable(shape);
        builder.setPrimaryColor(getColor2("highlight_primary"));

        return builder.build();
    }

    /** Tile shade without rounded corners. */
    public static Drawable createDefaultTile() {
        return createTileShade(false);
    }

    /**
     * Creates a selector with a vertical gradient fill taken from the skin's tile content gradient.
     *
     * @param rounded use rounded corners if the skin allows them (default is non-rounded)
     */
    public static StateListDrawable createGradientSelector(boolean rounded) {
        // The normal fill is the skin's tile_content_gradient (two magentas if absent). The second
        // array runs from transparent to highlight_primary, and rounding follows the same double
        // condition as createTileShade.
        final Skin skin = AppConfig.getSkin();
        final boolean cornerRadius = rounded && skin.isTileCornerRadius();
        return new GradientSelector(
                skin.getResources(),
                GradientDrawable.Orientation.TOP_BOTTOM,
                getGradientColors("tile_content_gradient"),
                new int[]{Color.TRANSPARENT, getColor2("highlight_primary")},
                cornerRadius);
    }

    // Same colors as createPressedSelector, except that the last argument is background_secondary
    // instead of transparent.
    public static StateListDrawable createSecondarySelector() {
        final Skin skin = AppConfig.getSkin();
        final int selected = DrawableHelper.scaleAlpha(getColor2("highlight_primary"), DEFAULT_FILL_ALPHA);
        return new OutlinedSelector(
                skin.getResources(),
                selected,
                selected,
                getColor2("highlight_primary"),
                getColor2("background_secondary"));
    }

    /** Empty color ids give a transparent color; an empty active id falls back to the inactive color. */
    public static Drawable createTwoToneFill(String colorId, String borderId, String activeId) {
        // createTwoToneFill("tile_background", "", "") resolves the inactive color, makes the
        // second color transparent, and reuses the inactive color as the active color.
        int inactiveColor = StringUtils.isNotEmpty(colorId) ? getColor2(colorId) : Color.TRANSPARENT;
        int inactiveActiveColor = StringUtils.isNotEmpty(borderId) ? getColor2(borderId) : Color.TRANSPARENT;
        int activeColor = StringUtils.isNotEmpty(activeId) ? getColor2(activeId) : inactiveColor;
        return new ColorSelector(
                AppConfig.getSkin().getResources(),
                inactiveColor,
                inactiveColor,
                inactiveActiveColor,
                activeColor
        );
    }

    public static ColorStateList createColorStateList(String id, String idAlt) {
        int color = getColor2(id);
        int colorAlt = getColor2(idAlt);
        return DrawableHelper.createStateList(color, colorAlt);
    }

    public static Drawable createPillFill(int color) {
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadii(new float[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
        shape.setStroke(borderWidth, getColorWithAlpha("highlight_primary", 0.9f));
        CheckMarkDrawable builder = new CheckMarkDrawable(shape);
        builder.setPrimaryColor(getColor2("highlight_primary"));

        return builder.build();
    }

    /**
     * See {@link #createTwoToneFill(String, String, String)}
     */
    public static Drawable createSolidBox(String colorId, String borderId) {
        // Passes borderId as the active id too, so the active color equals the border color; an
        // empty borderId makes the border transparent and the active color falls back to the
        // colorId color.
        return createTwoToneFill(colorId, borderId, borderId);
    }

    public static ColorStateList createStateColors(String idDefault, String idSelected, String idAlt) {
        int def =       getColor2(idDefault);
        int selected =  getColor2(idSelected);
        int alt =       getColor2(idAlt);
        // The selected color fills two of the four slots given to DrawableHelper.createStateList.
        return DrawableHelper.createStateList(def, alt, selected, selected);
    }

    // Same as createHighlightFill, but the caller chooses the alpha factor instead of
    // DEFAULT_FILL_ALPHA.
    public static Drawable createHighlightFillAlpha(float alpha) {
        int selected = DrawableHelper.scaleAlpha(getColor2("highlight_primary"), alpha);
        return new ColorSelector(
                AppConfig.getSkin().getResources(),
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                selected
        );
    }

    // One shape instance serves as the base and as both overlays, each tinted with
    // highlight_primary in OVERLAY mode.
    public static Drawable createOverlayBox(int baseColor, String borderId) {
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(baseColor);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setStroke(borderWidth, getColorWithAlpha(borderId, 1));
        CheckMarkDrawable builder = new CheckMarkDrawable(shape);
        builder.setPrimaryOverlay(shape, getColor2("highlight_primary"), PorterDuff.Mode.OVERLAY);
        builder.setSecondaryOverlay(shape, getColor2("highlight_primary"), PorterDuff.Mode.OVERLAY);

        return builder.build();
    }

    /**
     * See {@link #createBorderWithAlphaSet(String, String, String, float)}
     */
    public static Drawable createBorderWithAlpha(String colorId, String borderId, float alpha) {
        return createBorderWithAlphaSet(colorId, borderId, borderId, alpha);
    }

    /**
     * Like {@link #createTwoToneFill(String, String, String)}, with the given alpha applied to each color.
     */
    public static Drawable createBorderWithAlphaSet(String colorId, String borderId, String onFocusChangeColorId, float alpha) {
        // The fallbacks apply the alpha as well, so with an empty onFocusChangeColorId the active
        // color is the alpha-adjusted colorId color.
        int inactiveColor = StringUtils.isNotEmpty(colorId) ? getColorWithAlpha(colorId, alpha) : Color.TRANSPARENT;
        int inactiveActiveColor = StringUtils.isNotEmpty(borderId) ? getColorWithAlpha(borderId, alpha) : Color.TRANSPARENT;
        int activeColor = StringUtils.isNotEmpty(onFocusChangeColorId) ? getColorWithAlpha(onFocusChangeColorId, alpha) : inactiveColor;
        return new ColorSelector(
                AppConfig.getSkin().getResources(),
                inactiveColor,
                inactiveColor,
                inactiveActiveColor,
                activeColor
        );
    }

    /**
     * Creates simple rect with rounded corners with provided color
     */
    public static Drawable createRoundedFill(int color, float radius) {
        // A plain shape with no state handling; the radius is in pixels and applies to every
        // corner.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(color);
        return shape;
    }

    /**
     * Creates 4-state colorstatelist for normal, pressed, selected and disabled state.
     *
     * @param normal color id for normal state
     * @param pressed color id for pressed state
     * @param selected color id for selected state
     * @param disabled color id for disabled state
     */
    public static ColorStateList createFourStateColors(String normal, String pressed, String selected, String disabled) {
        return DrawableHelper.createStateList(
                getColor2(normal),
                getColor2(selected),
                getColor2(pressed),
                getColor2(disabled)
        );
    }

    /**
     * Button style applier - obtain theme colors
     *
     * @param view
     * @param colorNormal color for normal state
     * @param colorPressed color for pressed state
     * @param type shape type name; an empty or unknown name falls back to a rectangle
     */
    public static void applyButtonStyle(View view, int colorNormal, int colorPressed, String type) {
        // Keeps the view's current left and right padding and passes -1 for top and bottom.
        int[] padding = new int[]{view.getPaddingLeft(), -1, view.getPaddingRight(), -1};

        if(StringUtils.isNotEmpty(type)) {
            try {
                // Locale.ROOT keeps upper-casing independent of the device language, so
                // "rectangle_full" always becomes RECTANGLE_FULL. valueOf throws
                // IllegalArgumentException for unknown names, which the catch turns into the
                // fallback below.
                final ShapeSelector.ShapeType shapeType = ShapeSelector.ShapeType.valueOf(type.toUpperCase(Locale.ROOT));
                applyBackground(view, colorNormal, colorPressed, shapeType, padding);
                // Returning here stops the fallback below from applying a second background.
                return;
            } catch (IllegalArgumentException ignored) {
                String msg = "Unknown button type: " + type;
            }
        }
        // Reached for an empty type or an unknown name: image buttons get RECTANGLE_IMAGE and all
        // other views RECTANGLE_FULL.
        applyBackground(
                view,
                colorNormal,
                colorPressed,
                view instanceof ImageButton ? ShapeSelector.ShapeType.RECTANGLE_IMAGE : ShapeSelector.ShapeType.RECTANGLE_FULL, padding
        );
    }

    public static void applyProgressStyle(ProgressBar bar, int colorNormal, int colorActive, int radius, boolean rounded) {
        // The progress drawable is rounded only when the caller asks for it and the skin's tile
        // corner flag is on.
        bar.setProgressDrawable(DrawableHelper.createLayerDrawable(colorNormal, colorActive, radius, rounded && AppConfig.getSkin().isTileCornerRadius()));
    }

    public static void applyScrollBackground(ScrollView view, int radius, int chopSize) {
        final Skin skin = AppConfig.getSkin();
        final int selected = DrawableHelper.scaleAlpha(getColor2("highlight_primary"), DEFAULT_FILL_ALPHA);
        // Uses highlight_primary, transparent and the DEFAULT_FILL_ALPHA fill, together with the
        // caller's chopSize.
        view.setBackground(new EdgeSelector(
                skin.getResources(),
                getColor2("highlight_primary"),
                Color.TRANSPARENT,
                selected,
                chopSize));
    }

    public static Drawable createActionBarFrame() {
        int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.selector_border);
        GradientDrawable onSelectedDrawable = new GradientDrawable();
        onSelectedDrawable.setColor(Color.TRANSPARENT);
        onSelectedDrawable.setStroke(borderWidth, getColor2("highlight_primary"));
        // Layer 0 fills the action bar background; layer 1, the stroked frame, is drawn on top of
        // it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(getColor2("background_actionbar")),
                onSelectedDrawable
        });
        // The negative inset pushes the frame's left, top and right edges borderWidth past the
        // drawable's bounds, while the bottom edge stays inside; with a 2 px border, layer 1 spans
        // from -2 to width+2 horizontally.
        int inset = -borderWidth;
        layerDrawable.setLayerInset(1, inset, inset, inset, 0);
        return layerDrawable;
    }

    public static Drawable createOverlayFrame(int color, String stroke) {
        final int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setColor(color);
        backgroundShape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        backgroundShape.setStroke(borderWidth, getColorWithAlpha(stroke, 1));

        final CheckMarkDrawable builder = new CheckMarkDrawable(backgroundShape);
        builder.setPrimaryOverlay(backgroundShape, getColor2("highlight_primary"), PorterDuff.Mode.OVERLAY);
        builder.setSecondaryOverlay(backgroundShape, getColor2("highlight_primary"), PorterDuff.Mode.OVERLAY);

        return builder.build();
    }

    // When border is false, returns createOutline(color). When it is true, draws the same square
    // stroke and sets highlight_primary as both the primary and the secondary color.
    public static Drawable createOptionalBorder(String color, boolean border) {
        if(!border) {
            return createOutline(color);
        } else {
            final int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
            GradientDrawable backgroundShape = new GradientDrawable();
            backgroundShape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
            backgroundShape.setStroke(borderWidth, getColorWithAlpha(color, 1));

            final CheckMarkDrawable builder = new CheckMarkDrawable(backgroundShape);
            builder.setPrimaryColor(getColor2("highlight_primary"));
            builder.setSecondaryColor(getColor2("highlight_primary"));

            return builder.build();
        }
    }

    // Square stroke in the color id over the given fill, with a transparent primary color.
    public static Drawable createColoredBorder(String color, int fill) {
        final int borderWidth = AppConfig.getSkin().getResources().getDimensionPixelSize(R.dimen.radio_indicator_border);
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        backgroundShape.setStroke(borderWidth, getColorWithAlpha(color, 1));
        backgroundShape.setColor(fill);

        final CheckMarkDrawable builder = new CheckMarkDrawable(backgroundShape);
        builder.setPrimaryColor(Color.TRANSPARENT);

        return builder.build();
    }

    public static void setPosterPlaceholder(PosterView posterView, Drawable placeholder) {
        posterView.setPlaceholderImage(placeholder);
    }

    // w and h are scaled by display density and truncated: with density 1.5, w = 25 gives 37 px. A
    // text_primary stroke rectangle is drawn around the canvas first, then the source is stretched
    // over the whole canvas on top of it.
    public static BitmapDrawable renderToBitmap(Drawable source, Context context, int w, int h)
    {
        final float density = context.getResources().getDisplayMetrics().density;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(getColor2("text_primary"));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(context.getResources().getDimensionPixelOffset(R.dimen.radio_indicator_border));
        final int width = (int) (w * density);
        final int height = (int) (h * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(new Rect(0, 0, width, height), p);
        source.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        source.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // Fixed 5 px corner radius, with a transparent primary color on the builder.
    public static Drawable createRoundedSolid(String id) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getColor2(id));
        shape.setCornerRadius(5);
        final CheckMarkDrawable checkMarkDrawable = new CheckMarkDrawable(shape);
        checkMarkDrawable.setPrimaryColor(Color.TRANSPARENT);
        return checkMarkDrawable.build();
    }

    // Colors the characters from from up to but not including to. SPAN_EXCLUSIVE_EXCLUSIVE leaves
    // text inserted at either end uncolored, and indices outside the text make setSpan throw.
    public static Spannable createColorSpannable(String colorId, String text, int from, int to) {
        final Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(getColor2(colorId)), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
