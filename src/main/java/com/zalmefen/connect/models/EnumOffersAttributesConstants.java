/*
 * Names two kinds of offer attribute, each with a text key from toString() and a number from
 * toInteger().
 */
package com.zalmefen.connect.models;

/**
 * Here toInteger() is ordinal() plus one, so VOUCHERS_DETAILS gives 2.
 */
public enum EnumOffersAttributesConstants {
    ADDITIONAL_DETAILS(1) {
        @Override
        public final String toString() {
            return "additional_details";
        }
    },
    VOUCHERS_DETAILS(2) {
        @Override
        public final String toString() {
            return "voucher_details";
        }
    }

    ;
    private int constantValue;

    EnumOffersAttributesConstants(int constantValue) {
        this.constantValue = constantValue;
    }

    public int toInteger() {
        return constantValue;
    }
}
