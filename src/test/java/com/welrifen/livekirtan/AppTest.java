/*
 * Robolectric tests that drive Home and List through their buttons and rows. They check the state
 * that PlayerService leaves in the shadow MediaPlayer, the shadow MediaRecorder, the notifications
 * and audio focus. A test registers fake media for each path before anything plays, because the
 * shadow player only knows sources added through addMediaInfo or addException. setUp makes one
 * PlayerService and routes every bind to it to that instance's binder, so the activities and the
 * test share one service. Asynchronous work is driven by idling the main looper, by polling, or by
 * moving shadow time forward.
 */
package com.welrifen.livekirtan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's jobs as Robolectric hosts them: it creates PlayerService and hands it to the activities
 * that bind it; its shadows are the player, recorder and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String LIVE = "http://sgpc.net:8070/live";
    private static final String FIXED = "http://sgpc.net:8070/live16";

    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerService service;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // playbackPaused is static and so carries over between tests; setting it to true makes the
        // first play tap start playback rather than stop it.
        PlayerService.playbackPaused = true;
        // Every new MediaPlayer replaces player, so after a release it points at the newest one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        service = Robolectric.setupService(PlayerService.class);
        // Maps the PlayerService component to this instance's binder, so the activities'
        // connections receive the same service the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
    }

    private static void register(String path, MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
    }

    private static void fail(String path) {
        // The shadow player throws this IOException when the path is set as its data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreachable"));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about 5 seconds in all, idling the main looper each
        // time so that messages posted from worker threads run. If done never holds it returns
        // quietly, and the next assertion fails instead.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idleFor(int millis) {
        // Moves the main looper's clock forward, which also runs the shadow player's scheduled
        // events, such as a 1000 ms file completing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String status(Home home) {
        return ((TextView) home.findViewById(R.id.status)).getText().toString();
    }

    private Notification notification() {
        java.util.List<Notification> all =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Null when nothing is posted, so tests can assert that a stop or a failure left no
        // notification.
        return all.isEmpty() ? null : all.get(0);
    }

    private String notificationOpens() {
        // Reads the activity class that the notification's PendingIntent would open from its saved
        // Intent.
        return shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private AudioManager.OnAudioFocusChangeListener focus() {
        // The listener of the latest focus request, so a test can deliver focus changes as the
        // system would.
        return shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
    }

    private static Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    private Home playLive(Home home) throws InterruptedException {
        home.findViewById(R.id.play).performClick();
        // The playing notification marks the end of the asynchronous start, so the method waits
        // for it.
        idleUntil(() -> notification() != null);
        return home;
    }

    private static List listWith(String... names) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Live Kirtan");
        folder.mkdir();
        for (String name : names) {
            new File(folder, name).createNewFile();
            // Each file is registered as 1000 ms long with no preparation delay, so the shadow
            // player can open it and completes it after one second of looper time.
            register(folder + "/" + name, new MediaInfo(1000, 0));
        }
        return Robolectric.buildActivity(List.class).setup().get();
    }

    private static ListView rows(List list) {
        // The ListView is the content view's only child, because List passes it to setContentView.
        return (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void homeStartsAndBindsThePlayer() {
        Home home = home();

        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        home.findViewById(R.id.recordings).performClick();
        assertEquals(List.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playPlaysTheLiveStreamAndPlayAgainStops() throws Exception {
        register(LIVE, new MediaInfo(60000, 0));
        Home home = playLive(home());

        assertEquals(DataSource.toDataSource(LIVE), player.getDataSource());
        assertEquals("Playing", status(home));
        assertEquals("Playing...", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Home.class.getName(), notificationOpens());

        // The second tap finds playbackPaused false and stops, which must also cancel the
        // notification.
        home.findViewById(R.id.play).performClick();
        assertTrue(PlayerService.playbackPaused);
        assertFalse(service.isPng());
        assertNull(notification());
    }

    @Test
    public void aFailingStreamFallsBackToTheFixedOne() throws Exception {
        // LIVE fails and only FIXED is registered, so reaching the playing status proves that the
        // service fell back to FIXED.
        fail(LIVE);
        register(FIXED, new MediaInfo(60000, 0));
        Home home = playLive(home());

        assertEquals(DataSource.toDataSource(FIXED), player.getDataSource());
        assertEquals("Playing", status(home));
    }

    @Test
    public void bothStreamsFailingShowNotAvailable() throws Exception {
        fail(LIVE);
        fail(FIXED);
        Home home = home();
        home.findViewById(R.id.play).performClick();
        idleUntil(() -> status(home).equals("Stream not available"));

        assertEquals("Stream not available", status(home));
        assertNull(notification());
        // The pause gives any late retry time to start before the test asserts that nothing plays.
        Thread.sleep(500);
        assertFalse(service.isPng());

        // playShabad runs on its own thread, and join waits up to 5 seconds; with both sources
        // failing, it must still leave nothing playing.
        Thread worker = new Thread(service::playShabad);
        worker.start();
        worker.join(5000);
        assertFalse(service.isPng());
    }

    @Test
    public void recordRecordsToTheLiveKirtanFolderAndRecordAgainStops() {
        Home home = home();
        home.findViewById(R.id.record).performClick();
        ShadowMediaRecorder recorder = shadowOf(service.mRecorder);

        // The expected name is four digits, then five underscore-separated groups of two digits,
        // then .mp3, inside the Live Kirtan folder.
        assertTrue(recorder.getOutputPath().matches(Environment.getExternalStorageDirectory()
                + "/Live Kirtan/Live_Kirtan_\\d{4}(_\\d\\d){5}\\.mp3"));
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.HE_AAC, recorder.getAudioEncoder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());

        home.findViewById(R.id.record).performClick();
        // A second tap must release the recorder, not only stop it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void playShabadPlaysTheFixedStreamFromAWorkerThread() throws Exception {
        register(FIXED, new MediaInfo(60000, 0));
        Home home = home();
        Thread worker = new Thread(service::playShabad);
        worker.start();
        worker.join(5000);
        // Idling lets the status message posted from the worker reach Home's Handler before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DataSource.toDataSource(FIXED), player.getDataSource());
        assertEquals("Playing", status(home));
        assertEquals(Home.class.getName(), notificationOpens());
        assertEquals(R.drawable.noti, notification().getSmallIcon().getResId());
    }

    @Test
    public void listShowsOneRowPerRecordingInNameOrder() throws Exception {
        // The files are created in reverse order, yet a.mp3 must come first with rank #1.
        ListView rows = rows(listWith("b.mp3", "a.mp3"));
        ViewGroup first = (ViewGroup) rows.getChildAt(0);

        assertEquals(2, rows.getCount());
        assertEquals("#1", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("a.mp3", ((TextView) first.getChildAt(1)).getText().toString());
    }

    @Test
    public void tappingARowPlaysItAndTheControllerPausesSeeksAndResumes() throws Exception {
        List list = listWith("a.mp3", "b.mp3");
        rows(list).getChildAt(1).performClick();

        assertEquals(1, List.curId);
        assertEquals(DataSource.toDataSource(List.path + "b.mp3"), player.getDataSource());
        assertTrue(list.isPlaying());
        assertEquals(List.class.getName(), notificationOpens());

        list.pause();
        assertFalse(list.isPlaying());
        list.seekTo(500);
        // The seek completes through a posted callback, so the looper is idled at the current time
        // before the position is read.
        idleFor(0);
        assertEquals(500, list.getCurrentPosition());
        list.start();
        assertTrue(list.isPlaying());
    }

    @Test
    public void aRecordingThatEndsPlaysTheNextAndTheLastWrapsToTheFirst() throws Exception {
        List list = listWith("a.mp3", "b.mp3");
        rows(list).getChildAt(1).performClick();

        // After b.mp3's 1000 ms, completion moves curId past the last index and back to 0 (a.mp3);
        // another 1000 ms moves it to 1 again.
        idleFor(1000);
        assertEquals(0, List.curId);
        assertEquals(DataSource.toDataSource(List.path + "a.mp3"), player.getDataSource());
        assertTrue(list.isPlaying());

        idleFor(1000);
        assertEquals(1, List.curId);
        assertEquals(DataSource.toDataSource(List.path + "b.mp3"), player.getDataSource());
    }

    @Test
    public void aPlayerErrorResetsThePlayerAndPlaysNothingOn() throws Exception {
        List list = listWith("a.mp3", "b.mp3");
        MediaInfo failing = new MediaInfo(1000, 0);
        // The error fires at 500 ms of a.mp3; the checks below require a reset to position 0, with
        // nothing playing and curId unchanged.
        failing.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        register(List.path + "a.mp3", failing);
        rows(list).getChildAt(0).performClick();
        idleFor(2000);

        assertEquals(0, list.getCurrentPosition());
        assertFalse(list.isPlaying());
        assertEquals(0, List.curId);

        // b.mp3 now fails to open, so tapping it must not start playback.
        fail(List.path + "b.mp3");
        rows(list).getChildAt(1).performClick();
        assertFalse(list.isPlaying());
    }

    @Test
    public void audioFocusDuckLowersTransientLossPausesAndGainRestores() throws Exception {
        register(LIVE, new MediaInfo(60000, 0));
        playLive(home());

        // The changes are fed as one sequence: duck, then transient loss, then gain, and the gain
        // must undo both the lowered volume and the pause.
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, player.getLeftVolume(), 0f);
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPng());
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPng());
        assertEquals(1f, player.getLeftVolume(), 0f);
    }

    @Test
    public void afterAFullLossPlayPlaysAgain() throws Exception {
        register(LIVE, new MediaInfo(60000, 0));
        Home home = playLive(home());
        // The old shadow is kept because setUp's create listener moves player to the new
        // MediaPlayer made when play is tapped again.
        ShadowMediaPlayer released = player;
        focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A full loss must release the player into its END state, so the next play needs a new
        // MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, released.getState());
        assertNull(notification());

        playLive(home);
        assertTrue(player != released);
        assertTrue(service.isPng());
    }
}
