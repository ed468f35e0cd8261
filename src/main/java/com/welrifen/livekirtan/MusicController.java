/*
 * Adds nothing to MediaController; List makes itself the player and anchors these controls to its
 * ListView.
 */
package com.welrifen.livekirtan;

import android.content.Context;
import android.widget.MediaController;

/**
 * Pause, resume and seek controls for the recording that plays.
 */
public class MusicController extends MediaController {

	public MusicController(Context c) {
		super(c);
	}
}
