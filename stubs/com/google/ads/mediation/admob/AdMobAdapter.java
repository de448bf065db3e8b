// Stand-in for the AdMob mediation adapter class; only its class object is used, as the key of
// the network extras bundle of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
