/*
 * Colours the last character of the text, so the digit just typed stands out. One instance may
 * watch several fields: it keeps no state beyond the colour, and each change replaces the
 * highlight in the changed text, which has no other colour.
 */
package com.google.android.clockwork.telephony.views;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

public class LastCharacterHighlightingTextWatcher implements TextWatcher {
    private final int mColor;

    public LastCharacterHighlightingTextWatcher(int color) {
        mColor = color;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Span changes don't call text watchers back, so this doesn't recurse.
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            s.removeSpan(span);
        }
        if (s.length() > 0) {
            s.setSpan(new ForegroundColorSpan(mColor), s.length() - 1, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
