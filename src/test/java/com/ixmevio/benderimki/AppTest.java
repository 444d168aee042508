/*
 * Robolectric tests that launch the app's launcher activity, find the Cordova WebView and
 * CustomPlugin through the plugin manager, and drive plugin actions through execute. The callback
 * field keeps the last PluginResult in result, so each test reads the outcome there after exec or
 * after running an activity the plugin started. The location tests first set provider states and
 * stored fixes on the shadowed LocationManager, then start the next started activity so its report
 * reaches the callback.
 */
package com.ixmevio.benderimki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Application app = RuntimeEnvironment.getApplication();
	PluginResult result;
	/**
	 * Overrides sendPluginResult so nothing goes to a WebView; result stays null if the plugin
	 * never answers, which toastMessage checks.
	 */
	CallbackContext callback = new CallbackContext("1", null) {
		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			result = pluginResult;
		}
	};

	/**
	 * The intent must name a component, because getComponent returns null for an implicit one;
	 * setup runs the activity through its full lifecycle.
	 */
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	Activity launch() throws Exception {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	static WebView webView(Activity activity) {
		// Relies on the WebView being the view with id 100 in the launched activity.
		return (WebView) activity.findViewById(100);
	}

	static CordovaPlugin plugin(Activity activity) {
		// Casts to EngineView to reach the CordovaWebView and fetch the plugin registered as
		// CustomPlugin.
		return ((CordovaWebViewEngine.EngineView) webView(activity)).getCordovaWebView().getPluginManager().getPlugin("CustomPlugin");
	}

	void exec(String action, String args) throws Exception {
		// Each call launches a fresh activity, and the assertion fails if execute returns false
		// for the action.
		assertTrue(plugin(launch()).execute(action, new JSONArray(args), callback));
	}

	@Test
	public void start() throws Exception {
		// Stores a registration id before launch, so the test can check that startup puts it in
		// CustomPlugin.regId.
		app.getSharedPreferences("IxmeVio", Context.MODE_PRIVATE).edit().putString("registration_id", "r1").commit();
		Activity activity = launch();
		assertTrue(activity instanceof IxmeVio);
		assertEquals("file:///android_asset/www/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
		assertTrue(plugin(activity) instanceof CustomPlugin);
		assertEquals("r1", CustomPlugin.regId);
	}

	@Test
	public void toastMessage() throws Exception {
		exec("ToastMessage", "[\"Merhaba\"]");
		assertEquals("Merhaba", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// ToastMessage is expected to show a long toast and send no plugin result.
		assertNull(result);
	}

	@Test
	public void logOut() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Seeds a notification and a cookie so LogOut can be shown to remove both.
		nm.notify(1, new Notification());
		CookieManager.getInstance().setCookie("https://example.com", "a=b");
		exec("LogOut", "[\"u\"]");
		assertEquals(0, shadowOf(nm).size());
		assertNull(CookieManager.getInstance().getCookie("https://example.com"));
	}

	@Test
	public void manageSpace() throws Exception {
		// Starts the activity the manifest declares as manageSpaceActivityName, expecting it to
		// clear the WebView cache, show a toast and finish.
		Activity activity = start(new Intent().setClassName(app, app.getApplicationInfo().manageSpaceActivityName));
		assertTrue(shadowOf(webView(activity)).wasClearCacheCalled());
		assertEquals("Uygulama verileri temizlendi!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sets both providers on the shadow and returns the manager so a test can store fixes on it.
	 */
	LocationManager providers(boolean gps, boolean network) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
		return lm;
	}

	@Test
	public void locationWithFix() throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.01);
		fix.setLongitude(28.97);
		// Only the network provider holds a fix, so the GPS lookup returns null and
		// LocationActivity falls back to network.
		shadowOf(providers(false, true)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		exec("getLocation", "[]");
		// getLocation is expected to start LocationActivity; running it performs the lookup and
		// delivers the result to the callback.
		start(shadowOf(app).getNextStartedActivity());
		JSONObject position = new JSONObject(result.getStrMessage());
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		// A delta of 0 asks for exact values, since the doubles travel through JSON unchanged.
		assertEquals(41.01, position.getDouble("latitude"), 0);
		assertEquals(28.97, position.getDouble("longitude"), 0);
	}

	@Test
	public void locationWithoutFix() throws Exception {
		// GPS is enabled but no fix is stored, so locationJson stays null and an ERROR result is
		// expected.
		providers(true, false);
		exec("getLocation", "[]");
		start(shadowOf(app).getNextStartedActivity());
		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
		assertEquals("POSITION_UNAVAILABLE", result.getStrMessage());
	}

	@Test
	public void locationProvidersOff() throws Exception {
		providers(false, false);
		exec("getLocation", "[]");
		// With both providers off the plugin answers at once, before any activity is started here.
		assertEquals("POSITION_UNAVAILABLE", result.getStrMessage());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Konum Ayarları", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are delivered through a message, so the main looper is idled before
		// the settings intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
}
