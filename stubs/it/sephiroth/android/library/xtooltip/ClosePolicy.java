// Stand-in for xtooltip's ClosePolicy (target-tooltip-library, not served here): whether a touch
// outside the tooltip closes it.
package it.sephiroth.android.library.xtooltip;

public final class ClosePolicy {
    final boolean outside;

    private ClosePolicy(boolean outside) {
        this.outside = outside;
    }

    public static final class Builder {
        private boolean outside;

        public Builder outside(boolean value) {
            outside = value;
            return this;
        }

        public ClosePolicy build() {
            return new ClosePolicy(outside);
        }
    }
}
