/*
 * An empty SubtitleListener that SubtitlesPlugin installs as the SDK's subtitle listener.
 */
package com.branovex.sdk.subtitles;

import com.branovex.android.subtitle.SubtitleListener;

public class SubtitlesPlayerHook implements SubtitleListener {
}
