/*
 * Checks the help text and ad view, then the footer rules on four screens. On each screen its own
 * footer button starts nothing and keeps the screen open; the other buttons start their screen
 * and, depending on the pair, either keep or finish the current one.
 */
package com.cylafen.rusdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	
	@Test
	public void showsTheHelpText() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string; exactly one view may
		// carry it.
		help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.content_help), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		// The first child of adLayout is the AdView that initAdLayout adds.
		assertTrue(((ViewGroup) help.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
	}
	
	/** Clicks a footer button on screen and checks which screen starts and whether screen finishes. */
	static void click(BaseActivity screen, View button, Class<? extends Activity> started, boolean finishes) {
		button.performClick();
		if (started == null) {
			assertNull(shadowOf(screen).getNextStartedActivity());
		} else {
			assertEquals(started.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// The current screen's finishing state after the click must equal finishes.
		assertEquals(finishes, screen.isFinishing());
	}
	
	@Test
	public void footerStartsEachScreenByItsRules() throws Exception {
		Device.installedStorage();
		RussianEnglishDictActivity search = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		click(search, search.footSearchButton, null, false);
		click(search, search.footFavButton, FavActivity.class, false);
		// Opening help finishes the search screen, so a new one is set up before the translate
		// button is tried.
		click(search, search.footSettingButton, HelpActivity.class, true);
		search = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		click(search, search.footGSearch, GSearchActivity.class, true);
		
		FavActivity fav = Robolectric.setupActivity(FavActivity.class);
		click(fav, fav.footFavButton, null, false);
		click(fav, fav.footSearchButton, RussianEnglishDictActivity.class, true);
		
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		click(help, help.footSettingButton, null, false);
		click(help, help.footFavButton, FavActivity.class, true);
		
		GSearchActivity translate = Robolectric.setupActivity(GSearchActivity.class);
		click(translate, translate.footGSearch, null, false);
		click(translate, translate.footSettingButton, HelpActivity.class, true);
	}
}
