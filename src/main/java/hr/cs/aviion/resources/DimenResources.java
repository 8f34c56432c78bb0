/*
 * Gathers dimension resource ids under short names so other code refers to them through one class.
 * The first five constants point at AppCompat's abc_ dimensions and the rest at the app's own.
 */
package hr.cs.aviion.resources;

import hr.hajduk.tv.R;

/**
 * Dimension resource ids; the material button metrics are AppCompat's own.
 */
public final class DimenResources {
    /**
     * Each field holds a resource id, not a size; callers resolve it through Resources, for
     * example getDimensionPixelSize, to get pixels for the screen's density.
     */
    public static final int button_inset_horizontal_material = R.dimen.abc_button_inset_horizontal_material;
    public static final int button_inset_vertical_material = R.dimen.abc_button_inset_vertical_material;
    public static final int button_padding_horizontal_material = R.dimen.abc_button_padding_horizontal_material;
    public static final int button_padding_vertical_material = R.dimen.abc_button_padding_vertical_material;
    public static final int control_corner_material = R.dimen.abc_control_corner_material;
    /**
     * From here on the ids are the app's own dimensions rather than AppCompat's.
     */
    public static final int radio_indicator_border = R.dimen.radio_indicator_border;
    public static final int selector_border = R.dimen.selector_border;
    public static final int text_size_small = R.dimen.text_size_small;
    public static final int text_size_large = R.dimen.text_size_large;
    public static final int text_size_xlarge = R.dimen.text_size_xlarge;
    public static final int tv_alert_dialog_custom_view_width = R.dimen.tv_alert_dialog_custom_view_width;
    public static final int tv_alert_dialog_padding = R.dimen.tv_alert_dialog_padding;
    public static final int tv_epg_grid_channel_item_width = R.dimen.tv_epg_grid_channel_item_width;
    public static final int tv_epg_grid_current_time_size = R.dimen.tv_epg_grid_current_time_size;
    public static final int tv_epg_grid_dp_per_minute = R.dimen.tv_epg_grid_dp_per_minute;
    public static final int tv_epg_grid_modern_channel_item_width = R.dimen.tv_epg_grid_modern_channel_item_width;
}
