// Stand-in for xtooltip's Tooltip (target-tooltip-library, not served here): shows the text in a
// PopupWindow beside the anchor on the given side, styled by the style resource (a TextView style:
// android:textColor, android:background, android:padding, android:textSize ...), floating gently
// when asked, and closes after the show duration or, per the ClosePolicy, on a touch outside.
// The arrow and the overlay are not drawn, and the tooltip does not follow a moving anchor.
package it.sephiroth.android.library.xtooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {
    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** A float up and down by radius dp, each way taking duration ms. */
    public static final class Animation {
        public static final Animation DEFAULT = new Animation(4, 400);

        final int radius;
        final long duration;

        public Animation(int radius, long duration) {
            this.radius = radius;
            this.duration = duration;
        }
    }

    private final Builder builder;
    private PopupWindow popup;
    private ValueAnimator floating;

    private Tooltip(Builder builder) {
        this.builder = builder;
    }

    public void show(View parent, Gravity gravity, boolean fitToScreen) {
        Context context = builder.context;
        TextView content = new TextView(context, null, 0, builder.styleId);
        content.setText(builder.text);
        if (builder.typeface != null) {
            content.setTypeface(builder.typeface);
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Only the outside flag of the policy counts here, so a touch inside never closes this
        // tooltip, unlike xtooltip, whose policy can also close on an inside touch.
        popup.setOutsideTouchable(builder.closePolicy != null && builder.closePolicy.outside);

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        View anchor = builder.anchor != null ? builder.anchor : parent;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int ax = location[0] + builder.xOffset;
        int ay = location[1] + builder.yOffset;
        int x = ax + (anchor.getWidth() - w) / 2;
        int y = ay + (anchor.getHeight() - h) / 2;
        switch (gravity) {
            case TOP: y = ay - h; break;
            case BOTTOM: y = ay + anchor.getHeight(); break;
            case LEFT: x = ax - w; break;
            case RIGHT: x = ax + anchor.getWidth(); break;
            default: break;
        }
        if (fitToScreen) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            x = Math.max(0, Math.min(x, metrics.widthPixels - w));
            y = Math.max(0, Math.min(y, metrics.heightPixels - h));
        }
        popup.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, x, y);

        if (builder.floatingAnimation != null) {
            float radius = builder.floatingAnimation.radius * context.getResources().getDisplayMetrics().density;
            floating = ObjectAnimator.ofFloat(content, "translationY", -radius, radius);
            floating.setDuration(builder.floatingAnimation.duration);
            floating.setRepeatCount(ValueAnimator.INFINITE);
            floating.setRepeatMode(ValueAnimator.REVERSE);
            floating.start();
        }
        if (builder.showDuration > 0) {
            content.postDelayed(this::dismiss, builder.showDuration);
        }
    }

    public void dismiss() {
        if (floating != null) {
            floating.cancel();
        }
        if (popup != null) {
            popup.dismiss();
        }
    }

    public static final class Builder {
        private final Context context;
        private View anchor;
        private int xOffset;
        private int yOffset;
        private CharSequence text;
        private int styleId;
        private Typeface typeface;
        private Animation floatingAnimation;
        private ClosePolicy closePolicy;
        private long showDuration;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View view, int xoff, int yoff, boolean follow) {
            anchor = view;
            xOffset = xoff;
            yOffset = yoff;
            return this;
        }

        public Builder text(CharSequence value) {
            text = value;
            return this;
        }

        public Builder styleId(int value) {
            styleId = value;
            return this;
        }

        public Builder typeface(Typeface value) {
            typeface = value;
            return this;
        }

        public Builder arrow(boolean value) {
            return this;
        }

        public Builder floatingAnimation(Animation value) {
            floatingAnimation = value;
            return this;
        }

        public Builder closePolicy(ClosePolicy value) {
            closePolicy = value;
            return this;
        }

        public Builder showDuration(long value) {
            showDuration = value;
            return this;
        }

        public Builder overlay(boolean value) {
            return this;
        }

        public Tooltip create() {
            return new Tooltip(this);
        }
    }
}
