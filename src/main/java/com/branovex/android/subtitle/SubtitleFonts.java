/*
 * Resolves subtitle fonts to Android Typeface objects. Callers either pass a numeric font type
 * from 0 to 7 to getTypeface, or pass a family name to getTypefaceByFamily, which turns the name
 * into one of those types and then delegates to getTypeface. Types 0 to 3 start as platform
 * typefaces. Types 4 to 7 start empty, are loaded from the app's assets on first request, and are
 * then stored back into the shared static table, which setTypeface can also overwrite.
 * deriveTypeface is a separate helper that returns a style variant, such as bold or italic, of a
 * given typeface.
 */
package com.branovex.android.subtitle;

import android.content.Context;
import android.graphics.Typeface;

import com.branovex.utils.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SubtitleFonts {


    /**
     * You can override this at your own risk.
     */
    @SuppressWarnings("DefaultFileTemplate")
    private static final Typeface[] typefaceByType = {
            Typeface.DEFAULT,
            Typeface.SANS_SERIF,
            Typeface.MONOSPACE,
            Typeface.SERIF,
            /* The following are by default not installed.
            so we will try to dynamically load them from assets. */
            null, // Monospace serif
            null, // Casual
            null, // Cursive
            null, // Small Capitals
    };

    /**
     * Asset paths used by font types 4, 5, 6 and 7, in that order; if loading one fails, that type
     * resolves to Typeface.DEFAULT instead.
     */
    private static String cursiveFontPath = "fonts/texgyrecursor/texgyrecursor-regular.otf";
    private static String marckScriptFontPath = "fonts/MarckScript/MarckScript-Regular.ttf";
    private static String lobsterFontPath = "fonts/LobsterTwo/LobsterTwo-Regular.ttf";
    private static String uberlinFontPath = "fonts/Uberlin/Uberlin.ttf";

    /**
     * Keyed first by base typeface and then by style; deriveTypeface checks it before creating a
     * new variant.
     */
    private static Map<Typeface, Map<Integer, Typeface>> derivedTypefaceCache = new HashMap<>();

    /**
     * Keys are lowercase with no whitespace, matching the normalization in getTypefaceByFamily,
     * and several spellings share one type, e.g. "monospacedserif" and "monospaceserif" both give
     * 4.
     */
    private static final Map<String, Integer> fontFamilyTypes = new HashMap<>();
    /**
     * Looked up by the exact name the caller passed, not the normalized form.
     */
    private static final Map<String, Typeface> customFontsByFamily = new HashMap<>();

    static {
        fontFamilyTypes.put("default", 0);
        fontFamilyTypes.put("monospace", 2);
        fontFamilyTypes.put("sansserif", 1);
        fontFamilyTypes.put("serif", 3);
        fontFamilyTypes.put("monospacesansserif", 2);
        fontFamilyTypes.put("monospacedsansserif", 2);
        fontFamilyTypes.put("monospaceserif", 4);
        fontFamilyTypes.put("monospacedserif", 4);
        fontFamilyTypes.put("proportionalsansserif", 1);
        fontFamilyTypes.put("proportionalserif", 3);
        fontFamilyTypes.put("cursive", 6);
        fontFamilyTypes.put("casual", 5);
        fontFamilyTypes.put("smallcapitals", 7);
    }

    public static Typeface getTypeface(int fontType, Context context) {
        // Valid types run from 0 to typefaceByType.length - 1, which is 0 to 7 with the current
        // table.
        if (fontType < 0 || fontType >= typefaceByType.length) {
            throw new IllegalArgumentException("Unknown font type: " + fontType + ". The font type needs to be " +
                    "0 <= fontType <= " + (typefaceByType.length - 1));
        }

        Typeface typeface = typefaceByType[fontType];
        // A null entry means the type is not resolved yet or was cleared by setTypeface(type,
        // null); the switch puts types 0 to 3 back to their platform typefaces and loads types 4
        // to 7 from assets.
        if (typeface == null) {
            switch (fontType) {
                case 0:
                    typeface = Typeface.DEFAULT;
                    break;
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.MONOSPACE;
                    break;
                case 3:
                    typeface = Typeface.SERIF;
                    break;
                case 4:
                    typeface = loadAssetTypeface(context, cursiveFontPath);
                    break;
                case 5:
                    typeface = loadAssetTypeface(context, marckScriptFontPath);
                    break;
                case 6:
                    typeface = loadAssetTypeface(context, lobsterFontPath);
                    break;
                case 7:
                    typeface = loadAssetTypeface(context, uberlinFontPath);
                    break;
            }

            // Covers a failed asset load, for which loadAssetTypeface returns null.
            if (typeface == null) {
                // No custom font loaded, use default
                typeface = Typeface.DEFAULT;
            }

            // Storing the result means each asset loads at most once; a failed load stays as
            // DEFAULT until setTypeface replaces it.
            typefaceByType[fontType] = typeface;

        }

        return typeface;
    }

    public static Typeface getTypefaceByFamily(String nameOrFamily, Context context) {
        // The name is lowercased and stripped of whitespace, e.g. "Monospace Serif" becomes
        // "monospaceserif" and maps to type 4; a null name throws NullPointerException here.
        final String trimmedFamilyName = nameOrFamily.toLowerCase(Locale.getDefault()).replaceAll("\\s+", "");
        Integer fontType = fontFamilyTypes.get(trimmedFamilyName);
        if (fontType != null) {
            return getTypeface(fontType, context);
        } else {
            Typeface typeface = customFontsByFamily.get(nameOrFamily);
            if (typeface != null) {
                return typeface;
            }
            // For an unknown family, an error is logged and the caller gets type 0 instead of an
            // exception.
            Logger.e("SubtitleFonts", "Unable to resolve font for family: " + nameOrFamily);
            return getTypeface(0, context);
        }
    }

    public static Typeface deriveTypeface(Typeface typeface, int style) {
        // If the typeface already has the requested style, it is returned unchanged; a null
        // typeface always goes on to the cache lookup.
        if (typeface != null && typeface.getStyle() == style) {
            return typeface;
        }

        Map<Integer, Typeface> typefaceCache = derivedTypefaceCache.get(typeface);
        Typeface cachedTypeface = null;

        if (typefaceCache != null) {
            cachedTypeface = typefaceCache.get(style);
            if (cachedTypeface != null) {
                return cachedTypeface;
            }
        }
        // Typeface.create with a null base gives the default family in the requested style.
        return Typeface.create(typeface, style);
    }

    public static void setTypeface(int typeface, Typeface customTypeface) {
        if (typeface < 0 || typeface >= typefaceByType.length) {
            throw new IllegalArgumentException("Unknown font type: " + typeface + ". The font type needs to be " +
                    "0 <= fontType <= " + (typefaceByType.length - 1));
        }

        // Passing null clears the entry, so the next getTypeface call resolves that type again.
        typefaceByType[typeface] = customTypeface;
    }

    private static Typeface loadAssetTypeface(Context context, String fontPath) {
        try {
            // createFromAsset throws when the asset is missing or unreadable; the exception is
            // logged and null is returned, which getTypeface turns into DEFAULT.
            return Typeface.createFromAsset(context.getAssets(), fontPath);
        } catch (Exception e) {
            Logger.error("SubtitleFonts", "Unable to load subtitle font from " + fontPath + ": " + e.getMessage(), e);
        }

        return null;
    }
}
