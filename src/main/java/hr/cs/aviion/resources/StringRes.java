package hr.cs.aviion.resources;

import hr.hajduk.tv.R;

/**
 * String resource ids: the operator ids, the localization file name pattern, the transcoder URL
 * pattern, and the keys of the operator settings (SettingsKeyValuesGet) the core reads.
 */
public final class StringRes {
    public static final int operatorReferenceID = R.string.operatorReferenceID;
    public static final int suboperatorReferenceID = R.string.suboperatorReferenceID;
    public static final int defaultLocalizationFilename = R.string.defaultLocalizationFilename;
    public static final int urlTranscoderPattern = R.string.urlTranscoderPattern;
    public static final int setting_available_tabs = R.string.setting_available_tabs;
    public static final int setting_epg_days_available_future = R.string.setting_epg_days_available_future;
    public static final int setting_epg_days_available_past = R.string.setting_epg_days_available_past;
    public static final int setting_image_transcoder_url = R.string.setting_image_transcoder_url;
    public static final int setting_search_url = R.string.setting_search_url;
    public static final int settings_channel_epg_file_download_enabled = R.string.settings_channel_epg_file_download_enabled;
    public static final int settings_ott_images_url = R.string.settings_ott_images_url;
}
