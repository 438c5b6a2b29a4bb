/*
 * Maps integer permission numbers from the caller to Android permission names, checks whether they
 * are granted, and requests them. Each result goes to a HelperListener as the string
 * "PERMISSION_GRANTED" or "PERMISSION_DENIED". Below API 23 both the check and the request report
 * granted without asking the system. From API 23 on, CheckSelfPermissions queries the activity
 * directly. RequestPermissions attaches a view-less PermissionFragment that asks the system in
 * onStart, reduces the answer to one granted or denied string and then removes itself. Both paths
 * share the number-to-name table in GetPermissionStringFromEnumInt, which throws on an unknown
 * number.
 */
package kr.co.solvivel.permissionplugin;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class PermissionHelper extends Activity
{
    final int MY_PERMISSION_REQUEST_STORAGE = 777;
    final String TAG = "Unity";

    /**
     * Host activity whose permission state is checked and whose FragmentManager hosts the request
     * fragment.
     */
    Activity mActivity;
    Context mAppContext;
    HelperListener mListener;

    // ----------------------------------------------------------------------------

    //
    // HelperListener for C#
    //
    public interface HelperListener {
        /**
         * The argument of both callbacks is always either "PERMISSION_GRANTED" or
         * "PERMISSION_DENIED".
         */
        void onCheckSelfPermission(String value);
        void onRequestPermissions(String value);
    }

    public PermissionHelper(Activity activity, HelperListener listener)
    {
        Log.d(TAG, "CaulyHelper");

        mActivity = activity;
        mAppContext = activity.getApplicationContext();

        mListener = listener;
    }

    // ----------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //
    // 안드로이드 권한 번호에 따른 문자열 권한이름을 반환함.
    //
    String GetPermissionStringFromEnumInt(int android_permission_number) throws Exception
    {
        String result;

        // Numbers 0 to 23 each map to exactly one permission name, and the caller's numbering must
        // follow this order. For example, 6 gives ACCESS_FINE_LOCATION and 22 gives
        // READ_EXTERNAL_STORAGE. Any other number, including a negative one, logs an error and
        // throws.
        switch (android_permission_number)
        {
            case 0: // "Application needs to access your calendar to work."
                result = Manifest.permission.READ_CALENDAR;
                break;
            case 1: // "Application needs to access your calendar to work."
                result = Manifest.permission.WRITE_CALENDAR;
                break;
            case 2: // Application wants to take pictures and videos
                result = Manifest.permission.CAMERA;
                break;
            case 3: // Application needs to access your contacts to work.
                result = Manifest.permission.READ_CONTACTS;
                break;
            case 4: // Application needs to access your contacts to work.
                result = Manifest.permission.WRITE_CONTACTS;
                break;
            case 5: // Application needs to access your contacts to work.
                result = Manifest.permission.GET_ACCOUNTS;
                break;
            case 6: // Your application wants to obtain your GPS directions. Allow?
                result = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case 7: // Your Application wants to obtain your network location (not GPS). Allow?
                result = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;
            case 8: // Application wants to record audio using your phone's microphone
                result = Manifest.permission.RECORD_AUDIO;
                break;
            case 9: // Application wants to read your phone state
                result = Manifest.permission.READ_PHONE_STATE;
                break;
            case 10: // Application wants to make calls
                result = Manifest.permission.CALL_PHONE;
                break;
            case 11: // Application wants to read your call log
                result = Manifest.permission.READ_CALL_LOG;
                break;
            case 12: // Application wants to write to your call log
                result = Manifest.permission.WRITE_CALL_LOG;
                break;
            case 13: // Application wants to add voicemails into the system
                // This case returns a literal permission string instead of a Manifest constant.
                result = "com.android.voicemail.permission.ADD_VOICEMAIL";
                break;
            case 14: // Application wants to use sip service 'application' 인터넷을 통해 호를 수신합니다.
                result = Manifest.permission.USE_SIP;
                break;
            case 15: // Application wants to read outgoing call numbers 'application' 발신자가 전화 번호를 변경하는 허용하고 잠재적으로 실제 번호 또는 다이얼을 확장하게합니다.
                result = Manifest.permission.PROCESS_OUTGOING_CALLS;
                break;
            case 16: // Application wants to access to body sensor 'application'사용자의 신체의 특정 센서 데이터를 요청하는 권한을 허용함.
                result = Manifest.permission.BODY_SENSORS;
                break;
            case 17: // Application wants to send text messages 'application' 장치에서 SMS 내보내기.
                result = Manifest.permission.SEND_SMS;
                break;
            case 18: // Application wants to receive text messages 'application' 기기에서 문자를 수신해요?
                result = Manifest.permission.RECEIVE_SMS;
                break;
            case 19: // Application wants to read your confidential messages 'application'저장소에 저장된 Full SMS 메시지를 읽습니다.
                result = Manifest.permission.READ_SMS;
                break;
            case 20: // Application wants to receive WAP push messages 'application' 장치로 WAP 수신 합니다.
                result = Manifest.permission.RECEIVE_WAP_PUSH;
                break;
            case 21: // Application wants to receive MMS
                result = Manifest.permission.RECEIVE_MMS;
                break;

            case 22: // Application needs to access your external storage to work
                result = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case 23: // Application needs to access your external storage to work
                result = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;

            default:
                Log.e(TAG, "Error. Unknown permissionEnum " + android_permission_number);
                throw new Exception(String.format("Error. Unknown permissionEnum %d", android_permission_number));

        }

        return result;
    }

    //
    // 여러개의 권한 번호에 따른 문자열 배열을 반환함.
    //
    String[] GetPermissionsString(int[] permissions_enum) throws Exception
    {
        // The result always has the input's length. An unknown number stops the loop, logs a
        // warning and is thrown on to the caller; for example, {2, 99, 8} yields no names.
        String[] result_strings = new String[permissions_enum.length];
        try {
            for (int i = 0; i < permissions_enum.length; ++i)
                result_strings[i] = GetPermissionStringFromEnumInt(permissions_enum[i]);
        }
        catch (Exception exception) {
            Log.w(TAG, String.format("Unable to request permission: %s", exception.getMessage()));
            throw exception;
        }

        return result_strings;
    }

    //
    // 여러개의 권한 번호를 체크함.
    //
    boolean CheckPermissions(int [] permissions_enum)
    {
        boolean result = false;

        try {
            // Returns false at the first permission that is not granted; for example, {2, 8} with
            // camera granted and audio denied returns false at i = 1. An empty array skips the
            // loop and yields true. An unknown number throws, is logged, and leaves the result
            // false.
            for (int i = 0; i < permissions_enum.length; ++i) {
                if (mActivity.checkCallingOrSelfPermission(GetPermissionStringFromEnumInt(permissions_enum[i])) != PackageManager.PERMISSION_GRANTED) {
                    return result;
                }
            }
            result = true;
        }
        catch (Exception exception) {
            Log.w(TAG, String.format("Unable to request permission: %s", exception.getMessage()));
        }

        return  result;
    }

    //
    // 권한이 이미 부여됐는지
    //
    public void CheckSelfPermissions(int [] permissions_enum)
    {
        Log.i(TAG, "CheckSelfPermissions");

        // Below API 23, permissions are granted at install time, so the method reports granted
        // without checking any number.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Log.i(TAG, "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
            mListener.onCheckSelfPermission("PERMISSION_GRANTED");
        }
        else
        {
            if (CheckPermissions(permissions_enum)) {
                mListener.onCheckSelfPermission("PERMISSION_GRANTED");
            }
            else {
                mListener.onCheckSelfPermission("PERMISSION_DENIED");
            }
        }
    }

    //
    // 권한 확인을 해서 현재 권한이 없다면, 팝업창을 띄우고 선택을 받는다.
    //
    public void RequestPermissions(int [] permissions_enum)
    {
        Log.i(TAG, "fragment create!");

        // The same API 23 split as in CheckSelfPermissions: older devices get an immediate granted
        // answer, and no fragment is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Log.i(TAG, "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
            mListener.onRequestPermissions("PERMISSION_GRANTED");
        }
        else
        {
            try
            {
                PermissionFragment fragment;
                // The first permission number doubles as the request code, so an empty array
                // throws here and the catch reports denied, as it does for an unknown number.
                fragment = new PermissionFragment(GetPermissionsString(permissions_enum), permissions_enum[0], mListener);
                FragmentManager fragmentManager = mActivity.getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Container id 0 adds the fragment without a view, so it exists only to make the
                // request and receive the result. commit() only schedules the transaction, so the
                // request is made later, after this method returns.
                fragmentTransaction.add(0,fragment);
                fragmentTransaction.commit();
            }
            catch (Exception exception)
            {
                Log.e(TAG, String.format("Unable to request permission: %s", exception.getMessage()));
                // Any exception while building or adding the fragment is reported as denied, so
                // this path still gives the listener an answer.
                mListener.onRequestPermissions("PERMISSION_DENIED");
            }
        }

    }

    // 권한을 체크하고, 종료 후 자신을 삭제하는 프래그먼트
    public static class PermissionFragment extends Fragment
    {
        final String TAG = "Unity";
        /**
         * Permission names sent to the system in onStart.
         */
        String[] permission;
        HelperListener mListener;
        /**
         * Request code used both to ask and to match the answer; it equals the first permission
         * number, e.g. 22 when storage read comes first.
         */
        int permissionCode;
        boolean requested;

        public PermissionFragment(String[] permission, int permissionCode, HelperListener helperListener) {
            this.permission = permission;
            this.mListener = helperListener;
            this.permissionCode = permissionCode;
            // Kept across the activity's recreation (e.g. rotation), so the listener and names stay.
            setRetainInstance(true);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The request is sent once, when the fragment has first been attached and started,
            // which follows the commit in RequestPermissions; a later start leaves it pending.
            if (!requested) {
                requested = true;
                requestPermissions(permission, this.permissionCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            // Results carrying any other request code are ignored, and the fragment then stays
            // attached.
            if (requestCode == permissionCode) {
                boolean granted = false;
                // An empty grantResults counts as denied. Otherwise every entry must be
                // PERMISSION_GRANTED, so one denial among several, e.g. {GRANTED, DENIED}, makes
                // the whole request denied.
                if (grantResults.length > 0) {
                    granted = true;
                    for (int i = 0; i < grantResults.length; ++i)
                    {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            granted = false;
                            break;
                        }
                    }
                }

                if (granted)
                    mListener.onRequestPermissions("PERMISSION_GRANTED");
                else
                    mListener.onRequestPermissions("PERMISSION_DENIED");

                // After reporting, the fragment removes itself, so a finished request leaves no
                // fragment behind.
                FragmentManager fragmentManager =getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
            }
        }
    }
}
