/*
 * Robolectric tests for AppWall. Setup opens the activity and takes the WebView's client from its
 * shadow, so the tests call page callbacks such as onPageFinished and onReceivedError directly and
 * nothing is loaded. The tests cover the load URL, the progress dialog, how links are handled,
 * early load errors and closing.
 */
package com.rennero.adclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.km.prank.ants.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
	private ActivityController<AppWall> controller;
	private AppWall wall;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void openWall() {
		controller = Robolectric.buildActivity(AppWall.class).setup();
		wall = controller.get();
		webView = wall.findViewById(R.id.adWebView);
		client = shadowOf(webView).getWebViewClient();
	}

	@Test
	public void wallLoadsWithProgressAndHandsOtherLinksOn() {
		assertTrue(wall.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The loaded URL must be URL_SERVER taken literally (the \Q and \E quote it), then
		// "&random=", then one or more digits.
		assertTrue(shadowOf(webView).getLastLoadedUrl().matches("\\Q" + AppWall.URL_SERVER + "&random=\\E\\d+"));
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals(Color.TRANSPARENT, shadowOf(webView).getBackgroundColor());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(webView, AppWall.URL_SERVER);
		assertFalse(progress.isShowing());

		// A non-market link returns false, so the WebView loads it itself and the wall stays open.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/app"));
		assertFalse(wall.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
		Intent intent = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example", intent.getDataString());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void linkNoAppHandlesIsNotSupportedAndCloses() {
		// With checkActivities on, Robolectric fails startActivity for any intent that no activity
		// resolves, so this checks that the wall catches the failure, shows a toast and finishes.
		shadowOf(wall.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
		assertEquals("Not supported on your device.", ShadowToast.getTextOfLatestToast());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void loadErrorClosesOnlyBeforeTheFirstPage() {
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", AppWall.URL_SERVER);
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertTrue(wall.isFinishing());

		// openWall replaces the fields with a fresh activity. Once a page has finished loading, a
		// later error must not close the wall.
		openWall();
		client.onPageFinished(webView, AppWall.URL_SERVER);
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", AppWall.URL_SERVER);
		assertFalse(wall.isFinishing());
	}

	@Test
	public void pauseHidesProgressAndCloseCloses() {
		Dialog progress = ShadowDialog.getLatestDialog();
		// Pausing must dismiss the progress dialog.
		controller.pause();
		assertFalse(progress.isShowing());
		wall.findViewById(R.id.close).performClick();
		assertTrue(wall.isFinishing());
	}
}
