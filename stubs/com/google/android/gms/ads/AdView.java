// Stand-in for the Google Mobile Ads ad view: resume() does nothing.
package com.google.android.gms.ads;

public class AdView {
    public void resume() { }
}
