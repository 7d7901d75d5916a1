/*
 * Static predicates that test an integer state against fixed sets of values.
 */
package com.zalranor.detective.module.live.status;

public class LiveStatusChecks {

    public static boolean isInActiveSet(int state) {
        // True only for 1, 4, 5, 6, 9 and 10, and each of these also passes isInValidRange.
        return state == 4
                || state == 5
                || state == 6
                || state == 10
                || state == 9
                || state == 1;
    }

    public static boolean isInValidRange(int state) {
        // Accepts 0 through 10 except 7, so 7, -1 and 11 all return false.
        return (state >= 0 && state <= 10) && state != 7;
    }

    public static boolean isStateOne(int state) {
        return state == 1;
    }

    public static boolean isStateThree(int state) {
        return state == 3;
    }

    public static boolean isStateEight(int state) {
        return state == 8;
    }

    public static boolean isStateZeroOrTwo(int state) {
        return state == 0 || state == 2;
    }
}
