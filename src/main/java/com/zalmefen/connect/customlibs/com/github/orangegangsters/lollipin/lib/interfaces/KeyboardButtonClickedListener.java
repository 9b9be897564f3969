/*
 * Receives each pin pad tap from KeyboardView as the tapped key's enum constant, including the
 * clear key.
 */
package com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.interfaces;

import com.zalmefen.connect.customlibs.com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;

public interface KeyboardButtonClickedListener {
    void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum);
}
