// Stand-in for the Google Mobile Ads (obfuscated) ad view: a() does nothing.
package com.google.android.gms.ads;

public class h {
    public void a() { }
}
