// Stand-in for the Braze (Appboy) SDK, which no registry serves. It keeps its state in memory and
// makes no network calls; only the members the app calls are here.
package com.appboy.enums;

public enum Month {
    JANUARY(0), FEBRUARY(1), MARCH(2), APRIL(3), MAY(4), JUNE(5),
    JULY(6), AUGUST(7), SEPTEMBER(8), OCTOBER(9), NOVEMBER(10), DECEMBER(11);

    private final int value;

    Month(int value) {
        this.value = value;
    }

    /** Zero-based, as java.util.Calendar.MONTH. */
    public int getValue() {
        return value;
    }

    /** The month for a zero-based index, or null when the index is out of range. */
    public static Month getMonth(int value) {
        for (Month month : values()) {
            if (month.value == value) {
                return month;
            }
        }
        return null;
    }
}
