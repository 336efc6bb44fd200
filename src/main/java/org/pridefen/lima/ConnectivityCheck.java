/*
 * Shows a failure screen chosen by the FailId extra. When the IsRegistration extra is "1", it also
 * shows an offline registration form. The form's button is enabled only while the code field
 * matches a fixed value; on click, a device id from 901 to 999 is validated, zero-padded and
 * written with the centre and interviewer details to settings files and SharedPreferences, and
 * then HomeScreen starts. The try-again button only finishes the activity.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Properties;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

/**
 * This page will be displayed when the internet or server connection is not available
 */
public class ConnectivityCheck extends Activity {
	TextView tvMessage;
	ImageView imgIcon;
	Button btnTryAgain;
	ClsFunction clsFn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_internetconnectivity);
		
		// Extras must be present and FailId non-null, because equals is called on it below.
		String FailId = getIntent().getExtras().getString("FailId");
		String RegistrationType = getIntent().getExtras().getString("IsRegistration");
		
		//for offline registration
		String CentreName = "",CentreCode="",TLName="",TLCode="",INName="", INCode="";
		
		clsFn = new ClsFunction();
		btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
		btnTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		tvMessage = (TextView) findViewById(R.id.tvMsg);
		imgIcon = (ImageView) findViewById(R.id.imgFailIcon);
		
		// Any other FailId leaves the layout's default text, icon and button label.
		if (FailId.equals("1")) {
			tvMessage.setText(getResources().getString(R.string.nointernetconnection));
			imgIcon.setImageResource(R.drawable.no_connection);
			btnTryAgain.setText(getResources().getString(R.string.tryagain));
		}else if(FailId.equals("2")){
			tvMessage.setText(getResources().getString(R.string.noBaseServerconnection));
			imgIcon.setImageResource(R.drawable.serverfailed);
			btnTryAgain.setText(getResources().getString(R.string.Reconfigure));
		}else if(FailId.equals("3")){
			tvMessage.setText(getResources().getString(R.string.noServerconnection));
			imgIcon.setImageResource(R.drawable.serverfailed);
			btnTryAgain.setText(getResources().getString(R.string.tryagain));
		}
		
		LinearLayout linReg=(LinearLayout)findViewById(R.id.linOfflineReg);
		
		// The registration extra is optional, and a missing value means no offline form.
		if(RegistrationType == null)
			RegistrationType = "";
		
		if(RegistrationType.equals("1")){// offline registration
			linReg.setVisibility(View.VISIBLE);
			CentreName=getIntent().getExtras().getString("Centre");
			CentreCode=getIntent().getExtras().getString("CentreCode");
			TLName=getIntent().getExtras().getString("TLName");
			INName=getIntent().getExtras().getString("IntName");
			TLCode=getIntent().getExtras().getString("TLCode");
			INCode=getIntent().getExtras().getString("IntCode");
			
			final Button btnOfflineREg=(Button)findViewById(R.id.btnOffRegister);
		
			final EditText editCode=(EditText)findViewById(R.id.editOfflineCode);
			final EditText editOffDevId=(EditText)findViewById(R.id.editOfflineDevId);
			
			// The check runs after every edit, so the button's enabled state follows the current
			// text; before any edit, the layout decides it.
			editCode.addTextChangedListener(new TextWatcher() {							
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}							
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}						
				@Override
				public void afterTextChanged(Editable s) {
					if(editCode.getText().toString().equals("vks123")){
						btnOfflineREg.setEnabled(true);
					}
					else
					{
						btnOfflineREg.setEnabled(false);
					}							
				}
			});
			
			// Final copies let the click listener capture the extras.
			final String mCentre=CentreName;
			final String mCentreCode=CentreCode;
			final String mTL=TLName;
			final String mIN=INName;
			final String mTLCode=TLCode;
			final String mINCode=INCode;
			
			btnOfflineREg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {							
					// Spaces are removed before every check, so "9 05" reads as 905; an empty or
					// all-space field shakes instead of showing an error.
					if (editOffDevId.getText().toString().replace(" ", "").length() == 0) {
						Animation shake = AnimationUtils.loadAnimation(ConnectivityCheck.this, R.anim.shake);
						editOffDevId.startAnimation(shake);
					}
					else{
						boolean IsError = false;
						int mDeviceid = 0;
						try {
							mDeviceid = Integer.parseInt(editOffDevId.getText().toString().replace(" ", ""));
						} catch (NumberFormatException e) {
							IsError = true;
						}
						
						// A parse failure leaves mDeviceid at 0, which also fails this check; 900
						// and 1000 are rejected, while 901 and 999 pass.
						if (mDeviceid < 901) {
							IsError = true;
						}
						if (mDeviceid > 999) {
							IsError = true;
						}
						
						if(IsError ) {
							editOffDevId.setError("Device id must be between 901 to 999");
						}
						else
						{
							// This passes the text with spaces stripped, as validated above.
							String Deviceid = editOffDevId.getText().toString().replace(" ", "");
							OfflineRegistration(mCentre,mCentreCode,Deviceid,mTL,mIN,mTLCode,mINCode);
							// Because this activity finishes first, back from HomeScreen does not
							// return to it.
							finish();
							Intent intLgn=new Intent(getApplicationContext(),HomeScreen.class);
							startActivity(intLgn);
						}
					}
				}
			});
			
		}else{
			linReg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Also sets the global device and centre fields, so later code uses the new values without
	 * rereading the files.
	 */
	private void OfflineRegistration(String CentreName, String CentreCode,
			String Deviceid,String TL,String IN,String TLCode,String INCode) {
			// set device id length
			int mDevId = Integer.parseInt(Deviceid);
			
			// Pads with leading zeros to devIdLen digits, so 905 with a length of 5 gives 00905; a
			// length of 3 or less leaves 905.
			String mDevIdLen = String.format("%0" + ClsDeclaration.devIdLen + "d", mDevId);
			
			Deviceid=mDevIdLen;
			
			Properties config = new Properties();
			config.put("Centre", CentreName);
			config.put("CentreCode", CentreCode);
			config.put("Deviceid", Deviceid);
			// The centre name itself is the key here; Properties rejects null keys and values, so
			// the centre and code extras must be present.
			config.put(CentreName,Deviceid);
			config.put("EmailData",ClsDeclaration.emailID);
			config.put("VoiceRecognition","0");
			clsFn.writeToIniFile(config, ClsDeclaration.settingIni);

			// Set after the first write so that the second file below takes the padded id from
			// gdeviceId.
			ClsDeclaration.gdeviceId=Deviceid;							
			ClsDeclaration.gcentreCode=CentreCode;
			ClsDeclaration.gcentreName=CentreName;
		
			Properties ConfigFile=new Properties();
			ConfigFile.put("Device_id", ClsDeclaration.gdeviceId);
			ConfigFile.put("Datasending", ClsDeclaration.dataSending);
			ConfigFile.put("livestatus", ClsDeclaration.livestatus);
		
			ConfigFile.put("gps_waitTime", Integer.toString(ClsDeclaration.gps_waitTime));
		
			clsFn.writeToIniFile(ConfigFile,ClsDeclaration.projectsetting);

			SaveInterviewerProfile(TL, IN, TLCode, INCode);	
		
	}
	
	/**
	 * Writes the profile file first; any exception, such as a null value rejected by Properties,
	 * is printed and skips the preferences save.
	 */
	private void SaveInterviewerProfile(String Tlname,String Intname,String TLcode,String INcode){
		SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPreferences.edit();
		
		ClsFunction clsFn=new ClsFunction();
		
		try {
			Properties prop=new Properties();
			prop.put("TLname", Tlname);
			prop.put("INname", Intname);
			prop.put("TLcode", TLcode);
			prop.put("INcode", INcode);
			
			clsFn.writeToIniFile(prop,ClsDeclaration.profileIniPath);
			
			editor.putBoolean("saveLogin", true);
	   		editor.putString("Teamleadrname", Tlname);
	   		editor.putString("Interviewername", Intname);
	   		editor.putString("Teamleadrcode", TLcode);
	   		editor.putString("Interviewercode", INcode);
	   		// commit writes synchronously; its boolean result is not checked.
	   		editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
