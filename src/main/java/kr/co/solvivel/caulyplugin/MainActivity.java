/*
 * Bridges a Unity game and an ad helper through one shared instance obtained from instance(). init
 * stores the receiving Unity object's name and looks up Unity's UnityPlayer class by reflection.
 * It then builds a CaulyHelper on the UI thread of Unity's current activity. Each public ad method
 * posts its call to that helper onto the UI thread. The listener callbacks forward fixed event
 * names back to the Unity object through UnitySendMessage, so init must be called before any ad
 * method.
 */
package kr.co.solvivel.caulyplugin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity implements CaulyHelper.HelperListener{

	private static MainActivity _instance;
	public Activity _activity;
	private Class _unityPlayerClass;
	private Method _unitySendMessageMethod;
	private Field _unityPlayerActivityField;
	/**
	 * Name of the Unity GameObject that receives every event; it stays empty until init stores it.
	 */
	private String unityCallObjectName = "";

	/**
	 * Null until the task posted by init runs on the UI thread.
	 */
	public CaulyHelper helper;

	private final String TAG = "UnityCauly";
	
	public static MainActivity instance() {
		if( _instance == null )
			_instance = new MainActivity();
		return _instance;
	}

	/* CaulyHelper.HelperListener implementation */
	@Override
	public void onBannerAdLoaded()
	{
		UnitySendMessage("BannerAdLoaded", "");
	}
	
	@Override
	public void onBannerAdFailed()
	{
		UnitySendMessage("BannerAdFailed", "");
	}
	
	@Override
	public void onInterstitialAdLoaded()
	{
		UnitySendMessage("InterstitialAdLoaded", "");
	}
	
	@Override
	public void onInterstitialAdFailed()
	{
		UnitySendMessage("InterstitialAdFailed", "");
	}

	@Override
	public void onInterstitialAdClosed()
	{
		UnitySendMessage("InterstitialAdClosed", "");
	}	
	
	public void init(String unityObj)
	{
		try {
			unityCallObjectName = unityObj;
			// When any lookup throws, the remaining fields stay null, so messages fall back to
			// toasts and getActivity falls back to _activity.
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "could not find currentActivity field: " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
		}
		
		// Tasks posted to the UI thread run in the order they were posted, so ad calls made after
		// init reach the helper once it exists.
		runSafelyOnUiThread(new Runnable()
		{
			public void run()
			{
				helper = new CaulyHelper(getActivity(), MainActivity.this);
			}
		});
	}

	// function to get the current activity
	protected Activity getActivity()
	{
		if( _unityPlayerActivityField != null )
		{
			try
			{
				// currentActivity is a static field, so the argument passed to get is ignored.
				Activity activity = (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
				if( activity == null )
				    	Log.e(TAG, "Something has gone terribly wrong. The Unity Activity does not exist. " +
						"This could be due to a low memory situation" );
				return activity;

			}
			catch( Exception e )
			{
				Log.e(TAG, "error getting currentActivity: " + e.getMessage() );
			}
		}

		Log.e(TAG, "Null activity" );

		// Reached when the field was never found or reading it threw; the public _activity field
		// is the fallback.
		return _activity;
	}

	protected void runSafelyOnUiThread( final Runnable task )
	{
		runSafelyOnUiThread( task, null );
	}


	/**
	 * Catches exceptions from the task so a failing call is logged instead of propagating on the
	 * UI thread. When errorMessageMethod is non-null, the exception message is also sent to Unity
	 * under that method name; no caller here passes one.
	 */
	protected void runSafelyOnUiThread( final Runnable task, final String errorMessageMethod)
	{
		getActivity().runOnUiThread(
				new Runnable()
				{
					public void run()
					{
						try
						{
							task.run();
						}
						catch( Exception e )
						{
							if( errorMessageMethod != null )
								UnitySendMessage( errorMessageMethod, e.getMessage() );
							Log.e(TAG, "Exception running command on runOnUiThread: " + e.getMessage() );
						}
					}
				});
	}

	// method to send the string/event message back over to unity on the same GlobalObject
	protected void UnitySendMessage( String method, String param )
	{
        // A null parameter becomes an empty string before it is sent to Unity.
        if( param == null )
        	param = "";
        
        if( _unitySendMessageMethod != null )
        {
            try
            {
            	// UnitySendMessage is static, so the receiver is null; its arguments are the
            	// object name, the method on that object, and the parameter.
            	_unitySendMessageMethod.invoke( null, unityCallObjectName, method, param );
            }
            catch( IllegalArgumentException e )
            {
		    	Log.e(TAG, "could not find UnitySendMessage method: " + e.getMessage() );
            }
            catch( IllegalAccessException e )
            {
		    	Log.e(TAG, "could not find UnitySendMessage method: " + e.getMessage() );
            }
            catch( InvocationTargetException e )
            {
		    	Log.e(TAG, "could not find UnitySendMessage method: " + e.getMessage() );
            }
        }
        else // if we can't find UnityPlayer/UnitySendMessage, just show the message in a toast
        {
            Toast.makeText( getActivity(), "UnitySendMessage:\n" + method + "\n" + param, Toast.LENGTH_LONG ).show();
        }
    }
	
	
	
	
    /**
     * Round-trip check of the bridge: it logs the value with "_by android" appended and sends the
     * value back to Unity as "TestM".
     */
    public void TestMethod(String value) {
	    Log.i(TAG, value + "_by android");
	    UnitySendMessage("TestM", value);
    }
    

    /**
     * The parameters are final so the anonymous Runnable can capture them; they are passed to the
     * helper unchanged.
     */
    public void SetupCaulyAd(final String codeStr, final boolean top)
    {
		runSafelyOnUiThread(new Runnable()
		{
			public void run()
			{
				helper.SetupCaulyAd(codeStr, top);
			}
		});
	}
	
	public void ShowBanner()
	{
		runSafelyOnUiThread(new Runnable()
		{
			public void run()
			{
				helper.ShowBanner();
			}
		});
	}
	
	public void HideBanner()
	{
		runSafelyOnUiThread(new Runnable()
		{
			public void run()
			{
				helper.HideBanner();
			}
		});
	}
	
	public void RequestInterstitialAd()
	{
		runSafelyOnUiThread(new Runnable()
		{
			public void run()
			{
				helper.RequestInterstitialAd();
			}
		});
	}

	public void ShowInterstitialAd()
	{
		runSafelyOnUiThread(new Runnable()
		{
			public void run()
			{
				helper.ShowInterstitialAd();
			}
		});
	}
}
