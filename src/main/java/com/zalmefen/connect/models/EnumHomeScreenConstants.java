/*
 * Names the home screen's sections, each with a text key from toString() and a number from
 * toInteger().
 */
package com.zalmefen.connect.models;

/**
 * toInteger() values run from 3 to 9 and are not in declaration order, so they differ from
 * ordinal(): FEATURED has ordinal 2 but toInteger() 5. valueOf() takes the constant name such as
 * COVER, not its key main_cover.
 */
public enum EnumHomeScreenConstants {
    COVER(4) {
        @Override
        public final String toString() {
            return "main_cover";
        }
    },
    CATEGORIES(3) {
        @Override
        public final String toString() {
            return "categories";
        }
    },
    FEATURED(5) {
        @Override
        public final String toString() {
            return "featured_sections";
        }
    },
    MESSAGING(6) {
        @Override
        public final String toString() {
            return "messaging_tile";
        }
    },
    WALLET(9) {
        @Override
        public final String toString() {
            return "wallet_tile";
        }
    },
    SAVINGS(7) {
        @Override
        public final String toString() {
            return "savings_tile";
        }
    },
    FREEMIUM(8) {
        @Override
        public final String toString() {
            return "freemium";
        }
    }


    ;
    private int constantValue;

    EnumHomeScreenConstants(int constantValue) {
        this.constantValue = constantValue;
    }

    public int toInteger() {
        return constantValue;
    }
}
