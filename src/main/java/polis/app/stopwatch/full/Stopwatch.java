/*
 * Runs a lap stopwatch screen whose state lives in the private "STOPWATCH" SharedPreferences file,
 * so it survives the activity being destroyed and recreated. Touching start stores a wall-clock
 * startTime and status 2, pause folds the run into currentTime and stores status 3, and reset
 * clears the file back to status 1; a Handler reposts mUpdateTimeTask to repaint the digits while
 * running. Each lap stores its total under "lap"+n and prepends a total label and a split label to
 * two parallel lists that TimeAdapter shows newest first. onCreate rebuilds the lists from the
 * stored laps and replays the start or pause steps for the stored status, and the menu can open
 * Settings or mail the lap list built by getLapList.
 */
package polis.app.stopwatch.full;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Stopwatch extends Activity {
	
	Handler timeHandler;
	/**
	 * Elapsed milliseconds banked by earlier runs; the running total is currentTime plus the time
	 * since startTime. Reset sets it to 0 and pause adds the finished run to it.
	 */
	long currentTime = 0;
	/**
	 * Latest total computed by mUpdateTimeTask or on start; lap and lap-on-pause read this value,
	 * so a lap holds the total as of the last time it was computed rather than the current clock.
	 */
	long time;
	/**
	 * Wall-clock milliseconds from System.currentTimeMillis when the current run began, stored
	 * under "startTime" so a recreated activity can keep counting.
	 */
	long startTime;
	/**
	 * Total elapsed time of the newest lap; getLapList and the restore loop in onCreate reuse it
	 * as a scratch variable.
	 */
	long lapTime;
	
	Button button;
	
	TimeParser timeParser = new TimeParser();
	TextView timeText;
	TextView millisText;
	TextView daysText;
	TextView hoursText;
	ListView lablesView;
	TimeAdapter timeAdapter;
	/**
	 * Lap totals and splits as display strings, kept in step: every lap prepends one entry to
	 * each, and TimeAdapter reads both at the same position, so they must always have the same
	 * length.
	 */
	ArrayList<String> timeLables = new ArrayList<String>();
	ArrayList<String> lapLables = new ArrayList<String>();
	/**
	 * Number of laps stored; lap n is saved under the key "lap"+n, so this is also the index of
	 * the newest stored lap.
	 */
	Integer lapNumber = 0;
	/**
	 * Set on the lap button's ACTION_DOWN and cleared on ACTION_UP, so repeated down events before
	 * a release record only one lap.
	 */
	boolean lapPressed = false;
	
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// The displayed total is the banked time plus wall-clock time since the run began; for
			// example currentTime 5000 with startTime 2000 ms ago gives 7000.
			time = currentTime  + System.currentTimeMillis() - startTime;
			final Integer milliseconds = timeParser.getMilliseconds(time);
			millisText.setText(timeParser.threeinString(milliseconds)); 
			// Minutes and seconds are repainted only near a second boundary, when milliseconds is
			// above 900 or below 100. That window is far wider than the 47 ms repost delay, so
			// ticks normally land in it each second while the others only touch the milliseconds
			// view.
			if (milliseconds > 900 || milliseconds < 100) {
				final Integer seconds = timeParser.getSeconds(time);
				final Integer minutes = timeParser.getMinutes(time);
				timeText.setText(timeParser.twoinString(minutes) + ":" + timeParser.twoinString(seconds) + ".");
				// Hours are repainted only while seconds is below 1 or above 59, and days only
				// when, in addition, hours is below 1 or above 23.
				if (seconds > 59 || seconds < 1) {
					final Integer hours = timeParser.getHours(time);
					hoursText.setText(hours.toString());
					if (hours > 23 || hours < 1) {
						if (seconds > 59 || seconds < 1) {
							final Integer days = timeParser.getDays(time);
							daysText.setText(days.toString());
						}
					}
				}
			}
			// Reposts itself, so the display keeps refreshing until removeCallbacks is called on
			// pause, reset or destroy.
			timeHandler.postDelayed(this, 47);
		}
	};
	
	/**
	 * Start button handler. On ACTION_DOWN it starts or continues the run and persists it; on
	 * ACTION_UP it swaps the visible buttons. Returning true consumes every event, so the button
	 * never gets a click.
	 */
	View.OnTouchListener mStartListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {				
				v.setPressed(true);
				final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				final boolean hapticFeedback = pref.getBoolean("hapticFeedback", false);
				if (hapticFeedback) { 
					v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}	 
				final SharedPreferences settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
				final int stopwatchStatus = settings.getInt("stopwatchStatus", 1);
				// Status 2 means the stored run is already going, as after a restore, so the
				// stored startTime is kept and the display painted at once; any other status
				// starts a new run from now, with the banked currentTime carried on top.
				if (stopwatchStatus==2) {
					startTime = settings.getLong("startTime", System.currentTimeMillis());
					time = currentTime  + System.currentTimeMillis() - startTime;
					final Integer seconds = timeParser.getSeconds(time);
					final Integer minutes = timeParser.getMinutes(time);
					final Integer hours = timeParser.getHours(time);
					final Integer days = timeParser.getDays(time);
					timeText.setText(timeParser.twoinString(minutes) + ":" + timeParser.twoinString(seconds)); 
					hoursText.setText(hours.toString());
					daysText.setText(days.toString());
				} else {
					startTime = System.currentTimeMillis();
				}
				// The first refresh comes 10 ms later; from then on the task reposts itself.
				timeHandler.postDelayed(mUpdateTimeTask, 10); 
				final SharedPreferences.Editor editor = settings.edit();
				editor.putLong("startTime", startTime);
				editor.putInt("stopwatchStatus", 2);
				// commit writes before returning, so a later onCreate restores the run from the
				// stored startTime and status.
				editor.commit();
			}
			// While running, pause and lap are shown and lap is enabled, since reset leaves it
			// visible but disabled; start and reset are hidden.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setPressed(false);
				button = (Button) findViewById(R.id.start_button);
				button.setVisibility(View.INVISIBLE); 
				button = (Button) findViewById(R.id.pause_button);
				button.setVisibility(View.VISIBLE); 
				button = (Button) findViewById(R.id.lap_button);
				button.setVisibility(View.VISIBLE);
				button.setEnabled(true);
				button = (Button) findViewById(R.id.reset_button);
				button.setVisibility(View.INVISIBLE); 
			}
			return true;
		}
	};
	
	/**
	 * Pause button handler, the counterpart of the start handler: ACTION_DOWN banks the run and
	 * stops the refresh, ACTION_UP shows start and reset and hides pause and lap.
	 */
	View.OnTouchListener mPauseListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {				
				v.setPressed(true);
				final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				final boolean hapticFeedback = pref.getBoolean("hapticFeedback", false);
				if (hapticFeedback) {
					v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				final SharedPreferences settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				final int stopwatchStatus = settings.getInt("stopwatchStatus", 1);
				// Status 3 means a pause is already stored, so the stored currentTime is shown
				// without changing anything.
				if (stopwatchStatus == 3) {
					currentTime = settings.getLong("currentTime", currentTime);
					final Integer days = timeParser.getDays(currentTime);
					final Integer hours = timeParser.getHours(currentTime);
					final Integer minutes = timeParser.getMinutes(currentTime);
					final Integer seconds = timeParser.getSeconds(currentTime);
					final Integer milliseconds = timeParser.getMilliseconds(currentTime);
					hoursText.setText(hours.toString());
					daysText.setText(days.toString());
					timeText.setText(timeParser.twoinString(minutes) + ":" + timeParser.twoinString(seconds)); 
					millisText.setText(timeParser.threeinString(milliseconds));
				} else {
					// Adds the finished run to the banked total; for example 4000 banked plus 2500
					// ms since startTime gives 6500. Removing the refresh task freezes the digits.
					currentTime = currentTime + System.currentTimeMillis() - startTime; 
					timeHandler.removeCallbacks(mUpdateTimeTask);
					editor.putLong("currentTime", currentTime);
					// With the lapOnPause preference, pausing also records a lap, using the same
					// steps as the lap handler.
					final boolean lapOnPause = pref.getBoolean("lapOnPause", false);
					if (lapOnPause) {
						// The lap uses time from the last refresh, not the currentTime just
						// computed.
						lapTime = time;
						// The previous lap's total is looked up with this lap's total as default.
						// When it is absent, as for the first lap since no "lap0" key is ever
						// written, or equal, the split stays the full total; otherwise it is the
						// difference, e.g. totals 65000 and 90000 give 25000.
						long prevLap = settings.getLong("lap" + lapNumber.toString(), lapTime);
						if (prevLap != lapTime) { 
							prevLap = lapTime - prevLap;
						}
						// The count is raised before the key is written, so the new lap is stored
						// under the next number.
						lapNumber++;
						if (timeParser.getDays(lapTime) > 0) {
							// Inserting at index 0 keeps the newest lap at the top of the list;
							// the days prefix is added only when days is above 0.
							timeLables.add(0, 
									timeParser.getStringDays(lapTime) + getString(R.string.d) + " " +
									timeParser.getStringHours(lapTime) + ":" +
									timeParser.getStringMinutes(lapTime) + ":" +
									timeParser.getStringSeconds(lapTime) + "." +
									timeParser.getStringMilliseconds(lapTime)
									);
						} else {
							timeLables.add(0, 
									timeParser.getStringHours(lapTime) + ":" +
									timeParser.getStringMinutes(lapTime) + ":" +
									timeParser.getStringSeconds(lapTime) + "." +
									timeParser.getStringMilliseconds(lapTime)
									);
						}
						if (timeParser.getDays(prevLap) > 0) {
							lapLables.add(0, 
									timeParser.getStringDays(prevLap) + getString(R.string.d) + " " +
									timeParser.getStringHours(prevLap) + ":" +
									timeParser.getStringMinutes(prevLap) + ":" +
									timeParser.getStringSeconds(prevLap) + "." +
									timeParser.getStringMilliseconds(prevLap)
									);
						} else {
							lapLables.add(0, 
									timeParser.getStringHours(prevLap) + ":" +
									timeParser.getStringMinutes(prevLap) + ":" +
									timeParser.getStringSeconds(prevLap) + "." +
									timeParser.getStringMilliseconds(prevLap)
									);
						}
						timeAdapter.notifyDataSetChanged();
						editor.putInt("lapNumber", lapNumber);
						editor.putLong("lap" + lapNumber.toString(), lapTime);
						// The stored currentTime is replaced with the lap total, so a later
						// restore of this pause shows the lap value.
						editor.putLong("currentTime", lapTime);
					}
					editor.putInt("stopwatchStatus", 3);
					editor.commit();
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setPressed(false);
				button = (Button) findViewById(R.id.start_button);
				button.setVisibility(View.VISIBLE);
				button = (Button) findViewById(R.id.pause_button);
				button.setVisibility(View.INVISIBLE);
				button = (Button) findViewById(R.id.lap_button);
				button.setVisibility(View.INVISIBLE);
				button = (Button) findViewById(R.id.reset_button);
				button.setVisibility(View.VISIBLE); 
			}
			return true;
		}
	};
	
	/**
	 * Lap button handler. Records the current total as a lap with its split from the previous lap,
	 * persists the count and total, and refreshes the list.
	 */
	View.OnTouchListener mLapListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {				
				if (lapPressed == true) return true;
				v.setPressed(true);
				lapPressed = true;	
				lapTime = time;
				final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				final boolean hapticFeedback = pref.getBoolean("hapticFeedback", false);
				if (hapticFeedback) {
					v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}	 
				final SharedPreferences settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
				// Read before lapNumber is raised, so this is the previous lap's total; the split
				// rule is the same as for lap-on-pause.
				long prevLap = settings.getLong("lap" + lapNumber.toString(), lapTime);
				if (prevLap != lapTime) { 
					prevLap = lapTime - prevLap;
				}
				lapNumber++;
				if (timeParser.getDays(lapTime) > 0) {
					timeLables.add(0, 
							timeParser.getStringDays(lapTime) + getString(R.string.d) + " " +
							timeParser.getStringHours(lapTime) + ":" +
							timeParser.getStringMinutes(lapTime) + ":" +
							timeParser.getStringSeconds(lapTime) + "." +
							timeParser.getStringMilliseconds(lapTime)
							);
				} else {
					timeLables.add(0, 
							timeParser.getStringHours(lapTime) + ":" +
							timeParser.getStringMinutes(lapTime) + ":" +
							timeParser.getStringSeconds(lapTime) + "." +
							timeParser.getStringMilliseconds(lapTime)
							);
				}
				if (timeParser.getDays(prevLap) > 0) { 
					lapLables.add(0, 
							timeParser.getStringDays(prevLap) + getString(R.string.d) + " " +
									timeParser.getStringHours(prevLap) + ":" +
									timeParser.getStringMinutes(prevLap) + ":" +
									timeParser.getStringSeconds(prevLap) + "." +
									timeParser.getStringMilliseconds(prevLap)
							);
				} else {
					lapLables.add(0, 
							timeParser.getStringHours(prevLap) + ":" +
									timeParser.getStringMinutes(prevLap) + ":" +
									timeParser.getStringSeconds(prevLap) + "." +
									timeParser.getStringMilliseconds(prevLap)
							);
				}				
				// Both lists are already updated, so one notify redraws rows with a matching total
				// and split.
				timeAdapter.notifyDataSetChanged();
				final SharedPreferences.Editor editor = settings.edit();
				editor.putInt("lapNumber", lapNumber);
				editor.putLong("lap" + lapNumber.toString(), lapTime);
				editor.commit();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setPressed(false);
				lapPressed = false;				
			}
			return true;
		}
	};
	
	/**
	 * Reset handler, a click listener unlike the others. It stops the refresh, zeroes the display
	 * and the banked time, empties both lap lists and rewrites the stored state to status 1.
	 */
	View.OnClickListener mResetListener = new View.OnClickListener() {
		public void onClick(View v) {
			lapNumber = 0;
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			boolean hapticFeedback = pref.getBoolean("hapticFeedback", false);
			if (hapticFeedback) {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
			// The lap button stays visible but disabled until start enables it; reset hides
			// itself.
			button = (Button) findViewById(R.id.lap_button);
			button.setVisibility(View.VISIBLE);
			button.setEnabled(false);
			button = (Button) findViewById(R.id.reset_button);
			button.setVisibility(View.INVISIBLE);
			final SharedPreferences settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
			timeHandler.removeCallbacks(mUpdateTimeTask);
			timeText.setText("00:00");
			millisText.setText("000");
			hoursText.setText("0");
			daysText.setText("0");
			currentTime = 0;
			// removeAll with the list itself empties it; both lists are cleared together so they
			// stay the same length.
			timeLables.removeAll(timeLables);
			lapLables.removeAll(lapLables);
			timeAdapter.notifyDataSetChanged();
			final SharedPreferences.Editor editor = settings.edit();
			// displayMode and lapOnPause are read from the STOPWATCH file before clear and written
			// back, so only these two values survive; startTime, lapNumber and every lap key are
			// dropped.
			final boolean displayMode = settings.getBoolean("displayMode", false);
			final boolean lapOnPause = settings.getBoolean("lapOnPause", false);
			editor.clear();
			editor.putBoolean("displayMode", displayMode);
			editor.putBoolean("lapOnPause", lapOnPause);
			editor.putInt("stopwatchStatus", 1);
			editor.putLong("currentTime", 0);
			editor.commit();
		}
	};

    /**
     * Builds the screen, restores stored state and replays the stored status. The switch must come
     * after the text views, adapter and handler are assigned, because the reset, start and pause
     * steps it runs use all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        button = (Button) findViewById(R.id.start_button);
		button.setOnTouchListener(mStartListener);
		
		button = (Button) findViewById(R.id.pause_button);
		button.setOnTouchListener(mPauseListener);

		button = (Button) findViewById(R.id.reset_button);
		button.setOnClickListener(mResetListener);

		button = (Button) findViewById(R.id.lap_button);
		button.setOnTouchListener(mLapListener);

		timeText = (TextView) findViewById(R.id.chrono_background);
		// The digital typeface is applied to each background and foreground view; each field is
		// then reassigned so it ends on the foreground view the clock writes to.
		final Typeface face=Typeface.createFromAsset(getAssets(),"ds-digital.TTF");
		timeText.setTypeface(face);

		timeText = (TextView) findViewById(R.id.chrono);
		timeText.setTypeface(face);

		daysText = (TextView) findViewById(R.id.number_Days_background);
		daysText.setTypeface(face);

		daysText = (TextView) findViewById(R.id.number_Days);
		daysText.setTypeface(face);

		hoursText = (TextView) findViewById(R.id.number_Days_background);
		hoursText.setTypeface(face);

		hoursText = (TextView) findViewById(R.id.number_Hours_Background);
		hoursText.setTypeface(face);

		// hoursText ends on the number_Hours view after the two background views get the typeface.
		hoursText = (TextView) findViewById(R.id.number_Hours);
		hoursText.setTypeface(face);

		millisText = (TextView) findViewById(R.id.milliseconds_background);
		millisText.setTypeface(face);

		millisText = (TextView) findViewById(R.id.milliseconds);
		millisText.setTypeface(face);

		lablesView = (ListView) findViewById(R.id.list);
		// The adapter wraps timeLables; its getView reads lapLables at the same position.
		timeAdapter = new TimeAdapter(this, R.id.list, timeLables);
		lablesView.setAdapter(timeAdapter);
		
		timeHandler = new Handler();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
		// Restores the run state; with nothing stored the stopwatch starts from zero at status 1.
		startTime = settings.getLong("startTime", 0);
		currentTime = settings.getLong("currentTime", 0); 
		lapNumber = settings.getInt("lapNumber", 0);
		boolean displayMode = pref.getBoolean("displayMode", false); 
		final boolean notificationBar = pref.getBoolean("notificationBar", false);
		final int stopwatchStatus = settings.getInt("stopwatchStatus", 1);
		View view =  findViewById(R.id.main);
		// onResume runs after onCreate and sets keep-screen-on again from the displayMode
		// preference.
		if (displayMode) { 
    		view.setKeepScreenOn(true);
    	} else {
    		view.setKeepScreenOn(true);
    	}
		Window win = getWindow();
		// The notificationBar preference chooses between forcing the status bar visible and
		// running full screen.
		if (notificationBar) {
			win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (lapNumber > 0) {
			// Rebuilds the lap lists from storage in lap order; each entry is prepended, so the
			// last lap ends on top, as live laps do. A missing "lap"+i reads as 0.
			for (Integer i=1; i<=lapNumber; i++) {
				Integer j = i - 1;
				lapTime = settings.getLong("lap" + i.toString(), 0);
				// For the first lap this looks up "lap0", which is never stored, so the default
				// applies and its split equals its total.
				long prevLap = settings.getLong("lap" + j, lapTime);
				if (prevLap != lapTime) { 
					prevLap = lapTime - prevLap;
				}
				if (timeParser.getDays(lapTime) > 0) {
					timeLables.add(0, 
							timeParser.getStringDays(lapTime) + getString(R.string.d) + " " +
							timeParser.getStringHours(lapTime) + ":" +
							timeParser.getStringMinutes(lapTime) + ":" +
							timeParser.getStringSeconds(lapTime) + "." +
							timeParser.getStringMilliseconds(lapTime)
							);
				} else {
					timeLables.add(0, 
							timeParser.getStringHours(lapTime) + ":" +
							timeParser.getStringMinutes(lapTime) + ":" +
							timeParser.getStringSeconds(lapTime) + "." +
							timeParser.getStringMilliseconds(lapTime)
							);
				}
				if (timeParser.getDays(prevLap) > 0) {
					lapLables.add(0, 
							timeParser.getStringDays(prevLap) + getString(R.string.d) + " " +
							timeParser.getStringHours(prevLap) + ":" +
							timeParser.getStringMinutes(prevLap) + ":" +
							timeParser.getStringSeconds(prevLap) + "." +
							timeParser.getStringMilliseconds(prevLap)							
							);
				} else {
					lapLables.add(0, 
							timeParser.getStringHours(prevLap) + ":" +
							timeParser.getStringMinutes(prevLap) + ":" +
							timeParser.getStringSeconds(prevLap) + "." +
							timeParser.getStringMilliseconds(prevLap)						
							);
				}
			}
			timeAdapter.notifyDataSetChanged();
		}
		// Replays the handler for the stored status: 1 clicks reset, 2 repeats the start steps and
		// 3 repeats the pause steps, each ending with the matching button set.
		switch (stopwatchStatus) {
		case 1: 
			button = (Button) findViewById(R.id.reset_button);
			// performClick runs mResetListener, which rewrites the stored state and disables lap.
			button.performClick();
			break;
		case 2:
			button = (Button) findViewById(R.id.start_button);
			pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			final boolean hapticFeedback = pref.getBoolean("hapticFeedback", false);
			if (hapticFeedback) {
				button.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}	 
			settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
			final int startStatus = settings.getInt("stopwatchStatus", 1);
			// The stored status is 2 here, so the stored startTime is used and the time spent
			// while the activity was gone counts as elapsed.
			if (startStatus==2) {
				startTime = settings.getLong("startTime", System.currentTimeMillis());
				time = currentTime  + System.currentTimeMillis() - startTime;
				final Integer seconds = timeParser.getSeconds(time);
				final Integer minutes = timeParser.getMinutes(time);
				final Integer hours = timeParser.getHours(time);
				final Integer days = timeParser.getDays(time);
				timeText.setText(timeParser.twoinString(minutes) + ":" + timeParser.twoinString(seconds)); 
				hoursText.setText(hours.toString());
				daysText.setText(days.toString());
			} else {
				startTime = System.currentTimeMillis();
			}
			timeHandler.postDelayed(mUpdateTimeTask, 10); 
			final SharedPreferences.Editor editor = settings.edit();
			editor.putLong("startTime", startTime);
			editor.putInt("stopwatchStatus", 2);
			editor.commit();
			button = (Button) findViewById(R.id.start_button);
			button.setVisibility(View.INVISIBLE); 
			button = (Button) findViewById(R.id.pause_button);
			button.setVisibility(View.VISIBLE); 
			button = (Button) findViewById(R.id.lap_button);
			button.setVisibility(View.VISIBLE);
			button.setEnabled(true);
			button = (Button) findViewById(R.id.reset_button);
			button.setVisibility(View.INVISIBLE); 
			break;
		case 3: 
			button = (Button) findViewById(R.id.pause_button);
			pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			final boolean pauseHapticFeedback = pref.getBoolean("hapticFeedback", false);
			if (pauseHapticFeedback) {
				button.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
			settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
			final SharedPreferences.Editor pauseEditor = settings.edit();
			final int pauseStatus = settings.getInt("stopwatchStatus", 1);
			// The stored status is 3 here, so the stored currentTime is shown as is.
			if (pauseStatus == 3) {
				currentTime = settings.getLong("currentTime", currentTime);
				final Integer days = timeParser.getDays(currentTime);
				final Integer hours = timeParser.getHours(currentTime);
				final Integer minutes = timeParser.getMinutes(currentTime);
				final Integer seconds = timeParser.getSeconds(currentTime);
				final Integer milliseconds = timeParser.getMilliseconds(currentTime);
				hoursText.setText(hours.toString());
				daysText.setText(days.toString());
				timeText.setText(timeParser.twoinString(minutes) + ":" + timeParser.twoinString(seconds)); 
				millisText.setText(timeParser.threeinString(milliseconds));
			} else {
				currentTime = currentTime + System.currentTimeMillis() - startTime; 
				timeHandler.removeCallbacks(mUpdateTimeTask);
				pauseEditor.putLong("currentTime", currentTime);
				final boolean lapOnPause = pref.getBoolean("lapOnPause", false);
				if (lapOnPause) {
					lapTime = time;
					long prevLap = settings.getLong("lap" + lapNumber.toString(), lapTime);
					if (prevLap != lapTime) { 
						prevLap = lapTime - prevLap;
					}
					lapNumber++;
					if (timeParser.getDays(lapTime) > 0) {
						timeLables.add(0, 
								timeParser.getStringDays(lapTime) + getString(R.string.d) + " " +
								timeParser.getStringHours(lapTime) + ":" +
								timeParser.getStringMinutes(lapTime) + ":" +
								timeParser.getStringSeconds(lapTime) + "." +
								timeParser.getStringMilliseconds(lapTime)
								);
					} else {
						timeLables.add(0, 
								timeParser.getStringHours(lapTime) + ":" +
								timeParser.getStringMinutes(lapTime) + ":" +
								timeParser.getStringSeconds(lapTime) + "." +
								timeParser.getStringMilliseconds(lapTime)
								);
					}
					if (timeParser.getDays(prevLap) > 0) {
						lapLables.add(0, 
								timeParser.getStringDays(prevLap) + getString(R.string.d) + " " +
										timeParser.getStringHours(prevLap) + ":" +
										timeParser.getStringMinutes(prevLap) + ":" +
										timeParser.getStringSeconds(prevLap) + "." +
										timeParser.getStringMilliseconds(prevLap)
								);
					} else {
						lapLables.add(0, 
								timeParser.getStringHours(prevLap) + ":" +
										timeParser.getStringMinutes(prevLap) + ":" +
										timeParser.getStringSeconds(prevLap) + "." +
										timeParser.getStringMilliseconds(prevLap)
								);
					}
					timeAdapter.notifyDataSetChanged();
					pauseEditor.putInt("lapNumber", lapNumber);
					pauseEditor.putLong("lap" + lapNumber.toString(), lapTime);
					pauseEditor.putLong("currentTime", lapTime);
				}
				pauseEditor.putInt("stopwatchStatus", 3);
				pauseEditor.commit();
			}
			button = (Button) findViewById(R.id.start_button);
			button.setVisibility(View.VISIBLE);
			button = (Button) findViewById(R.id.pause_button);
			button.setVisibility(View.INVISIBLE);
			button = (Button) findViewById(R.id.lap_button);
			button.setVisibility(View.INVISIBLE);
			button = (Button) findViewById(R.id.reset_button);
			button.setVisibility(View.VISIBLE); 
			}
    }
    
    /**
     * Reapplies keep-screen-on from the displayMode preference each time the activity comes to the
     * front.
     */
    @Override
	protected void onResume() {
		
		super.onResume();
		
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final boolean displayMode = pref.getBoolean("displayMode", false); 
    	View view =  findViewById(R.id.main);
    	if (displayMode) { 
    		view.setKeepScreenOn(true);
    	} else {
    		view.setKeepScreenOn(false);
    	}
    	
	}

	@Override
	protected void onDestroy() {
		// A running watch goes on from the stored startTime when the activity is created again.
		timeHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    final MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.settings:
        	Intent intent = new Intent(this, Settings.class);
        	// Request code 1; onActivityResult restarts the activity for any result, so onCreate
        	// reapplies the preferences.
        	startActivityForResult(intent, 1);
        	break;
        case R.id.send_menu:
        	// Mailing is offered only when at least one lap is stored; otherwise the item does
        	// nothing but is still reported as handled.
        	if(lapNumber > 0) { 
    			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    			// Without a configured address the placeholder text becomes the recipient.
    			final String email = pref.getString("email", "Configure email address in Settings");
    			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    			emailIntent.setType("text/plain");
    			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
    			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
    			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getLapList());
    			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    		}
        	break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Restarting with the same intent rebuilds the screen while the run state carries over
	    // through the STOPWATCH file. Animations are suppressed around finish and start so the
	    // restart shows no transition.
	    Intent intent = getIntent();
	    overridePendingTransition(0, 0);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    finish();
	    overridePendingTransition(0, 0);
	    startActivity(intent);
	}
	
	/**
	 * Builds the mail text from storage, not from the lists: one line per lap from 1 up to
	 * lapNumber, each lap label, number, total, " - " and split, ended by CRLF. An empty string
	 * comes back when lapNumber is 0.
	 */
	public String getLapList() {
		
		String lapList = "";
		
		final SharedPreferences settings = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
		
		for (Integer i=1; i<=lapNumber; i++) {
			Integer j = i - 1;
			// Overwrites the lapTime field, so after this call it holds the last stored lap total.
			lapTime = settings.getLong("lap" + i.toString(), 0);
			long prevLap = settings.getLong("lap" + j, lapTime);
			if (prevLap != lapTime) { 
				prevLap = lapTime - prevLap;
			}
			if (timeParser.getDays(lapTime) > 0) {
				lapList = lapList + getString(R.string.lap) + i.toString() + " " + timeParser.getStringDays(lapTime) + getString(R.string.d) + " " + timeParser.getStringHours(lapTime) + ":" + timeParser.getStringMinutes(lapTime) + ":" + timeParser.getStringSeconds(lapTime) + "." + timeParser.getStringMilliseconds(lapTime);
			} else {
				lapList = lapList + getString(R.string.lap) + i.toString() + " " + timeParser.getStringHours(lapTime) + ":" + timeParser.getStringMinutes(lapTime) + ":" + timeParser.getStringSeconds(lapTime) + "." + timeParser.getStringMilliseconds(lapTime);
			}
			if (timeParser.getDays(prevLap) > 0) {
				lapList = lapList + " - " + timeParser.getStringDays(prevLap) + getString(R.string.d) + " " + timeParser.getStringHours(prevLap) + ":" + timeParser.getStringMinutes(prevLap) + ":" + timeParser.getStringSeconds(prevLap) + "." + timeParser.getStringMilliseconds(prevLap);
			} else {
				lapList = lapList + " - " + timeParser.getStringHours(prevLap) + ":" + timeParser.getStringMinutes(prevLap) + ":" + timeParser.getStringSeconds(prevLap) + "." + timeParser.getStringMilliseconds(prevLap);
			}
			lapList = lapList + "\r\n";
		}
		return lapList;
	}
	
	/**
	 * Adapter over the two lap lists that inflates one list row per lap; its item count comes from
	 * timeLables, the list passed to the superclass.
	 */
	public class TimeAdapter extends ArrayAdapter<String> {

		private LayoutInflater mInflater;

		public TimeAdapter(Context context, int textViewResourceId, ArrayList<String> timeList) {
			super(context, textViewResourceId, timeList);
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reuses convertView when given and inflates the list row otherwise.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.list, null);
			}
			final String time =  timeLables.get(position);
			final String lapTime =  lapLables.get(position);
			// Rows count down from the top: with 3 laps, positions 0, 1, 2 show 3, 2, 1, matching
			// the newest-first order.
			final Integer lapNumber = timeLables.size() - position;
			if (time != null) {
				final TextView lapNum = (TextView) v.findViewById(R.id.LAPNumber);
				lapNum.setText(lapNumber.toString());
				final TextView lapT = (TextView) v.findViewById(R.id.LAPTime);
				// Labels over 15 characters carry a days prefix, so the text is shrunk to fit. A
				// reused row gets the layout's size back for a shorter label.
				if (lapTime.length() > 15) {
					lapT.setTextSize(14);
				} else {
					lapT.setTextSize(18);
				}
				lapT.setText(lapTime); 
				final TextView elapsedT = (TextView) v.findViewById(R.id.ElapsedTime);
				// The total label shrinks from 22 to 18 when longer than 15 characters.
				if (time.length() > 15) {
					elapsedT.setTextSize(18);
				} else {
					elapsedT.setTextSize(22);
				}
				elapsedT.setText(time);
			}
			return v;
		}
	}
}
