package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.e_2;
import com.google.android.exoplayer2.drm.g_2;
import com.google.android.exoplayer2.drm.i_2;

public interface DrmSessionHandle<T extends i_2> extends g_2<T> {
	/**
	 * Takes the same current and pending pair that SessionPair holds.
	 */
	void replace(e_2 current, e_2 pending) throws Exception;

	void close();

	void remove() throws Exception;
}
