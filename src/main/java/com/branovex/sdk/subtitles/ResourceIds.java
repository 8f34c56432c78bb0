/*
 * Re-exports resource view ids as public static final ints in this package. There is one field per
 * id, named exactly as its R.id entry and holding that entry's value. Of these,
 * presto_branovex_subtitles_view is the one this package reads: SubtitleRenderer uses it to find
 * and attach the SubtitlesView, and SubtitlesPlugin republishes it as subtitleViewId. Each field
 * copies R.id when the class initializes, so renumbered ids need no change here. Adding an id
 * means adding both the resource and a matching field.
 */
package com.branovex.sdk.subtitles;

import com.branovex.R;

/**
 * View ids from the library resources.
 */
public final class ResourceIds {

    /**
     * Field names match their R.id names one for one. Keep that pairing when adding fields, so
     * that a field can always be traced to its resource entry.
     */
    public final static int always = R.id.always;
    public final static int async = R.id.async;
    public final static int blocking = R.id.blocking;

    public final static int forever = R.id.forever;
    public final static int never = R.id.never;

    public final static int none = R.id.none;
    public final static int normal = R.id.normal;

    public final static int notification_background = R.id.notification_background;
    public final static int notification_main_column = R.id.notification_main_column;
    public final static int notification_main_column_container = R.id.notification_main_column_container;

    public final static int status_bar_latest_event_content = R.id.status_bar_latest_event_content;

    public final static int right_side = R.id.right_side;

    public final static int when_playing = R.id.when_playing;
    public final static int tag_transition_group = R.id.tag_transition_group;
    public final static int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public final static int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    public final static int action_container = R.id.action_container;
    public final static int action_divider = R.id.action_divider;
    public final static int action_image = R.id.action_image;
    public final static int action_text = R.id.action_text;
    public final static int actions = R.id.actions;
    public final static int media_actions = R.id.media_actions;
    public final static int cancel_action = R.id.cancel_action;
    public final static int fixed_height = R.id.fixed_height;
    public final static int fixed_width = R.id.fixed_width;
    public final static int video_decoder_gl_surface_view = R.id.video_decoder_gl_surface_view;
    public final static int surface_view = R.id.surface_view;
    public final static int texture_view = R.id.texture_view;
    public final static int bottom = R.id.bottom;
    public final static int end = R.id.end;
    public final static int fill = R.id.fill;
    public final static int left = R.id.left;
    public final static int right = R.id.right;
    public final static int start = R.id.start;
    public final static int top = R.id.top;

    /**
     * SubtitleRenderer.bindPlayer, SubtitleRenderer.attachViews and SubtitlesPlugin.subtitleViewId
     * all read this field. Pointing it at another id therefore moves every subtitle-view lookup
     * together. Writing static final instead of final static has no effect.
     */
    public static final int presto_branovex_subtitles_view = R.id.presto_branovex_subtitles_view;
    /**
     * This is a separate id from the one above. The renderer and plugin here look views up only by
     * presto_branovex_subtitles_view.
     */
    public final static int presto_exo_subtitle_view = R.id.presto_exo_subtitle_view;

    public final static int action0 = R.id.action0;
    public final static int chronometer = R.id.chronometer;
    public final static int end_padder = R.id.end_padder;
    public final static int exo_ad_overlay = R.id.exo_ad_overlay;
    public final static int exo_artwork = R.id.exo_artwork;
    public final static int exo_buffering = R.id.exo_buffering;
    public final static int exo_content_frame = R.id.exo_content_frame;
    public final static int exo_controller = R.id.exo_controller;
    public final static int exo_controller_placeholder = R.id.exo_controller_placeholder;
    public final static int exo_duration = R.id.exo_duration;
    public final static int exo_error_message = R.id.exo_error_message;
    public final static int exo_ffwd = R.id.exo_ffwd;
    public final static int exo_next = R.id.exo_next;
    public final static int exo_overlay = R.id.exo_overlay;
    public final static int exo_pause = R.id.exo_pause;
    public final static int exo_play = R.id.exo_play;
    public final static int exo_position = R.id.exo_position;
    public final static int exo_prev = R.id.exo_prev;
    public final static int exo_progress = R.id.exo_progress;
    public final static int exo_progress_placeholder = R.id.exo_progress_placeholder;
    public final static int exo_repeat_toggle = R.id.exo_repeat_toggle;
    public final static int exo_rew = R.id.exo_rew;
    public final static int exo_shuffle = R.id.exo_shuffle;
    public final static int exo_shutter = R.id.exo_shutter;
    public final static int exo_subtitles = R.id.exo_subtitles;
    public final static int exo_track_selection_view = R.id.exo_track_selection_view;
    public final static int exo_vr = R.id.exo_vr;
    public final static int fit = R.id.fit;
    public final static int icon = R.id.icon;
    public final static int icon_group = R.id.icon_group;
    public final static int info = R.id.info;
    public final static int italic = R.id.italic;
    public final static int line1 = R.id.line1;
    public final static int line3 = R.id.line3;
    public final static int right_icon = R.id.right_icon;
    public final static int spherical_gl_surface_view = R.id.spherical_gl_surface_view;
    /**
     * surfaceView and textureView are distinct ids from surface_view and texture_view; each field
     * copies its own entry.
     */
    public final static int surfaceView = R.id.surfaceView;
    public final static int text = R.id.text;
    public final static int text2 = R.id.text2;
    public final static int textureView = R.id.textureView;
    public final static int time = R.id.time;
    public final static int title = R.id.title;
    public final static int zoom = R.id.zoom;
}
