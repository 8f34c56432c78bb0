/*
 * Subtitle listener with no members, usable wherever a SubtitleListener is required.
 */
package com.branovex.android.subtitle;

@SuppressWarnings("unused")
public class NoOpSubtitleListener implements SubtitleListener {
}
