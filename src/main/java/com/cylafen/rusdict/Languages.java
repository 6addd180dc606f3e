/*
 * Pairs each language with the short name that is sent to the translation service and saved in
 * preferences, and with the drawable that is drawn behind its button. A lookup by short name walks
 * the enum values in declaration order.
 */
package com.cylafen.rusdict;

import android.app.Activity;
import android.widget.Button;

/**
 * The languages of the translation screen, each with its short name and flag.
 */
public class Languages {
	
	public enum Language {
		ENGLISH("en", R.drawable.flag_from),
		RUSSIAN("ru", R.drawable.flag_to);
		
		private String shortName;
		private int flag;
		
		Language(String shortName, int flag) {
			this.shortName = shortName;
			this.flag = flag;
		}
		
		public String getShortName() {
			return shortName;
		}
		
		/**
		 * Shows this language on the button: its short name on its flag.
		 */
		public void configureButton(Activity activity, Button button) {
			button.setText(shortName);
			button.setBackgroundResource(flag);
		}
	}
	
	/**
	 * Returns null when no language has this short name, including when shortName is null, since
	 * equals(null) is false.
	 */
	public static Language findLanguageByShortName(String shortName) {
		for (Language language : Language.values()) {
			if (language.getShortName().equals(shortName)) {
				return language;
			}
		}
		return null;
	}
}
