/*
 * Lists the files in the Live Kirtan folder on external storage, sorted by name and numbered from
 * 1, and plays the tapped file through the bound PlayerService. The current index, the folder path
 * and the name list are shared through static fields, and Home.url carries the path of the file to
 * play. The activity is also the MediaPlayerControl for its MusicController, so pause, resume,
 * seek and position calls go straight to the service.
 */
package com.welrifen.livekirtan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.ListView;
import android.widget.MediaController;

import com.welrifen.livekirtan.adapter.ListAdapter;
import com.welrifen.livekirtan.model.ShabadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The recordings in the "Live Kirtan" folder, one row each. A tapped row plays, and PlayerService
 * plays on from List.curId when it ends.
 */
public class List extends Activity implements ListAdapter.Listener, MediaController.MediaPlayerControl {

	/**
	 * File names of the recordings, sorted; a row's index is its rank less one.
	 */
	public static java.util.List<String> shabads = new ArrayList<>();
	public static int curId;
	public static String path;
	private PlayerService musicSrv;
	private MusicController controller;

	private final ServiceConnection musicConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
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
		path = Environment.getExternalStorageDirectory() + "/Live Kirtan/";
		String[] names = new File(path).list();
		// File.list gives null when the folder is missing or can't be read; that case becomes an
		// empty list, so no rows are shown.
		shabads = new ArrayList<>(names == null ? Collections.<String>emptyList() : Arrays.asList(names));
		Collections.sort(shabads);
		java.util.List<ShabadModel> models = new ArrayList<>();
		for (int i = 0; i < shabads.size(); i++) {
			// Ranks start at 1, so index 0 shows as #1; onShabadModelClicked subtracts 1 to get
			// the index back.
			models.add(new ShabadModel(i + 1, shabads.get(i)));
		}
		// Sorting by rank repeats the name order that shabads already has, so each row's position
		// matches its index in shabads.
		ListAdapter adapter = new ListAdapter(this, (a, b) -> Integer.compare(a.getRank(), b.getRank()), this);
		adapter.edit().replaceAll(models).commit();
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		setContentView(listView);
		controller = new MusicController(this);
		controller.setMediaPlayer(this);
		controller.setAnchorView(listView);
		bindService(new Intent(this, PlayerService.class), musicConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onShabadModelClicked(ShabadModel model) {
		// For rows a.mp3 and b.mp3, tapping b.mp3 (rank 2) sets curId to 1 and the url to the
		// folder path plus b.mp3.
		curId = model.getRank() - 1;
		Home.url = path + model.getWord();
		musicSrv.play_offline();
		// show(0) keeps the controls on screen until they are hidden, rather than letting them
		// time out.
		controller.show(0);
	}

	@Override
	public void start() {
		musicSrv.go();
	}

	@Override
	public void pause() {
		musicSrv.pausePlayer();
	}

	@Override
	public int getDuration() {
		return musicSrv.getDur();
	}

	@Override
	public int getCurrentPosition() {
		return musicSrv.getPosn();
	}

	@Override
	public void seekTo(int pos) {
		musicSrv.seek(pos);
	}

	@Override
	public boolean isPlaying() {
		return musicSrv.isPng();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
