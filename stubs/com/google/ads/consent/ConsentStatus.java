// Stand-in for the Google Mobile Ads Consent SDK's consent status (the SDK needs Google's
// consent servers).
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED,
    PERSONALIZED
}
