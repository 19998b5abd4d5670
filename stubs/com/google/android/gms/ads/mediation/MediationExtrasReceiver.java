// Stand-in for Google Mobile Ads (not served by any registry). See README.md.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
