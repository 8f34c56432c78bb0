/*
 * Contract for one check over a selection candidate, which marks a failure by adding reasons to
 * it.
 */
package com.branovex.android.player.selection;

public interface CandidateFilter {

    void filter(SelectionCandidate candidate);
}
