/*
 * Stand-in for the Cauly ad SDK (not served by any registry here; an ad service is not rebuilt).
 * The banner: a plain solid bar, as high as its ad info says (50dp for Fixed_50), that loads an ad
 * when it is attached to a window and on reload(). A blank app code fails; any other receives. A
 * tap opens a landing screen, a solid page over the window, which a tap closes. It stays out of
 * the plug-in jar.
 */
package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CaulyAdView extends View
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private CaulyAdInfo adInfo;
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context)
    {
        super(context);
        setBackgroundColor(Color.rgb(30, 136, 229));
        setOnClickListener(v -> showLandingScreen());
    }

    public void setAdInfo(CaulyAdInfo adInfo)
    {
        this.adInfo = adInfo;
    }

    public void setAdViewListener(CaulyAdViewListener listener)
    {
        this.listener = listener;
    }

    public void reload()
    {
        main.post(() -> {
            if (listener == null)
                return;
            if (adInfo != null && adInfo.hasAppCode())
                listener.onReceiveAd(this, true);
            else
                listener.onFailedToReceiveAd(this, CaulyAdInfo.ERROR_NO_APP_CODE, CaulyAdInfo.NO_APP_CODE);
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        reload();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = Math.round((adInfo == null ? 50 : adInfo.bannerHeightDp) * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void showLandingScreen()
    {
        final ViewGroup window = (ViewGroup) getRootView();
        View landing = new View(getContext());
        landing.setBackgroundColor(Color.rgb(67, 160, 71));
        landing.setOnClickListener(v -> {
            window.removeView(v);
            if (listener != null)
                listener.onCloseLandingScreen(this);
        });
        window.addView(landing, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (listener != null)
            listener.onShowLandingScreen(this);
    }
}
