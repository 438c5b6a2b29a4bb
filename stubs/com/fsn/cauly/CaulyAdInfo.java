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
    /** The banner's height in dp, e.g. 50 for "Fixed_50". */
    final int bannerHeightDp;

    CaulyAdInfo(String appCode, String bannerHeight)
    {
        this.appCode = appCode;
        this.bannerHeightDp = Integer.parseInt(bannerHeight.replaceAll("\\D", ""));
    }

    /** A blank app code gets no ad. */
    boolean hasAppCode()
    {
        return appCode != null && !appCode.trim().isEmpty();
    }
}
