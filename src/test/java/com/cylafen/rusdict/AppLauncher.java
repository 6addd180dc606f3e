/*
 * Finds the launcher class through the package manager's launch intent instead of naming it, then
 * builds it through Robolectric's full lifecycle. It reports whether the first-run ProgressDialog
 * appeared, waits until the list has an adapter, and prints each listed word as "from - to".
 */
package com.cylafen.rusdict;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.WordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import translate.TranslateServer;

/**
 * Starts the app in its host, apart from the tests (mvn -q test -Dtest=AppLauncher): Robolectric
 * launches the manifest's launcher activity on a fresh device, with the translation stand-in
 * running, lets the first-run install finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	
	@Test
	public void start() throws Exception {
		Device.freshStorage();
		TranslateServer server = new TranslateServer();
		// GOOGLE_TRANSLATE_URL is a static field, so setting it before launch sends every
		// translation request to the local server.
		Constants.GOOGLE_TRANSLATE_URL = server.url();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		
		// getLatestDialog is null when no dialog was shown; the cast assumes that the latest
		// dialog is the install progress dialog.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		System.out.println(launcher.getSimpleName() + (dialog == null ? "" : ", first run: dialog shown"));
		ListView list = (ListView) activity.findViewById(R.id.lvSearch);
		// Pumps the main looper until the install finishes and the list is filled, failing after
		// about 10 seconds.
		Device.waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			WordModel word = (WordModel) list.getAdapter().getItem(i);
			System.out.println(word.langFrom + " - " + word.langTo);
		}
		server.stop();
	}
}
