/*
 * One ant sprite: a frame array shown in a loop and a position that drops 2 px each time a frame
 * is fetched, finished once y passes AntActivity.h.
 */
package com.km.util;

import android.graphics.Bitmap;

import com.km.prank.ants.ui.AntActivity;

public class AnimatedImage {
	private Bitmap [] images;
	private int displayImage = 0;
	private int x;
	private int y;
	
	public AnimatedImage(Bitmap [] images, int x, int y) {
		this.images = images;
		this.x = x;
		this.y = y;
	}
	
	public boolean isAnimationDone() {
		return y > AntActivity.h;
	}
	
	
	
	
	public Bitmap getNextDisplay() {
		y += 2; //Speed in pixels
		if(displayImage==images.length){
			displayImage = 0;
		}
		return images[displayImage++];
	}
	
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
}
