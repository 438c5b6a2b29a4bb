/*
 * Exercises the permission plug-in as Unity creates it, with a listener whose callbacks append to
 * checked and requested in place of the AndroidJavaProxy. Robolectric records a permission request
 * as an activity started for result. request() reads that record, and answer() returns a result
 * intent as the system would after the user chooses. Both idle the main looper so callbacks have
 * run before assertions.
 */
package kr.co.solvivel.permissionplugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The permission plug-in as Unity creates it, with a listener standing for the AndroidJavaProxy. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest
{
    static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

    ActivityController<Activity> controller;
    Activity activity;
    PermissionHelper permissions;
    /**
     * Callback values in arrival order, each "PERMISSION_GRANTED" or "PERMISSION_DENIED".
     */
    List<String> checked = new ArrayList<>(), requested = new ArrayList<>();

    @Before
    public void create()
    {
        // Kept so a test can recreate the activity mid-request.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        permissions = new PermissionHelper(activity, new PermissionHelper.HelperListener() {
            public void onCheckSelfPermission(String value) { checked.add(value); }
            public void onRequestPermissions(String value) { requested.add(value); }
        });
    }

    /** Requests the numbers and returns what the system was asked. */
    ShadowActivity.IntentForResult request(int... numbers)
    {
        permissions.RequestPermissions(numbers);
        shadowOf(getMainLooper()).idle();
        // Null when no request was started, as for an empty list or below API 23.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers a request as the user would, one result a permission. */
    void answer(ShadowActivity.IntentForResult request, int... results)
    {
        // Names are echoed back with results paired by position: answer(asked, GRANTED, DENIED)
        // grants the first and denies the second.
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Sent through the current activity, which after a recreation is the new one.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void numbersMapToPermissionNames() throws Exception
    {
        // The numbers map to names: 2 is CAMERA, 22 is READ_EXTERNAL_STORAGE, and 24 throws.
        assertEquals(Manifest.permission.CAMERA, permissions.GetPermissionStringFromEnumInt(2));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, permissions.GetPermissionStringFromEnumInt(22));
        assertThrows(Exception.class, () -> permissions.GetPermissionStringFromEnumInt(24));
    }

    @Test
    public void checkIsGrantedOnlyWhenEveryPermissionIs()
    {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permissions.CheckSelfPermissions(new int[] {2});
        // With only CAMERA granted, {2} passes, {2, 8} fails on RECORD_AUDIO, {2, 99} fails on the
        // unknown 99, and the empty list reports granted.
        permissions.CheckSelfPermissions(new int[] {2, 8});
        permissions.CheckSelfPermissions(new int[] {2, 99});
        permissions.CheckSelfPermissions(new int[] {});
        assertEquals(List.of("PERMISSION_GRANTED", "PERMISSION_DENIED", "PERMISSION_DENIED", "PERMISSION_GRANTED"), checked);
    }

    @Test
    public void requestAsksTheSystemAndReportsTheUsersAnswer()
    {
        ShadowActivity.IntentForResult asked = request(2, 8);
        // One system request under code 2 with names in the order given; no callback until it is
        // answered.
        assertEquals(2, asked.requestCode);
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                List.of(asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        assertTrue(requested.isEmpty());

        answer(asked, GRANTED, GRANTED);
        assertEquals(List.of("PERMISSION_GRANTED"), requested);
        // Answering removes the helper's fragment from the activity.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void requestOutlivesTheActivitysRecreation()
    {
        ShadowActivity.IntentForResult asked = request(2, 8);
        // The activity is rebuilt while the request waits; the answer still reaches the listener.
        activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();

        answer(asked, GRANTED, GRANTED);
        assertEquals(List.of("PERMISSION_GRANTED"), requested);
    }

    @Test
    public void oneDenialDeniesTheWholeRequest()
    {
        answer(request(2, 8), GRANTED, DENIED);
        assertEquals(List.of("PERMISSION_DENIED"), requested);
    }

    @Test
    public void emptyRequestIsDeniedAtOnce()
    {
        // Unlike an empty check, an empty request never reaches the system and is denied at once.
        assertNull(request());
        assertEquals(List.of("PERMISSION_DENIED"), requested);
    }

    @Test
    public void answerUnderAnotherRequestCodeIsIgnored()
    {
        request(2);
        PermissionHelper.PermissionFragment fragment =
                (PermissionHelper.PermissionFragment) activity.getFragmentManager().getFragments().get(0);
        // A result under code 3 is ignored: no callback, and the fragment stays attached.
        fragment.onRequestPermissionsResult(3, new String[] {Manifest.permission.CAMERA}, new int[] {GRANTED});
        shadowOf(getMainLooper()).idle();

        assertTrue(requested.isEmpty());
        assertEquals(List.of(fragment), activity.getFragmentManager().getFragments());
    }

    @Test
    public void belowApi23BothCallsGrantWithoutAsking()
    {
        int sdk = Build.VERSION.SDK_INT;
        // Fakes API 22; finally restores the real level so a failed assertion cannot leave the
        // static field changed.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            permissions.CheckSelfPermissions(new int[] {2, 99});
            assertNull(request(2, 99));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below 23 both calls report granted without asking, even for unknown 99.
        assertEquals(List.of("PERMISSION_GRANTED"), checked);
        assertEquals(List.of("PERMISSION_GRANTED"), requested);
    }
}
