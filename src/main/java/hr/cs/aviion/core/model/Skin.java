/*
 * Holds an app theme: named colours (as ints, hex strings and gradient arrays), image paths and
 * loaded drawables, each in its own map, plus a change time and a tile corner flag. init creates
 * the maps empty, and there are no setters for them, so they are filled by changing the maps the
 * getters return. Drawables are loaded through the stored Context.
 */
package hr.cs.aviion.core.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.widget.AppCompatDrawableManager;

import androidx.core.content.ContextCompat;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Skin {
    private Map<String, Integer> colors;
    private Map<String, String> colorsHex;
    private Map<String, String> imagePaths;
    private Map<String, Integer[]> colorsGradients;
    private Map<String, Drawable> images;
    private Resources resources;
    private Context context;
    private Date changeTime;

    private boolean tileCornerRadius;

    @Deprecated
    public Skin(Resources resources) {
        this.resources = resources;
        // Each constructor calls init, so the map getters never return null.
        init();
    }

    private void init() {
        colors = new HashMap<>();
        colorsHex = new HashMap<>();
        images = new HashMap<>();
        imagePaths = new HashMap<>();
        colorsGradients = new HashMap<>();
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public Map<String, Integer> getColors() {
        return colors;
    }

    public Map<String, Integer[]> getColorsGradients() {
        return colorsGradients;
    }

    public Map<String, String> getColorsHex() {
        return colorsHex;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getDefaultErrorImage() {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_alert);
    }

    /**
     * Before Lollipop (API 21) the drawable is loaded through AppCompat's drawable manager; from
     * Lollipop on, ContextCompat loads it.
     */
    public Drawable getDrawable(int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return AppCompatDrawableManager.get().getDrawable(context, id);
        } else {
            return ContextCompat.getDrawable(context, id);
        }
    }

    public Map<String, String> getImagePaths() {
        return imagePaths;
    }

    public Map<String, Drawable> getImages() {
        return images;
    }

    public Resources getResources() {
        return resources;
    }

    public boolean isTileCornerRadius() {
        return tileCornerRadius;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    public void setTileCornerRadius(boolean tileCornerRadius) {
        this.tileCornerRadius = tileCornerRadius;
    }

    /**
     * Takes Resources from the given Context, so getResources and getContext refer to the same
     * context.
     */
    public Skin(Context context) {
        this.context = context;
        this.resources = context.getResources();
        init();
    }

}
