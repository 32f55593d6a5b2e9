/*
 * Stand-in for the Wear support library's WearableActivity, which no registry serves. The watch's
 * ambient host is not rebuilt: whoever plays it (a test) calls onEnterAmbient and onExitAmbient,
 * and isAmbient is true between the two. setAmbientEnabled and setAutoResumeEnabled ask that host,
 * so they do nothing here.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    private boolean mAmbient;

    public void setAmbientEnabled() {
    }

    public void setAutoResumeEnabled(boolean enabled) {
    }

    public boolean isAmbient() {
        return mAmbient;
    }

    /** Called by the host when the screen goes ambient. */
    public void onEnterAmbient(Bundle ambientDetails) {
        mAmbient = true;
    }

    /** Called by the host when the screen leaves ambient. */
    public void onExitAmbient() {
        mAmbient = false;
    }
}
