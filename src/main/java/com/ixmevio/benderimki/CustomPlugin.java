/*
 * Connects Cordova JavaScript calls to native work: toasts, clearing notifications and cookies on
 * logout, and fetching location. A getLocation call keeps its CallbackContext in a static field
 * and starts LocationActivity. The result arrives later through sendLocation, which answers that
 * stored callback. MyMainClass.useInstanceContext fills the static context, activity and
 * notification manager, and must run before the toast, location or logout actions, which read
 * them.
 */
package com.ixmevio.benderimki;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CustomPlugin extends CordovaPlugin {
	static Activity activityMain;
	static NotificationManager notificationManager;
	/**
	 * Callback of the latest getLocation request; a newer request replaces it, and sendLocation
	 * answers whichever one is stored.
	 */
	static CallbackContext returnStatement;
	
	/**
	 * Last location JSON handed to sendLocation; null turns the reply into an error.
	 */
	public static String locationInfo;
	/**
	 * Registration id read from shared preferences; stays empty until useInstanceContext runs, or
	 * when none is stored.
	 */
	public static String regId = "";
	public static Context contextMain;

	
	/**
	 * Action names match case-insensitively except getLocation, which must match exactly. Missing
	 * arguments become empty strings through optString, and every action, known or not, returns
	 * true.
	 */
	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

    	if ( action.equalsIgnoreCase("LogIn") ) {
    		LogIn(args.optString(0));
    	}else if ( action.equalsIgnoreCase("LogOut") ) {
    		LogOut(args.optString(0));
    	}else if(action.equalsIgnoreCase("ToastMessage")){
    		Toast.makeText(contextMain, args.optString(0), Toast.LENGTH_LONG).show();
    	}else if (action.equals("getLocation")) {
    		LocationManager lm = (LocationManager) contextMain.getSystemService(Context.LOCATION_SERVICE);
			boolean gpsAvaliable = lm.isProviderEnabled( LocationManager.GPS_PROVIDER );
			boolean networkAvaliable = lm.isProviderEnabled( LocationManager.NETWORK_PROVIDER );

			Log.i("gpsAvaliable", Boolean.toString(gpsAvaliable));
			Log.i("networkAvaliable", Boolean.toString(networkAvaliable));
			
		    // With both providers off, the user is sent to settings instead and the caller is
		    // answered at once, as no LocationActivity will answer it.
		    if( !gpsAvaliable && !networkAvaliable ){
		    	showDialog();
		    	callbackContext.error( "POSITION_UNAVAILABLE" );
		    }else{
		    	// contextMain may not be an Activity, and starting an activity from another kind
		    	// of Context requires FLAG_ACTIVITY_NEW_TASK.
		    	Intent intent = new Intent(contextMain, LocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				contextMain.startActivity(intent);
		    }
		    
		    // Answered later through sendLocation
		    returnStatement = callbackContext;
		}

    	return true;
    }
	
    public void showDialog() {
    	 // A dialog needs an Activity window, so activityMain is used here rather than
    	 // contextMain; setCancelable(false) stops back presses from closing it.
    	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityMain);
    	 alertDialogBuilder.setTitle("Konum Ayarları");
    	 alertDialogBuilder
	     .setMessage("Konumunun belirlenmesi için konum ayarlarını aktif hale getirmelisin.")
	     .setCancelable(false)
	     .setPositiveButton("Değiştir",new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog,int id) {
	    	 Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	 contextMain.startActivity(myIntent);
	     	}
	     })
 
	     .setNegativeButton("İptal", new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog,int id) {
	     	dialog.cancel();
	     	} 
	   	});
    	 	AlertDialog alertDialog = alertDialogBuilder.create();
    	 	alertDialog.show();
    }
    
    public static class MyMainClass {
        public void useInstanceContext(Context context, Activity activity) {
        	notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        	// Reads the key registration_id from a private preferences file named after IxmeVio,
        	// falling back to an empty string.
        	regId = context.getSharedPreferences( IxmeVio.class.getSimpleName(),Context.MODE_PRIVATE).getString( "registration_id", "");
        	
        	contextMain = context;
        	activityMain = activity;
        	isCameraAvaliable();
        	
        }
    }
        
	public void LogIn(String _user_id)
    {

    }
    
	public void LogOut(String user_id){
    	try {
    		notificationManager.cancelAll();
			// On older Android releases CookieSyncManager must exist before CookieManager is used;
			// any exception is logged and the logout stops there.
			CookieSyncManager.createInstance( contextMain );
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();

    	} catch (Exception e) {
    		Log.e("LogOut", e.getMessage() );
    		
    	}
    }
	
	public static void sendLocation(String locationJson){
		locationInfo = locationJson;
		location(returnStatement);
	}
    
	/**
	 * A null locationInfo is answered with POSITION_UNAVAILABLE; otherwise the JSON string is
	 * returned as success.
	 */
	private static void location( CallbackContext callbackContext) {
		if (locationInfo != null) {
				callbackContext.success(locationInfo);
		} else {
			callbackContext.error( "POSITION_UNAVAILABLE" );
			
		}
	}
    
	/**
	 * True when the device reports either a back or a front camera feature.
	 */
	public static boolean isCameraAvaliable(){
		PackageManager pckManager = contextMain.getPackageManager();
		return pckManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
		pckManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
}
