package hr.cs.aviion.resources;

import hr.hajduk.tv.R;

/**
 * Layout resource ids of the TV guide, the TV alert dialog and the spinner rows.
 */
public final class LayoutIds {
    public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
    public static final int tv_alert_dialog_layout = R.layout.tv_alert_dialog_layout;
    public static final int tv_epg_grid_actions = R.layout.tv_epg_grid_actions;
    public static final int tv_epg_grid_day_item = R.layout.tv_epg_grid_day_item;
    public static final int tv_epg_grid_modern_row = R.layout.tv_epg_grid_modern_row;
    public static final int tv_epg_grid_row = R.layout.tv_epg_grid_row;
    public static final int tv_epg_grid_time_item = R.layout.tv_epg_grid_time_item;
    public static final int tv_epg_guide_view = R.layout.tv_epg_guide_view;
}
