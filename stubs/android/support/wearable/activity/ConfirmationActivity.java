/*
 * Stand-in for the Wear support library's ConfirmationActivity, which no registry serves: shows
 * the EXTRA_MESSAGE text (under a phone icon for OPEN_ON_PHONE_ANIMATION) for a moment, then
 * finishes. The view is built in code from framework resources.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_MESSAGE = "confirmation_message";
    public static final String EXTRA_ANIMATION_TYPE = "confirmation_animation_type";
    public static final int OPEN_ON_PHONE_ANIMATION = 1;

    /** How long the confirmation stays on screen. */
    private static final long DISPLAY_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        if (getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, 0) == OPEN_ON_PHONE_ANIMATION) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(android.R.drawable.sym_action_call);
            content.addView(icon);
        }

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        content.addView(message);

        setContentView(content);
        mHandler.postDelayed(mFinishRunnable, DISPLAY_MS);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mFinishRunnable);
        super.onDestroy();
    }
}
