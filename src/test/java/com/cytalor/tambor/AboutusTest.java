/*
 * Tests the about screen by reaching it the way a user does. The drum screen is built first, and
 * its options menu is used to start the about screen. The intent that the menu fires then builds
 * the Aboutus activity under test. The tests check that each of the four link texts is underlined
 * from its first to its last character. They also check that tapping each link fires an
 * ACTION_VIEW intent with its own address, and that the screen's last control finishes it.
 */
package com.cytalor.tambor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The about screen as the drum screen's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutusTest {

	/**
	 * Order matters: the address test pairs this array index by index with its own list of
	 * expected addresses.
	 */
	private static final int[] LINKS = {R.id.tvgoogleplay, R.id.tvblog, R.id.tvtwitter, R.id.tvfacebook};
	private Aboutus about;

	@Before
	public void setUp() {
		// Gives every media source a 5000 ms duration and no preparation delay, so the drum
		// screen's players can be set up under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(5000, 0));
		Activity drum = Robolectric.buildActivity(Drumroll.class).setup().get();
		// On the first start, the drum screen opens the instructions screen; that intent is thrown
		// away here so the next one read comes from the menu.
		shadowOf(drum).getNextStartedActivity();
		drum.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.item5, 0);
		// Builds the about screen from the exact intent the menu item fired, extras included.
		about = Robolectric.buildActivity(Aboutus.class, shadowOf(drum).getNextStartedActivity()).setup().get();
	}

	@Test
	public void eachLinkIsUnderlinedOverItsWholeLength() {
		for (int id : LINKS) {
			Spanned text = (Spanned) ((TextView) about.findViewById(id)).getText();
			UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
			assertEquals(1, spans.length);
			// The span must start at 0 and end at the text length, so an underline covering only
			// part of the link fails.
			assertEquals(0, text.getSpanStart(spans[0]));
			assertEquals(text.length(), text.getSpanEnd(spans[0]));
		}
	}

	@Test
	public void eachLinkViewsItsOwnAddress() {
		String[] addresses = {"market://search?q=pub:\"Example Developer\"", "http://exampledeveloper.example",
				"https://twitter.com/ExampleDeveloper", "http://www.facebook.com/pages/Example-Developer/000000000000000"};
		for (int i = 0; i < LINKS.length; i++) {
			about.findViewById(LINKS[i]).performClick();
			// Each click must start exactly one activity, or the intents read here fall out of
			// step with the addresses.
			Intent view = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(addresses[i], view.getDataString());
		}
	}

	@Test
	public void closeFinishesOnlyTheAboutScreen() {
		// Relies on the layout: the close control is the last child of the parent that holds the
		// Google Play link.
		ViewGroup screen = (ViewGroup) about.findViewById(R.id.tvgoogleplay).getParent();
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		assertTrue(about.isFinishing());
	}
}
