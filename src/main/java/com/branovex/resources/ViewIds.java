/*
 * Collects named int constants for view ids. All but one are assigned at declaration, which makes
 * them compile-time constants; the remaining one is declared blank and assigned in a static
 * initializer. The difference matters to callers: compile-time constants are copied into the code
 * that reads them, so a changed value reaches other classes only after those are recompiled, while
 * the blank final is read from this class at run time.
 */
package com.branovex.resources;

/**
 * Resource ids of views.
 */
public final class ViewIds {

    /**
     * As constant expressions these can be case labels in a switch statement, and reading one from
     * another class does not trigger initialization of ViewIds.
     */
    public static final int async = 2131361916;
    public static final int blocking = 2131361935;
    public static final int forever = 2131362334;
    /**
     * A blank final is not a constant expression, so this one cannot be a switch case label. Its
     * first read from another class initializes ViewIds and runs the static block before the value
     * is returned.
     */
    public static final int presto_exo_subtitle_view;
    public static final int spherical_gl_surface_view = 2131363090;
    public static final int surface_view = 2131363117;
    public static final int tag_transition_group = 2131363133;
    public static final int tag_unhandled_key_event_manager = 2131363134;
    public static final int tag_unhandled_key_listeners = 2131363135;
    public static final int texture_view = 2131363154;
    public static final int video_decoder_gl_surface_view = 2131363260;
    public static final int exo_ad_overlay = 2131362269;
    public static final int exo_artwork = 2131362270;
    public static final int exo_buffering = 2131362271;
    public static final int exo_content_frame = 2131362272;
    public static final int exo_controller = 2131362273;
    public static final int exo_controller_placeholder = 2131362274;
    public static final int exo_duration = 2131362275;
    public static final int exo_error_message = 2131362276;
    public static final int exo_ffwd = 2131362277;
    public static final int exo_next = 2131362278;
    public static final int exo_overlay = 2131362279;
    public static final int exo_pause = 2131362280;
    public static final int exo_play = 2131362281;
    public static final int exo_position = 2131362282;
    public static final int exo_prev = 2131362283;
    public static final int exo_progress = 2131362284;
    public static final int exo_progress_placeholder = 2131362285;
    public static final int exo_repeat_toggle = 2131362286;
    public static final int exo_rew = 2131362287;
    public static final int exo_shuffle = 2131362288;
    public static final int exo_shutter = 2131362289;
    public static final int exo_subtitles = 2131362290;
    public static final int exo_track_selection_view = 2131362291;
    public static final int exo_vr = 2131362292;
    public static final int action_text = 2131361873;
    public static final int actions = 2131361874;
    public static final int always = 2131361909;
    public static final int bottom = 2131361937;
    public static final int chronometer = 2131362031;
    public static final int end = 2131362186;
    public static final int fill = 2131362322;
    public static final int fit = 2131362326;
    public static final int fixed_height = 2131362331;
    public static final int fixed_width = 2131362332;
    public static final int icon = 2131362491;
    public static final int info = 2131362500;
    public static final int italic = 2131362512;
    public static final int left = 2131362562;
    public static final int line1 = 2131362564;
    public static final int line3 = 2131362565;
    public static final int none = 2131362795;
    public static final int normal = 2131362796;
    public static final int right = 2131362986;
    public static final int right_icon = 2131362987;
    public static final int right_side = 2131362988;
    public static final int start = 2131363103;
    public static final int text = 2131363140;
    public static final int text2 = 2131363141;
    public static final int time = 2131363157;
    public static final int title = 2131363159;
    public static final int top = 2131363175;
    /**
     * surfaceView and surface_view are separate constants with different values, so neither can
     * stand in for the other. The same holds for textureView and texture_view.
     */
    public static final int surfaceView = 2131363116;
    public static final int media_actions = 2131362701;
    public static final int textureView = 2131363153;
    public static final int end_padder = 2131362187;
    public static final int zoom = 2131363297;
    public static final int status_bar_latest_event_content = 2131363108;
    public static final int action_divider = 2131361856;
    public static final int cancel_action = 2131361981;
    public static final int notification_main_column = 2131362802;
    public static final int notification_main_column_container = 2131362803;
    public static final int never = 2131362792;
    public static final int when_playing = 2131363290;
    public static final int action0 = 2131361839;
    public static final int action_container = 2131361850;
    public static final int action_image = 2131361864;
    public static final int icon_group = 2131362493;
    public static final int notification_background = 2131362798;

    static {
        // Java requires every blank static final to be assigned exactly once during static
        // initialization, so removing this assignment is a compile error.
        presto_exo_subtitle_view = 2131362911;
    }
}
