package com.google.ads.consent;

/**
 * Stand-in for the Google Mobile Ads Consent SDK's consent status (the SDK needs Google's
 * consent servers).
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
