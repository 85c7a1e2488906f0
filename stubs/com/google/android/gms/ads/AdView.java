// Stand-in for Google Mobile Ads' banner AdView, with no ad network: loadAd fills the view with a
// plain box marked "Ad". Before a load it is empty, as the real one is.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        if (getChildCount() > 0) {
            return;
        }
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.DKGRAY);
        box.setBackgroundColor(Color.LTGRAY);
        // 320 x 50 dp is the standard banner size.
        float density = getResources().getDisplayMetrics().density;
        addView(box, new LayoutParams((int) (320 * density), (int) (50 * density), Gravity.CENTER));
    }
}
