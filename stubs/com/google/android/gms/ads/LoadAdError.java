// Stand-in for Google Mobile Ads' LoadAdError: the reason a load failed. With no ad network a
// load never fails, so nothing makes one; it exists for the callback's signature.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
