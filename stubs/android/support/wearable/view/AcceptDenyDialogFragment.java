/*
 * Stand-in for the Wear support library's AcceptDenyDialogFragment, which no registry serves: a
 * DialogFragment whose dialog is an AcceptDenyDialog built from the title, message and button
 * flags that a Builder put into the fragment's arguments. The fragment is the listener of both
 * buttons (onClick); onPrepareDialog lets a subclass adjust the dialog before it shows.
 */
package android.support.wearable.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AcceptDenyDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {
    private static final String ARG_TITLE = "accept_deny_title";
    private static final String ARG_MESSAGE = "accept_deny_message";
    private static final String ARG_SHOW_POSITIVE = "accept_deny_show_positive";
    private static final String ARG_SHOW_NEGATIVE = "accept_deny_show_negative";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AcceptDenyDialog dialog = new AcceptDenyDialog(getActivity());
        Bundle args = getArguments();
        dialog.setTitle(args.getCharSequence(ARG_TITLE));
        dialog.setMessage(args.getCharSequence(ARG_MESSAGE));
        if (args.getBoolean(ARG_SHOW_POSITIVE)) {
            dialog.setPositiveButton(this);
        }
        if (args.getBoolean(ARG_SHOW_NEGATIVE)) {
            dialog.setNegativeButton(this);
        }
        onPrepareDialog(dialog);
        return dialog;
    }

    /** Called with the built dialog before it is shown. */
    protected void onPrepareDialog(AcceptDenyDialog dialog) {
    }

    /** Called with BUTTON_POSITIVE or BUTTON_NEGATIVE when a button is tapped. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /** Writes a dialog's contents into a fragment's arguments. */
    public static class Builder {
        private CharSequence mTitle;
        private CharSequence mMessage;
        private boolean mShowPositiveButton;
        private boolean mShowNegativeButton;

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setShowPositiveButton(boolean show) {
            mShowPositiveButton = show;
            return this;
        }

        public Builder setShowNegativeButton(boolean show) {
            mShowNegativeButton = show;
            return this;
        }

        /**
         * Adds the dialog's values to the fragment's arguments, keeping the entries already
         * there, and returns the fragment.
         */
        public <T extends AcceptDenyDialogFragment> T apply(T fragment) {
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
                fragment.setArguments(args);
            }
            args.putCharSequence(ARG_TITLE, mTitle);
            args.putCharSequence(ARG_MESSAGE, mMessage);
            args.putBoolean(ARG_SHOW_POSITIVE, mShowPositiveButton);
            args.putBoolean(ARG_SHOW_NEGATIVE, mShowNegativeButton);
            return fragment;
        }
    }
}
