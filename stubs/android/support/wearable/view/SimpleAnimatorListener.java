/*
 * Stand-in for the Wear support library's SimpleAnimatorListener, which no registry serves: an
 * Animator listener whose callbacks do nothing until a subclass overrides the ones it needs. The
 * framework's AnimatorListenerAdapter does that work.
 */
package android.support.wearable.view;

import android.animation.AnimatorListenerAdapter;

public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
