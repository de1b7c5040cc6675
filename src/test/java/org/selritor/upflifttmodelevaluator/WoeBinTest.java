/*
 * Checks that WoeBin counts only the labels named good and bad, not any other label. It also
 * checks that WoeBin turns those counts and the overall totals into a weight of evidence, with a
 * fixed sentinel whenever a bad count is zero.
 */
package org.selritor.upflifttmodelevaluator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WoeBinTest {

    /**
     * Each bin also gets one "other" row, which must be counted as neither good nor bad.
     */
    private static WoeBin bin(int good, int bad) {
        // good deliberately not first: an unset index would count on "bad"
        WoeBin b = new WoeBin("col", "b1", new ArrayList<>(List.of("bad", "other", "good")), "good", "bad");
        for (int i = 0; i < good; i++) {
            b.add("good");
        }
        for (int i = 0; i < bad; i++) {
            b.add("bad");
        }
        b.add("other");
        return b;
    }

    @Test
    void countsBinAndComputesWoe() {
        WoeBin b = bin(3, 1);
        assertEquals(3, b.getCountGood());
        assertEquals(1, b.getCountBad());
        // 3 good and 1 bad against totals 600 and 400 give a ratio of 2, so the result is ln 2.
        b.calculateWOE(600, 400);
        assertEquals(Math.log(2), b.getWeightOfEvidence(), 1e-12);
    }

    @Test
    void zeroBadCountGivesSentinel() {
        WoeBin noBadInBin = bin(3, 0);
        noBadInBin.calculateWOE(600, 400);
        // The sentinel differs from KnimeMath's -9999999.0. A zero bad count in the bin and a zero
        // bad total both produce it.
        assertEquals(-1.23456789E8, noBadInBin.getWeightOfEvidence());
        WoeBin noBadInData = bin(3, 1);
        noBadInData.calculateWOE(600, 0);
        assertEquals(-1.23456789E8, noBadInData.getWeightOfEvidence());
    }
}
