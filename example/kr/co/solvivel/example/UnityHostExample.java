/*
 * Plays Unity's part for the two plug-ins, under Robolectric as the Android host: it starts an
 * activity, sets UnityPlayer.currentActivity as Unity does, and makes the calls that a C# script
 * makes through AndroidJavaClass and AndroidJavaProxy. The project's log is printed, so each
 * message sent to Unity shows. The Cauly app code comes from -Dcauly.appCode (default CAULY; a
 * blank one shows the failures), the permission numbers from -Dpermissions (default 2,8).
 */
package kr.co.solvivel.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

import kr.co.solvivel.caulyplugin.MainActivity;
import kr.co.solvivel.permissionplugin.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void playUnity()
    {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        // AndroidJavaClass("kr.co.solvivel.caulyplugin.MainActivity").CallStatic("instance"), then its calls
        MainActivity cauly = MainActivity.instance();
        cauly.init("CaulyAdObject");
        cauly.TestMethod("hello");
        cauly.SetupCaulyAd(System.getProperty("cauly.appCode", "CAULY"), true);
        cauly.ShowBanner();
        shadowOf(getMainLooper()).idle();
        cauly.RequestInterstitialAd();
        shadowOf(getMainLooper()).idle();
        cauly.ShowInterstitialAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        if (ad != null && ad.isShowing()) {
            // The user closes the ad.
            ArrayList<View> close = new ArrayList<>();
            ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
            close.get(0).performClick();
        }
        cauly.HideBanner();
        shadowOf(getMainLooper()).idle();

        // new AndroidJavaObject("kr.co.solvivel.permissionplugin.PermissionHelper", activity, proxy)
        int[] numbers = Arrays.stream(System.getProperty("permissions", "2,8").split(","))
                .mapToInt(n -> Integer.parseInt(n.trim())).toArray();
        PermissionHelper permissions = new PermissionHelper(activity, new PermissionHelper.HelperListener() {
            public void onCheckSelfPermission(String value) { System.out.println("onCheckSelfPermission " + value); }
            public void onRequestPermissions(String value) { System.out.println("onRequestPermissions " + value); }
        });
        permissions.CheckSelfPermissions(numbers);
        permissions.RequestPermissions(numbers);
        shadowOf(getMainLooper()).idle();
        var request = shadowOf(activity).getNextStartedActivityForResult();
        if (request != null) {
            // The user allows every permission asked for.
            String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            shadowOf(activity.getApplication()).grantPermissions(names);
            Intent answer = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
            shadowOf(getMainLooper()).idle();
        }
        permissions.CheckSelfPermissions(numbers);
    }
}
