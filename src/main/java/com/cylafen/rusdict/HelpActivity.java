/*
 * Shows the help layout, then adds BaseActivity's ad area and footer. The footer test shows that
 * on this screen the settings button starts nothing.
 */
package com.cylafen.rusdict;

import android.os.Bundle;

/**
 * Help screen: shows content_help under title_help.
 */
public class HelpActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		//Init AD layout
		initAdLayout();
		
		//Init FOOT button click
		setFootButtonClickListener(3);
	}
}
