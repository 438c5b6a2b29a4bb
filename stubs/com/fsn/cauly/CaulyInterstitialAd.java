/*
 * Stand-in for the Cauly ad SDK (not served by any registry here; an ad service is not rebuilt).
 * The interstitial: requestInterstitialAd receives an ad unless the app code is blank; show()
 * puts a received ad up as a plain dialog, a solid ad over a "Close" button. Close reports
 * onClosedInterstitialAd, a tap on the ad onLeaveInterstitialAd, and cancel() takes it down with
 * no callback. It stays out of the plug-in jar.
 */
package com.fsn.cauly;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class CaulyInterstitialAd
{
    private final Handler main = new Handler(Looper.getMainLooper());
    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;
    private Activity activity;
    private Dialog dialog;

    public void setAdInfo(CaulyAdInfo adInfo)
    {
        this.adInfo = adInfo;
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity)
    {
        main.post(() -> {
            if (adInfo != null && adInfo.hasAppCode()) {
                this.activity = activity;
                listener.onReceiveInterstitialAd(this, true);
            } else {
                this.activity = null;
                listener.onFailedToReceiveInterstitialAd(this, CaulyAdInfo.ERROR_NO_APP_CODE, CaulyAdInfo.NO_APP_CODE);
            }
        });
    }

    /** Shows the received ad once; without one it does nothing. */
    public void show()
    {
        if (activity == null)
            return;
        View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(251, 140, 0));
        ad.setOnClickListener(v -> listener.onLeaveInterstitialAd(this));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            cancel();
            listener.onClosedInterstitialAd(this);
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(close);
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        activity = null;
    }

    public void cancel()
    {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }
}
