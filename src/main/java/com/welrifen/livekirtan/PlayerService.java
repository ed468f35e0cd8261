/*
 * Runs as a bound Android service that owns one MediaPlayer for streaming or local playback and
 * one MediaRecorder for microphone recording. Clients bind through MusicBinder, get the service
 * object and call its play, pause, seek and query methods directly. Playback reads its source from
 * the static Home.url and reports progress by posting numbered messages to Home.handler. Once
 * audio is playing, a foreground notification is raised under NOTIFY_ID, and stop() removes it.
 * Audio focus is requested in onCreate and abandoned in onDestroy. When a track finishes,
 * onCompletion moves List.curId to the next entry and plays it through play_offline.
 */
package com.welrifen.livekirtan;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

	/**
	 * This is static so other classes can read it without binding. It turns false once playback
	 * starts and true again in stop() and on a full audio-focus loss.
	 */
	public static boolean playbackPaused = true;
	/**
	 * The one player every method works on; focus loss can swap in a new instance, so no other
	 * reference to it should be kept.
	 */
	private MediaPlayer player;
	private MusicController controller;

	@Override
	public void onAudioFocusChange(int what) {
		try {
			// Full loss stops, releases the player and puts a new idle one in its place, since no gain
			// follows it; transient loss pauses, and duck drops the volume to 10%.
			// Any exception here is only printed.
			switch (what) {
				case AudioManager.AUDIOFOCUS_LOSS:
					if (player.isPlaying()) {
						stop();
						player.release();
						// A released MediaPlayer cannot be reused, and listeners belong to each
						// instance, so the new one must go through initMusicPlayer again.
						player = new MediaPlayer();
						initMusicPlayer();
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (player.isPlaying()) {
						player.pause();
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					if (player.isPlaying()) {
						player.setVolume(0.1f, 0.1f);
					}
					break;
				case AudioManager.AUDIOFOCUS_GAIN:
					if (player == null) {
						initMusicPlayer();
					} else if (!player.isPlaying()) {
						player.start();
					}
					// Restores full volume after a duck lowered it to 0.1.
					player.setVolume(1.0f, 1.0f);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	/**
	 * Initialize MediaPlayer for background music playing
	 */
	public void onCreate() {
		super.onCreate();
		try {
			/**
			 * Intializing MediaPlayer
			 */
			player = new MediaPlayer();
			initMusicPlayer();
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The result of the request is not checked, so playback methods run whether or not
			// focus was granted.
			am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Set by recordstart and cleared by stopRecording; it is null when no recording is running.
	 */
	MediaRecorder mRecorder;

	public void recordstart() {
		try {
			/**
			 * Creating the recordings folder if it does not exist
			 */
			File rd = new File(Environment.getExternalStorageDirectory() + "/Live Kirtan");
			boolean success = true;
			if (!rd.exists()) {
				success = rd.mkdir();
			}
			if (success) {
				Log.e("Record", "prepare() failed");
				/**
				 * Creating DataTime Stamp
				 */
				Calendar c = Calendar.getInstance();
				// Gives each recording a unique, sortable name to the second, for example
				// Live_Kirtan_<yyyy_MM_dd_HH_mm_ss>.mp3. The file holds MPEG-4 AAC audio despite
				// the .mp3 extension.
				SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				String formattedDate = df.format(c.getTime());
				/**
				 * Creating name of recording
				 */
				String AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Live Kirtan" +
						"/Live_Kirtan_" + formattedDate + ".mp3";
				/**
				 * Record Instantiate to record Audio
				 */
				mRecorder = new MediaRecorder();
				// MediaRecorder needs its audio source set before the output format, and the
				// format set before the file and encoder. Reordering these calls makes them throw
				// IllegalStateException.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mRecorder.setOutputFile(AudioSavePathInDevice);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
				mRecorder.setAudioEncodingBitRate(48000);
				mRecorder.setAudioSamplingRate(44100);

				try {
					mRecorder.prepare();
				} catch (IOException e) {
					Log.e("Record", "prepare() failed");
					// Releases the native recorder before rethrowing, so the outer catch only has
					// to show the message in a toast.
					mRecorder.release();
					mRecorder = null;
					throw e;
				}
				mRecorder.start();
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Must only follow a successful recordstart, because mRecorder is null otherwise.
	 */
	public void stopRecording() {
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;

	}

	public void play_offline() {
		try {
			// reset returns the player to idle, the only state that accepts setDataSource,
			// whatever the player was doing before.
			player.reset();
			player.setDataSource(Home.url);
			// This is a synchronous prepare on the calling thread. On IOException the method
			// returns without starting playback and leaves playbackPaused as it was.
			player.prepare();
			// Tapping the notification opens the List activity, reusing an existing instance
			// because of CLEAR_TOP.
			Intent notIntent = new Intent(getApplicationContext(), List.class);
			notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendInt = PendingIntent.getActivity(getApplicationContext(), 0,
					notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification.Builder builder = new Notification.Builder(getApplicationContext());

			builder.setContentIntent(pendInt)
					.setSmallIcon(getNotificationIcon())
					.setTicker("Shri Darbar Sahib").setOngoing(false)
					.setContentTitle("Playing...")
					.setContentText("Live Kirtan Shri Darbar Sahib");
			Notification not = builder.build();

			// The foreground notification is posted before start, so the service is already
			// foregrounded when audio begins.
			startForeground(NOTIFY_ID, not);
			playbackPaused = false;

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		player.start();
	}

	public void pausePlayer() {
		player.pause();
	}

	public void go() {
		player.start();
	}

	/**
	 * Get Current Posotion of Music Playing
	 */
	public int getPosn() {
		// Returns 0 instead of throwing when the player is in a state where position cannot be
		// read. getDur and isPng likewise fall back to 0 and false.
		int i = 0;
		try {
			i = player.getCurrentPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Get Duration of Mediafile
	 */
	public int getDur() {
		int i = 0;
		try {
			i = player.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Determine If MediaPlayer is Playing or Not
	 */
	public boolean isPng() {
		boolean i = false;
		try {
			i = player.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Seek to the position of the given progress of the progress bar
	 *
	 * @param posn
	 */
	public void seek(int posn) {
		try {
			player.seekTo(posn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start playing of Music
	 */
	public void playSong() {
		try {
			// Message 0 is posted before any loading starts. Messages 3, 2 and 1 below mark the
			// fallback attempt, failure of both sources and playback started.
			Message m = new Message();
			m.what = 0;
			Home.handler.sendMessage(m);
			// The source is prepared on a new thread because prepare() blocks until the stream
			// connects. The service methods run on whatever thread calls them.
			Thread t = new Thread() {
				public void run() {
					try {
						player.reset();
						player.setDataSource(Home.url);
						player.prepare();
					} catch (IOException e) {

						try {
							Message m = new Message();
							m.what = 3;
							Home.handler.sendMessage(m);
							// If Home.url fails to prepare, the fixed stream address is tried
							// once. If that also fails, the thread posts 2 and ends without
							// starting.
							player.reset();
							player.setDataSource("http://sgpc.net:8070/live16");
							player.prepare();
						} catch (IOException e1) {
							e1.printStackTrace();
							Message m = new Message();
							m.what = 2;
							Home.handler.sendMessage(m);
							return;
						}
						e.printStackTrace();
					}
					player.start();
					while (true) {
						try {

							// Polls every 200 ms until the player reports playing, then shows the
							// notification and leaves the loop. If playback never starts, the
							// thread keeps polling.
							sleep(200);

							if (player.isPlaying()) {
								playbackPaused = false;

								/**
								 * Showing the playing notification once music has started
								 */

								Message m = new Message();
								m.what = 1;
								Home.handler.sendMessage(m);
								Intent notIntent = new Intent(getApplicationContext(), Home.class);
								notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								PendingIntent pendInt = PendingIntent.getActivity(getApplicationContext(), 0,
										notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

								Notification.Builder builder = new Notification.Builder(getApplicationContext());

								builder.setContentIntent(pendInt)
										.setSmallIcon(R.drawable.noti_new)
										.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.noti))
										.setTicker("Shri Darbar Sahib").setOngoing(false)
										.setContentTitle("Playing...").setDefaults(Notification.DEFAULT_VIBRATE)
										.setContentText("Live Kirtan Shri Darbar Sahib");
								Notification not = builder.build();

								startForeground(NOTIFY_ID, not);
								break;
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			};
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playShabad() {
		try {
			// Unlike playSong, this prepares on the caller's thread and checks isPlaying in a loop
			// with no sleep until playback starts.
			player.reset();
			player.setDataSource("http://sgpc.net:8070/live16");
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		player.start();
		while (true) {
			if (player.isPlaying()) {
				playbackPaused = false;

				/**
				 * Showing the playing notification once music has started
				 */

				Message m = new Message();
				m.what = 1;
				Home.handler.sendMessage(m);
				Intent notIntent = new Intent(getApplicationContext(), Home.class);
				notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendInt = PendingIntent.getActivity(getApplicationContext(), 0,
						notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				Notification.Builder builder = new Notification.Builder(getApplicationContext());

				builder.setContentIntent(pendInt)
						.setSmallIcon(getNotificationIcon())
						.setTicker("Shri Darbar Sahib").setOngoing(false)
						.setContentTitle("Playing...")
						.setContentText("Live Kirtan Shri Darbar Sahib");
				Notification not = builder.build();

				startForeground(NOTIFY_ID, not);
				break;
			}
		}
	}

	private int getNotificationIcon() {
		return R.drawable.noti;
	}

	public void stop() {
		// stop followed by reset leaves the player idle, ready for the next setDataSource.
		// stopForeground(true) also removes the notification.
		player.stop();
		player.reset();
		playbackPaused = true;
		stopForeground(true);
	}

	@Override
	public void onDestroy() {
		player.release();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
		super.onDestroy();
	}

	public void initMusicPlayer() {
		// Holds a partial wake lock while playing, so the CPU keeps decoding with the screen off.
		player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}


	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return musicBind;
	}

	private final IBinder musicBind = new MusicBinder();

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		player.setOnErrorListener(this);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("Music Service", Home.url);
		// A position of 0 means nothing played, as after an error reset, so no next track is
		// started. Otherwise this moves List.curId on and plays List.shabads at it, wrapping curId
		// to 0 once it reaches the list size.
		if (player.getCurrentPosition() > 0) {
			mp.reset();
			List.curId++;
			if (List.curId >= List.shabads.size()) {
				List.curId = 0;
			}
			Home.url = List.path + List.shabads.get(List.curId);

			play_offline();
		}
		player.setOnCompletionListener(this);
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		player.start();
	}


	/**
	 * Shared by every notification path, so each startForeground call replaces the same
	 * notification.
	 */
	private static final int NOTIFY_ID = 1;

	public class MusicBinder extends Binder {
		/**
		 * Returns the service object itself. This works only for clients in the same process,
		 * which cast the binder to MusicBinder.
		 */
		PlayerService getService() {
			return PlayerService.this;
		}
	}


}
