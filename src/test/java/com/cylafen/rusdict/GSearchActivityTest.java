/*
 * Runs the online translation screen against a local TranslateServer whose url replaces
 * GOOGLE_TRANSLATE_URL for each test. It checks the translation, transliteration and dictionary
 * text in both directions, that a swapped pair survives a restart, and the failure status once the
 * server is stopped.
 */
package com.cylafen.rusdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cylafen.dict.common.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import translate.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class GSearchActivityTest {
	
	TranslateServer server;
	
	@Before
	public void startService() throws Exception {
		server = new TranslateServer();
		Constants.GOOGLE_TRANSLATE_URL = server.url();
	}
	
	@After
	public void stopService() {
		server.stop();
	}
	
	static void translate(GSearchActivity screen, String text) throws Exception {
		// The handler sets a status text on both outcomes, so clearing it first lets waitFor tell
		// when this search has finished.
		screen.status.setText("");
		screen.edtSearch.setText(text);
		screen.btnSearch.performClick();
		Device.waitFor(() -> screen.status.getText().length() > 0);
		assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
	}
	
	@Test
	public void translatesThroughTheServiceInBothDirections() throws Exception {
		Device.installedStorage();
		RussianEnglishDictActivity search = Robolectric.setupActivity(RussianEnglishDictActivity.class);
		// The screen is reached through the footer, using the intent that the tap started.
		search.footGSearch.performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		GSearchActivity screen = Robolectric.buildActivity(GSearchActivity.class, intent).setup().get();
		assertEquals("en", screen.btnFrom.getText().toString());
		
		translate(screen, "book");
		assertEquals(screen.getString(R.string.found_translation), screen.status.getText().toString());
		assertEquals("книга", screen.textTo.getText().toString());
		assertEquals("kniga", screen.translitWord.getText().toString());
		// Each dictionary is written as "pos:\nterms\n\n", followed by the related words joined
		// with ", ".
		assertEquals("noun:\nкнига\nкнижка\nтом\n\nкнижка, том", screen.textDict.getText().toString());
		translate(screen, "good book");
		assertEquals("хороший книга", screen.textTo.getText().toString());
		// The answer for "good book" has no dictionary and no related words, so the text is empty.
		assertEquals("", screen.textDict.getText().toString());
		
		screen.btnSwap.performClick();
		assertEquals("ru", screen.btnFrom.getText().toString());
		// The new screen reads the swapped pair that the swap committed.
		GSearchActivity restarted = Robolectric.setupActivity(GSearchActivity.class);
		assertEquals("ru", restarted.btnFrom.getText().toString());
		assertEquals("en", restarted.btnTo.getText().toString());
		translate(restarted, "дом");
		assertEquals("house", restarted.textTo.getText().toString());
		assertEquals("dom", restarted.translitWord.getText().toString());
		assertTrue(restarted.textDict.getText().toString().endsWith("home, building"));
		
		server.stop();
		// With the server stopped, the request fails, so the handler reports translation_failed.
		translate(restarted, "мир");
		assertEquals(restarted.getString(R.string.translation_failed), restarted.status.getText().toString());
	}
}
