package hr.cs.aviion.resources;

import hr.hajduk.tv.R;

/**
 * Style resource ids.
 */
public final class StyleIds {
    public static final int Theme_Skinnable_AndroidTv_Dialog = R.style.Theme_Skinnable_AndroidTv_Dialog;
}
