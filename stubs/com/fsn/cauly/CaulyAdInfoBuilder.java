/*
 * Stand-in for the Cauly ad SDK (not served by any registry here; an ad service is not rebuilt).
 * Builds a CaulyAdInfo from an app code. It stays out of the plug-in jar.
 */
package com.fsn.cauly;

public class CaulyAdInfoBuilder
{
    private final String appCode;
    private String bannerHeight = "Fixed_50";
    private String effect = "None";

    public CaulyAdInfoBuilder(String appCode)
    {
        this.appCode = appCode;
    }

    public CaulyAdInfoBuilder bannerHeight(String bannerHeight)
    {
        this.bannerHeight = bannerHeight;
        return this;
    }

    public CaulyAdInfoBuilder effect(String effect)
    {
        this.effect = effect;
        return this;
    }

    public CaulyAdInfo build()
    {
        return new CaulyAdInfo(appCode, bannerHeight, effect);
    }
}
