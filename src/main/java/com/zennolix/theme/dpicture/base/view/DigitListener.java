/*
 * Callback that receives the label of the digit the user picked.
 */
package com.zennolix.theme.dpicture.base.view;

public interface DigitListener {
    void onDigitSelected(String digit);
}
