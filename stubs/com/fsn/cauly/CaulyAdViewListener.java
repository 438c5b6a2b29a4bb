/*
 * Stand-in for the Cauly ad SDK (not served by any registry here; an ad service is not rebuilt).
 * What a CaulyAdView reports, always on the main thread. It stays out of the plug-in jar.
 */
package com.fsn.cauly;

public interface CaulyAdViewListener
{
    void onReceiveAd(CaulyAdView adView, boolean isChargeableAd);
    void onFailedToReceiveAd(CaulyAdView adView, int errCode, String errMsg);
    void onShowLandingScreen(CaulyAdView adView);
    void onCloseLandingScreen(CaulyAdView adView);
}
