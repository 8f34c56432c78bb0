package com.branovex.android.subtitle;

/**
 * Empty marker interface for subtitle listeners.
 */
public interface SubtitleListener {
}
