/*
 * Orders Candidates by retryCount, highest first, so AdLoader.load checks higher-priority cached
 * ads sooner.
 */
package xyz.synovan;

import java.util.Comparator;

final class CandidateComparator implements Comparator {
    final AdLoader loader;

    CandidateComparator(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final int compare(Object x, Object y) {
        AdLoader.Candidate a = (AdLoader.Candidate) x;
        AdLoader.Candidate b = (AdLoader.Candidate) y;
        // Subtracting could overflow only for retryCount values far apart near the int limits.
        return b.item.retryCount - a.item.retryCount;
    }
}
