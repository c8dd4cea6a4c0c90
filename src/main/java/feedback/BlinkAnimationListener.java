/*
 * Makes the scanner image blink. It is set fully opaque when the animation starts and fully
 * transparent when it ends, and the same animation is then reset and started again, so the cycle
 * repeats on its own.
 */
package feedback;

import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import org.jetbrains.annotations.Nullable;

public final class BlinkAnimationListener implements Animation.AnimationListener {
    public final BaseScanActivity host;

    public BlinkAnimationListener(BaseScanActivity host) {
        this.host = host;
    }

    @Override
    public final void onAnimationStart(@Nullable Animation animation) {

        AppCompatImageView animated = BaseScanActivity.getScannerImage(host);
        if (animated != null) {
            animated.setAlpha(1f);
        }
    }

    @Override
    public final void onAnimationEnd(@Nullable Animation animation) {

        AppCompatImageView animated = BaseScanActivity.getScannerImage(host);
        if (animated != null) {
            animated.setAlpha(0f);
        }

        // Restarting from onAnimationEnd is what loops the blink; with a null animation the image
        // stays hidden and no new cycle begins.
        if (animation != null) {
            animation.reset();
            animation.start();
        }
    }

    @Override
    public final void onAnimationRepeat(@Nullable Animation animation) {

    }
}
