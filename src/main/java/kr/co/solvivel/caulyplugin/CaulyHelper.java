/*
 * Wraps the Cauly ad SDK so that one object builds a banner and an interstitial ad from one app
 * code, lets the caller show, hide or reload them, and passes SDK events on to a HelperListener.
 * SetupCaulyAd must run first, because it creates the banner view, the overlay layout and the
 * interstitial that every other public method dereferences. The class registers itself as the
 * listener for both ad kinds, so SDK callbacks land in the methods here. Each of those logs the
 * event and, for load, fail and close, calls the matching HelperListener method. The
 * landing-screen callbacks only log.
 */
package kr.co.solvivel.caulyplugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

public class CaulyHelper implements CaulyAdViewListener, CaulyInterstitialAdListener
{
    /**
     * Log tag shared by every log call in this class.
     */
    private final String TAG = "UnityCauly";

    Activity mActivity;
    /**
     * Application context taken from the activity in the constructor; the banner view is built
     * with it, while the overlay layout and interstitial requests use mActivity.
     */
    Context mAppContext;
    /**
     * Every ad callback calls this without a null check, so a listener must be supplied to the
     * constructor.
     */
    HelperListener mListener;

    // ----------------------------------------------------------------------------

    private CaulyAdView   javaAdView;
    private CaulyInterstitialAd interstitialAd;

    /**
     * Overlay that holds only the banner; showing or hiding the banner toggles this layout, not
     * the ad view itself.
     */
    private RelativeLayout rootView;

    //
    // HelperListener for C#
    //
    public interface HelperListener {
        /**
         * The events carry no arguments, so error codes and messages reach only the log.
         */
        public void onBannerAdLoaded();
        public void onBannerAdFailed();

        public void onInterstitialAdLoaded();
        public void onInterstitialAdFailed();
        public void onInterstitialAdClosed();
    }

    public CaulyHelper(Activity activity, HelperListener listener)
    {
        mActivity = activity;
        mAppContext = activity.getApplicationContext();

        mListener = listener;
    }

    //
    // Setup Cauly Ad System
    //
    public void SetupCaulyAd(String appCode, boolean top)               // appcode and 상하단
    {
        //
        // Setup Banner
        //

        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(appCode).
                bannerHeight("Fixed_50").
                effect("None").
                build();

        // The banner view is built with the application context, and the SDK reports banner events
        // back to this object.
        javaAdView = new CaulyAdView(mAppContext);
        javaAdView.setAdInfo(adInfo);
        javaAdView.setAdViewListener(this);

        rootView = new RelativeLayout(mActivity);
        // The overlay is added over the activity's existing content and fills it, so the banner
        // can be anchored to the top or bottom edge without touching the host's own layout.
        mActivity.addContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // top true pins the banner to the parent's top edge and false to its bottom edge;
        // WRAP_CONTENT lets the ad view keep its own size.
        lp.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(javaAdView, lp);
        // The banner starts hidden; ShowBanner must be called to display it, even after
        // onBannerAdLoaded has fired.
        rootView.setVisibility(View.GONE);

        //
        // Setup Interstitial
        //

        final CaulyAdInfo interstitialAdInfo = new CaulyAdInfoBuilder(appCode).build();

        // The interstitial uses default ad info built from the same app code and reports to this
        // object. It is not requested here, so RequestInterstitialAd must run and succeed before
        // ShowInterstitialAd.
        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(interstitialAdInfo);
        interstitialAd.setInterstialAdListener(this);
    }

    // ----------------------------------------------------------------------------

    /**
     * Reload current banner.
     *
     * 광고 다시 불러오기
     */
    public void onReloadJavaAdView(View v) {
        // Asks the SDK for a new banner; the View argument is not read.
        javaAdView.reload();
    }

    //
    // Control Visibility of Banner
    //
    public void ShowBanner() {
        // Changes visibility only; it neither loads nor reloads an ad.
        rootView.setVisibility(View.VISIBLE);
    }
    public void HideBanner() {
        rootView.setVisibility(View.GONE);
    }

    //
    // Control Interstitial
    //
    public void RequestInterstitialAd() {
        // The outcome arrives later through onReceiveInterstitialAd or
        // onFailedToReceiveInterstitialAd.
        interstitialAd.requestInterstitialAd(mActivity);
    }
    public void ShowInterstitialAd() {
        interstitialAd.show();
    }

    // ----------------------------------------------------------------------------

    //
    // Implements delegate for CaulyAdViewListener
    //
    // ----------------------------------------------------------------------------


    /**
     * This method is invoked when the ad is included in the response.
     */
    public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
        // Whether the ad is chargeable changes only the log message; both cases report the same
        // loaded event.
        if (!isChargeableAd) {
            Log.d(TAG, "free banner AD received.");
        } else {
            Log.d(TAG,"normal banner AD received.");
        }

        mListener.onBannerAdLoaded();
    }

    /**
     * This method is invoked when the ad is not included in the response.
     *
     * errCode Error Code
     *
     * errMsg Error Message
     */
    public void onFailedToReceiveAd(CaulyAdView adView, int errCode, String errMsg) {
        // errCode and errMsg are logged here and are not passed to the listener.
        Log.d(TAG,"failed to receive banner AD." + errCode + " " + errMsg);

        mListener.onBannerAdFailed();
    }


    /**
     * This method is invoked when the register banner AD landing screen.
     */
    public void onShowLandingScreen(CaulyAdView adView) {
        // Landing-screen events are only logged and are not forwarded to the listener.
        Log.d(TAG, "banner AD landing screen opened.");
    }

    /**
     * This method is invoked when the register banner AD landing screen is closed.
     */
    public void onCloseLandingScreen(CaulyAdView adView) {
        Log.d(TAG, "banner AD landing screen closed.");
    }

    // ----------------------------------------------------------------------------

    //
    // Implements delegate for CaulyInterstitialAdListener
    //
    // ----------------------------------------------------------------------------

    /**
     * This method is invoked when the ad is included in the response.
     */
    public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
        if (!isChargeableAd) {
            Log.d(TAG,"free interstitial AD received.");
        } else {
            Log.d(TAG, "normal interstitial AD received.");
        }

        // This only signals that the ad is ready; it is displayed only when ShowInterstitialAd is
        // called.
        mListener.onInterstitialAdLoaded();
    }

    /**
     * This method is invoked when the ad is not included in the response.
     *
     * errCode Error Code
     *
     * errMsg Error Message
     */
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errCode, String errMsg) {
        Log.d(TAG, "failed to receive interstitial AD : " + errCode + ", " + errMsg);

        mListener.onInterstitialAdFailed();
    }

    /**
     * This method is invoked when the register interstitial AD is closed.
     */
    public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
        Log.d(TAG,"interstitial AD closed.");

        // Only this path reports a close; leaving the ad through onLeaveInterstitialAd sends no
        // listener event.
        mListener.onInterstitialAdClosed();
    }

    /**
     * This method is invoked when non-closed state is exited, such as when the Home button is pressed after the ad is clicked.
     * Runs the cancel() api.
     */
    public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
        Log.d(TAG,"interstitial AD Leave.");

        // Cancels the stored interstitial field rather than the ad argument, and nothing is
        // forwarded to the listener.
        interstitialAd.cancel();
    }

}
