/*
 * Stand-in for the Wear support library's ProgressSpinner, which no registry serves: the
 * framework's indeterminate ProgressBar, which showWithAnimation fades in and hide takes away.
 */
package android.support.wearable.view;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressSpinner extends ProgressBar {
    private static final long FADE_IN_MS = 200;

    public ProgressSpinner(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** Makes the spinner visible and fades it in from where it stands. */
    public void showWithAnimation() {
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_IN_MS);
    }

    /** Stops any fade and removes the spinner from the layout at once. */
    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }
}
