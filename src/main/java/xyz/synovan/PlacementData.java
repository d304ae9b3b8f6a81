/*
 * Maps between data item positions and adapter positions in a list that interleaves ads, holding
 * at most 200 slots. Free slots awaiting an ad and inserted ads live in parallel sorted arrays,
 * each entry kept both as its data-side slot and as its current adapter position. insertAd moves a
 * slot from the free arrays to the ad arrays, removeRange moves ads back, and shiftForInsert and
 * shiftForRemoval keep both sets in step when data items change. Position queries are answered by
 * binary search over these arrays.
 */
package xyz.synovan;

import com.taurusx.ads.core.api.utils.LogUtil;

public final class PlacementData {
    // 广告占位
    private final int[] originalPositions = new int[200];
    /**
     * positions[i] is where free slot i falls in the adapter list counting inserted ads, and
     * originalPositions[i] the same slot among data items alone, so the two start equal; both stay
     * ascending, and count plus adCount stays equal to the constructor's count.
     */
    private final int[] positions = new int[200];
    private int count = 0;

    // 已插入的广告
    private final int[] dataPositions = new int[200];
    /**
     * dataIndexes holds each ad's adapter position in ascending order, dataPositions its data-side
     * slot, and ads the adapter at the same index.
     */
    private final int[] dataIndexes = new int[200];
    private final AdapterBase[] ads = new AdapterBase[200];
    private int adCount = 0;

    /**
     * Positions must be ascending for the binary searches to work; entries beyond 200 are dropped.
     */
    PlacementData(int[] integers) {
        count = Math.min(integers.length, 200);
        System.arraycopy(integers, 0, this.positions, 0, count);
        System.arraycopy(integers, 0, this.originalPositions, 0, count);
    }

    public boolean containsPosition(int originalPosition) {
        int i = binarySearch(this.positions, count, originalPosition);
        return i >= 0;
    }

    /**
     * Returns the first free slot position strictly greater than originIndex, or -1 if none; with
     * slots [3, 8], 3 gives 8 and 8 gives -1.
     */
    public int getAdIndex(int originIndex) {
        int target = originIndex;
        int idx = upperBound(positions, count, target);
        return idx == count ? -1 : positions[idx];
    }

    /**
     * Fills the free slot currently at adapter position originalPosition; a position that is not a
     * free slot is logged and ignored.
     */
    public void insertAd(int originalPosition, AdapterBase a) {
        int startIdx = lowerBound(positions, count, originalPosition);
        if (startIdx == count || positions[startIdx] != originalPosition) {
            LogUtil.d("PlacementData", "Attempted to insert an ad at an invalid position");
            return;
        }

        final int originalAdPos = originalPositions[startIdx];
        // upperBound puts the new ad after any ads sharing its slot, keeping dataPositions
        // ordered.
        int adPos = upperBound(dataPositions, adCount, originalAdPos);
        if (adPos < adCount) {
            System.arraycopy(dataPositions, adPos, dataPositions, adPos + 1, adCount - adPos);
            System.arraycopy(dataIndexes, adPos, dataIndexes, adPos + 1, adCount - adPos);
            System.arraycopy(ads, adPos, ads, adPos + 1, adCount - adPos);
        }
        dataPositions[adPos] = originalAdPos;
        dataIndexes[adPos] = originalPosition;
        ads[adPos] = a;
        adCount++;

        // Removing the slot and bumping later free slots and later ads by one accounts for the new
        // row; with slots [2, 5], insertAd(2, A) records A as slot 2 at position 2 and leaves slot
        // 5 at adapter position 6.
        System.arraycopy(positions, startIdx + 1, positions, startIdx, count - startIdx - 1);
        System.arraycopy(originalPositions, startIdx + 1, originalPositions, startIdx, count - startIdx - 1);
        count--;
        for (int i = startIdx; i < count; ++i) {
            positions[i]++;
        }
        for (int i = adPos + 1; i < adCount; ++i) {
            dataIndexes[i]++;
        }
    }

    public boolean hasAdAt(int aidx) {
        int i = binarySearch(dataIndexes, adCount, aidx);
        return i >= 0;
    }

    public AdapterBase getAdAt(int aidx) {
        int i = binarySearch(dataIndexes, adCount, aidx);
        if (i < 0) {
            return null;
        } else {
            return ads[i];
        }
    }

    /**
     * Returns a new array of the ads' adapter positions, ascending.
     */
    public int[] getAdPositions() {
        int[] dataPositions = new int[adCount];
        System.arraycopy(dataIndexes, 0, dataPositions, 0, adCount);
        return dataPositions;
    }

    /**
     * An ad row gives -1; otherwise ~i is the number of ads before position and is subtracted, so
     * with ads at [2, 6] position 4 maps to 3.
     */
    public int toDataPosition(int position) {
        int i = binarySearch(dataIndexes, adCount, position);
        return i < 0 ? position - ~i : -1;
    }

    /**
     * Adds the number of ads whose slot is at or before dataPosition, so an ad sits just before
     * its slot's data item; with ads at slots [2, 5], data 2 maps to 3, data 4 to 5 and data 5 to
     * 7.
     */
    public int toAdPosition(int dataPosition) {
        int i = upperBound(dataPositions, adCount, dataPosition);
        return dataPosition + i;
    }

    /**
     * Returns the data position following the row above adPosition, or -1 when that row is an ad;
     * position 0 gives 0.
     */
    public int previousDataPosition(int adPosition) {
        if (adPosition == 0) {
            return 0;
        }

        int previousAdapterPosition = adPosition - 1;
        int previousDataPosition = toDataPosition(previousAdapterPosition);
        if (previousDataPosition == -1) {
            return -1;
        } else {
            return previousDataPosition + 1;
        }
    }

    public int nextDataPosition(int adPosition) {
        if (adPosition == 0) {
            return 0;
        }

        int previousAdapterPosition = adPosition - 1;
        int previousDataPosition = toAdPosition(previousAdapterPosition);
        return previousDataPosition + 1;
    }

    /**
     * Removes ads whose adapter position lies in [aidxStart, aidxEnd), compacts the survivors,
     * turns each removed ad back into a free slot and returns how many were removed; with ads A
     * (slot 2, at 2) and B (slot 5, at 6) and no free slots, removeRange(0, 7) yields free slots
     * [2, 5] at positions [2, 5].
     */
    public int removeRange(int aidxStart, int aidxEnd) {
        int[] originalPositions = new int[adCount];
        int[] positions = new int[adCount];
        int removed = 0;
        for (int i = 0; i < adCount; ++i) {
            int max = dataPositions[i];
            int adPos = dataIndexes[i];
            if (aidxStart <= adPos && adPos < aidxEnd) {
                originalPositions[removed] = max;
                // Each earlier removal pulls this row up by one, so the freed slot's position
                // leaves out ads removed before it.
                positions[removed] = adPos - removed;
                ads[i] = null;
                removed++;
            } else if (removed > 0) {
                dataPositions[i - removed] = max;
                dataIndexes[i - removed] = adPos - removed;
                ads[i - removed] = ads[i];
            }
        }

        if (removed == 0) {
            return 0;
        }

        // Merge the freed slots into the free slots by original slot; a kept slot moves back by
        // the removed ads before it.
        int[] keptOriginal = java.util.Arrays.copyOf(this.originalPositions, count);
        int[] keptPositions = java.util.Arrays.copyOf(this.positions, count);
        for (int n = 0, k = 0, r = 0; n < count + removed; n++) {
            // On equal original slots the kept slot goes first.
            if (r < removed && (k == count || originalPositions[r] < keptOriginal[k])) {
                this.originalPositions[n] = originalPositions[r];
                this.positions[n] = positions[r++];
            } else {
                this.originalPositions[n] = keptOriginal[k];
                this.positions[n] = keptPositions[k++] - r;
            }
        }
        count += removed;
        adCount -= removed;
        return removed;
    }

    /**
     * Removes every ad by covering the range up to the last ad's position; does nothing when there
     * are none.
     */
    public void clearAds() {
        if (adCount == 0) {
            return;
        }
        int last = dataIndexes[adCount - 1];
        removeRange(0, last + 1);
    }

    /**
     * Takes the data position of an inserted item: free slots and ads whose slot is at or after it
     * move one row later in both coordinates, so an ad at that slot ends up after the new item.
     */
    public void shiftForInsert(int position) {
        int max = lowerBound(originalPositions, count, position);
        for (int i = max; i < count; ++i) {
            originalPositions[i]++;
            positions[i]++;
        }

        max = lowerBound(dataPositions, adCount, position);
        for (int i = max; i < adCount; ++i) {
            dataPositions[i]++;
            dataIndexes[i]++;
        }
    }

    /**
     * Mirror of shiftForInsert for a removed data item, but only entries strictly after position
     * move back, so entries at that slot keep it.
     */
    public void shiftForRemoval(int position) {
        int max = upperBound(originalPositions, count, position);
        for (int i = max; i < count; ++i) {
            originalPositions[i]--;
            positions[i]--;
        }

        max = upperBound(dataPositions, adCount, position);
        for (int i = max; i < adCount; ++i) {
            dataPositions[i]--;
            dataIndexes[i]--;
        }
    }

    /**
     * Index of the first of the first max entries that is at least val, found by binary search and
     * then stepping left over equal values.
     */
    private static int lowerBound(int[] a, int max, int val) {
        int idx = binarySearch(a, max, val);
        if (idx < 0) {
            return ~idx;
        }
        int value = a[idx];
        while (idx >= 0 && a[idx] == value) {
            idx--;
        }
        return idx + 1;
    }

    /**
     * Index of the first entry greater than val, or max if there is none.
     */
    private static int upperBound(int[] a, int max, int val) {
        int idx = binarySearch(a, max, val);
        if (idx < 0) {
            return ~idx;
        }
        int value = a[idx];
        while (idx < max && a[idx] == value) {
            idx++;
        }
        return idx;
    }

    /**
     * Binary search over a[0..max): returns the index of a matching entry, or ~insertionPoint when
     * val is absent, which callers decode with ~.
     */
    private static int binarySearch(int[] a, int max, int val) {
        int start = 0;
        int end = max - 1;
        while (start <= end) {
            int mid = (start + end) >>> 1;
            int v = a[mid];

            if (v < val) {
                start = mid + 1;
            } else if (v <= val) {
                return mid;
            } else {
                end = mid - 1;
            }
        }
        return ~start;
    }
}
