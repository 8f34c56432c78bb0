/*
 * Picks the track in a list that best matches a reference track: an equal track wins outright,
 * otherwise filterCandidates narrows the list through an ordered series of key filters built from
 * the reference. Text tracks are filtered strictly by id, then loosely by codecs and format. Audio
 * tracks are filtered loosely by language, then MIME type. Manifest tracks match only by equality.
 */
package com.branovex.android.player;

import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackIndex;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class CandidateSelectors {

    /**
     * Extracts one comparison key from a track. A null key from the reference skips the filter,
     * while a candidate with a null key never matches a non-null reference key.
     */
    interface CandidateFilter<T extends TrackIndex> {

        Object keyOf(T candidate);

        /**
         * A strict filter ends the search with null when nothing matches. A loose filter that
         * matches nothing is undone.
         */
        boolean isStrict();

    }

    /**
     * Returns the first candidate of the last filter that left any match, or the first input
     * candidate if no filter narrowed the list. Returns null for an empty list or a failed strict
     * filter. For example, with candidates A (en, aac) and B (de, aac) and a reference (de, opus),
     * language leaves only B, MIME type leaves nothing and is undone, so B is returned.
     */
    static <T extends TrackIndex> T filterCandidates(
            List<CandidateFilter<T>> filters, List<T> candidates, T refCandidate) {
        if (candidates.size() == 0) {
            return null;
        }
        // Works on a copy, so removals never touch the caller's list.
        LinkedList<T> filtered = new LinkedList<>(candidates);
        T firstCandidate = candidates.get(0);
        for (CandidateFilter<T> filter : filters) {
            Object key = filter.keyOf(refCandidate);
            if (key == null) {
                continue;
            }
            // Snapshot kept so that a loose filter which removes every candidate can be undone.
            LinkedList<T> previousCandidates = new LinkedList<>(filtered);
            Iterator<T> it = filtered.iterator();
            while (it.hasNext()) {
                T candidate = it.next();
                if (!key.equals(filter.keyOf(candidate))) {
                    it.remove();
                }
            }
            if (filtered.size() < 1) {
                if (filter.isStrict()) {
                    return null;
                }
                filtered = previousCandidates;
            } else {
                firstCandidate = filtered.get(0);
            }
        }
        return firstCandidate;
    }

    static TextTrack findMatchingEntry(List<TextTrack> assets, TextTrack asset) {
        for (TextTrack candidate : assets) {
            if (candidate.equals(asset)) {
                return candidate;
            }
        }
        // Because the id filter is strict, a reference with an id that no candidate shares yields
        // null, even when codecs or format would match.
        return filterCandidates(
                Arrays.asList(
                        new CandidateFilter<TextTrack>() {
                            @Override
                            public Object keyOf(TextTrack candidate) {
                                return candidate.getId();
                            }

                            @Override
                            public boolean isStrict() {
                                return true;
                            }
                        },
                        new CandidateFilter<TextTrack>() {
                            @Override
                            public Object keyOf(TextTrack candidate) {
                                return candidate.getCodecs();
                            }

                            @Override
                            public boolean isStrict() {
                                return false;
                            }
                        },
                        new CandidateFilter<TextTrack>() {
                            @Override
                            public Object keyOf(TextTrack candidate) {
                                return candidate.getFormat();
                            }

                            @Override
                            public boolean isStrict() {
                                return false;
                            }
                        }),
                assets,
                asset);
    }

    static AudioTrack findMatchingAsset(List<AudioTrack> assets, AudioTrack asset) {
        for (AudioTrack candidate : assets) {
            if (candidate.equals(asset)) {
                return candidate;
            }
        }
        // Both filters are loose, so for a non-empty list something from the list is always
        // returned, at worst its first element.
        return filterCandidates(
                Arrays.asList(
                        new CandidateFilter<AudioTrack>() {
                            @Override
                            public Object keyOf(AudioTrack candidate) {
                                return candidate.getLanguage();
                            }

                            @Override
                            public boolean isStrict() {
                                return false;
                            }
                        },
                        new CandidateFilter<AudioTrack>() {
                            @Override
                            public Object keyOf(AudioTrack candidate) {
                                return candidate.getMimeType();
                            }

                            @Override
                            public boolean isStrict() {
                                return false;
                            }
                        }),
                assets,
                asset);
    }

    /**
     * Unlike the two methods above, there is no fallback: the result is null when nothing equals
     * the reference.
     */
    static ManifestTrack findMatchingHandle(List<ManifestTrack> handles, ManifestTrack asset) {
        for (ManifestTrack candidate : handles) {
            if (candidate.equals(asset)) {
                return candidate;
            }
        }
        return null;
    }


}
