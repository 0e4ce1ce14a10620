/*
 * Spawns walking ant animations wherever the screen is touched and moves them down until they
 * leave the screen. Touches add an AnimatedImage with one of four frame sets to the synchronized
 * list ants on the UI thread. A static Timer runs UpdateTask every 150 ms on its own thread: it
 * copies ants, drops finished ones from the source list, publishes the copy as shownAnts and asks
 * for a redraw. onDraw paints each shown ant's next frame, and fetching that frame also moves the
 * ant, so ants advance only when drawn. AntActivity also starts and cancels the same timer.
 */
package com.km.prank.ants.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.km.prank.ants.R;
import com.km.util.AnimatedImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AntView extends LinearLayout {
	
	private Context mContex = null;
	
	/**
	 * Array lengths set frame counts (3, 3, 8, 8); AnimatedImage cycles through every slot, so
	 * initializeImages must fill them all.
	 */
	Bitmap [] firstAnt = new Bitmap[3];
	Bitmap [] secondAnt = new Bitmap[3];
	Bitmap [] thirdAnt = new Bitmap[8];
	Bitmap [] fourthAnt = new Bitmap[8];
	Bitmap breaka;
	protected static Timer updateTimer;
	
	/**
	 * Synchronized because the UI thread adds on touch while the timer thread copies and removes.
	 */
	private List<AnimatedImage> ants = Collections.synchronizedList(new ArrayList<AnimatedImage>());
	/**
	 * Replaced whole by the timer thread each tick and only read by onDraw.
	 */
	private List<AnimatedImage> shownAnts = new ArrayList<AnimatedImage>();
	
	
	public AntView(Context context) {
		super(context);
		this.mContex = context;
	    initializeImages();
	}
	
	public AntView(Context context, AttributeSet atrset) {
		super(context, atrset);
		this.mContex = context;
	    initializeImages();
	}
	
	private void initializeImages() {
		// LinearLayout does not call onDraw by default; without this the ants are never painted.
		setWillNotDraw(false);
		firstAnt[0] = getImage(R.drawable.walka1);
		firstAnt[1] = getImage(R.drawable.walka2);
		firstAnt[2] = getImage(R.drawable.walka3);
		secondAnt[0] = getImage(R.drawable.walkb1);
		secondAnt[1] = getImage(R.drawable.walkb2);
		secondAnt[2] = getImage(R.drawable.walkb3);
		thirdAnt[0] = getImage(R.drawable.walkc1);
		thirdAnt[1] = getImage(R.drawable.walkc2);
		thirdAnt[2] = getImage(R.drawable.walkc3);
		thirdAnt[3] = getImage(R.drawable.walkc4);
		thirdAnt[4] = getImage(R.drawable.walkc5);
		thirdAnt[5] = getImage(R.drawable.walkc6);
		thirdAnt[6] = getImage(R.drawable.walkc7);
		thirdAnt[7] = getImage(R.drawable.walkc8);
		fourthAnt[0] = getImage(R.drawable.walkd1);
		fourthAnt[1] = getImage(R.drawable.walkd2);
		fourthAnt[2] = getImage(R.drawable.walkd3);
		fourthAnt[3] = getImage(R.drawable.walkd4);
		fourthAnt[4] = getImage(R.drawable.walkd5);
		fourthAnt[5] = getImage(R.drawable.walkd6);
		fourthAnt[6] = getImage(R.drawable.walkd7);
		fourthAnt[7] = getImage(R.drawable.walkd8);
	  }
	
	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Every layout pass restarts the timer; startUpdateTimer cancels the previous one, so only
		// one runs.
		startUpdateTimer();
	}
	
	public Context getContex() {
		return mContex;
	}

	protected Bitmap getImage(int id) {
		return BitmapFactory.decodeResource(mContex.getResources(),id);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		Paint p = new Paint();
		// Each getNextDisplay call moves the ant 2 px down and steps to its next frame.
		for (final AnimatedImage ant:shownAnts) {
			canvas.drawBitmap(ant.getNextDisplay(), ant.getX(), ant.getY(), p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Picks one of the four sprite sets with equal chance.
			int r = new Random().nextInt(4);
			if(r==0){
				// Centres the sprite on the touch point: a 40x30 frame touched at (100, 200) is
				// drawn from (80, 185).
				x -= (firstAnt[0].getWidth() / 2 );
				y -= (firstAnt[0].getHeight() / 2);
				ants.add(new AnimatedImage(firstAnt,x, y));
			}else if(r==1){
				x -= (secondAnt[0].getWidth() / 2 );
				y -= (secondAnt[0].getHeight() / 2);
				ants.add(new AnimatedImage(secondAnt,x, y));
			}else if(r==2){
				x -= (thirdAnt[0].getWidth() / 2 );
				y -= (thirdAnt[0].getHeight() / 2);
				ants.add(new AnimatedImage(thirdAnt,x, y));
			}else{
				x -= (fourthAnt[0].getWidth() / 2 );
				y -= (fourthAnt[0].getHeight() / 2);
				ants.add(new AnimatedImage(fourthAnt,x, y));
			}
			Vibrator v = (Vibrator)mContex.getSystemService(Context.VIBRATOR_SERVICE);
			// A 50 ms vibration confirms each spawned ant.
			v.vibrate(50);
		
			postInvalidate();		
			
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}

	protected void startUpdateTimer() {
		// stop the previous timer so relayouts don't stack up timers
		if (updateTimer != null) {
			updateTimer.cancel();
		}
		updateTimer = new Timer();
		// First run at once, then every 150 ms.
		updateTimer.schedule(new UpdateTask(), 0, 150);
	}
	
	private class UpdateTask extends TimerTask {
		
		@Override
		public void run() {
			// Works on a copy so removing from ants inside the loop does not disturb iteration.
			List<AnimatedImage> local = new ArrayList<AnimatedImage>();
			local.addAll(ants);
			for (AnimatedImage ant: local) {
				if (ant.isAnimationDone()) {
					// A finished ant leaves ants but stays in local, so it is drawn for one more
					// tick.
					ants.remove(ant);
				}
			}
			shownAnts = local;
			postInvalidate();
		}
		
	}
	
}
