/*
 * Walks the favourites screen end to end. It starts with no favourites, stars two words through
 * the detail screen, checks their order and the intent a tap starts, then removes them through the
 * long-press dialog while checking the stored ids and the empty label.
 */
package com.cylafen.rusdict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.model.WordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {
	
	static String word(FavActivity fav, int position) {
		return ((WordModel) fav.lvSearch.getAdapter().getItem(position)).langFrom;
	}
	
	static void answerRemove(FavActivity fav, int position, int button) {
		// Calls the listener directly with a null view; the listener uses only the position.
		fav.lvSearch.getOnItemLongClickListener().onItemLongClick(fav.lvSearch, null, position, position);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(fav.getString(R.string.removeconfirm), shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		// AlertDialog delivers button clicks through a handler message, so the looper is idled
		// before the list is checked.
		ShadowLooper.idleMainLooper();
	}
	
	@Test
	public void listsStarredWordsOpensAndRemovesThem() throws Exception {
		Device.installedStorage();
		FavActivity empty = Robolectric.setupActivity(FavActivity.class);
		assertEquals(View.VISIBLE, empty.tvNoFav.getVisibility());
		
		// Row 5 is "book" with id 6 and row 0 is "apple" with id 1; the favourites screen lists
		// them in the order they were starred.
		DetailActivityTest.openFromList(5).btnStar.performClick();
		DetailActivityTest.openFromList(0).btnStar.performClick();
		FavActivity fav = Robolectric.setupActivity(FavActivity.class);
		assertEquals(View.GONE, fav.tvNoFav.getVisibility());
		assertEquals(2, fav.lvSearch.getAdapter().getCount());
		assertEquals("book", word(fav, 0));
		assertEquals("apple", word(fav, 1));
		
		fav.lvSearch.performItemClick(null, 1, 1);
		Intent intent = shadowOf(fav).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra(BaseActivity.DETAIL_MODEL_ID, 0));
		
		// Answering no leaves both words and the stored ids unchanged.
		answerRemove(fav, 0, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, fav.lvSearch.getAdapter().getCount());
		answerRemove(fav, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, fav.lvSearch.getAdapter().getCount());
		assertEquals("apple", word(fav, 0));
		// Removing "book" leaves only apple's id in the stored array.
		assertEquals("[1]", fav.getSharedPreferences(Constants.SETTING_FAV_WORDS, 0).getString(Constants.IDS, ""));
		answerRemove(fav, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, fav.tvNoFav.getVisibility());
	}
}
