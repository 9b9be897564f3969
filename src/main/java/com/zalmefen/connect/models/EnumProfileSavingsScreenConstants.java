/*
 * Names the two views of the profile savings screen, each with a text key from toString() and a
 * number from toInteger().
 */
package com.zalmefen.connect.models;

/**
 * Here toInteger() equals ordinal(): SAVINGS is 0 and LEVELS_BADGES is 1.
 */
public enum EnumProfileSavingsScreenConstants {
    SAVINGS(0) {
        @Override
        public final String toString() {
            return "savings_view";
        }
    },
    LEVELS_BADGES(1) {
        @Override
        public final String toString() {
            return "levels_badges_view";
        }
    }
    ;

    private int constantValue;

    EnumProfileSavingsScreenConstants(int constantValue) {
        this.constantValue = constantValue;
    }

    public int toInteger() {
        return constantValue;
    }
}
