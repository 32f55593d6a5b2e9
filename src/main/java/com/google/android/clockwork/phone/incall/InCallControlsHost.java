package com.google.android.clockwork.phone.incall;

/** The callback to be implemented by the {@code Activity} to handle user actions on the controls. */
public interface InCallControlsHost {

    /**
     * Called when the dialpad button is pressed.
     */
    public void showDialPad();
}
