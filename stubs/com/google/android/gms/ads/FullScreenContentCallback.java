// Stand-in for Google Mobile Ads' FullScreenContentCallback: told when a shown full-screen ad closes.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
