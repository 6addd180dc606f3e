/*
 * Covers the word list screen: the first-run install behind a progress dialog, prefix search by
 * button and by keyboard action, a row tapped while a search is still pending, clipping of long
 * translations, hiding the keyboard, and a swap of direction that persists across restarts.
 * Searches run on AsyncTask, and search() treats a hidden progress bar as the end of one.
 */
package com.cylafen.rusdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cylafen.dict.model.WordModel;
import com.google.ads.AdView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RussianEnglishDictActivityTest {
	
	static String word(RussianEnglishDictActivity activity, int position) {
		return ((WordModel) activity.lvSearch.getAdapter().getItem(position)).langFrom;
	}
	
	static void search(RussianEnglishDictActivity activity, String prefix) throws Exception {
		activity.edtSearch.setText(prefix);
		activity.btnSearch.performClick();
		Device.waitFor(() -> activity.progressBar.getVisibility() == View.INVISIBLE);
	}
	
	@Test
	public void firstStartInstallsTheDatabaseThenListsTheFirstWords() throws Exception {
		File database = Device.freshStorage();
		RussianEnglishDictActivity activity = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		
		// On a first run the install happens behind a ProgressDialog titled load.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.load), shadowOf(dialog).getTitle());
		// The adapter is set only after the install finishes and the dialog is dismissed.
		Device.waitFor(() -> activity.lvSearch.getAdapter() != null);
		assertFalse(dialog.isShowing());
		assertTrue(database.exists());
		ListAdapter list = activity.lvSearch.getAdapter();
		// The first list holds 20 words, from "apple" to "house".
		assertEquals(20, list.getCount());
		assertEquals("apple", word(activity, 0));
		assertEquals("house", word(activity, 19));
		assertTrue(((ViewGroup) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		
		RussianEnglishDictActivity later = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		assertEquals(20, later.lvSearch.getAdapter().getCount());
		// A later start shows no new dialog, because the database file already exists.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}
	
	@Test
	public void searchListsTheWordsThatStartWithThePrefix() throws Exception {
		File database = Device.installedStorage();
		RussianEnglishDictActivity activity = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		
		search(activity, "ap");
		assertEquals(3, activity.lvSearch.getAdapter().getCount());
		// No connection stays open once the search has finished.
		assertEquals(0, Device.openConnections(database));
		
		// A row tapped after a search ran but before its result shows opens the word that it shows.
		activity.edtSearch.setText("ho");
		activity.btnSearch.performClick();
		CountDownLatch searched = new CountDownLatch(1);
		// AsyncTask.execute runs tasks one after another on SERIAL_EXECUTOR, so once this
		// countDown runs, the search's background work is done but its result has not yet reached
		// the main thread. The list still shows the "ap" results: row 0 is apple with id 1 and row
		// 1 is "apply".
		AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
		searched.await();
		activity.lvSearch.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra(BaseActivity.DETAIL_MODEL_ID, 0));
		assertEquals("apply", word(activity, 1));
		
		// The keyboard's action searches too; a translation over 50 characters shows its first 49.
		activity.edtSearch.setText("ru");
		// The keyboard's search action starts the same search as the button.
		activity.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Device.waitFor(() -> activity.progressBar.getVisibility() == View.INVISIBLE);
		assertEquals(1, activity.lvSearch.getAdapter().getCount());
		View row = activity.lvSearch.getAdapter().getView(0, null, activity.lvSearch);
		// The row shows only the first 49 characters of the clipped translation.
		assertEquals(49, ((TextView) row.findViewById(R.id.tvLangTo)).getText().length());
		
		search(activity, "zz");
		// A prefix with no match leaves an empty but still set adapter.
		assertEquals(0, activity.lvSearch.getAdapter().getCount());
		
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(activity.edtSearch, 0);
		// Tapping the background hides the soft keyboard.
		activity.btnBackGround.performClick();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}
	
	@Test
	public void swapListsRussianWordsAndIsKeptAfterARestart() throws Exception {
		File database = Device.installedStorage();
		RussianEnglishDictActivity activity = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		activity.btnSwap.performClick();
		
		// After the swap the list shows Russian words, starting with "Апрель".
		assertEquals("Апрель", word(activity, 0));
		// The from button now carries RUSSIAN's flag drawable.
		assertEquals(R.drawable.flag_to, shadowOf(activity.btnFrom.getBackground()).getCreatedFromResId());
		
		RussianEnglishDictActivity restarted = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		assertEquals("Апрель", word(restarted, 0));
		// After the restart the to button carries ENGLISH's flag drawable.
		assertEquals(R.drawable.flag_from, shadowOf(restarted.btnTo.getBackground()).getCreatedFromResId());
		search(restarted, "хо");
		// "хо" matches two Russian words, and "Холодный" comes first.
		assertEquals(2, restarted.lvSearch.getAdapter().getCount());
		assertEquals("Холодный", word(restarted, 0));
		// No connection stays open after the Russian search either.
		assertEquals(0, Device.openConnections(database));
		
		restarted.btnSwap.performClick();
		// Swapping back returns to the English list starting with "apple".
		assertEquals("apple", word(restarted, 0));
	}
}
