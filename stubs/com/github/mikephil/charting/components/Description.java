// Stand-in for MPAndroidChart's chart Description: only whether it shows. The stand-in chart draws
// no description text.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
