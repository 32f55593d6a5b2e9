/*
 * The activity that hosts a DialpadFragment. The fragment hands it the typed number when the
 * action button is pressed, and in in-call mode the keys it presses, as DTMF tones for the call.
 */
package com.google.android.clockwork.telephony;

public interface DialpadHost {
    /**
     * Called by the action button: in dial mode with call id 0 and the typed digits, in in-call
     * mode with the call's id and null digits.
     */
    void onDialPadEnd(int callId, String digits);

    /**
     * Called for each key pressed in in-call mode, with the character that the key types.
     */
    void playDTMF(int callId, char key);
}
