/*
 * Tests the drum screen under Robolectric. They cover the first-start instructions, and shake
 * detection that plays and then pauses and rewinds the drum track. They also cover the cymbal tap,
 * saved sensitivity, melody choice, the menu and the player lifecycle across pause and resume.
 * Readings go straight to the shadow sensor manager's listeners with timestamps set by hand. The
 * private player fields are read by reflection.
 */
package com.cytalor.tambor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drum screen as the launcher starts it. Robolectric's shadows stand in for the phone: an
 * accelerometer fed by hand and media players that play the raw sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class DrumrollTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One shadowed manager for the whole test; a listener registered by any activity in the test
	 * is seen here.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
	private Sensor accelerometer;
	/**
	 * Nanosecond clock shared by every move() call in a test, so readings stay strictly increasing
	 * even across two activities.
	 */
	private long time = 1000000000L;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
	}

	private ActivityController<? extends Activity> launch() throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolves the launcher activity from the manifest instead of naming it, so the tests also
		// check which screen the launcher opens.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(main, intent).setup();
	}

	/** Launches with an accelerometer, past the instructions of the first start. */
	private ActivityController<? extends Activity> start() throws Exception {
		// A new accelerometer is added before launch, since the screen only registers when it
		// finds one (see withoutAccelerometerNothingListens).
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ActivityController<? extends Activity> controller = launch();
		shadowOf(controller.get()).getNextStartedActivity();
		return controller;
	}

	/** Sends a reading every 20 ms for the given time, the Y value going up and down by change. */
	private void move(float change, int millis) {
		// One reading per 20 ms; with millis 600 that is 30 readings, and the integer division
		// drops any remainder below 20.
		for (int i = 0; i < millis / 20; i++) {
			time += 20000000L;
			// i % 2 flips between 0 and 1, so Y goes 1, 1+change, 1, and so on, while X stays 0
			// and Z stays at gravity.
			float[] values = {0, 1 + (i % 2) * change, 9.8f};
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setTimestamp(time).setValues(values).build());
		}
	}

	/** A gentle shake (2.5e-8 per ns, above high only), then stillness past the one-second check. */
	private void shake() {
		move(0.5f, 600);
		// 30 still readings (Y fixed at 1) make 600 ms, which with the first 600 ms passes one
		// second without yet pausing the track.
		move(0, 600);
	}

	/** Picks an item of the options menu, as a tap on it does. */
	private static void choose(Activity drum, int item) {
		// Fails the test when the window reports that the item was not performed.
		assertTrue(drum.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0));
	}

	private static MediaPlayer drumTrack(Drumroll drum) {
		// Field names are read as strings; renaming mp or mpPlatillo in Drumroll breaks these
		// tests at run time, not at compile time.
		return ReflectionHelpers.getField(drum, "mp");
	}

	private static MediaPlayer cymbal(Drumroll drum) {
		return ReflectionHelpers.getField(drum, "mpPlatillo");
	}

	@Test
	public void launcherShowsDrumAndInstructionsOnlyUntilFirstPause() throws Exception {
		ActivityController<? extends Activity> first = launch();
		Activity drum = first.get();
		assertTrue(drum instanceof Drumroll);
		assertNotNull(drum.findViewById(R.id.imageView1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, drum.getRequestedOrientation());
		assertTrue((drum.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Intent instructions = shadowOf(drum).getNextStartedActivity();
		assertEquals(Instructions.class.getName(), instructions.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(Instructions.class, instructions).setup().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());

		// The first instance is paused and destroyed, so a fresh launch shows whether the
		// first-start state persisted.
		first.pause().stop().destroy();
		// Null means the second launch started nothing, so the instructions show only until the
		// first pause.
		assertNull(shadowOf(launch().get()).getNextStartedActivity());
	}

	@Test
	public void shakeStartsDrumAndStillSecondPausesAndRewinds() throws Exception {
		Drumroll drum = (Drumroll) start().get();
		MediaPlayer track = drumTrack(drum);
		shake();
		assertTrue(track.isPlaying());

		// Advances the main looper's clock 300 ms so the playing track's position moves past 0.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(track.getCurrentPosition() > 0);
		// A further 1000 ms of still readings; the following idle runs pending work, after which
		// the track is expected paused and rewound to position 0.
		move(0, 1000);
		ShadowLooper.idleMainLooper();
		assertFalse(track.isPlaying());
		assertEquals(0, track.getCurrentPosition());
	}

	@Test
	public void withoutAccelerometerNothingListens() throws Exception {
		// No accelerometer is added here, so the screen must not register a listener or start the
		// track.
		Drumroll drum = (Drumroll) launch().get();
		assertFalse(sensors.hasListener(drum));
		assertFalse(drumTrack(drum).isPlaying());
	}

	@Test
	public void cymbalTapPlaysCymbal() throws Exception {
		Drumroll drum = (Drumroll) start().get();
		drum.findViewById(R.id.imageView1).performClick();
		MediaPlayer cymbal = cymbal(drum);
		assertTrue(cymbal.isPlaying());
		assertEquals(R.raw.platillo, shadowOf(cymbal).getSourceResId());
	}

	@Test
	public void lowSensitivityIsSavedAndIgnoresGentleShake() throws Exception {
		ActivityController<? extends Activity> first = launch();
		Drumroll drum = (Drumroll) first.get();
		// The choice is made on one instance that is then destroyed; a later instance must still
		// ignore the gentle shake, so the setting has to be saved.
		choose(drum, R.id.item2);
		first.pause().stop().destroy();

		drum = (Drumroll) start().get();
		shake();
		assertFalse(drumTrack(drum).isPlaying());
		choose(drum, R.id.item4);
		// After item4, 50 readings with the same 0.5 swing do start the track, with no still
		// second needed.
		move(0.5f, 1000);
		assertTrue(drumTrack(drum).isPlaying());
	}

	@Test
	public void chosenMelodyIsTheTrackTheNextShakePlays() throws Exception {
		Drumroll drum = (Drumroll) start().get();
		choose(drum, R.id.item9);
		// Read after the menu choice, because item9 must leave a player built from bateria2 in the
		// mp field.
		MediaPlayer track = drumTrack(drum);
		assertEquals(R.raw.bateria2, shadowOf(track).getSourceResId());
		shake();
		// The same player object seen after the choice must be the one the shake starts.
		assertTrue(track.isPlaying());
	}

	@Test
	public void menuOpensAboutAndInstructions() throws Exception {
		Drumroll drum = (Drumroll) start().get();
		choose(drum, R.id.item5);
		assertEquals(Aboutus.class.getName(), shadowOf(drum).getNextStartedActivity().getComponent().getClassName());
		choose(drum, R.id.item6);
		assertEquals(Instructions.class.getName(), shadowOf(drum).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pauseReleasesAndResumeMakesPlayersAnew() throws Exception {
		ActivityController<? extends Activity> controller = start();
		Drumroll drum = (Drumroll) controller.get();
		MediaPlayer track = drumTrack(drum);
		MediaPlayer cymbal = cymbal(drum);
		controller.pause();
		assertFalse(sensors.hasListener(drum));
		// END means release() was called on both players during pause.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(cymbal).getState());

		controller.resume();
		assertTrue(sensors.hasListener(drum));
		// Resume builds new player objects and registers the listener again; the later shake must
		// play through the new track.
		assertNotSame(track, drumTrack(drum));
		assertNotSame(cymbal, cymbal(drum));
		shake();
		assertTrue(drumTrack(drum).isPlaying());
	}
}
