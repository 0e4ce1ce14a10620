/*
 * Holds a MediaPlayer that MediaPlayer.create builds from the given context and resource id.
 */
package com.km.common;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioClip {
	private MediaPlayer player;
	
	public AudioClip(Context context, int id) {
		player = MediaPlayer.create(context, id);
	}
}
