/*
 * Starts the app from the package manager's launch intent and checks that the screen it opens is
 * Stopwatch at rest: zeroed readouts, only Start shown, Lap disabled and the screen allowed to
 * sleep.
 */
package polis.app.stopwatch.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does: the manifest's launcher intent, then its first screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensStopwatchAtZero() throws Exception {
		// Robolectric answers from the merged manifest; with no launcher entry this returns null,
		// and the next statement then fails with a NullPointerException.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("polis.app.stopwatch.full");
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start, post-create, resume and visible, so the checks below see
		// the screen after onResume has run.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		assertEquals(Stopwatch.class, activity.getClass());
		assertEquals("00:00", text(activity, R.id.chrono));
		assertEquals("000", text(activity, R.id.milliseconds));
		assertEquals("0", text(activity, R.id.number_Hours));
		assertEquals("0", text(activity, R.id.number_Days));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.start_button).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pause_button).getVisibility());
		assertFalse(activity.findViewById(R.id.lap_button).isEnabled());
		// displayMode is unset, so onResume lets the screen go off.
		assertFalse(activity.findViewById(R.id.main).getKeepScreenOn());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
