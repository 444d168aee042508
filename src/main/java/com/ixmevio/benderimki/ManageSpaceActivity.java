/*
 * Starts the Cordova web view only to clear its cache, shows a short toast and finishes at once;
 * any exception is logged rather than thrown.
 */
package com.ixmevio.benderimki;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CordovaActivity;

public class ManageSpaceActivity extends CordovaActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	try{
	        super.onCreate(savedInstanceState);
	        // init creates appView, so it must run before clearCache.
	        super.init();
	        appView.clearCache();
	        
	        Toast.makeText(getApplicationContext(), "Uygulama verileri temizlendi!", Toast.LENGTH_SHORT).show();
	        
	        finish();
    	}catch(Exception ex){
    		Log.e("ManageSpaceActivity", ex.getMessage());
    		
    	}
    }
    
    public static final String EXTRA_MESSAGE = "clear";
}
