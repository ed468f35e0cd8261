/*
 * Starts PlayerService so it keeps running apart from this screen, then binds to it so the buttons
 * can call it directly. Its status numbers reach the status text through a static main-thread
 * Handler. The play and record buttons toggle by reading the service's own state:
 * PlayerService.playbackPaused chooses between play and stop, and a null mRecorder chooses between
 * starting and stopping a recording. The recordings button opens List.
 */
package com.welrifen.livekirtan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * Launcher screen: plays and stops the live stream, records and opens the recordings.
 */
public class Home extends Activity {

	/**
	 * The address PlayerService plays next.
	 */
	public static String url;
	/**
	 * Receives PlayerService's status: what=0 connecting, 1 playing, 2 stream not available, 3 trying
	 * the fixed stream.
	 */
	public static Handler handler;
	private PlayerService musicSrv;

	private final ServiceConnection musicConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is PlayerService's MusicBinder, so getService hands back the running
			// service instance itself.
			musicSrv = ((PlayerService.MusicBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicSrv = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		final TextView status = (TextView) findViewById(R.id.status);
		final String[] texts = getResources().getStringArray(R.array.status);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is used directly as the index into the status array; for example,
				// what=1 shows the array's second entry.
				status.setText(texts[msg.what]);
			}
		};
		Intent playIntent = new Intent(this, PlayerService.class);
		// The service is started as well as bound, so it is not destroyed when this activity
		// unbinds or finishes.
		startService(playIntent);
		bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
	}

	public void play(View v) {
		if (PlayerService.playbackPaused) {
			// url is written before playSong so that the service finds the stream address there.
			url = getString(R.string.stream_url);
			musicSrv.playSong();
		} else {
			musicSrv.stop();
		}
	}

	public void record(View v) {
		if (musicSrv.mRecorder == null) {
			musicSrv.recordstart();
		} else {
			musicSrv.stopRecording();
		}
	}

	public void recordings(View v) {
		startActivity(new Intent(this, List.class));
	}
}
