/*
 * Drives DetailActivity the way a user reaches it: each test installs the database, taps a row on
 * the search screen and builds the detail screen from the intent that tap started. It checks the
 * shown word and the back button, the star writing ids under SETTING_FAV_WORDS at most once, and
 * sound playback through ShadowMediaPlayer in both directions, including a source that fails.
 */
package com.cylafen.rusdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cylafen.dict.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	
	@Before
	public void installDatabase() throws Exception {
		// Installing before each test lets the search screen list words at once instead of going
		// through the first-run install.
		Device.installedStorage();
	}
	
	/** Taps the row at position on the search screen and opens the detail that it starts. */
	static DetailActivity openFromList(int position) {
		RussianEnglishDictActivity list = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		// A null view is passed and the position also serves as the id; only the started intent
		// matters here.
		list.lvSearch.performItemClick(null, position, position);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}
	
	@Test
	public void showsTheTappedWordAndBackCloses() {
		// In the English direction, row 5 is "book" with "книга".
		DetailActivity detail = openFromList(5);
		
		assertEquals("book", detail.tvLangFrom.getText().toString());
		assertEquals("книга", detail.tvLangTo.getText().toString());
		detail.btnBack.performClick();
		assertTrue(detail.isFinishing());
	}
	
	@Test
	public void starAddsTheWordToFavouritesOnce() {
		DetailActivity detail = openFromList(5);
		
		detail.btnStar.performClick();
		detail.btnStar.performClick();
		// Two taps still store a single id: 6, the id of the row at position 5.
		assertEquals("[6]", detail.getSharedPreferences(Constants.SETTING_FAV_WORDS, 0).getString(Constants.IDS, ""));
		assertEquals(detail.getString(R.string.success_add_to_fav), ShadowToast.getTextOfLatestToast());
		
		// A word id that no row has shows no word; its star saves nothing.
		Intent unknown = new Intent().putExtra(BaseActivity.DETAIL_MODEL_ID, 999);
		Robolectric.buildActivity(DetailActivity.class, unknown).setup().get().btnStar.performClick();
		assertEquals("[6]", detail.getSharedPreferences(Constants.SETTING_FAV_WORDS, 0).getString(Constants.IDS, ""));
	}
	
	@Test
	public void soundPlaysTheWordFromTheSpeechUrlOfTheDirection() throws Exception {
		// ShadowMediaPlayer plays only data sources that were given media info, so the speech URL
		// for "hello" is registered first.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.GOOGLE_API_URL + "hello"), new ShadowMediaPlayer.MediaInfo());
		DetailActivity detail = openFromList(18);
		
		detail.btnSound.performClick();
		// The progress is visible right after the tap and hidden once playback has started, which
		// waitFor polls for.
		assertEquals(View.VISIBLE, detail.progressSound.getVisibility());
		Device.waitFor(() -> detail.progressSound.getVisibility() == View.INVISIBLE);
		ShadowMediaPlayer player = Shadow.extract(detail.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		
		// In direction 2 the word goes to the ru address; one the player cannot play shows the error.
		detail.changeLangType();
		// Makes the player throw IOException for that source, so the screen must show
		// play_sound_error.
		ShadowMediaPlayer.addException(DataSource.toDataSource(Constants.GOOGLE_API_URL2 + "%D0%94%D0%B5%D0%BD%D1%8C"), new java.io.IOException());
		DetailActivity russian = openFromList(6);
		assertEquals("День", russian.tvLangFrom.getText().toString());
		russian.btnSound.performClick();
		Device.waitFor(() -> russian.progressSound.getVisibility() == View.INVISIBLE);
		assertEquals(russian.getString(R.string.play_sound_error), ShadowToast.getTextOfLatestToast());
	}
}
