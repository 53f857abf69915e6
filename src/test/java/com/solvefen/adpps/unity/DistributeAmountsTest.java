/*
 * Checks AdConfigLoader.distributeAmounts, which returns one block index per bucket, chosen by the
 * weights. The results are sorted first, so only how many buckets each index gets is compared.
 */
package com.solvefen.adpps.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class DistributeAmountsTest {

    /**
     * Sorts in place and returns the same array, so the order distributeAmounts chose does not
     * matter.
     */
    private static int[] sorted(int[] blocks) {
        Arrays.sort(blocks);
        return blocks;
    }

    @Test
    public void eachBlockGetsBucketsByItsWeightAndAZeroWeightNone() {
        // Weights 1 and 3 over 4 buckets: index 0 once, index 1 three times.
        assertArrayEquals(new int[]{0, 1, 1, 1}, sorted(AdConfigLoader.distributeAmounts(Arrays.asList(1, 3), 4)));
        // More buckets than the weights add up to: the targets wrap round.
        assertArrayEquals(new int[]{0, 0, 0, 0, 2, 2}, sorted(AdConfigLoader.distributeAmounts(Arrays.asList(2, 0, 1), 6)));
    }

    @Test
    public void noBucketsGiveNoBlocks() {
        assertEquals(0, AdConfigLoader.distributeAmounts(Arrays.asList(1, 2), 0).length);
    }
}
