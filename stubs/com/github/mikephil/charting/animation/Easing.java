// Stand-in for MPAndroidChart's Easing: the easing curve the chart's build-up animation follows.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Circular ease in and out: slow at both ends. */
    public static final EasingFunction EaseInOutCirc = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return (float) (-0.5 * (Math.sqrt(1 - t * t) - 1));
        }
        t -= 2f;
        return (float) (0.5 * (Math.sqrt(1 - t * t) + 1));
    };
}
