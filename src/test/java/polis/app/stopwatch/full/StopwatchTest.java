/*
 * Exercises the Stopwatch screen through raw touch events and a fake main-looper clock, reading
 * its labels, button states, lap list and the "STOPWATCH" preferences it saves. Each test gets a
 * fresh activity from controller, which is kept so tests can recreate the activity and check that
 * running or paused state and laps carry over. The static touch and run helpers are shared with
 * MenuTest.
 */
package polis.app.stopwatch.full;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's jobs, run from touches as a user would. The display ticks about every 47 ms
 * and Robolectric's clock also moves on 15 ms with each drawn frame, so times are checked to the
 * second, or against each other.
 */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

	/**
	 * The controller is held because recreate() destroys and rebuilds the activity through it;
	 * stopwatch must be reassigned after each recreate.
	 */
	private ActivityController<Stopwatch> controller = Robolectric.buildActivity(Stopwatch.class).setup();
	private Stopwatch stopwatch = controller.get();

	@Test
	public void startPauseAndResumeCountOn() {
		touch(R.id.start_button);
		assertEquals(View.VISIBLE, visibility(R.id.pause_button));
		assertEquals(View.INVISIBLE, visibility(R.id.start_button));
		assertTrue(stopwatch.findViewById(R.id.lap_button).isEnabled());
		// 62.5 s of clock plus frame drift still falls in second 62, and while running chrono
		// reads exactly "01:02.".
		run(62_500);
		assertEquals("01:02.", text(R.id.chrono));
		assertEquals("0", text(R.id.number_Hours));
		String millis = text(R.id.milliseconds);

		touch(R.id.pause_button);
		assertEquals(View.VISIBLE, visibility(R.id.start_button));
		assertEquals(View.VISIBLE, visibility(R.id.reset_button));
		assertEquals(View.INVISIBLE, visibility(R.id.lap_button));
		// While paused, ten seconds of clock must leave both chrono and the milliseconds label
		// unchanged.
		run(10_000);
		assertEquals("01:02.", text(R.id.chrono));
		assertEquals(millis, text(R.id.milliseconds));

		touch(R.id.start_button);
		run(2_000);
		// 01:02 plus 2 s of running gives 01:04: the 10 s spent paused are not counted.
		assertEquals("01:04.", text(R.id.chrono));
	}

	@Test
	public void lapsListNewestFirstWithSplits() {
		touch(R.id.start_button);
		run(30_500);
		touch(R.id.lap_button);
		run(45_000);
		touch(R.id.lap_button);

		String[] second = row(0);
		String[] first = row(1);
		assertEquals("2", second[0]);
		assertEquals("1", first[0]);
		assertTrue(first[2].startsWith("00:00:30."));
		assertTrue(second[2].startsWith("00:01:15."));
		// Totals are about 30.5 s and 75.5 s; the newer row's split must equal their difference to
		// the millisecond, for example 75.5 s minus 30.5 s gives 45 s.
		assertEquals(millis(second[2]) - millis(first[2]), millis(second[1]));
		// The first lap's split equals its total.
		assertEquals(first[2], first[1]);
	}

	@Test
	public void pauseRecordsALapWhenLapOnPauseIsSet() {
		PreferenceManager.getDefaultSharedPreferences(stopwatch).edit().putBoolean("lapOnPause", true).commit();
		touch(R.id.start_button);
		run(3_500);
		touch(R.id.pause_button);

		String[] lap = row(0);
		assertEquals("1", lap[0]);
		assertTrue(lap[2].startsWith("00:00:03."));
		assertEquals(lap[2], lap[1]);
	}

	@Test
	public void resetZerosEverythingAndTheNextStartCountsFromZero() {
		touch(R.id.start_button);
		run(5_500);
		touch(R.id.lap_button);
		touch(R.id.pause_button);
		stopwatch.findViewById(R.id.reset_button).performClick();

		assertEquals("00:00", text(R.id.chrono));
		assertEquals("000", text(R.id.milliseconds));
		assertEquals(0, list().getAdapter().getCount());
		assertEquals(View.VISIBLE, visibility(R.id.lap_button));
		assertFalse(stopwatch.findViewById(R.id.lap_button).isEnabled());
		assertEquals(View.INVISIBLE, visibility(R.id.reset_button));
		// Reset must also clear the stored laps and write stopwatchStatus 1 into the saved state.
		SharedPreferences state = stopwatch.getSharedPreferences("STOPWATCH", Context.MODE_PRIVATE);
		assertFalse(state.contains("lap1"));
		assertEquals(1, state.getInt("stopwatchStatus", 0));

		touch(R.id.start_button);
		run(1_500);
		assertEquals("00:01.", text(R.id.chrono));
	}

	@Test
	public void recreatedRunningWatchGoesOnWithItsLaps() {
		touch(R.id.start_button);
		run(4_500);
		touch(R.id.lap_button);
		run(1_000);
		// The old label is kept to prove below that the destroyed screen stops updating it.
		TextView oldChrono = stopwatch.timeText;
		stopwatch = controller.recreate().get();
		// Read right after recreate, so any later change would come from a tick left running.
		String left = oldChrono.getText().toString();

		assertEquals(View.VISIBLE, visibility(R.id.pause_button));
		assertEquals(View.INVISIBLE, visibility(R.id.start_button));
		assertEquals(1, list().getAdapter().getCount());
		assertTrue(row(0)[2].startsWith("00:00:04."));
		run(1_000);
		// 4.5 s plus 1 s before recreate plus 1 s after gives about 6.5 s, so chrono reads
		// "00:06.".
		assertEquals("00:06.", text(R.id.chrono));
		// The destroyed screen's display no longer ticks.
		assertEquals(left, oldChrono.getText().toString());
	}

	@Test
	public void recreatedPausedWatchShowsItsStoredTotal() {
		touch(R.id.start_button);
		run(7_250);
		touch(R.id.pause_button);
		stopwatch = controller.recreate().get();

		long total = stopwatch.getSharedPreferences("STOPWATCH", Context.MODE_PRIVATE).getLong("currentTime", 0);
		// 7.25 s plus drift stays within the seventh second; milliseconds are compared against the
		// stored total, not a fixed value.
		assertEquals(7, total / 1000);
		assertEquals("00:07", text(R.id.chrono));
		assertEquals(String.format("%03d", total % 1000), text(R.id.milliseconds));
		assertEquals(View.VISIBLE, visibility(R.id.start_button));
		assertEquals(View.VISIBLE, visibility(R.id.reset_button));
		assertEquals(View.INVISIBLE, visibility(R.id.pause_button));
	}

	@Test
	public void lapsOfADayOrMoreCarryTheDaysPrefix() {
		// 90061001 ms is 1 day, 1 h, 1 min, 1 s and 1 ms.
		stopwatch.getSharedPreferences("STOPWATCH", Context.MODE_PRIVATE).edit()
				.putInt("stopwatchStatus", 3).putLong("currentTime", 90_062_001L)
				.putInt("lapNumber", 2).putLong("lap1", 90_061_001L).putLong("lap2", 90_062_001L)
				.commit();
		stopwatch = controller.recreate().get();

		// Lap 2's split is 90062001 - 90061001 = 1000 ms, under a day, so it has no "d" prefix,
		// while both totals carry "1d ".
		assertArrayEquals(new String[] {"2", "00:00:01.000", "1d 01:01:02.001"}, row(0));
		assertArrayEquals(new String[] {"1", "1d 01:01:01.001", "1d 01:01:01.001"}, row(1));
		// currentTime 90062001 ms splits into 1 day and 1 h for the two counters.
		assertEquals("1", text(R.id.number_Days));
		assertEquals("1", text(R.id.number_Hours));
	}

	private void touch(int id) {
		touch(stopwatch.findViewById(id), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
	}

	static void touch(View button, int... actions) {
		for (int action : actions) {
			// dispatchTouchEvent sends each action straight to the view in order, with down time,
			// event time and coordinates all 0.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		}
	}

	static void run(long millis) {
		// idleFor advances the paused main-looper clock and runs every message that falls due,
		// including the display's repeating ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ListView list() {
		return (ListView) stopwatch.findViewById(R.id.list);
	}

	/** The lap row that the list shows at this position: number, split, total. */
	private String[] row(int position) {
		// Passing null for convertView makes the adapter build a new row, read without the list
		// having to lay itself out.
		View row = list().getAdapter().getView(position, null, list());
		return new String[] {
				((TextView) row.findViewById(R.id.LAPNumber)).getText().toString(),
				((TextView) row.findViewById(R.id.LAPTime)).getText().toString(),
				((TextView) row.findViewById(R.id.ElapsedTime)).getText().toString()};
	}

	/** Reads back an "HH:MM:SS.mmm" label of under a day. */
	private static long millis(String label) {
		// For "00:01:15.500" the parts are 00, 01, 15 and 500, giving ((0 × 60 + 1) × 60 + 15) ×
		// 1000 + 500 = 75500; a "1d " prefix would make the first parse fail.
		String[] parts = label.split("[:.]");
		return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60
				+ Long.parseLong(parts[2])) * 1000 + Long.parseLong(parts[3]);
	}

	private int visibility(int id) {
		return stopwatch.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) stopwatch.findViewById(id)).getText().toString();
	}
}
