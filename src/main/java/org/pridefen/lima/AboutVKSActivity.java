package org.pridefen.lima;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.pridefen.capi.classes.ClsDeclaration;

/**
 * About screen: the app's name and the app and translation versions HomeScreen shows
 * (ClsDeclaration.swVersion / TransVersion, read from arrQre[4][36] / arrQre[5][36]).
 */
public class AboutVKSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle("About Us");

		TextView tvAppName = (TextView) findViewById(R.id.tvAboutAppName);
		TextView tvAppVersion = (TextView) findViewById(R.id.tvAboutAppVersion);
		TextView tvTranslVersion = (TextView) findViewById(R.id.tvAboutTranslVersion);

		tvAppName.setText(ClsDeclaration.displayPrjName);
		tvAppVersion.setText("App Version :" + ClsDeclaration.swVersion);
		tvTranslVersion.setText("Translation Version: "
				+ ClsDeclaration.TransVersion);
	}
}
