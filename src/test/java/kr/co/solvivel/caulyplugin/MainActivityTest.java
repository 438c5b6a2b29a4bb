package kr.co.solvivel.caulyplugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Cauly plug-in as Unity joins it: MainActivity.instance() and its calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    Activity activity;
    MainActivity cauly;

    @Before
    public void startUnity() throws Exception
    {
        // Clears the static _instance before each test. currentActivity is set before instance()
        // is called, the order Unity would have.
        Field instance = MainActivity.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        cauly = MainActivity.instance();
    }

    /** The messages that reached Unity, as "object method param". */
    List<String> sent()
    {
        // Cuts the 17-character "UnitySendMessage " prefix, so "UnitySendMessage Ads TestM \"7\""
        // becomes "Ads TestM \"7\"": object, method, quoted parameter.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("UnitySendMessage ")).map(m -> m.substring(17))
                .collect(Collectors.toList());
    }

    List<String> logged()
    {
        return ShadowLog.getLogsForTag("UnityCauly").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    RelativeLayout setUp(String appCode, boolean top)
    {
        cauly.init("Ads");
        cauly.SetupCaulyAd(appCode, top);
        // Idling runs the banner's posted load, so its BannerAdLoaded or BannerAdFailed message is
        // sent before this returns.
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay this setup added is the content view's last child; a second setUp returns
        // the newer one.
        return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initFindsUnityAndTestMethodReachesTheNamedObject()
    {
        cauly.init("Ads");
        assertSame(cauly, MainActivity.instance());
        assertSame(activity, cauly.helper.mActivity);

        cauly.TestMethod("7");

        // TestMethod logs the parameter with "_by android" appended and sends it to the object
        // named in init as TestM.
        assertTrue(logged().contains("7_by android"));
        assertEquals(List.of("Ads TestM \"7\""), sent());
    }

    @Test
    public void setupAddsAHiddenFullSizeOverlayWithTheBannerPinnedTopOrBottom()
    {
        RelativeLayout overlay = setUp("CAULY", true);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
        int[] rules = ((RelativeLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);

        // A second setup with top false pins the new banner to the bottom, leaving the top rule at
        // 0.
        rules = ((RelativeLayout.LayoutParams) setUp("CAULY", false).getChildAt(0).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    }

    @Test
    public void showAndHideBannerToggleTheOverlay()
    {
        RelativeLayout overlay = setUp("CAULY", true);
        cauly.ShowBanner();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        cauly.HideBanner();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void bannerLoadsOnSetupAndAgainOnReload()
    {
        setUp("CAULY", true);
        // The banner loads once when attached; the message has an empty parameter.
        assertEquals(List.of("Ads BannerAdLoaded \"\""), sent());

        // The helper's reload callback, called with a null view, loads again and sends a second
        // identical message.
        cauly.helper.onReloadJavaAdView(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Ads BannerAdLoaded \"\"", "Ads BannerAdLoaded \"\""), sent());
    }

    @Test
    public void blankAppCodeFailsBannerAndInterstitial()
    {
        setUp(" ", true);
        cauly.RequestInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Ads BannerAdFailed \"\"", "Ads InterstitialAdFailed \"\""), sent());
    }

    Dialog requestAndShowInterstitial()
    {
        setUp("CAULY", true);
        cauly.RequestInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(sent().contains("Ads InterstitialAdLoaded \"\""));
        cauly.ShowInterstitialAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        return ad;
    }

    @Test
    public void loadedInterstitialShowsAndClosingItTellsUnity()
    {
        Dialog ad = requestAndShowInterstitial();
        ArrayList<View> close = new ArrayList<>();
        ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        // Close dismisses the dialog, then reports the close, which becomes the last message to
        // Unity.
        close.get(0).performClick();

        assertFalse(ad.isShowing());
        assertEquals("Ads InterstitialAdClosed \"\"", sent().get(sent().size() - 1));
    }

    @Test
    public void leavingTheInterstitialCancelsItSilently()
    {
        Dialog ad = requestAndShowInterstitial();
        int messages = sent().size();
        // The leave callback takes the dialog down and sends no message.
        cauly.helper.onLeaveInterstitialAd(null);

        assertFalse(ad.isShowing());
        assertEquals(messages, sent().size());
    }

    @Test
    public void landingScreenIsOnlyLogged()
    {
        setUp("CAULY", true);
        int messages = sent().size();
        cauly.helper.onShowLandingScreen(null);
        cauly.helper.onCloseLandingScreen(null);

        assertTrue(logged().contains("banner AD landing screen opened."));
        assertTrue(logged().contains("banner AD landing screen closed."));
        // Landing screen events reach only the plug-in log.
        assertEquals(messages, sent().size());
    }

    @Test
    public void withoutUnityMessagesShowAsToasts()
    {
        // Without init only _activity is set; both messages then appear as toasts and none reach
        // Unity.
        cauly._activity = activity;
        cauly.TestMethod("7");
        cauly.onBannerAdFailed();

        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("UnitySendMessage:\nBannerAdFailed\n", ShadowToast.getTextOfLatestToast());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void aThrowingCallIsCaughtAndLogged()
    {
        // With no SetupCaulyAd, ShowBanner and HideBanner each throw; the plug-in logs one
        // exception line per call and sends nothing.
        cauly.init("Ads");
        cauly.ShowBanner();
        cauly.HideBanner();

        assertEquals(2, logged().stream().filter(m -> m.startsWith("Exception running command on runOnUiThread")).count());
        assertTrue(sent().isEmpty());
    }
}
