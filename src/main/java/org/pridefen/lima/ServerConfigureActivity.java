package org.pridefen.lima;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

/**
 * Edits the base servers in the SQL settings file (ClsDeclaration.SQLSettingPath) that
 * HomeScreen.readSQLSettingFile reads: one server per line, and the database, user and password
 * they share. Values are stored through ClsFunction.encryptServerSetting, as HomeScreen writes them.
 * Opened after a failed verification or registration (extra isRegisterationFailed), Save starts
 * HomeScreen again; from the drawer it returns to it.
 */
public class ServerConfigureActivity extends Activity implements OnClickListener {

	EditText editServers, editDatabase, editUser, editPassword;
	Button btnSave;
	ClsFunction clsFn;
	boolean isRegisterationFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_configure);
		setTitle("Server Configuration");

		clsFn = new ClsFunction();
		isRegisterationFailed = getIntent().getBooleanExtra(
				"isRegisterationFailed", false);

		editServers = (EditText) findViewById(R.id.editServerNames);
		editDatabase = (EditText) findViewById(R.id.editServerDatabase);
		editUser = (EditText) findViewById(R.id.editServerUser);
		editPassword = (EditText) findViewById(R.id.editServerPassword);
		btnSave = (Button) findViewById(R.id.btnServerSave);
		btnSave.setOnClickListener(this);

		readSettings();
	}

	/**
	 * Fills the fields from the settings file, or from the ClsDeclaration defaults that
	 * HomeScreen.writeSQLSettingFile would write when there is no file yet.
	 */
	private void readSettings() {
		String servers = "";
		if (!new File(ClsDeclaration.SQLSettingPath).exists()) {
			for (int i = 0; i < ClsDeclaration.NoBaseServer; i++) {
				servers += (i > 0 ? "\n" : "") + ClsDeclaration.serverName[i];
			}
			editServers.setText(servers);
			editDatabase.setText(ClsDeclaration.databaseName);
			editUser.setText(ClsDeclaration.userName);
			editPassword.setText(ClsDeclaration.password);
			return;
		}

		Properties val = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		int counter = Integer.parseInt(val.getProperty("NoBaseServer", "0"));
		for (int i = 1; i <= counter; i++) {
			servers += (i > 1 ? "\n" : "") + decode(val.getProperty("servername_" + i));
		}
		editServers.setText(servers);
		editDatabase.setText(decode(val.getProperty("databasename")));
		editUser.setText(decode(val.getProperty("UserName")));
		editPassword.setText(decode(val.getProperty("Password")));
	}

	private String decode(String value) {
		if (value == null) {
			return "";
		}
		return clsFn.encryptServerSetting(value, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnServerSave) {
			onSaveClicked();
		}
	}

	private void onSaveClicked() {
		ArrayList<String> servers = new ArrayList<String>();
		for (String line : editServers.getText().toString().split("\n")) {
			if (!line.trim().equals("")) {
				servers.add(line.trim());
			}
		}
		String database = editDatabase.getText().toString().trim();
		String user = editUser.getText().toString().trim();
		String pwd = editPassword.getText().toString();
		if (servers.isEmpty() || database.equals("") || user.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Enter a server, the database and the user name",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Keys other than the servers (DataBit, ErrorBit, RecordBit) are kept from the old file.
		Properties props = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		int oldCount = Integer.parseInt(props.getProperty("NoBaseServer", "0"));
		ArrayList<String> oldShortNames = new ArrayList<String>();
		for (int i = 1; i <= oldCount; i++) {
			oldShortNames.add(props.getProperty("serverShortname_" + i));
			props.remove("servername_" + i);
			props.remove("serverShortname_" + i);
		}

		for (int i = 1; i <= servers.size(); i++) {
			props.put("servername_" + i,
					clsFn.encryptServerSetting(servers.get(i - 1), true));
			// A row that had a short name keeps it; a new row is named by its server.
			String shortName = (i <= oldShortNames.size() && oldShortNames.get(i - 1) != null)
					? oldShortNames.get(i - 1)
					: clsFn.encryptServerSetting(servers.get(i - 1), true);
			props.put("serverShortname_" + i, shortName);
		}
		props.put("databasename", clsFn.encryptServerSetting(database, true));
		props.put("UserName", clsFn.encryptServerSetting(user, true));
		props.put("Password", clsFn.encryptServerSetting(pwd, true));
		props.put("LastAccessedServer", "" + 1);
		props.put("NoBaseServer", "" + servers.size());
		if (props.get("DataBit") == null) {
			props.put("DataBit", ClsDeclaration.DataBit);
			props.put("ErrorBit", ClsDeclaration.ErrorBit);
			props.put("RecordBit", ClsDeclaration.recordBit);
		}

		clsFn.writeToIniFile(props, ClsDeclaration.SQLSettingPath);
		Toast.makeText(getApplicationContext(), "Server settings saved",
				Toast.LENGTH_SHORT).show();

		if (isRegisterationFailed) {
			Intent intent = new Intent(ServerConfigureActivity.this,
					HomeScreen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}
