package com.zennolix.theme.dpicture.base.view;

/**
 * Receives the label of the digit pressed when the touch ends.
 */
public interface DigitListener {
    public abstract void onDigitSelected(String digit);
}
