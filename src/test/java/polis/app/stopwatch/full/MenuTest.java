/*
 * Drives the Stopwatch options menu by calling its create and select callbacks directly, then
 * follows each started intent by hand, because Robolectric records started activities without
 * launching them. The Settings test builds Settings from the recorded intent, returns its result
 * to Stopwatch and rebuilds the restarted Stopwatch to see the saved preferences take effect. The
 * send tests record laps through touches and read the mail intent wrapped in the chooser.
 */
package polis.app.stopwatch.full;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The options menu's jobs: Settings and Send laps. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * JUnit makes a new instance for each test, so every test starts from a freshly set-up
	 * Stopwatch; prefs is the default preferences file that Settings writes and Stopwatch reads.
	 */
	private Stopwatch stopwatch = Robolectric.buildActivity(Stopwatch.class).setup().get();
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(stopwatch);

	@Test
	public void settingsOpensAndItsValuesApplyOnReturn() {
		select(R.id.settings);
		ShadowActivity.IntentForResult opened = shadowOf(stopwatch).getNextStartedActivityForResult();
		assertEquals(Settings.class.getName(), opened.intent.getComponent().getClassName());
		// The recorded intent is only captured, so Settings is built from it here to check that it
		// holds every preference key listed below.
		Settings settings = Robolectric.buildActivity(Settings.class, opened.intent).setup().get();
		for (String key : new String[] {"displayMode", "lapOnPause", "hapticFeedback", "notificationBar", "email"}) {
			assertNotNull(key, settings.findPreference(key));
		}

		// commit() writes at once, so the restarted Stopwatch below reads these three values.
		prefs.edit().putBoolean("displayMode", true).putBoolean("notificationBar", true)
				.putBoolean("hapticFeedback", true).commit();
		// The back key finishes Settings, and the result goes back at that moment.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertEquals(2, shadowOf(settings).getResultCode());
		// Robolectric does not deliver results itself; once this result arrives, Stopwatch
		// finishes and starts itself again, as the next two assertions expect.
		shadowOf(stopwatch).receiveResult(opened.intent, 2, null);
		assertTrue(stopwatch.isFinishing());
		Intent restart = shadowOf(stopwatch).getNextStartedActivity();
		Stopwatch restarted = Robolectric.buildActivity(Stopwatch.class, restart).setup().get();

		assertTrue(restarted.findViewById(R.id.main).getKeepScreenOn());
		int flags = restarted.getWindow().getAttributes().flags;
		// With notificationBar set, the window must carry the force-not-fullscreen flag and lack
		// the fullscreen one.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
		assertFalse((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		View start = restarted.findViewById(R.id.start_button);
		// Only ACTION_DOWN is sent, so the haptic feedback is expected on the press itself.
		StopwatchTest.touch(start, MotionEvent.ACTION_DOWN);
		assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(start).lastHapticFeedbackPerformed());
	}

	@Test
	public void changingTheNotificationBarRestartsSettingsWithItSaved() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Before notificationBar is set, Settings opens fullscreen.
		assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ListView list = settings.getListView();
		// The assertions below expect the item at position 3 to be the one that stores
		// notificationBar and restarts Settings.
		list.performItemClick(null, 3, 0);

		assertTrue(settings.isFinishing());
		assertTrue(prefs.getBoolean("notificationBar", false));
		Intent restart = shadowOf(settings).getNextStartedActivity();
		Settings restarted = Robolectric.buildActivity(Settings.class, restart).setup().get();
		assertTrue((restarted.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
	}

	@Test
	public void sendMailsTheLapListOldestFirst() {
		prefs.edit().putString("email", "me@example.org").commit();
		// Start, then twice wait 2.7 s and press Lap: lap 1 totals about 2.7 s and lap 2 about 5.4
		// s, each split about 2.7 s, so the seconds read 02, 05 and 02.
		StopwatchTest.touch(stopwatch.findViewById(R.id.start_button), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		for (int i = 0; i < 2; i++) {
			StopwatchTest.run(2_700);
			StopwatchTest.touch(stopwatch.findViewById(R.id.lap_button), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		}
		select(R.id.send_menu);

		Intent chooser = shadowOf(stopwatch).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"me@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(stopwatch.getString(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Lines are joined by CRLF and listed oldest first, the reverse of the on-screen list.
		String[] lines = mail.getStringExtra(Intent.EXTRA_TEXT).split("\r\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].matches("Lap 1 00:00:02\\.\\d{3} - 00:00:02\\.\\d{3}"));
		assertTrue(lines[1], lines[1].matches("Lap 2 00:00:05\\.\\d{3} - 00:00:02\\.\\d{3}"));
	}

	@Test
	public void sendWithoutLapsDoesNothing() {
		select(R.id.send_menu);
		assertNull(shadowOf(stopwatch).getNextStartedActivity());
	}

	/** Picks an item of the menu that Stopwatch inflates, as the options menu hands it on. */
	private void select(int id) {
		// A PopupMenu only supplies a real Menu to inflate into; it is never shown.
		Menu menu = new PopupMenu(stopwatch, stopwatch.findViewById(R.id.main)).getMenu();
		assertTrue(stopwatch.onCreateOptionsMenu(menu));
		assertTrue(stopwatch.onOptionsItemSelected(menu.findItem(id)));
	}
}
