/*
 * Stand-in for the Wear support library's AcceptDenyDialog, which no registry serves: a dialog
 * with a title, a message and two image buttons, deny (a cross) and accept (a check), built in
 * code from framework resources. A button shows once its listener is set; a tap calls that
 * listener with BUTTON_POSITIVE or BUTTON_NEGATIVE, then dismisses the dialog.
 */
package android.support.wearable.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AcceptDenyDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final ImageButton mPositiveButton;
    private final ImageButton mNegativeButton;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public AcceptDenyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context themed = getContext();

        LinearLayout content = new LinearLayout(themed);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                themed.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);

        mTitle = addText(content, 18);
        mMessage = addText(content, 14);

        LinearLayout buttons = new LinearLayout(themed);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        mNegativeButton = addButton(buttons, DialogInterface.BUTTON_NEGATIVE,
                android.R.drawable.ic_menu_close_clear_cancel, android.R.string.cancel);
        mPositiveButton = addButton(buttons, DialogInterface.BUTTON_POSITIVE,
                android.R.drawable.checkbox_on_background, android.R.string.ok);
        content.addView(buttons);

        setContentView(content);
    }

    private TextView addText(LinearLayout parent, int sizeSp) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setVisibility(View.GONE);
        parent.addView(text);
        return text;
    }

    private ImageButton addButton(LinearLayout parent, final int which, int iconRes,
            int descriptionRes) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconRes);
        button.setContentDescription(getContext().getString(descriptionRes));
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener =
                        which == DialogInterface.BUTTON_POSITIVE
                                ? mPositiveListener : mNegativeListener;
                if (listener != null) {
                    listener.onClick(AcceptDenyDialog.this, which);
                }
                dismiss();
            }
        });
        parent.addView(button);
        return button;
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(mTitle, title);
    }

    public void setMessage(CharSequence message) {
        setText(mMessage, message);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        mPositiveButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
        mNegativeButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /** Returns the button for BUTTON_POSITIVE or BUTTON_NEGATIVE, null for any other value. */
    public ImageButton getButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return mPositiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return mNegativeButton;
            default:
                return null;
        }
    }
}
