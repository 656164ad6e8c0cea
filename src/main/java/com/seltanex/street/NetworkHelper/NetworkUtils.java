package com.seltanex.street.NetworkHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;

public class NetworkUtils {

		
	public static boolean hasFroyo()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;   
	}

	/**
	 * Checks if the device is at least on
	 * {@link android.os.Build.VERSION_CODES#GINGERBREAD}
	 */
	public static boolean hasGingerbread()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * Checks if the device is at least on
	 * {@link android.os.Build.VERSION_CODES#GINGERBREAD_MR1}
	 */
	public static boolean hasGingerbreadMR1()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	/**
	 * Checks if the device is at least on
	 * {@link android.os.Build.VERSION_CODES#HONEYCOMB}
	 */
	public static boolean hasHoneycomb()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Checks if the device is at least on
	 * {@link android.os.Build.VERSION_CODES#HONEYCOMB_MR1}
	 */
	public static boolean hasHoneycombMR1()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	/**
	 * Checks if the device is at least on
	 * {@link android.os.Build.VERSION_CODES#ICE_CREAM_SANDWICH}
	 */
	public static boolean hasICS()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	/**
	 * Checks if the device is at least on
	 * {@link android.os.Build.VERSION_CODES#KITKAT}
	 */
	public static boolean hasKITKAT(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	/**
	 * Checks if the device is a tablet
	 * 
	 * @return isTablet
	 */
	public static boolean isTablet(Context context)
	{
		// Only the size bits of screenLayout are compared, so LARGE and XLARGE both count as
		// tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Checks if the device is a honeycomb tablet
	 * 
	 * @return hasHoneycomb && isTablet
	 */
	public static boolean isHoneycombTablet(Context context)
	{
		try {
			// True only on API levels 11 to 13 with a large or bigger screen. Any exception, such
			// as a null context, makes it false.
			return NetworkUtils.hasHoneycomb() && !NetworkUtils.hasICS() && NetworkUtils.isTablet(context);
		} catch (Exception e) {
			return false;
		}
		
	}
	public static boolean isNetworkAvailable(){
		// Uses the application instance as context, so no Activity is needed.
		return NetworkUtils.isNetworkAvailable(TimeHutApplication.getInstance());
	}
	public static boolean isNetworkAvailable(Context context) {
		return getNetworkState(context,false);
	}
	
	public static boolean isNetworkAvailableForUploadWithToast() {
		return isNetworkAvailableForUploadWithToast(true, true);
	}

	public static boolean isNetworkAvailableForUploadWithoutToast() {
		return isNetworkAvailableForUploadWithToast(false, false);
	}

	public static boolean isNetworkAvailableForUploadWithoutToast(Context context) {
		return isNetworkAvailableForUploadWithToast(false, false);
	}
	
	private static boolean isNetworkAvailableForUploadWithToast(final boolean networkToast,final boolean onlyWifiToast) {
		// Availability is read on the calling thread and returned at once. The toast is only
		// queued on the application handler, so the result never waits on the UI.
		final boolean isAvalible=getNetworkState(TimeHutApplication.getInstance(),true);
		TimeHutApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(!isAvalible){
					try{
						// A toast appears only when the check failed and the caller asked for the
						// Wi-Fi prompt.
						if(onlyWifiToast){
							ViewHelper.showToast(TimeHutApplication.getInstance(),
									Global.getString(R.string.prompt_network_only_wifi));
						}
					}catch(Exception ex){
						Log.e("H5c", "这里线程里面弹Toast！！！会崩溃的！");
					}
				}else{
					if(!isAvalible && networkToast){
					}
				}
			}
		});
		
		return isAvalible;
	}
	/**
	 * No active network yields a null NetworkInfo and hence false, before any type check.
	 */
	private static boolean getNetworkState(Context context,boolean isUploadAction){
		ConnectivityManager connectMgr = 	(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectMgr.getActiveNetworkInfo();
		
		// uploads require a Wi-Fi connection
		return   networkinfo != null && networkinfo.isConnected() && (!isUploadAction || networkinfo.getType()==ConnectivityManager.TYPE_WIFI);
	}
	 
}
