/*
 * Shows a web page from URL_SERVER in a WebView, with a progress dialog until the first page
 * finishes. Links with an http prefix load in the view; any other link goes to a matching app
 * through ACTION_VIEW, and the activity then closes, showing a toast if no app takes it.
 * initialLoadFinished, set by onPageFinished, decides whether a load error closes the activity:
 * only failures before the first finished page do. The dialog is dismissed on finish, error or
 * pause.
 */
package com.rennero.adclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.km.prank.ants.R;

import java.util.Random;

public class AppWall extends Activity {

	protected static final String TAG = "KM";
	/**
	 * onCreate appends a random query parameter to this base address.
	 */
	public static String URL_SERVER = "http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID";
	/**
	 * Once true, later load errors leave the activity open.
	 */
	private boolean initialLoadFinished = false;
	private ProgressDialog progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appwall);
		WebView adWebView = (WebView) findViewById(R.id.adWebView);
		adWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "URL: " + url);
				boolean done = false;
				// Returning false here lets the WebView load the link itself.
				if (url.startsWith("http") || url.startsWith("https")) {
					// web links stay in the WebView
				} else {
					done = true;
					// hand other links to a matching app
					try {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(i);

						// Closes after handing the link off, so Back does not return to the wall.
						finish();
					} catch (Exception e) {
						e.printStackTrace();

						// show a toast
						Toast t = Toast.makeText(AppWall.this,
								"Not supported on your device.", 1000);
						t.show();

						finish();
					}
				}

				return done;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i(TAG, "WebView failed to load. Error code:" + errorCode);
				// Only a failure before any page finished hides the view and closes the activity.
				if (!initialLoadFinished) {
					view.setVisibility(WebView.INVISIBLE);
					hideProgress();
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					AppWall.this.finish();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "WebView onPageFinished");
				hideProgress();
				initialLoadFinished = true;
			}
		});
		// add the random number to the request
		String loadUrl = URL_SERVER + "&random=" + new Random().nextInt(10000);

		// enable java Script
		WebSettings websettings = adWebView.getSettings();
		websettings.setJavaScriptEnabled(true);
		adWebView.setInitialScale(1);

		adWebView.setBackgroundColor(Color.TRANSPARENT);

		adWebView.loadUrl(loadUrl);

		// Shown after loadUrl starts; onPageFinished, onReceivedError or onPause dismisses it.
		showProgress();
	}

	private void showProgress() {
		// Created once and reused on later calls.
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("Loading...");
			progress.show();
		} else {
			progress.show();
		}
	}

	private void hideProgress() {
		if ((progress != null) && progress.isShowing()) {
			progress.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving the activity's window.
		hideProgress();
	}

	/**
	 * Public with a View parameter, the signature a layout onClick attribute needs.
	 */
	public void onClose(View v) {
		finish();
	}

}
