/*
 * Shows the number being dialed twice: once in a full view with action and backspace buttons, and
 * once in a preview copy with the opposite opacity, so setAlpha cross-fades between the two.
 * setText, addText and deleteText apply each change to both number fields, which share one
 * formatting watcher and one last-character highlighting watcher. After each change the emergency
 * hint is refreshed. Backspace and action clicks are forwarded to the enclosing DialView, which is
 * found lazily. A click on the preview area can first be consumed by an optional intercept
 * listener. setMode(MODE_IN_CALL) removes the backspace button and turns off phone-number
 * formatting.
 */
package com.google.android.clockwork.telephony.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.support.wearable.view.CircledImageView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.clockwork.telephony.R;
import com.google.android.clockwork.telephony.Utils;
import com.google.android.clockwork.views.DynamicEditTextView;

import java.util.Locale;

/**
 * Telephony Status view.
 */
public class StatusView extends PercentRelativeLayout implements
        View.OnClickListener {

    /**
     * Return true to consume a click on the preview root; otherwise the click continues through
     * onClick.
     */
    public interface OnInterceptPreviewClickListener {

        boolean onInterceptPreviewClick(View view);

    }

    private OnInterceptPreviewClickListener mOnInterceptPreviewClickListener =
            null;

    /**
     * Action button.
     */
    private final CircledImageView mActionButton;

    /**
     * Number view.
     */
    private final DynamicEditTextView mNumberView;

    /**
     * Backspace button to delete characters.
     */
    private final ImageView mBackspaceButton;

    /**
     * Enclosing dial view, looked up lazily.
     */
    private DialView mDialView;

    /**
     * Preview root to intercept preview window clicks.
     */
    private final View mPreviewRoot;

    private final CircledImageView mPreviewActionButton;

    private final DynamicEditTextView mPreviewNumberView;

    private final String mCountryCode;

    private final TextView mEmergencyText;

    private PhoneNumberFormattingTextWatcher mNumberFormatterTextWatcher;

    private LastCharacterHighlightingTextWatcher mHighlightLastTextWatcher;

    /**
     * Only MODE_IN_CALL changes anything; every other value leaves the view unchanged.
     */
    private int mMode;

    private boolean mIsEmergency = false;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TelephonyManager telephonyManager =
                (TelephonyManager) getContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
        // The network country ISO is upper-cased, for example "us" becomes "US", and that region
        // code drives phone-number formatting.
        mCountryCode =
                telephonyManager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
        // One watcher instance is attached to both number fields, and setMode(MODE_IN_CALL)
        // detaches it from both.
        mNumberFormatterTextWatcher =
                new PhoneNumberFormattingTextWatcher(mCountryCode);

        mHighlightLastTextWatcher =
                new LastCharacterHighlightingTextWatcher(
                        context.getColor(R.color.last_number_highlight));

        // The watchers are built before inflation because they need no views, but every
        // findViewById below depends on this inflate.
        inflate(context, R.layout.status_view, this);

        mActionButton =
                findViewById(R.id.action_button);
        mNumberView = findViewById(R.id.number_view);
        mBackspaceButton =
                findViewById(R.id.backspace_button);
        mPreviewActionButton =
                findViewById(R.id.preview_action_button);
        mPreviewNumberView =
                findViewById(R.id.preview_number_view);
        mEmergencyText = findViewById(R.id.emergency_text);

        mPreviewRoot = findViewById(R.id.preview_root);

        mActionButton.setOnClickListener(this);
        mPreviewActionButton.setOnClickListener(this);

        mNumberView.setInputType(InputType.TYPE_CLASS_PHONE);
        mNumberView.addTextChangedListener(mNumberFormatterTextWatcher);
        mNumberView.addTextChangedListener(mHighlightLastTextWatcher);

        mPreviewNumberView.setInputType(InputType.TYPE_CLASS_PHONE);
        mPreviewNumberView
                .addTextChangedListener(mNumberFormatterTextWatcher);
        mPreviewNumberView.addTextChangedListener(mHighlightLastTextWatcher);
        // The preview copy keeps a fixed text size, while the main field may resize its text.
        mPreviewNumberView.setDynamicResizingEnabled(false);

        mPreviewRoot.setOnClickListener(this);

        mBackspaceButton.setOnClickListener(this);

        // Initially set the pre dialing status view as transparent.
        setAlpha(0.0f);
    }

    public void setOnInterceptPreviewClickListener(
            OnInterceptPreviewClickListener onInterceptPreviewClickListener) {
        this.mOnInterceptPreviewClickListener =
                onInterceptPreviewClickListener;
    }

    public void setMode(int mode) {
        mMode = mode;

        switch (mMode) {
        case DialView.MODE_IN_CALL:
            // The button is removed from the layout, but the field still holds it, so later alpha
            // and visibility calls act on the detached view.
            removeView(mBackspaceButton);
            mNumberView
                    .removeTextChangedListener(mNumberFormatterTextWatcher);
            mPreviewNumberView
                    .removeTextChangedListener(mNumberFormatterTextWatcher);
            break;
        default:
            break;
        }
    }

    public void setCustomIcon(int resourceIcon) {
        Drawable customIcon = getContext().getDrawable(resourceIcon);

        mActionButton.setImageDrawable(customIcon);
        mPreviewActionButton.setImageDrawable(customIcon);
    }

    public void setText(String text) {
        mNumberView.setText(text);
        mPreviewNumberView.setText(text);
        updateEmergencyTextVisibility();
    }

    public void deleteText(boolean aWipeAll) {
        if (aWipeAll) {
            mNumberView.getText().clear();
            mPreviewNumberView.getText().clear();
        } else {
            // Both fields lose their last character, using the main field's length for both: a
            // length of 5 deletes the range 4 to 5 in each. This relies on both fields holding
            // text of the same length.
            final int lLengthInUI = mNumberView.length();
            mNumberView.getText().delete(lLengthInUI - 1, lLengthInUI);
            mPreviewNumberView.getText().delete(lLengthInUI - 1,
                    lLengthInUI);
        }
        updateEmergencyTextVisibility();
    }

    public void addText(CharSequence aTextToAppend) {
        // The same text goes to both fields, and each field's watchers then reformat and highlight
        // it.
        mNumberView.getText().append(aTextToAppend);
        mPreviewNumberView.getText().append(aTextToAppend);
        updateEmergencyTextVisibility();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Only preview-root clicks are offered to the intercept listener. If the listener doesn't
        // consume the click, it matches neither branch below and has no further effect.
        if (id == R.id.preview_root) {
            if (mOnInterceptPreviewClickListener != null) {
                if (mOnInterceptPreviewClickListener
                        .onInterceptPreviewClick(v)) {
                    return;
                }
            }
        }

        final DialView dialView = getDialView();

        // Without a DialView ancestor, clicks are ignored.
        if (dialView == null) {
            return;
        }

        if (id == R.id.backspace_button) {
            dialView.onBackspaceClicked();
        } else if (id == R.id.action_button
                || id == R.id.preview_action_button) {
            dialView.onActionClicked();
        }
    }

    public void clear() {
        // Clearing is delegated to DialView.onClearClicked; this method doesn't touch the text
        // fields itself.
        getDialView().onClearClicked();
    }

    /**
     * Changes alpha on the child views of this status view to make a cross
     * fade effect when user switches dialer modes.
     */
    @Override
    public void setAlpha(float alpha) {
        // The main widgets take the given alpha and the preview widgets take its complement. For
        // example, alpha 0.3 gives the main widgets 0.3 and the preview widgets 0.7.
        mActionButton.setAlpha(alpha);
        mNumberView.setAlpha(alpha);
        mBackspaceButton.setAlpha(alpha);

        mPreviewNumberView.setAlpha(1.0f - alpha);
        mPreviewActionButton.setAlpha(1.0f - alpha);

        // Below an alpha of 0.01 the backspace button is removed from layout, so a nearly
        // invisible button can't be tapped.
        mBackspaceButton.setVisibility(alpha <= 0.01f ? View.GONE : View.VISIBLE);
    }

    private DialView getDialView() {
        // The lookup result is cached; a null result is not, so the search repeats.
        if (mDialView != null) {
            return mDialView;
        }

        mDialView = Utils.getParentByType(this, DialView.class);

        return mDialView;
    }

    /**
     * Both action buttons switch to the end-call icon and the in-call circle color, so the two
     * copies stay matched.
     */
    public void initializeInCallUi() {
        final Context c = getContext();

        final Drawable inCallIcon = c.getDrawable(R.drawable.ic_end_call);
        final int inCallButtonColor =
                c.getColor(R.color.dialer_dialpad_incall_action_background);

        mActionButton.setImageDrawable(inCallIcon);
        mActionButton.setCircleColor(inCallButtonColor);

        mPreviewActionButton.setImageDrawable(inCallIcon);
        mPreviewActionButton.setCircleColor(inCallButtonColor);
    }

    public void setIsEmergency(boolean isEmergency) {
        mIsEmergency = isEmergency;
        updateEmergencyTextVisibility();
    }

    private void updateEmergencyTextVisibility() {
        // The hint shows only when the call is an emergency and the main field is empty; the
        // preview and backspace then turn INVISIBLE and keep their space. Otherwise backspace
        // follows setAlpha's rule, so addText("1") leaves it GONE at alpha 0.
        final boolean showText =
                mIsEmergency && TextUtils.isEmpty(mNumberView.getText());
        mEmergencyText.setVisibility(showText ? View.VISIBLE : View.GONE);
        mPreviewRoot.setVisibility(showText ? View.INVISIBLE : View.VISIBLE);
        mBackspaceButton.setVisibility(showText ? View.INVISIBLE
                : mBackspaceButton.getAlpha() <= 0.01f ? View.GONE : View.VISIBLE);
    }
}
