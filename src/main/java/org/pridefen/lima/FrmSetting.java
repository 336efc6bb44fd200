/*
 * Lets the user pick a centre and binds this device to it under a device id. The spinner is backed
 * by two parallel resource arrays of centre names and codes, and its position indexes both. On OK,
 * RegistrationProcess reuses an id already stored in the settings ini, or gets a new one through
 * OnlineRegistration. It then writes the centre, code and id to the ini and to the ClsDeclaration
 * static fields, and shows them in HomeScreen.txtCentDev. A non-cancelable dialog reports the id
 * and closes the activity. Any GPSTracker started for location is stopped when the activity is
 * destroyed.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.helper.ClsMail;
import org.pridefen.capi.helper.GPSTracker;

public class FrmSetting extends Activity implements View.OnClickListener
{

	/**
	 * The selected position indexes both centreName and centreCode, and position 0 is treated as
	 * "nothing selected" by onBtnOkClick.
	 */
	Spinner spinCentre;
	Button btnOk;
	Button btnCancel;
	/**
	 * centreName and centreCode are parallel: entry i of one belongs with entry i of the other, so
	 * the two resource arrays must list centres in the same order.
	 */
	String[] centreName;
	String[] centreCode;

	ClsFunction clsFn;
	/**
	 * Kept as a field so that onDestroy and a repeated getLatLong call can stop the tracker
	 * started earlier.
	 */
	GPSTracker gpsTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frm_setting);

		clsFn = new ClsFunction();
		spinCentre = (Spinner) findViewById(R.id.spinCentreR);

		// Must run before the buttons become clickable, because every handler reads centreName and
		// centreCode, which are loaded here.
		fillSpinner();

		btnOk = (Button) findViewById(R.id.btnRCentreOk);
		btnOk.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnRCentreCan);
		btnCancel.setOnClickListener(this);

		setTitle("Change Centre");
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Still null if getLatLong never ran, for example when a brand-new id was registered.
		if (gpsTracker != null)
			gpsTracker.stopUsingGPS();
	}

	@Override
	public void onClick(View v)
	{
		// Only the two buttons registered in onCreate reach this switch, and any other id falls
		// through with no action.
		switch (v.getId())
		{
		case R.id.btnRCentreCan:
			finish();
			break;

		case R.id.btnRCentreOk:
			onBtnOkClick();
			break;
		}
	}

	private void fillSpinner()
	{
		ArrayList<String> lstSpinner = new ArrayList<String>();
		// Loaded once and kept in fields so that later handlers can map a spinner position back to
		// its name and code.
		centreName = getResources().getStringArray(R.array.centre);
		centreCode = getResources().getStringArray(R.array.centreCode);

		for (int i = 0; i < centreName.length; i++)
		{
			lstSpinner.add(i, centreName[i]);
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinnertext, lstSpinner);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

		spinCentre.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Returns the id that OnlineRegistration has just stored in ClsDeclaration.gdeviceId, so the
	 * two calls must stay in this order.
	 */
	private String RegisterDevice()
	{		 
		OnlineRegistration();		 
		return ClsDeclaration.gdeviceId;		 
	}

	private void OnlineRegistration()
	{
		String centre = centreName[spinCentre.getSelectedItemPosition()];
		// Asks HomeScreen for a numeric id for the chosen centre name, passing an empty string as
		// the second argument.
		int getdeviceID = new HomeScreen().getdeviceID(centre, "");

		String strDevId = Integer.toString(getdeviceID);
		// Zero-pads the number to ClsDeclaration.devIdLen digits, e.g. 37 with a length of 4 gives
		// "0037"; numbers with more digits are not cut.
		strDevId = String.format("%0" + ClsDeclaration.devIdLen + "d", getdeviceID);
		// Starts from an empty Properties, so only these four entries are handed to
		// writeToIniFile, unlike RegistrationProcess, which starts from the file's existing
		// entries.
		Properties prop = new Properties();
		prop.put("Centre", centreName[spinCentre.getSelectedItemPosition()]);
		prop.put("CentreCode", centreCode[spinCentre.getSelectedItemPosition()]);
		prop.put("Deviceid", strDevId);
		// Keying the id by the centre name lets a later selection of the same centre find and
		// reuse this id.
		prop.put(centreName[spinCentre.getSelectedItemPosition()], strDevId);

		clsFn.writeToIniFile(prop, ClsDeclaration.settingIni);

		ClsDeclaration.gdeviceId = strDevId;
		ClsDeclaration.gcentreCode = centreCode[spinCentre.getSelectedItemPosition()];
		ClsDeclaration.gcentreName = centreName[spinCentre.getSelectedItemPosition()];

		// For example, centre "North" with id "0037" displays as "North(0037)".
		HomeScreen.txtCentDev.setText(ClsDeclaration.gcentreName + "(" + ClsDeclaration.gdeviceId + ")");

	}

	private void RegistrationProcess()
	{
		String centre = centreName[spinCentre.getSelectedItemPosition()];

		// device id stored for this centre in the ini file
		String strDevId = clsFn.ReadFromIni(centre, ClsDeclaration.settingIni);
		String DevId = clsFn.ReadFromIni("Deviceid", ClsDeclaration.settingIni);
		strDevId = (strDevId == null) ? "" : strDevId;
		DevId = (DevId == null) ? "" : DevId;
		String regDevId;
		// A new id is requested only when neither the per-centre id nor the general Deviceid
		// exists, and the per-centre id wins over Deviceid. E.g. stored "0012" for this centre and
		// Deviceid "0045" gives "0012"; no centre entry but Deviceid "0045" reuses "0045" for this
		// centre.
		if (strDevId.equals("") & DevId.equals(""))
		{
			regDevId = RegisterDevice();
		}
		else if (!strDevId.equals(""))
		{
			regDevId = strDevId;
		}
		else if (!DevId.equals(""))
		{
			regDevId = DevId;
		}
		else
		{
			regDevId = "";
		}

		// Runs only when an existing id was reused; the fresh path has already written the ini and
		// globals in OnlineRegistration and skips the ANDROID_ID and location steps below.
		if (!strDevId.equals("") | !DevId.equals(""))
		{
			// Starting from the existing properties keeps the per-centre ids of other centres in
			// the file.
			Properties prop = clsFn.ReadIniProps(ClsDeclaration.settingIni);
			prop.put("Centre", centreName[spinCentre.getSelectedItemPosition()]);
			prop.put("CentreCode", centreCode[spinCentre.getSelectedItemPosition()]);
			prop.put("Deviceid", regDevId);

			prop.put(centreName[spinCentre.getSelectedItemPosition()], regDevId);

			clsFn.writeToIniFile(prop, ClsDeclaration.settingIni);

			ClsDeclaration.gdeviceId = regDevId;
			ClsDeclaration.gcentreCode = centreCode[spinCentre.getSelectedItemPosition()];
			ClsDeclaration.gcentreName = centreName[spinCentre.getSelectedItemPosition()];

			ClsDeclaration.devId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

			// getting latitude and longitude
			getLatLong();
			HomeScreen.txtCentDev.setText(ClsDeclaration.gcentreName + "(" + ClsDeclaration.gdeviceId + ")");

		}

		// The dialog cannot be cancelled, so its OK button is the one way to close it, and that
		// also finishes the activity.
		AlertDialog.Builder alrtAlert = new AlertDialog.Builder(this);
		alrtAlert.setCancelable(false);
		alrtAlert.setTitle(ClsDeclaration.projectName);
		alrtAlert.setMessage("Device registered successfully\nYour Id is: " + regDevId);

		alrtAlert.setPositiveButton(R.string.strOk, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();

			}
		});

		alrtAlert.show();

		// The mail is sent only when a connection is reported, after the dialog is shown and
		// regardless of whether the id is new or reused.
		if (clsFn.hasInternetConnection(FrmSetting.this)) {
			// Send Registred device mail
			ClsMail objMail = new ClsMail(ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd);
			objMail.sendMail(1);
		}

	}

	/**
	 * Fills ClsDeclaration.DevRegLat, DevRegLng and DevRegAddress. When canGetLocation is false,
	 * none of them is changed and they keep their earlier values.
	 */
	private void getLatLong()
	{
		double latitude = 0.0;
		double longitude = 0.0;

		// Stops any earlier tracker before replacing it, so that only one stays active.
		if (gpsTracker != null)
			gpsTracker.stopUsingGPS();
		gpsTracker = new GPSTracker(FrmSetting.this);
		if (gpsTracker.canGetLocation())
		{

			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();

			if (latitude == 0.0)
			{
				ClsDeclaration.DevRegLat = "Not Available";
			}
			else
			{
				ClsDeclaration.DevRegLat = "" + latitude;
			}

			if (longitude == 0.0)
			{
				ClsDeclaration.DevRegLng = "Not Available";
			}
			else
			{
				ClsDeclaration.DevRegLng = "" + longitude;
			}

			// An address lookup is made only when both coordinates are non-zero; either one at 0.0
			// marks the address as not available.
			if ((latitude == 0.0) | (longitude == 0.0))
			{
				ClsDeclaration.DevRegAddress = "Not Available";
			}
			else
			{
				ClsDeclaration.DevRegAddress = gpsTracker.getCompleteAddressString(latitude, longitude);
			}

		}
	}

	private void onBtnOkClick()
	{
		// Position 0 holds a placeholder entry, so a real centre must be chosen before
		// registration starts.
		if (spinCentre.getSelectedItemPosition() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please select proper center", Toast.LENGTH_LONG).show();
		}
		else
		{
			RegistrationProcess();
		}

	}

	/**
	 * Lets the user enter a device id by hand for a chosen centre, writing the same four ini
	 * entries and globals as OnlineRegistration without contacting HomeScreen.
	 */
	private void ShowOfflineRegistrationDialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.offlineregdialog);
		dialog.setTitle("Offline Registration");
		final Spinner spinOfflineCenter = (Spinner) dialog.findViewById(R.id.spinOffCentre);
		final EditText editOfflinedeviceid = (EditText) dialog.findViewById(R.id.editOfflineDevId);
		InputFilter[] filterArray = new InputFilter[1];
		// Limits typing to devIdLen characters, so padding at save time only adds zeros and never
		// lengthens a typed id beyond that.
		filterArray[0] = new InputFilter.LengthFilter(ClsDeclaration.devIdLen);
		editOfflinedeviceid.setFilters(filterArray);
		Button btnOfflineOk = (Button) dialog.findViewById(R.id.btnOfflineOK);

		ArrayList<String> lstSpinner = new ArrayList<String>();
		for (int i = 0; i < centreName.length; i++)
		{
			lstSpinner.add(i, centreName[i]);
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinnertext, lstSpinner);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spinOfflineCenter.setAdapter(spinnerArrayAdapter);

		btnOfflineOk.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Below 1 covers both the placeholder at position 0 and no selection.
				if (spinOfflineCenter.getSelectedItemPosition() < 1)
				{

					Toast.makeText(getApplicationContext(), "Select Centre", Toast.LENGTH_SHORT).show();
				}
				else if (editOfflinedeviceid.getText().toString().replace(" ", "").equals(""))
				{
					Toast.makeText(getApplicationContext(), "Enter Unique Device Id", Toast.LENGTH_SHORT).show();
				}
				else
				{
					int spinnerCentreIndex = spinOfflineCenter.getSelectedItemPosition();

					Properties prop = new Properties();
					// When the ini exists, its entries are kept so that ids stored for other
					// centres survive the write.
					if (new File(ClsDeclaration.settingIni).exists())
					{
						prop = clsFn.ReadIniProps(ClsDeclaration.settingIni);
					}

					// Spaces are removed and the rest must parse as an int. E.g. "12 3" becomes
					// 123, then "0123" with a length of 4; leading zeros typed by the user are
					// restored by the padding.
					int getdeviceID = Integer.parseInt(editOfflinedeviceid.getText().toString().replace(" ", ""));

					String strDevId = Integer.toString(getdeviceID);
					strDevId = String.format("%0" + ClsDeclaration.devIdLen + "d", getdeviceID);

					prop.put("Centre", centreName[spinnerCentreIndex]);
					prop.put("CentreCode", centreCode[spinnerCentreIndex]);
					prop.put("Deviceid", strDevId);
					prop.put(centreName[spinnerCentreIndex], strDevId);

					clsFn.writeToIniFile(prop, ClsDeclaration.settingIni);

					ClsDeclaration.gdeviceId = strDevId;
					ClsDeclaration.gcentreCode = centreCode[spinnerCentreIndex];
					ClsDeclaration.gcentreName = centreName[spinnerCentreIndex];

					HomeScreen.txtCentDev.setText(ClsDeclaration.gcentreName + "(" + ClsDeclaration.gdeviceId + ")");

					// The dialog closes only after a successful save; validation failures leave it
					// open with a toast.
					dialog.dismiss();

				}

			}
		});

		dialog.show();

	}
}
