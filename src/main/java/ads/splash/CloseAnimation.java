package ads.splash;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shrinks a layout to its centre; it ends within the 700 ms that the splash waits before closing.
 */
public class CloseAnimation extends ScaleAnimation {
    public CloseAnimation() {
        super(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(600);
        setFillAfter(true);
    }
}
