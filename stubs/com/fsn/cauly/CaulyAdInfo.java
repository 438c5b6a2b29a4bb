/*
 * Stand-in for the Cauly ad SDK (not served by any registry here; an ad service is not rebuilt).
 * The settings of one ad, as CaulyAdInfoBuilder makes them. It stays out of the plug-in jar.
 */
package com.fsn.cauly;

public class CaulyAdInfo
{
    /** Error code and message for an ad asked for with a blank app code. */
    static final int ERROR_NO_APP_CODE = 400;
    static final String NO_APP_CODE = "app code is blank";

    final String appCode;
    final String bannerHeight;
    final String effect;

    CaulyAdInfo(String appCode, String bannerHeight, String effect)
    {
        this.appCode = appCode;
        this.bannerHeight = bannerHeight;
        this.effect = effect;
    }

    /** A blank app code gets no ad. */
    boolean hasAppCode()
    {
        return appCode != null && !appCode.trim().isEmpty();
    }
}
