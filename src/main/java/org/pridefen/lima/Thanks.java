package org.pridefen.lima;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.pridefen.capi.classes.ClsDeclaration;

/**
 * End screen of an interview. FormActivity and TomSpont finish themselves before they start it, so
 * Home (or Back) leaves for HomeScreen, which HomeScreen.onStartClick had finished.
 */
public class Thanks extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks);
		setTitle(ClsDeclaration.projectName + " Respondent Id : " + ClsDeclaration.respId);

		TextView tvThanks = (TextView) findViewById(R.id.tvThanks);
		tvThanks.setText("Thank you. The interview of respondent " + ClsDeclaration.respId + " has been saved.");

		Button btnHome = (Button) findViewById(R.id.btnThanksHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	@Override
	public void onBackPressed() {
		goHome();
	}

	private void goHome() {
		finish();
		startActivity(new Intent(Thanks.this, HomeScreen.class));
	}
}
