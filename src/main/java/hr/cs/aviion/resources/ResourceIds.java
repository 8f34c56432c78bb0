/*
 * Holds named int constants, sorted by name, whose values rise with the names and never repeat, so
 * each value belongs to exactly one name. Every constant except itemsPerPage is a compile-time
 * constant, which Java copies into each class that reads it.
 */
package hr.cs.aviion.resources;

public final class ResourceIds {
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int app_bar_elevation_anim_duration = 2131427330;
    /**
     * Names such as ba, hr, me, mk, sl and sr are used as they stand. Of these, hr, mk, sl and sr
     * each have a Subtitle constant whose value is one higher.
     */
    public static final int ba = 2131427331;
    /**
     * The sequence has gaps, such as the missing value just before this one, so code must not
     * assume neighbouring names differ by one.
     */
    public static final int bottom_sheet_slide_duration = 2131427333;
    public static final int cancel_button_image_alpha = 2131427334;
    public static final int config_tooltipAnimTime = 2131427338;
    public static final int design_snackbar_text_max_lines = 2131427339;
    public static final int design_tab_indicator_anim_duration_ms = 2131427340;
    public static final int google_play_services_version = 2131427343;
    public static final int hide_password_duration = 2131427345;
    public static final int hr = 2131427346;
    public static final int hrSubtitle = 2131427347;
    /**
     * This field is declared without a value, so Java requires the static block below to assign it
     * exactly once. The value it gets falls between hrSubtitle and the first lb_ constant, which
     * keeps the sort order.
     */
    public static final int itemsPerPage;
    /**
     * The lb_ run has no gaps: its 33 values run consecutively from 2131427350 to 2131427382.
     */
    public static final int lb_browse_headers_transition_delay = 2131427350;
    public static final int lb_browse_headers_transition_duration = 2131427351;
    public static final int lb_browse_rows_anim_duration = 2131427352;
    public static final int lb_card_activated_animation_duration = 2131427353;
    public static final int lb_card_selected_animation_delay = 2131427354;
    public static final int lb_card_selected_animation_duration = 2131427355;
    public static final int lb_details_description_body_max_lines = 2131427356;
    public static final int lb_details_description_body_min_lines = 2131427357;
    public static final int lb_details_description_subtitle_max_lines = 2131427358;
    public static final int lb_details_description_title_max_lines = 2131427359;
    public static final int lb_error_message_max_lines = 2131427360;
    public static final int lb_guidedactions_item_animation_duration = 2131427361;
    public static final int lb_guidedactions_item_description_min_lines = 2131427362;
    public static final int lb_guidedactions_item_title_max_lines = 2131427363;
    public static final int lb_guidedactions_item_title_min_lines = 2131427364;
    public static final int lb_guidedstep_activity_background_fade_duration_ms = 2131427365;
    public static final int lb_onboarding_header_description_delay = 2131427366;
    public static final int lb_onboarding_header_title_delay = 2131427367;
    public static final int lb_playback_bg_fade_in_ms = 2131427368;
    public static final int lb_playback_bg_fade_out_ms = 2131427369;
    public static final int lb_playback_controls_fade_in_ms = 2131427370;
    public static final int lb_playback_controls_fade_out_ms = 2131427371;
    public static final int lb_playback_controls_show_time_ms = 2131427372;
    public static final int lb_playback_controls_tickle_timeout_ms = 2131427373;
    public static final int lb_playback_description_fade_in_ms = 2131427374;
    public static final int lb_playback_description_fade_out_ms = 2131427375;
    public static final int lb_playback_rows_fade_delay_ms = 2131427376;
    public static final int lb_playback_rows_fade_in_ms = 2131427377;
    public static final int lb_playback_rows_fade_out_ms = 2131427378;
    public static final int lb_search_bar_speech_mode_background_alpha = 2131427379;
    public static final int lb_search_bar_text_mode_background_alpha = 2131427380;
    public static final int lb_search_orb_pulse_duration_ms = 2131427381;
    public static final int lb_search_orb_scale_duration_ms = 2131427382;
    public static final int me = 2131427383;
    public static final int mk = 2131427384;
    public static final int mkSubtitle = 2131427385;
    /**
     * The value jumps by six here, leaving five numbers between mkSubtitle and this constant
     * unassigned in this class.
     */
    public static final int mtrl_btn_anim_delay_ms = 2131427391;
    public static final int mtrl_btn_anim_duration_ms = 2131427392;
    public static final int mtrl_chip_anim_duration = 2131427393;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131427394;
    public static final int show_password_duration = 2131427395;
    public static final int sl = 2131427396;
    public static final int slSubtitle = 2131427397;
    public static final int slideEdgeEnd = 2131427398;
    public static final int slideEdgeStart = 2131427399;
    public static final int sr = 2131427400;
    public static final int srSubtitle = 2131427401;
    public static final int status_bar_notification_info_maxnum = 2131427402;

    static {
        // Assigning the value here rather than at the declaration means itemsPerPage is not a
        // compile-time constant. Callers read it from this class at run time, so a new value
        // reaches them without recompiling. For the same reason it cannot serve as a switch case
        // label.
        itemsPerPage = 2131427348;
    }
}
