/*
 * Starts the Cordova activity, gives CustomPlugin.MyMainClass the application context and this
 * activity, then loads the launch URL.
 */
package com.ixmevio.benderimki;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class IxmeVio extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new CustomPlugin.MyMainClass().useInstanceContext(getApplicationContext(), this);
		loadUrl(launchUrl);
	}
}
