package com.branovex.sdk.subtitles;

/**
 * Marker for contexts that subtitles are drawn into.
 */
interface RenderContext {
}
