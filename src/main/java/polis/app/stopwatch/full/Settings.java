package polis.app.stopwatch.full;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

public class Settings extends PreferenceActivity  {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setResult(2);

		addPreferencesFromResource(R.layout.settings);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// An absent preference counts as false, so the screen stays fullscreen until the
		// notification bar is enabled.
		boolean notificationBarSet = prefs.getBoolean("notificationBar", false);
		Window win = getWindow();
		if(notificationBarSet){
			win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else{
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Restart the activity without animation so the new window flags take effect
		Preference notificationBar = findPreference("notificationBar");
		notificationBar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Intent myIntent = getIntent();
				overridePendingTransition(0,0);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				overridePendingTransition(0,0);
				startActivity(myIntent);

				// Returning true lets the new value be saved, and the restarted onCreate reads it
				// to choose the window flags.
				return true;
			}
		});
	}


	@Override
	protected void onStop() {
		// Result code 2 is first set in onCreate, as finish() hands the result back before onStop
		// runs, so the caller gets it however this screen is left.
		setResult(2);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		setResult(2);
		super.onDestroy();
	}


}
