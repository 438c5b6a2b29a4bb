/*
 * Stand-in for the Cauly ad SDK (not served by any registry here; an ad service is not rebuilt).
 * Builds a CaulyAdInfo from an app code. It stays out of the plug-in jar.
 */
package com.fsn.cauly;

public class CaulyAdInfoBuilder
{
    private final String appCode;
    private String bannerHeight = "Fixed_50";

    public CaulyAdInfoBuilder(String appCode)
    {
        this.appCode = appCode;
    }

    public CaulyAdInfoBuilder bannerHeight(String bannerHeight)
    {
        this.bannerHeight = bannerHeight;
        return this;
    }

    /** The stand-in has no effects to show: any effect is taken as "None". */
    public CaulyAdInfoBuilder effect(String effect)
    {
        return this;
    }

    public CaulyAdInfo build()
    {
        return new CaulyAdInfo(appCode, bannerHeight);
    }
}
