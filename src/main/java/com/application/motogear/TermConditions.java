/*
 * Shows the term_conditions layout under the shared custom action bar.
 */
package com.application.motogear;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

/**
 * Shows the terms and conditions text.
 */
public class TermConditions extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_conditions);
		// This must come before the icon lookup below, because it inflates the bar that holds
		// action_menu_icon and makes a click on it go back.
		CommonLibrary.setUpActionBar(this, "Terms & Conditions");
		((ActionView) findViewById(R.id.action_menu_icon)).setAction(new BackAction(), 180);
	}
}
