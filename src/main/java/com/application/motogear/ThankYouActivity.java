/*
 * Shows a thank-you message scaled to the screen width, and sends the user back to the dashboard
 * from either the done button or Back.
 */
package com.application.motogear;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class ThankYouActivity extends ActionBarActivity {

	private DisplayMetrics displayMetrics;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thank_you_activity);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		((RelativeLayout.LayoutParams) findViewById(R.id.thank_text).getLayoutParams()).setMargins(width/20, 0, width/20, 0);
		findViewById(R.id.done_button).getLayoutParams().height = width/7;
		
		findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				onBackPressed();
			}});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never just closes this screen. FLAG_ACTIVITY_CLEAR_TOP
		// reuses a dashboard already in the task and closes the activities above it, this one
		// included.
		Intent intent = new Intent(this, MotofixDashboard.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		CommonLibrary.setUpActionBar(this, "Thank you");
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
