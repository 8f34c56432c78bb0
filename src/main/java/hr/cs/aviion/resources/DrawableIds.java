/*
 * Maps drawable resource names to int identifiers as public static final fields, with no methods.
 * Fields are declared in name order, and their values rise in that same order but not always in
 * steps of one, so a value can't be worked out by counting from a neighbour. Most fields get their
 * value in the declaration and are compile-time constants, which javac copies into any class that
 * reads them. The fourteen without one are blank finals filled in by the static block and read at
 * run time. @SuppressWarnings("unused") asks tools not to warn about fields nothing references.
 */
package hr.cs.aviion.resources;

@SuppressWarnings("unused")
public final class DrawableIds {

    /**
     * A compile-time constant: a class that reads it gets 2131230726 copied in when compiled, so a
     * change here reaches that class only after it is recompiled. It starts a run with no gaps,
     * where each field through abc_spinner_textfield_background_material is one above the
     * previous, ending at 2131230788.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;

    public static final int abc_action_bar_item_background_material = 2131230727;

    public static final int abc_btn_borderless_material = 2131230728;

    public static final int abc_btn_check_material = 2131230729;

    public static final int abc_btn_check_material_anim = 2131230730;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;

    public static final int abc_btn_colored_material = 2131230733;

    public static final int abc_btn_default_mtrl_shape = 2131230734;

    public static final int abc_btn_radio_material = 2131230735;

    public static final int abc_btn_radio_material_anim = 2131230736;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738;

    /**
     * A blank final with no value until the static block sets 2131230739, one above
     * abc_btn_radio_to_on_mtrl_015. Because it is not a constant expression, it can't serve as a
     * case label in a switch.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001;

    /**
     * Also a blank final, set to 2131230740. Each blank final must be assigned exactly once in the
     * static block or the class does not compile.
     */
    public static final int abc_btn_switch_to_on_mtrl_00012;

    public static final int abc_cab_background_internal_bg = 2131230741;

    public static final int abc_cab_background_top_material = 2131230742;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230743;

    public static final int abc_control_background_material = 2131230744;

    public static final int abc_dialog_material_background = 2131230745;

    public static final int abc_edit_text_material = 2131230746;

    public static final int abc_ic_ab_back_material = 2131230747;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230748;

    public static final int abc_ic_clear_material = 2131230749;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230750;

    public static final int abc_ic_go_search_api_material = 2131230751;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230752;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230753;

    public static final int abc_ic_menu_overflow_material = 2131230754;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230755;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230756;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230757;

    public static final int abc_ic_search_api_material = 2131230758;

    public static final int abc_ic_voice_search_api_material = 2131230759;

    public static final int abc_item_background_holo_dark = 2131230760;

    public static final int abc_item_background_holo_light = 2131230761;

    public static final int abc_list_divider_material = 2131230762;

    public static final int abc_list_divider_mtrl_alpha = 2131230763;

    public static final int abc_list_focused_holo = 2131230764;

    public static final int abc_list_longpressed_holo = 2131230765;

    public static final int abc_list_pressed_holo_dark = 2131230766;

    public static final int abc_list_pressed_holo_light = 2131230767;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230768;

    public static final int abc_list_selector_background_transition_holo_light = 2131230769;

    public static final int abc_list_selector_disabled_holo_dark = 2131230770;

    public static final int abc_list_selector_disabled_holo_light = 2131230771;

    public static final int abc_list_selector_holo_dark = 2131230772;

    public static final int abc_list_selector_holo_light = 2131230773;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230774;

    public static final int abc_popup_background_mtrl_mult = 2131230775;

    public static final int abc_ratingbar_indicator_material = 2131230776;

    public static final int abc_ratingbar_material = 2131230777;

    public static final int abc_ratingbar_small_material = 2131230778;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230779;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230780;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230781;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230782;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230783;

    public static final int abc_seekbar_thumb_material = 2131230784;

    public static final int abc_seekbar_tick_mark_material = 2131230785;

    public static final int abc_seekbar_track_material = 2131230786;

    /**
     * Set in the static block to 2131230787, between abc_seekbar_track_material at 2131230786 and
     * the next field at 2131230788, which keeps the rising order.
     */
    public static final int abc_spinner_mtrl_am_alpha;

    public static final int abc_spinner_textfield_background_material = 2131230788;

    /**
     * Follows 2131230788 with 2131230791; no field here holds 2131230789 or 2131230790.
     */
    public static final int abc_switch_thumb_material = 2131230791;

    public static final int abc_switch_track_mtrl_alpha = 2131230792;

    public static final int abc_tab_indicator_material = 2131230793;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230794;

    public static final int abc_text_cursor_material = 2131230795;

    /**
     * Jumps from 2131230795 to 2131230799, so the three values in between have no field in this
     * class.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230799;

    public static final int abc_textfield_default_mtrl_alpha = 2131230800;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230801;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230802;

    public static final int abc_textfield_search_material = 2131230803;

    public static final int abc_vector_test = 2131230804;

    /**
     * No field holds 2131230805, the value between abc_vector_test and this one.
     */
    public static final int arrow_down = 2131230806;

    public static final int arrow_down_thin = 2131230807;

    public static final int arrow_left = 2131230808;

    public static final int arrow_left_thin = 2131230809;

    public static final int arrow_right = 2131230810;

    public static final int arrow_right_thin = 2131230811;

    public static final int arrow_up = 2131230812;

    public static final int arrow_up_thin = 2131230813;

    public static final int avd_hide_password = 2131230814;

    public static final int avd_show_password = 2131230815;

    /**
     * avd_show_password is 2131230815 and this is 2131230817. From here the eight btn_ fields run
     * without gaps up to 2131230824.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230817;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230818;

    public static final int btn_checkbox_unchecked_mtrl = 2131230819;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230820;

    public static final int btn_radio_off_mtrl = 2131230821;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230822;

    public static final int btn_radio_on_mtrl = 2131230823;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230824;

    /**
     * A step of 99, from 2131230824 to 2131230923, with no field here for the values in between.
     */
    public static final int design_bottom_navigation_item_background = 2131230923;

    public static final int design_fab_background = 2131230924;

    public static final int design_ic_visibility = 2131230925;

    public static final int design_ic_visibility_off = 2131230926;

    public static final int design_password_eye = 2131230927;

    public static final int design_snackbar_background = 2131230928;

    public static final int divider = 2131230930;

    /**
     * Steps from divider's 2131230930 to 2131230972, and gradient_horizontal_from_left then goes
     * on to 2131230975.
     */
    public static final int generic_checkmark = 2131230972;

    public static final int gradient_horizontal_from_left = 2131230975;

    public static final int gradient_horizontal_from_right = 2131230976;

    public static final int gradient_vertical_from_bottom = 2131230977;

    public static final int gradient_vertical_from_top = 2131230978;

    public static final int ic_action_home = 2131230991;

    public static final int ic_arrow_down_24dp = 2131230999;

    /**
     * A blank final given 2131231002 in the static block, between ic_arrow_down_24dp (2131230999)
     * and ic_backward (2131231003). Code reads it from this class at run time rather than having
     * it copied in when compiled.
     */
    public static final int ic_backspace;

    public static final int ic_backward = 2131231003;

    /**
     * A blank final set to 2131231004, one above ic_backward.
     */
    public static final int ic_check_mark;

    public static final int ic_forward = 2131231018;

    public static final int ic_mtrl_chip_checked_black = 2131231189;

    public static final int ic_mtrl_chip_checked_circle = 2131231190;

    public static final int ic_mtrl_chip_close_circle = 2131231191;

    /**
     * A blank final set to 2131231200; ic_mtrl_chip_close_circle before it is 2131231191.
     */
    public static final int ic_space;

    /**
     * The five ic_tomato_ fields are blank finals set in the static block to the consecutive
     * values 2131231202 through 2131231206, in declaration order.
     */
    public static final int ic_tomato_certified;

    public static final int ic_tomato_fresh;

    public static final int ic_tomato_rotten;

    public static final int ic_tomato_spilled;

    public static final int ic_tomato_upright;

    public static final int introductory_circle = 2131231217;

    /**
     * Starts a run of fifty lb_ fields with no gaps, from 2131231218 up to lb_text_dot_two_small
     * at 2131231267.
     */
    public static final int lb_action_bg = 2131231218;

    public static final int lb_action_bg_focused = 2131231219;

    public static final int lb_background = 2131231220;

    public static final int lb_card_foreground = 2131231221;

    public static final int lb_card_shadow_focused = 2131231222;

    public static final int lb_card_shadow_normal = 2131231223;

    public static final int lb_control_button_primary = 2131231224;

    public static final int lb_control_button_secondary = 2131231225;

    public static final int lb_headers_right_fading = 2131231226;

    public static final int lb_ic_actions_right_arrow = 2131231227;

    public static final int lb_ic_cc = 2131231228;

    public static final int lb_ic_fast_forward = 2131231229;

    public static final int lb_ic_fast_rewind = 2131231230;

    public static final int lb_ic_guidedactions_item_chevron = 2131231231;

    public static final int lb_ic_hq = 2131231232;

    public static final int lb_ic_in_app_search = 2131231233;

    public static final int lb_ic_loop = 2131231234;

    public static final int lb_ic_loop_one = 2131231235;

    public static final int lb_ic_more = 2131231236;

    public static final int lb_ic_nav_arrow = 2131231237;

    public static final int lb_ic_pause = 2131231238;

    public static final int lb_ic_pip = 2131231239;

    public static final int lb_ic_play = 2131231240;

    public static final int lb_ic_play_fit = 2131231241;

    public static final int lb_ic_playback_loop = 2131231242;

    public static final int lb_ic_replay = 2131231243;

    public static final int lb_ic_sad_cloud = 2131231244;

    public static final int lb_ic_search_mic = 2131231245;

    public static final int lb_ic_search_mic_out = 2131231246;

    public static final int lb_ic_shuffle = 2131231247;

    public static final int lb_ic_skip_next = 2131231248;

    public static final int lb_ic_skip_previous = 2131231249;

    public static final int lb_ic_stop = 2131231250;

    public static final int lb_ic_thumb_down = 2131231251;

    public static final int lb_ic_thumb_down_outline = 2131231252;

    public static final int lb_ic_thumb_up = 2131231253;

    public static final int lb_ic_thumb_up_outline = 2131231254;

    public static final int lb_in_app_search_bg = 2131231255;

    public static final int lb_in_app_search_shadow_focused = 2131231256;

    public static final int lb_in_app_search_shadow_normal = 2131231257;

    public static final int lb_onboarding_start_button_background = 2131231258;

    public static final int lb_playback_now_playing_bar = 2131231259;

    public static final int lb_playback_progress_bar = 2131231260;

    public static final int lb_search_orb = 2131231261;

    public static final int lb_selectable_item_rounded_rect = 2131231262;

    public static final int lb_speech_orb = 2131231263;

    public static final int lb_text_dot_one = 2131231264;

    public static final int lb_text_dot_one_small = 2131231265;

    public static final int lb_text_dot_two = 2131231266;

    public static final int lb_text_dot_two_small = 2131231267;

    /**
     * A blank final set to 2131231268, one above lb_text_dot_two_small.
     */
    public static final int line_dash;

    /**
     * After line_dash the values jump to 2131231308, then run without gaps through
     * notify_panel_notification_icon_bg at 2131231322, fifteen fields in all.
     */
    public static final int mtrl_snackbar_background = 2131231308;

    public static final int mtrl_tabs_default_indicator = 2131231309;

    public static final int navigation_empty_icon = 2131231310;

    public static final int notification_action_background = 2131231311;

    public static final int notification_bg = 2131231312;

    public static final int notification_bg_low = 2131231313;

    public static final int notification_bg_low_normal = 2131231314;

    public static final int notification_bg_low_pressed = 2131231315;

    public static final int notification_bg_normal = 2131231316;

    public static final int notification_bg_normal_pressed = 2131231317;

    public static final int notification_icon_background = 2131231318;

    public static final int notification_template_icon_bg = 2131231319;

    public static final int notification_template_icon_low_bg = 2131231320;

    public static final int notification_tile_bg = 2131231321;

    public static final int notify_panel_notification_icon_bg = 2131231322;

    public static final int preference_list_divider_material = 2131231325;

    public static final int sad = 2131231367;

    /**
     * This field and skinnable_checkbox_unchecked are blank finals set to 2131231368 and
     * 2131231369, right after sad at 2131231367.
     */
    public static final int skinnable_checkbox_checked;

    public static final int skinnable_checkbox_unchecked;

    public static final int tooltip_frame_dark = 2131231373;

    public static final int tooltip_frame_light = 2131231374;

    public static final int triangle_down = 2131231375;

    /**
     * Steps from triangle_down's 2131231375 to 2131231486; weather_default at 2131231490 is the
     * largest value in the class.
     */
    public static final int wcag_arrow_bottom = 2131231486;

    public static final int wcag_arrow_left = 2131231487;

    public static final int wcag_arrow_right = 2131231488;

    public static final int wcag_arrow_top = 2131231489;

    public static final int weather_default = 2131231490;

    static {
        // Runs once when the class is initialised, before code outside the class can read these
        // fields, and assigns every blank final declared above. The order of these assignments
        // does not matter, since none of them reads another field.
        abc_btn_switch_to_on_mtrl_00001 = 2131230739;
        abc_btn_switch_to_on_mtrl_00012 = 2131230740;
        abc_spinner_mtrl_am_alpha = 2131230787;
        ic_backspace = 2131231002;
        ic_check_mark = 2131231004;
        ic_space = 2131231200;
        ic_tomato_certified = 2131231202;
        ic_tomato_fresh = 2131231203;
        ic_tomato_rotten = 2131231204;
        ic_tomato_spilled = 2131231205;
        ic_tomato_upright = 2131231206;
        line_dash = 2131231268;
        skinnable_checkbox_checked = 2131231368;
        // The last assignment. A new blank final added to the class needs its own line in this
        // block.
        skinnable_checkbox_unchecked = 2131231369;
    }

}
