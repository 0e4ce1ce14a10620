/*
 * Stand-in for the Rennero ad client's entry point, which is not available here.
 * It shows no ads: initialize only notes that the client was started.
 */
package com.rennero.adclient;

import android.app.Activity;
import android.util.Log;

public class Rennero {
	public static void initialize(Activity activity) {
		Log.d("Rennero", "ad client started for " + activity.getLocalClassName());
	}
}
