/*
 * Robolectric tests drive AntActivity through its lifecycle and check its AntView. Touches add
 * ants, and a shared static timer moves them down and drops them once they pass the screen height.
 * AntCanvas records each drawn bitmap and its position instead of painting, so the tests can read
 * where ants are. Each test gets a fresh activity in start, and stopTimer cancels the static
 * updateTimer so a timer from one test does not keep running into the next.
 */
package com.km.prank.ants.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.km.prank.ants.R;
import com.rennero.adclient.AppWall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AntActivityTest {
	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own controller
	 * and activity.
	 */
	private final ActivityController<AntActivity> controller = Robolectric.buildActivity(AntActivity.class);
	private AntActivity activity;
	private AntView view;

	/** A canvas that notes each ant drawn on it. */
	private static class AntCanvas extends Canvas {
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		final List<Float> xs = new ArrayList<Float>();
		final List<Float> ys = new ArrayList<Float>();

		AntCanvas() {
			// The backing bitmap uses the activity's w and h, so setup must have set them first;
			// the first test asserts they are positive.
			super(Bitmap.createBitmap(AntActivity.w, AntActivity.h, Bitmap.Config.ARGB_8888));
		}

		/**
		 * Only this four-argument overload is recorded, so ants drawn through any other drawBitmap
		 * overload would not show up in the lists.
		 */
		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(bitmap);
			xs.add(left);
			ys.add(top);
		}
	}

	@Before
	public void start() {
		activity = controller.setup().get();
		view = activity.findViewById(R.id.antView);
	}

	@After
	public void stopTimer() {
		AntView.updateTimer.cancel();
	}

	private AntCanvas draw() {
		// Calling onDraw directly skips invalidation, so each call is a snapshot of the ants at
		// that moment.
		AntCanvas canvas = new AntCanvas();
		view.onDraw(canvas);
		return canvas;
	}

	/** Touches the view at (x, y) and draws until the timer has put the ant on screen. */
	private AntCanvas touchAndDraw(int x, int y) throws InterruptedException {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Polls up to 250 times at 20 ms, about 5 seconds, for the timer thread to add the ant,
		// then fails.
		for (int i = 0; i < 250; i++) {
			AntCanvas canvas = draw();
			if (!canvas.bitmaps.isEmpty()) {
				return canvas;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no ant drawn");
	}

	@Test
	public void startShowsAntScreenAndHoldsWakeLockUntilStop() throws Exception {
		assertEquals("Touch anywhere on screen for Ants.", ShadowToast.getTextOfLatestToast());
		assertTrue(AntActivity.w > 0 && AntActivity.h > 0);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		controller.pause().stop();
		assertFalse(lock.isHeld());
		// java.util.Timer throws IllegalStateException when a cancelled timer is scheduled, so
		// this proves that stopping the activity cancelled the timer.
		assertThrows(IllegalStateException.class, () -> AntView.updateTimer.schedule(new TimerTask() {
			public void run() {}
		}, 0));

		// After a restart the lock must be held again and a touch must still draw an ant, so a
		// working timer has to exist again.
		controller.restart().resume();
		assertTrue(lock.isHeld());
		touchAndDraw(100, 200);
	}

	@Test
	public void touchPutsAnAntThatWalksDown() throws Exception {
		AntCanvas first = touchAndDraw(100, 200);
		assertEquals(50, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(1, first.bitmaps.size());
		Bitmap ant = first.bitmaps.get(0);
		// The ant is centred on the touch: x is 100 minus half the bitmap width.
		assertEquals(100 - ant.getWidth() / 2, first.xs.get(0), 0);
		// y is centred the same way but already 2 pixels lower, because the test expects one step
		// of 2 before the first draw that shows the ant.
		assertEquals(200 - ant.getHeight() / 2 + 2, first.ys.get(0), 0);

		AntCanvas next = draw();
		// The next draw is expected 2 pixels lower and with a different Bitmap instance.
		assertEquals(first.ys.get(0) + 2, next.ys.get(0), 0);
		assertNotSame(ant, next.bitmaps.get(0));
	}

	@Test
	public void antPastTheScreenHeightIsDropped() throws Exception {
		// Touching at y = h starts the ant at the bottom edge, so it soon passes the screen
		// height.
		AntCanvas canvas = touchAndDraw(100, AntActivity.h);
		float lastY = 0;
		for (int i = 0; i < 250 && !canvas.ys.isEmpty(); i++) {
			// lastY keeps the last position seen before the ant vanished; the loop ends when
			// nothing is drawn or after about 5 seconds.
			lastY = canvas.ys.get(0);
			Thread.sleep(20);
			canvas = draw();
		}
		assertTrue(canvas.ys.isEmpty());
		// A last position above h shows the ant was still drawn just past h and only then removed.
		assertTrue(lastY > AntActivity.h);
	}

	@Test
	public void touchesWhileTheTimerDropsAntsLoseNone() throws Exception {
		// every other ant starts below the screen, so the timer drops it while touches go on
		for (int i = 0; i < 16000; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, i % 2 == 0 ? 100 : AntActivity.h * 2, 0));
		}
		// Gives the timer time to drop the ants that were placed at 2h.
		Thread.sleep(500);
		int shown = 0;
		for (float y : draw().ys) {
			if (y < AntActivity.h) shown++;
		}
		// Half of 16000 touches were at y = 100, so 8000 ants must still be on screen; a touch
		// lost while the timer was removing ants would lower this count.
		assertEquals(8000, shown);
	}

	@Test
	public void menuItemsOpenMarketPagesOrHideTheAd() {
		// Parallel arrays: each menu item id is paired with the market package suffix it must
		// open.
		int[] items = {R.id.breakAd, R.id.ghostAd, R.id.burnAd};
		String[] apps = {"broke", "ghost", "burn"};
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=com.km.house." + apps[i], intent.getDataString());
			// The flags must be exactly FLAG_ACTIVITY_NEW_TASK, with no others set.
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		}
		// A RoboMenu lets the test inflate the options menu directly and read an item title.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Break Phone", menu.findItem(R.id.breakAd).getTitle());

		shadowOf(activity).clickMenuItem(R.id.hideAd);
		// Hiding the ad must leave adView INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void backKeyOpensTheAppsScreenAndCloses() {
		// A single ACTION_DOWN of the back key is enough to start AppWall and finish the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(AppWall.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
