/*
 * Callback for a keypad: one method per key press, another when a key's ripple animation ends,
 * identified by index.
 */
package com.ralraro.pincode.interfaces;

import com.ralraro.pincode.enums.KeyboardButtonEnum;

public interface KeyboardButtonClickedListener {
    void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum);
    void onRippleAnimationEnd(int keyIndex);
}
