/*
 * Holds an immutable set of subtitle appearance values, such as colors, edge, typeface, font
 * scale, text size and spacing, that can be passed around as a Parcelable. Instances come from the
 * nested Builder or from a Parcel. The Builder starts from the mutable static default fields and
 * can first be seeded from the user's system caption settings through CaptioningManager. Each
 * color, the edge type, the typeface and the font scale also carry a has-flag that records whether
 * the value was explicitly supplied. equals and hashCode cover every field, and the Parcel methods
 * cover every field except the typeface, which is sent as its style only, so any new field must be
 * added to all of them and to both constructors.
 */
package com.branovex.android.subtitle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.accessibility.CaptioningManager;
import android.view.accessibility.CaptioningManager.CaptionStyle;

/**
 * Defines the style of a {@link com.google.android.exoplayer2.ui.SubtitleView}
 */
@SuppressWarnings("unused")
public class SubtitleStyle implements Parcelable {
    /**
     * createFromParcel delegates to the Parcel constructor, which reads the fields in the same
     * order writeToParcel writes them.
     */
    public static final Creator<SubtitleStyle> CREATOR = new Creator<SubtitleStyle>() {
        @Override
        public SubtitleStyle createFromParcel(Parcel source) {
            return new SubtitleStyle(source);
        }

        @Override
        public SubtitleStyle[] newArray(int size) {
            return new SubtitleStyle[size];
        }
    };
    /**
     * These defaults are public, static and mutable; the Builder constructor copies them, so
     * changing one affects only builders created afterwards, never styles already built.
     */
    public static int defaultForegroundColor = Color.WHITE;
    public static int defaultBackgroundColor = Color.TRANSPARENT;
    public static int defaultWindowColor = Color.TRANSPARENT;
    public static int defaultEdgeType = CaptionStyle.EDGE_TYPE_NONE;
    public static int defaultEdgeColor = Color.TRANSPARENT;

    /**
     * Defines how the text size is interpreted.
     */
    public static int defaultTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;


    public static int defaultFontStyle = Typeface.NORMAL;
    /**
     * Used as the builder's starting edge type, and as the value setEdgeType falls back to for
     * negative input.
     */
    public static int defaultTextAlignmentEdge = 0;

    /**
     * The default font scale for <a href="https://developer.android.com/guide/practices/screens_support.html#dips-pels">density independent pixel</a>
     */
    public static float defaultFontScale = 1.0f;
    /**
     * setTypeface substitutes this for a null typeface, and compares against it to decide
     * hasCustomTypeface.
     */
    public static Typeface defaultTypeface = Typeface.DEFAULT;

    public static int defaultTextMargin = 0;
    public static int defaultEdgeOffset = 0;
    public static int defaultLineSpacing = 0;
    public static int defaultPaddingRight = 0;
    public static boolean defaultOverrideSystem = false;

    /**
     * The color of the text's edge.
     */
    public final int edgeColor;

    /**
     * The factor that scales the default textSize. So for example a value of 1F will use the default textSize itself, a
     * value of 2F will use 2x the default text size. A value of 0.5F will use 0.5 times the default text size.
     */
    public final float fontScale;

    /**
     * The typeface of the text.
     *
     * See also {@link Typeface#create(Typeface, int)}
     */
    public final Typeface typeface;

    /**
     * The margin to be applied between the edge of the subtitle view and the rendered text.
     */
    public final int textMargin;

    /**
     * The text size represented as an integer. The unit is defined by {@link #textSizeUnit}.
     */
    public final int textSize;

    public final int textAlpha;

    /**
     * The alignment of the text.
     */
    public final int textAlignment;
    /**
     * Colors are packed ARGB ints as handled by android.graphics.Color.
     */
    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;

    public final boolean overrideSystem;

    public final int edgeOffset;

    /**
     * Spacing value between the bottom part of one line to the top part of the following line.
     */
    public final int lineSpacing;

    /**
     * The padding on the right side of the text.
     */
    public final int paddingRight;

    /**
     * The unit that the {@link #textSize} is measured in.
     */
    public final int textSizeUnit;

    public final int fontStyle;

    public final boolean bold;
    public final boolean italic;
    public final boolean underline;

    /**
     * Each has-flag records whether its property was explicitly supplied, independent of the
     * value, so an explicit white foreground and a default white foreground give unequal styles.
     */
    public final boolean hasBackgroundColor;
    public final boolean hasWindowColor;
    public final boolean hasEdgeColor;
    public final boolean hasForegroundColor;
    public final boolean hasEdgeType;
    public final boolean hasCustomTypeface;
    public final boolean hasCustomFontScale;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, a subclass instance is never equal to a
        // plain SubtitleStyle, even when every field matches.
        if (o == null || SubtitleStyle.class != o.getClass()) return false;

        SubtitleStyle that = (SubtitleStyle) o;

        if (foregroundColor != that.foregroundColor) return false;
        if (backgroundColor != that.backgroundColor) return false;
        if (windowColor != that.windowColor) return false;
        if (edgeColor != that.edgeColor) return false;
        if (textSize != that.textSize) return false;
        if (textSizeUnit != that.textSizeUnit) return false;
        if (fontStyle != that.fontStyle) return false;
        if (edgeType != that.edgeType) return false;
        // Float.compare, unlike !=, treats NaN as equal to NaN and treats 0.0f and -0.0f as
        // different.
        if (Float.compare(that.fontScale, fontScale) != 0) return false;
        if (textAlignment != that.textAlignment) return false;
        if (bold != that.bold) return false;
        if (italic != that.italic) return false;
        if (hasBackgroundColor != that.hasBackgroundColor) return false;
        if (hasWindowColor != that.hasWindowColor) return false;
        if (hasEdgeColor != that.hasEdgeColor) return false;
        if (underline != that.underline) return false;
        if (hasForegroundColor != that.hasForegroundColor) return false;
        if (hasEdgeType != that.hasEdgeType) return false;
        if (hasCustomTypeface != that.hasCustomTypeface) return false;
        if (hasCustomFontScale != that.hasCustomFontScale) return false;
        if (textMargin != that.textMargin) return false;
        if (edgeOffset != that.edgeOffset) return false;
        if (lineSpacing != that.lineSpacing) return false;
        if (paddingRight != that.paddingRight) return false;
        if (textAlpha != that.textAlpha) return false;
        if (overrideSystem != that.overrideSystem) return false;
        // The typeface is compared last, using Typeface.equals.
        return typeface.equals(that.typeface);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals checks, using a multiplier of 31, so equal styles
        // get equal hashes.
        int result = foregroundColor;
        result = 31 * result + backgroundColor;
        result = 31 * result + windowColor;
        result = 31 * result + edgeColor;
        result = 31 * result + textSize;
        result = 31 * result + edgeType;
        result = 31 * result + textSizeUnit;
        result = 31 * result + fontStyle;
        result = 31 * result + typeface.hashCode();
        // Both +0.0f and -0.0f compare equal to +0.0f here and hash to 0; equals still tells them
        // apart, which the hashCode contract allows.
        result = 31 * result + (fontScale != +0.0f ? Float.floatToIntBits(fontScale) : 0);
        result = 31 * result + textAlignment;
        result = 31 * result + (bold ? 1 : 0);
        result = 31 * result + (italic ? 1 : 0);
        result = 31 * result + (hasBackgroundColor ? 1 : 0);
        result = 31 * result + (hasWindowColor ? 1 : 0);
        result = 31 * result + (hasEdgeColor ? 1 : 0);
        result = 31 * result + (hasEdgeType ? 1 : 0);
        result = 31 * result + (underline ? 1 : 0);
        result = 31 * result + (hasForegroundColor ? 1 : 0);
        result = 31 * result + (hasCustomTypeface ? 1 : 0);
        result = 31 * result + (hasCustomFontScale ? 1 : 0);
        result = 31 * result + textMargin;
        result = 31 * result + edgeOffset;
        result = 31 * result + lineSpacing;
        result = 31 * result + paddingRight;
        result = 31 * result + textAlpha;
        result = 31 * result + (overrideSystem ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor, which reads by position;
        // reordering, adding or removing a write without the matching read shifts every later
        // value.
        dest.writeInt(this.foregroundColor);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.windowColor);
        dest.writeInt(this.edgeColor);
        dest.writeInt(this.textSize);
        dest.writeInt(this.edgeType);
        dest.writeInt(this.textSizeUnit);
        dest.writeInt(this.fontStyle);
        // Only the typeface's style int is written, not its family, so the exact typeface cannot
        // be restored.
        dest.writeInt(this.typeface.getStyle());
        dest.writeFloat(this.fontScale);
        dest.writeInt(this.textAlignment);
        // Each boolean is written as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (this.bold ? 1 : 0));
        dest.writeByte((byte) (this.italic ? 1 : 0));
        dest.writeByte((byte) (this.hasBackgroundColor ? 1 : 0));
        dest.writeByte((byte) (this.hasWindowColor ? 1 : 0));
        dest.writeByte((byte) (this.hasEdgeColor ? 1 : 0));
        dest.writeByte((byte) (this.hasEdgeType ? 1 : 0));
        dest.writeByte((byte) (this.underline ? 1 : 0));
        dest.writeByte((byte) (this.hasForegroundColor ? 1 : 0));
        dest.writeByte((byte) (this.hasCustomTypeface ? 1 : 0));
        dest.writeByte((byte) (this.hasCustomFontScale ? 1 : 0));
        dest.writeInt(this.textMargin);
        dest.writeInt(this.edgeOffset);
        dest.writeInt(this.lineSpacing);
        dest.writeInt(this.paddingRight);
        dest.writeInt(this.textAlpha);
        dest.writeByte((byte) (this.overrideSystem ? 1 : 0));
    }

    /**
     * The parameter order differs from both the field declarations and the Parcel order
     * (textSizeUnit, fontStyle and edgeType follow textSize here), and build passes arguments by
     * position, so check both when changing it.
     */
    private SubtitleStyle(int foregroundColor, int backgroundColor, int windowColor, int edgeColor, int textSize, int textSizeUnit, int fontStyle, int edgeType, Typeface typeface, float fontScale, int alignment, boolean overrideAlignment, boolean italic, boolean hasBackgroundColor, boolean hasWindowColor, boolean hasEdgeColor, boolean underline, boolean hasForegroundColor, boolean hasEdgeType, boolean hasCustomTypeface, boolean hasCustomFontScale, int textMargin, int edgeOffset, int lineSpacing, int paddingRight, boolean overrideSystem, int textAlpha) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeColor = edgeColor;
        this.textSize = textSize;
        this.fontStyle = fontStyle;
        this.edgeType = edgeType;
        this.textSizeUnit = textSizeUnit;
        this.typeface = typeface;
        this.fontScale = fontScale;
        this.textAlignment = alignment;
        this.bold = overrideAlignment;
        this.italic = italic;
        this.hasBackgroundColor = hasBackgroundColor;
        this.hasWindowColor = hasWindowColor;
        this.hasEdgeColor = hasEdgeColor;
        this.hasForegroundColor = hasForegroundColor;
        this.hasEdgeType = hasEdgeType;
        this.underline = underline;
        this.hasCustomTypeface = hasCustomTypeface;
        this.hasCustomFontScale = hasCustomFontScale;
        this.textMargin = textMargin;
        this.edgeOffset = edgeOffset;
        this.lineSpacing = lineSpacing;
        this.paddingRight = paddingRight;
        this.overrideSystem = overrideSystem;
        this.textAlpha = textAlpha;
    }

    /**
     * Reads the values back in exactly the order writeToParcel writes them.
     */
    protected SubtitleStyle(Parcel in) {
        this.foregroundColor = in.readInt();
        this.backgroundColor = in.readInt();
        this.windowColor = in.readInt();
        this.edgeColor = in.readInt();
        this.textSize = in.readInt();
        this.edgeType = in.readInt();
        this.textSizeUnit = in.readInt();
        this.fontStyle = in.readInt();
        // The typeface is rebuilt from the default family with the stored style, e.g. a bold
        // custom font comes back as default bold while hasCustomTypeface keeps its stored value,
        // so the result can be unequal to the original.
        this.typeface = Typeface.create((Typeface) null, in.readInt());
        this.fontScale = in.readFloat();
        this.textAlignment = in.readInt();
        // Any nonzero byte reads as true.
        this.bold = in.readByte() != 0;
        this.italic = in.readByte() != 0;
        this.hasBackgroundColor = in.readByte() != 0;
        this.hasWindowColor = in.readByte() != 0;
        this.hasEdgeColor = in.readByte() != 0;
        this.hasEdgeType = in.readByte() != 0;
        this.underline = in.readByte() != 0;
        this.hasForegroundColor = in.readByte() != 0;
        this.hasCustomTypeface = in.readByte() != 0;
        this.hasCustomFontScale = in.readByte() != 0;
        this.textMargin = in.readInt();
        this.edgeOffset = in.readInt();
        this.lineSpacing = in.readInt();
        this.paddingRight = in.readInt();
        this.textAlpha = in.readInt();
        this.overrideSystem = in.readByte() != 0;
    }

    /**
     * Builder to construct a SubtitleStyle
     */
    @SuppressWarnings("WeakerAccess")
    public static class Builder {

        /**
         * Whether the corresponding property (fg, bg, windowColor, edgeType, etc) has been set
         */
        private boolean hasEdgeColor;
        private boolean hasForegroundColor;
        private boolean hasBackgroundColor;
        private boolean hasWindowColor;
        private boolean hasEdgeType;
        private boolean hasCustomFontScale;
        private boolean hasCustomTypeface;

        private boolean underlineFlag;
        private boolean italicFlag;
        private boolean textAlignmentOverride;

        /**
         * Builder fields carry properties other than their names suggest, and build routes them to
         * the right place: backgroundColor holds the foreground color, edgeColor holds the
         * background color, and textAlignment holds the edge color.
         */
        private int edgeColor;
        private int textAlignment;
        /**
         * Holds the alignment given to setTextAlignment; build passes it as the style's
         * textAlignment.
         */
        private int textAlignmentFlag;
        private int backgroundColor;
        private int windowColor;
        private int foregroundColor;
        private int textSizeUnit;
        private int fontStyle;
        private int edgeType;
        private float fontScale;
        private Typeface typeface;
        private boolean overrideSystem;
        /**
         * Starts at 0 in the constructor and is passed by build as the style's textAlpha.
         */
        private int styleFlags;
        private int textMargin;
        private int edgeOffset;
        private int lineSpacing;
        private int paddingRight;

        /**
         * Private, so builders come from create. Every field starts from the static defaults as
         * they are at the moment the builder is created.
         */
        private Builder() {
            this.backgroundColor = defaultForegroundColor;
            this.edgeColor = defaultBackgroundColor;
            this.windowColor = defaultWindowColor;
            this.textAlignment = defaultEdgeColor;
            this.foregroundColor = defaultEdgeType;
            this.textSizeUnit = defaultTextSizeUnit;
            this.fontStyle = defaultFontStyle;
            this.edgeType = defaultTextAlignmentEdge;
            this.fontScale = defaultFontScale;
            this.typeface = defaultTypeface;
            this.textMargin = defaultTextMargin;
            this.edgeOffset = defaultEdgeOffset;
            this.lineSpacing = defaultLineSpacing;
            this.paddingRight = defaultPaddingRight;
            this.overrideSystem = defaultOverrideSystem;
            this.styleFlags = 0;
        }


        /**
         * The background color of the text.
         *
         * @param backgroundColor
         * @return builder ref.
         */
        public Builder setBackgroundColor(int backgroundColor, boolean hasBackgroundColor) {
            // Stored in the edgeColor field, which build passes on as the style's background
            // color.
            this.edgeColor = backgroundColor;
            this.hasBackgroundColor = hasBackgroundColor;
            return this;
        }

        /**
         * Defines the edge color of the text.
         *
         * @param edgeColor
         * @return builder ref
         */
        public Builder setEdgeColor(int edgeColor, boolean hasEdgeColor) {
            // Stored in the textAlignment field, which build passes on as the style's edge color.
            this.textAlignment = edgeColor;
            this.hasEdgeColor = hasEdgeColor;
            return this;
        }

        /**
         * Defines the edge type of the text. Negative values reset it to the default.
         *
         * @param edgeType
         * @return builder ref
         */
        public Builder setEdgeType(int edgeType, boolean hasEdgeType) {
            // A negative edge type, e.g. -1, resets to defaultTextAlignmentEdge and clears
            // hasEdgeType whatever flag was passed; zero and above are kept together with the
            // given flag.
            if (edgeType >= 0) {
                this.edgeType = edgeType;
                this.hasEdgeType = hasEdgeType;
            } else {
                this.edgeType = defaultTextAlignmentEdge;
                this.hasEdgeType = false;
            }
            return this;
        }


        /**
         * Defines the alignment of the text within the rendering container.
         *
         * @param alignment The text alignment.
         * @return builder ref
         */
        public Builder setTextAlignment(int alignment, boolean override) {
            this.textAlignmentFlag = alignment;
            this.textAlignmentOverride = override;
            return this;
        }

        /**
         * The color that shall be used to render the text.
         *
         * @param foregroundColor
         * @return builder ref
         */
        public Builder setForegroundColor(int foregroundColor, boolean hasForegroundColor) {
            // Stored in the backgroundColor field, which build passes on as the style's foreground
            // color; setForegroundOpacity edits the same field.
            this.backgroundColor = foregroundColor;
            this.hasForegroundColor = hasForegroundColor;
            return this;
        }


        /**
         * The color of the background window.
         *
         * @param windowColor
         * @return builder ref
         */
        public Builder setWindowColor(int windowColor, boolean hasWindowColor) {
            this.windowColor = windowColor;
            this.hasWindowColor = hasWindowColor;
            return this;
        }

        /**
         * Sets the background color from the given RGB value. The alpha channel gets extracted from the currently
         * set windowColor.
         *
         * @param windowColor
         * @return builder ref.
         * @see Builder#setWindowColor(int, boolean)
         */
        public Builder setBackgroundRgb(int windowColor, boolean hasBackgroundColor) {
            // The alpha comes from the window color already set, so setWindowColor must be called
            // first; e.g. window 0x80000000 and input 0xFF3366 give 0x80FF3366.
            int opacity = Color.alpha(this.windowColor);

            int color = Color.argb(opacity, Color.red(windowColor), Color.green(windowColor), Color.blue(windowColor));
            // Goes through setBackgroundColor so that hasBackgroundColor is updated too.
            this.setBackgroundColor(color, hasBackgroundColor);
            return this;
        }

        /**
         * Defines the size of the margin to be applied between the text and the edge of the subtitle container.
         *
         * @param textMargin
         * @return builder ref.
         */
        public Builder setTextMargin(int textMargin) {
            this.textMargin = textMargin;
            return this;
        }


        /**
         * A factor for the <a href="https://developer.android.com/guide/practices/screens_support.html#dips-pels">density independent pixel</a>
         * that gets used to render the text.
         *
         * @param fontScale
         * @return builder ref.
         */
        public Builder setFontScale(float fontScale) {
            // A scale of zero or less, e.g. 0, is replaced by defaultFontScale (1.0 unless
            // changed); hasCustomFontScale is left as it was.
            if (fontScale <= 0) {
                fontScale = defaultFontScale;
            }
            this.fontScale = fontScale;
            return this;
        }

        //region Adaptor Definition


        @TargetApi(Build.VERSION_CODES.KITKAT)
        private static Builder fromSystemCaptionStyleApi19(Context context) {
            // Reads the user's caption preferences from the system captioning service.
            CaptioningManager systemCaptioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            CaptionStyle systemCaptionStyle = systemCaptioningManager.getUserStyle();

            Builder builder = new Builder();
            // On API 19 and 20, every property is marked as explicitly set, and the window color
            // is not read, so it stays at defaultWindowColor.
            builder.setFontScale(systemCaptioningManager.getFontScale())
                    .setTypeface(systemCaptionStyle.getTypeface())
                    .setEdgeType(systemCaptionStyle.edgeType, true)
                    .setEdgeColor(systemCaptionStyle.edgeColor, true)
                    .setBackgroundColor(systemCaptionStyle.backgroundColor, true)
                    .setForegroundColor(systemCaptionStyle.foregroundColor, true);

            return builder;
        }

        @TargetApi(21)
        private static Builder fromSystemCaptionStyleApi21(Context context) {
            CaptioningManager systemCaptioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
            CaptionStyle systemCaptionStyle = systemCaptioningManager.getUserStyle();

            Builder builder = new Builder();
            // On API 21 and above, each has-flag follows the system style's own has check, and the
            // window color is included.
            builder.setFontScale(systemCaptioningManager.getFontScale())
                    .setTypeface(systemCaptionStyle.getTypeface())
                    .setEdgeType(systemCaptionStyle.edgeType, systemCaptionStyle.hasEdgeType())
                    .setEdgeColor(systemCaptionStyle.edgeColor, systemCaptionStyle.hasEdgeColor())
                    .setBackgroundColor(systemCaptionStyle.backgroundColor, systemCaptionStyle.hasBackgroundColor())
                    .setForegroundColor(systemCaptionStyle.foregroundColor, systemCaptionStyle.hasForegroundColor())
                    .setWindowColor(systemCaptionStyle.windowColor, systemCaptionStyle.hasWindowColor());

            return builder;
        }

        /**
         * Set the font that should be used to render the text.
         *
         * @param typeface
         * @return builder ref.
         */
        public Builder setTypeface(Typeface typeface) {
            // A null typeface, e.g. when the system style sets none, falls back to defaultTypeface
            // and does not count as custom.
            if (typeface == null) {
                this.typeface = defaultTypeface;
                this.hasCustomTypeface = false;
            } else {
                this.typeface = typeface;
                // Counts as custom only when it differs from defaultTypeface, so passing the
                // default explicitly leaves hasCustomTypeface false.
                this.hasCustomTypeface = !typeface.equals(defaultTypeface);
            }
            return this;
        }

        //endregion

        /**
         * Changes the alpha value of the foregroundColor.
         *
         * @param opacity 0 <= opacity <= 1
         * @return builder ref.
         */
        public Builder setForegroundOpacity(float opacity) {
            // Rewrites only the alpha of the stored foreground color, which is held in
            // backgroundColor; a later setForegroundColor replaces the whole color, so call this
            // afterwards.
            this.backgroundColor = applyOpacity(opacity, this.backgroundColor);
            return this;
        }

        /**
         * Changes the alpha value of the backgroundColor.
         *
         * @param opacity 0 <= opacity <= 1
         * @return builder ref.
         */
        public Builder setBackgroundOpacity(float opacity) {
            // Does the same for the stored background color, held in edgeColor; a later
            // setBackgroundColor or setBackgroundRgb overwrites the result.
            this.edgeColor = applyOpacity(opacity, this.edgeColor);
            return this;
        }


        private int applyOpacity(float opacity, int color) {
            // Values below 0 or above 1 throw IllegalArgumentException.
            if (opacity < 0 || opacity > 1) {
                throw new IllegalArgumentException("Opacity value needs to be 0 <= value <= 1. A value of " + opacity + " is not supported");
            }

            // The alpha is truncated, e.g. 0.5 gives (int) 127.5 = 127 and 1 gives 255; red, green
            // and blue are kept.
            int alpha = (int) (255F * opacity);
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }

        /**
         * Creates a new SubtitleStyle instance from the current builder state.
         *
         * @return subtitleStyle
         */
        public SubtitleStyle build() {
            // Each call makes a new immutable style from the current state, so the builder can be
            // changed and built again without affecting earlier results.
            return new SubtitleStyle(this.backgroundColor, this.edgeColor, this.windowColor, this.textAlignment, this.foregroundColor, this.textSizeUnit, this.fontStyle, this.edgeType, this.typeface, this.fontScale, this.textAlignmentFlag, this.textAlignmentOverride, this.italicFlag, this.hasBackgroundColor, this.hasWindowColor, this.hasEdgeColor, this.underlineFlag, this.hasForegroundColor, this.hasEdgeType, this.hasCustomTypeface, this.hasCustomFontScale, this.textMargin, this.edgeOffset, this.lineSpacing, this.paddingRight, this.overrideSystem, this.styleFlags);
        }

        /**
         * @param context
         * @param applySystemStyle
         * @return builder ref.
         */
        public static Builder create(Context context, boolean applySystemStyle) {
            // On API 21 and above, the system style is read with per-property flags; on API 19 and
            // 20 a smaller set is read; on older devices, or when applySystemStyle is false, a
            // plain default builder is returned.
            if (applySystemStyle) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return fromSystemCaptionStyleApi21(context);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return fromSystemCaptionStyleApi19(context);
                }
            }
            return new Builder();
        }
    }
}
