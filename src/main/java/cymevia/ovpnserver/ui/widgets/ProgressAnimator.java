/*
 * Animates a CircularProgressBar as a busy indicator and then fills it to complete.
 * startAnimations creates two endless animators: one spins the bar at a constant speed, and the
 * other makes the progress arc swell and shrink. Both are kept in fields so that stopAnimations
 * can cancel them later. finishProgress then animates the current progress up to 100 and calls
 * back once that animation ends. All three methods act on the same progressBar.
 */
package cymevia.ovpnserver.ui.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class ProgressAnimator {

    public interface OnAnimationDone {
        void onDone();
    }

    private int counter = 0;
    private CircularProgressBar progressBar;
    private ValueAnimator rotationAnimator;
    private ValueAnimator fractionAnimator;

    public ProgressAnimator(CircularProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void startAnimations() {
        // Turns from 0 to 10800 degrees, which is 30 full turns over 18000 ms, or 600 degrees per
        // second. Because 10800 is a multiple of 360, the RESTART jump back to 0 cannot be seen.
        rotationAnimator = ValueAnimator.ofInt(0, 3600*3);
        // Multiplied by 100 in the update listener, this sweeps the progress between 10 and 30.
        fractionAnimator = ValueAnimator.ofFloat(0.1f, 0.3f);
        fractionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fractionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                progressBar.setProgress(value*100);
            }
        });
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotationInDegree = (int)animation.getAnimatedValue();
                progressBar.setRotation(rotationInDegree);
            }
        });

        fractionAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes the arc go 10→30→10, and each leg takes 900 ms.
        fractionAnimator.setRepeatMode(ValueAnimator.REVERSE);
        fractionAnimator.setDuration(900);

        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        // A linear interpolator keeps the spin speed even. Otherwise each 18-second cycle would
        // ease in and out.
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(18000);

        fractionAnimator.start();
        rotationAnimator.start();
    }

    /**
     * The null checks let this run safely before startAnimations has ever been called.
     */
    public void stopAnimations() {
        if(fractionAnimator != null) {
            fractionAnimator.cancel();
        }
        if(rotationAnimator != null) {
            rotationAnimator.cancel();
        }

    }

    public void finishProgress(final OnAnimationDone onDone) {

        // The float progress is cut down to an int. For example, 27.6 starts the fill at 27 and
        // animates to 100 over 800 ms.
        ValueAnimator animator = ValueAnimator.ofInt((int) progressBar.getProgress(), 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onDone may be null. On Android, onAnimationEnd also fires after a cancel, so the
                // callback still runs if this animator is cancelled.
                if(onDone != null) {
                    onDone.onDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(800);
        animator.start();
    }
}
