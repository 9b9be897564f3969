/*
 * Keeps two sequence counters in static fields, so every caller in the process reads and writes
 * the same pair; both start at 0 until set.
 */
package com.zalmefen.connect.models;

public class EventSequanceInfoModel {

    private static int screen_sequence_number;

    private static int sequence_no;

    public static int getSequence_no() {
        return sequence_no;
    }

    /**
     * Only stores the value given; nothing here increments either counter.
     */
    public static void setSequence_no(int sequence_no) {
        EventSequanceInfoModel.sequence_no = sequence_no;
    }

    public static int getScreen_sequence_number() {
        return screen_sequence_number;
    }

    public static void setScreen_sequence_number(int screen_sequence_number) {
        EventSequanceInfoModel.screen_sequence_number = screen_sequence_number;
    }

}
