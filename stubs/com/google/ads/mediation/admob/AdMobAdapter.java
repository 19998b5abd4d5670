// Stand-in for Google Mobile Ads' AdMob adapter (not served by any registry). See README.md.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
