// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (no registry serves it): an
// empty request; no ads service is contacted.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
