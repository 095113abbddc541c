package ads.splash;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Grows a layout from its centre when it opens.
 */
public class OpenAnimation extends ScaleAnimation {
    public OpenAnimation() {
        super(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(400);
    }
}
