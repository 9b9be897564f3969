package com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.enums;

/**
 * Keys of the pin pad; mButtonValue is the digit, or -1 for the clear key.
 */
public enum KeyboardButtonEnum {
    BUTTON_0(0),
    BUTTON_1(1),
    BUTTON_2(2),
    BUTTON_3(3),
    BUTTON_4(4),
    BUTTON_5(5),
    BUTTON_6(6),
    BUTTON_7(7),
    BUTTON_8(8),
    BUTTON_9(9),
    BUTTON_CLEAR(-1);

    public final int mButtonValue;

    KeyboardButtonEnum(int value) {
        this.mButtonValue = value;
    }
}
