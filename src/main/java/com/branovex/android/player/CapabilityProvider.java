package com.branovex.android.player;

public abstract class CapabilityProvider {

    /**
     * Returns a set of capabilities for tracks of the given {@code trackType}.
     *
     * @see #getFormatSupport(com.google.android.exoplayer2.Format)
     * @see #isSupported(int, int)
     *
     * @param trackType The track type
     * @param rendererScore The score of the renderer
     * @return The set of capabilities
     */
    public abstract int getTrackSupport(int trackType, int rendererScore);

    /**
     * Returns a set of capabilities for the given format.
     *
     * @see #getTrackSupport(int, int)
     * @see #isSupported(int, int)
     *
     * @param format The format to be checked
     * @return The set of capabilities
     */
    public abstract int getFormatSupport(com.google.android.exoplayer2.Format format);

    /**
     * Returns the capability score for a given track type.
     *
     * @see #isSupported(int, int)
     * @see #getFormatSupport(com.google.android.exoplayer2.Format)
     * @see #getTrackSupport(int, int)
     *
     * @param trackType The type of the track
     * @return The capability score
     */
    public abstract float getCapabilityScore(int trackType);

    /**
     * Check whether the given track type and renderer score is supported.
     *
     * @see #getTrackSupport(int, int)
     * @see #getFormatSupport(com.google.android.exoplayer2.Format)
     * @see #getCapabilityScore(int)
     *
     * @param trackType The track type
     * @param rendererScore The score of the renderer
     * @return Whether the given track type at the renderer score is supported
     */
    public abstract boolean isSupported(int trackType, int rendererScore);
}
