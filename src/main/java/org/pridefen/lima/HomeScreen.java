package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.pridefen.capi.adapter.HomeScreenMenuAdapter;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsPriority;
import org.pridefen.capi.classes.ClsSQLConnection;
import org.pridefen.capi.helper.GPSTracker;
import org.pridefen.capi.helper.SendMailTask;
import org.pridefen.capi.model.HomeScreenModel;
import org.pridefen.capi.model.Model_permission;
import org.pridefen.capi.model.QuotaModelClass;
import org.pridefen.capi.model.VersionData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Also the click listener for the verify button, the register button and the help-desk icon; every
 * other view gets an anonymous listener. Other screens see the paths, arrays and device id set
 * here through the static fields of ClsDeclaration.
 */
public class HomeScreen extends Activity implements OnClickListener {

	/**
	 * Left-side drawer holding the menu list; opened and closed both by the dashboard icon and by
	 * swiping, and closed at the end of every selectItem call.
	 */
	DrawerLayout drawerLayout;
	/**
	 * Menu list inside the drawer; item positions are matched against the ClsDeclaration.MENU_
	 * constants in selectItem.
	 */
	ListView listView;

	/**
	 * Helper for ini files, connectivity checks and library parsing; created in onCreate after
	 * OnScreenLoad, so OnScreenLoad must not use it.
	 */
	ClsFunction clsFn;
	/**
	 * Database helper; readCapiSetting and downloadTranslation replace it with a fresh instance,
	 * while the server, database, user and password it connects with live in static
	 * ClsSQLConnection fields.
	 */
	ClsSQLConnection clsSql;
	Animation animSmallToBig;
	/**
	 * parentFront holds the splash, verify and register panels; parentBack holds the loaded home
	 * panel, and onSuccessFulLoading hides the first and shows the second.
	 */
	RelativeLayout parentFront, parentBack;
	/**
	 * Connection used only by the quota refresh in DownloadFilesFromFTP to run its update
	 * statements.
	 */
	Connection con;
	TextView tvStatus, tvPrjName;
	/**
	 * Apart from editVerifyCode, which onCreate looks up, these are looked up only in
	 * Async_Verify_Register when the device is unregistered; RegisterUser, AsyncRegisterDevice and
	 * SaveInterviewerProfile read them and so depend on that branch having run.
	 */
	EditText editVerifyCode, editIntCode, editTLCode, editTLName, editIntName,
			editDevSrNo;
	ImageView imgHelpDesk, ivPrjLogo;
	Button btnVerify, btnRegister;
	/**
	 * Centre picker filled from R.array.centre; position 0 counts as no choice, and the selected
	 * position indexes both R.array.centre and R.array.centreCode.
	 */
	Spinner spinCentre;
	/**
	 * Download progress dialog created in DownloadFilesFromFTP.onPreExecute and updated from
	 * downloadDirectoryX and downloadSingleFile, so those two must run only inside that task.
	 */
	ProgressDialog pDialog;
	/**
	 * Static handle to the centre and device label, looked up in onCreate; onSuccessFulLoading
	 * writes the same label through a local lookup.
	 */
	static TextView txtCentDev;

	/**
	 * Set only in Notify; AsyncReadFiles.onPreExecute collapses it whenever isCheckedForUpdate is
	 * true and DownloadFilesFromFTP.onPostExecute whenever isDownloadFromUpdateSheet is true, so
	 * both rely on Notify having run first.
	 */
	BottomSheetBehavior bottomSheetBehavior;
	ImageView voiceRecord;
	LinearLayout linPanel, linprj;
	/**
	 * Display size in pixels, read in onCreate; the register panel slides by screenWidth, and the
	 * verify panel and project header move by fractions of screenHeight.
	 */
	int screenWidth, screenHeight;
	CardView regPanel_Verify, regPanel_Register;
	AVLoadingIndicatorView pgbLoad_Verify, pgbLoad_Register, pgbLoad_ReadFiles;

	/**
	 * Preferences file "AppLockPrefes"; its boolean key isValidUser records that a verification
	 * code was accepted on this device.
	 */
	private SharedPreferences AppLockPreferences;
	/**
	 * Editor created in isUserVerified and used by AsyncVerify.onPostExecute to store isValidUser,
	 * so isUserVerified must have run before a verification completes.
	 */
	private SharedPreferences.Editor ApplockPrefsEditor;
	/**
	 * isFirstTimeUser turns true the first time the user is found unverified and stays true for
	 * the life of this activity, which keeps the registration panel from moving linprj a second
	 * time.
	 */
	private boolean isVerifiedUser = false, isRegisteredDevice = false,
			isFirstTimeUser = false;
	/**
	 * Row counts passed to readLibToArray for the questionnaire, routing and respondent-detail
	 * libraries; the matching column counts come from ClsDeclaration.
	 */
	int qreSheetRow = 2698, routingSheetRow = 102, detailsSheetRow = 18;
	/**
	 * Set by notificationUpdate so the server version check runs at most once per activity; later
	 * AsyncReadFiles runs skip the check and collapse the update sheet instead.
	 */
	boolean isCheckedForUpdate = false;

	/**
	 * Current speech recognizer; replaced, after destroy, each time RecognoiseVoice starts a new
	 * listen.
	 */
	SpeechRecognizerManager mSpeechManager;
	/**
	 * Location tracker; getLatLong, getSYNCHLatLong and onStartClick each stop the old one before
	 * making a new one, and onDestroy stops the last.
	 */
	GPSTracker gps;

	/**
	 * Sets up views and animations and then, if every permission is granted, starts the verify,
	 * register and load sequence. OnScreenLoad builds the drawer before clsFn and clsSql exist,
	 * and StrictMode is relaxed before any database work.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_screen);
		txtCentDev = (TextView) findViewById(R.id.tvCentDevice);
		// Shared progress dialog created up front because voice commands later show it and swap in
		// a custom layout.
		ClsDeclaration.processDialog = new ProgressDialog(HomeScreen.this);

		OnScreenLoad();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;

		clsFn = new ClsFunction();

		clsSql = new ClsSQLConnection();
		// Permitting everything on the main thread lets the database and network calls that
		// selectItem, onSynchClicked, downloadTranslation and the posted registration block make
		// on the UI thread run without the platform's NetworkOnMainThreadException.
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.permitAll().build());
		animSmallToBig = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.smalltobig);

		parentFront = (RelativeLayout) findViewById(R.id.parentFront);
		parentFront.startAnimation(animSmallToBig);
		parentBack = (RelativeLayout) findViewById(R.id.parentBack);
		tvPrjName = (TextView) findViewById(R.id.tvPrjName);
		ivPrjLogo = (ImageView) findViewById(R.id.ivPrjLogo);
		// Logo and project name start 400 px to the right and slide in; the name also fades in
		// from alpha 0 and starts 200 ms before the logo.
		tvPrjName.setTranslationX(400);
		ivPrjLogo.setTranslationX(400);
		tvPrjName.setAlpha(0);

		ivPrjLogo.animate().translationX(0).alpha(1).setDuration(1500)
				.setStartDelay(1200).start();
		tvPrjName.animate().translationX(0).alpha(1).setDuration(1500)
				.setStartDelay(1000).start();

		tvStatus = (TextView) findViewById(R.id.tvStatus);

		linprj = (LinearLayout) findViewById(R.id.linprj);
		linPanel = (LinearLayout) findViewById(R.id.linPanel);

		// When a permission is missing, checkPermission has already launched PermissionActivity
		// and finished this activity, so none of the verify or register views are wired.
		if (checkPermission()) {
			btnVerify = (Button) findViewById(R.id.btnVerify);
			btnVerify.setOnClickListener(this);
			btnRegister = (Button) findViewById(R.id.btnRegister);
			btnRegister.setOnClickListener(this);
			editVerifyCode = (EditText) findViewById(R.id.editVerifyCode);
			pgbLoad_Verify = (AVLoadingIndicatorView) findViewById(R.id.pgbLoad_verify);
			regPanel_Verify = (CardView) findViewById(R.id.regPanel_verify);
			regPanel_Register = (CardView) findViewById(R.id.regPanel_Register);
			imgHelpDesk = (ImageView) findViewById(R.id.ivhelpdesk);
			imgHelpDesk.setOnClickListener(this);
			// This task does all its work in onPreExecute on the UI thread; its doInBackground
			// does nothing.
			new Async_Verify_Register().execute("");
		}

	}

	/**
	 * Returns true on API levels below 23 or when each of the nine listed permissions is granted.
	 * On the first denied one it fills ClsDeclaration.arrlstPermission with seven display entries,
	 * each carrying its current grant result and its list position 0 to 6, opens
	 * PermissionActivity and finishes this activity.
	 */
	private boolean checkPermission() {
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			String[] permissions = new String[] {
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.INTERNET,
					android.Manifest.permission.ACCESS_NETWORK_STATE,
					android.Manifest.permission.ACCESS_FINE_LOCATION,
					"android.permission.READ_PROFILE",
					android.Manifest.permission.RECORD_AUDIO,
					android.Manifest.permission.CAMERA,
					android.Manifest.permission.WAKE_LOCK,
					android.Manifest.permission.CALL_PHONE };
			for (int i = 0; i < permissions.length; i++) {
				// checkCallingOrSelfPermission returns PackageManager.PERMISSION_DENIED, which is
				// -1, for a permission that is not held.
				int isPermission = checkCallingOrSelfPermission(permissions[i]);
				if (isPermission == -1) {

					// The list is recreated, not appended to, so a second failed check does not
					// duplicate the seven entries.
					ClsDeclaration.arrlstPermission = new ArrayList<Model_permission>();
					Model_permission mi = new Model_permission();

					mi.setModel_permission(R.drawable.permission_camera,
							"Camera", "take pictures and videos");
					mi.setmIsPermissonGranted(checkCallingOrSelfPermission(android.Manifest.permission.CAMERA));
					mi.setmPermissionAndroidName(android.Manifest.permission.CAMERA);
					mi.setmAdpPosition(0);
					ClsDeclaration.arrlstPermission.add(mi);

					mi = new Model_permission();
					mi.setModel_permission(R.drawable.permission_contact,
							"Contacts", "read your contacts");
					mi.setmIsPermissonGranted(checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS));
					mi.setmPermissionAndroidName(android.Manifest.permission.READ_CONTACTS);
					mi.setmAdpPosition(1);
					ClsDeclaration.arrlstPermission.add(mi);

					mi = new Model_permission();
					mi.setModel_permission(R.drawable.permission_location,
							"Location",
							"approximate location (network-based)"
									+ "\n"
									+ "precise location (GPS and network-based)");
					// Each entry stores the raw grant result (0 granted, -1 denied) rather than a
					// boolean.
					int res = checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
					mi.setmPermissionAndroidName(android.Manifest.permission.ACCESS_FINE_LOCATION);
					mi.setmAdpPosition(2);
					mi.setmIsPermissonGranted(res);
					ClsDeclaration.arrlstPermission.add(mi);

					mi = new Model_permission();
					mi.setModel_permission(R.drawable.permission_microphone,
							"Microphone", "record audio");
					res = checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO);
					mi.setmPermissionAndroidName(android.Manifest.permission.RECORD_AUDIO);
					mi.setmAdpPosition(3);
					mi.setmIsPermissonGranted(res);
					ClsDeclaration.arrlstPermission.add(mi);

					mi = new Model_permission();
					mi.setModel_permission(R.drawable.permission_phone, "Phone",
							"read phone status and identity");
					res = checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
					mi.setmPermissionAndroidName(android.Manifest.permission.READ_PHONE_STATE);
					mi.setmAdpPosition(4);
					mi.setmIsPermissonGranted(res);
					ClsDeclaration.arrlstPermission.add(mi);

					mi = new Model_permission();
					mi.setModel_permission(
							R.drawable.permission_storage,
							"Storage",
							"read the contents of your USB storage"
									+ "\n"
									+ "modify or delete the contents of your USB storage");
					res = checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
					mi.setmPermissionAndroidName(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
					mi.setmAdpPosition(5);
					mi.setmIsPermissonGranted(res);
					ClsDeclaration.arrlstPermission.add(mi);

					mi = new Model_permission();
					mi.setModel_permission(R.drawable.permission_phone, "CALL",
							"Contact Acme");
					res = checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE);
					mi.setmPermissionAndroidName(android.Manifest.permission.CALL_PHONE);
					mi.setmAdpPosition(6);
					mi.setmIsPermissonGranted(res);
					ClsDeclaration.arrlstPermission.add(mi);

					Intent intent = new Intent(HomeScreen.this,
							PermissionActivity.class);
					startActivity(intent);
					// finish together with the false result keeps onCreate from touching the views
					// of the verify and registration flow.
					finish();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds every file and folder path the app uses from projectDirectory and projectName,
	 * creates the local folders, and loads the device id, centre code and centre name from the
	 * settings ini. Async_Verify_Register calls it first, and all later reads and writes in this
	 * class depend on these paths.
	 */
	private void readIniFiles() {
		File fl = new File(ClsDeclaration.projectDirectory);
		if (!fl.exists()) {
			// mkdir creates only the last folder level, so the parent of projectDirectory must
			// already exist.
			fl.mkdir();
		}

		ClsDeclaration.settingIni = ClsDeclaration.projectDirectory + "/"
				+ ClsDeclaration.projectName + "_Setting.ini";

		ClsDeclaration.SQLSettingPath = ClsDeclaration.projectDirectory + "/"
				+ ClsDeclaration.projectName + ".inet.ini";

		ClsDeclaration.DataFileEditInfoFilePath = ClsDeclaration.projectDirectory
				+ "/" + ClsDeclaration.projectName + "_DataFileSynchLog.xml";

		// Paths built as projectName + "Files/" are relative names that this class opens through
		// the AssetManager, as ReadRandomRecTXT and onReadingFile do; the rest are absolute paths
		// under projectDirectory.
		ClsDeclaration.ResImageCapiPath = ClsDeclaration.projectName
				+ "Files/" + ClsDeclaration.projectName + "_Icons/";

		ClsDeclaration.ImageCapiPath = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + "_Images_capi/";

		ClsDeclaration.recordingPath = ClsDeclaration.projectDirectory + "/"
				+ ClsDeclaration.projectName + "_SoundRecord_Files/";

		ClsDeclaration.ScreenShotDirectory = ClsDeclaration.projectDirectory
				+ "/ScreenShots/";

		ClsDeclaration.ScreenCapDirectory = ClsDeclaration.projectDirectory
				+ "/ScreenCap/";

		ClsDeclaration.PhotoDirectory = ClsDeclaration.projectDirectory
				+ "ImageCapture/";
		File mediaCapture = new File(ClsDeclaration.PhotoDirectory);
		if (!mediaCapture.exists()) {
			mediaCapture.mkdirs();
		}

		ClsDeclaration.VideoDirectory = ClsDeclaration.projectDirectory
				+ "/Video Files/";
		File videoCapture = new File(ClsDeclaration.VideoDirectory);
		if (!videoCapture.exists()) {
			videoCapture.mkdirs();
		}

		ClsDeclaration.VoiceOverDir = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + "_VoiceOver";

		ClsDeclaration.BackupDirecotory = ClsDeclaration.projectDirectory
				+ "/LatestBackup/RespondentwiseBackup/";

		ClsDeclaration.PriorityPath = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + "_Priority_MT2020Aug.xml";
		ClsDeclaration.RandomRecordingTxt = ClsDeclaration.projectName
				+ "Files/" + ClsDeclaration.projectName
				+ "_RandomRecording.txt";

		ClsDeclaration.interviewDetails = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + "InterviewDetails.txt";

		ClsDeclaration.SynchedFilePath = ClsDeclaration.projectDirectory + "/"
				+ ClsDeclaration.projectName + "_SynchedFile.xml";

		ClsDeclaration.maxDiffPath = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + "_MaxDiff.xml";

		ClsDeclaration.TransDirectory = ClsDeclaration.projectDirectory
				+ "/TranslationFiles/";
		File Transfile = new File(ClsDeclaration.TransDirectory);
		if (!Transfile.exists()) {
			Transfile.mkdirs();
		}

		ClsDeclaration.QreTransFilePath = ClsDeclaration.TransDirectory
				+ ClsDeclaration.projectName + "_QTransDetails.xml";
		ClsDeclaration.VersionDetailsPath = ClsDeclaration.projectDirectory
				+ ClsDeclaration.projectName + "_VersionDetails.xml";
		ClsDeclaration.Clickcountpath = ClsDeclaration.projectDirectory
				+ ClsDeclaration.projectName + "_ClickcountnDetails.xml";

		// Language names; UpdateappVersionFile uses each one as a column name (index 0 maps to
		// Description instead) and updateversionfile uses each one as an XML element name.
		ClsDeclaration.langname = getResources()
				.getStringArray(R.array.LangArr);

		File mBackupDir = new File(ClsDeclaration.BackupDirecotory);
		if (!mBackupDir.exists())
			mBackupDir.mkdirs();

		// These three values come from the ini written at registration; before registration they
		// hold whatever ReadFromIni returns for a missing key.
		ClsDeclaration.gdeviceId = clsFn.ReadFromIni("Deviceid",
				ClsDeclaration.settingIni);

		ClsDeclaration.gcentreCode = clsFn.ReadFromIni("CentreCode",
				ClsDeclaration.settingIni);

		ClsDeclaration.gcentreName = clsFn.ReadFromIni("Centre",
				ClsDeclaration.settingIni);

	}

	/**
	 * Stops whichever GPSTracker the registration, sync or start path created last.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gps != null)
			gps.stopUsingGPS();
	}

	/**
	 * Handles the three views that use this activity as listener; the help-desk icon places a
	 * direct call, which is why CALL_PHONE is among the permissions checkPermission requires.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnVerify) {
			VerifyUser();
		} else if (id == R.id.ivhelpdesk) {
			Intent callintent = new Intent(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:" + "5550100123"));
			startActivity(callintent);
		} else if (id == R.id.btnRegister) {
			RegisterUser();
		}

	}

	/**
	 * Returns the stored isValidUser flag, false when the key has never been written, and as a
	 * side effect prepares ApplockPrefsEditor for AsyncVerify.
	 */
	private boolean isUserVerified() {
		// Creating an object for Android Shared Preferences
		AppLockPreferences = getSharedPreferences("AppLockPrefes",
				Context.MODE_PRIVATE);
		ApplockPrefsEditor = AppLockPreferences.edit();
		boolean isValidUser = AppLockPreferences.getBoolean("isValidUser",
				false);
		return isValidUser;
	}

	/**
	 * Treats the device as registered only when the settings ini exists and its Deviceid contains
	 * at least one digit other than zero. Because every '0' is removed, "000", an empty value or a
	 * missing key all count as unregistered, while "0101" becomes "11" and counts as registered.
	 */
	private boolean isDeviceRegistered() {
		boolean isDeviceRegistered = true;
		String deviceId;
		File settingIni_File = new File(ClsDeclaration.settingIni);
		if(settingIni_File.exists()){
			deviceId = clsFn.ReadFromIni("Deviceid", ClsDeclaration.settingIni);

			if (deviceId == null)
				deviceId = "";
			deviceId = deviceId.replace("0", "");
			if (deviceId.equals(""))
				isDeviceRegistered = false;
		}
		 else {
			 isDeviceRegistered = false;
		}
		
		return isDeviceRegistered;
	}

	/**
	 * An entry made only of spaces shakes the field; otherwise the untrimmed text goes to
	 * AsyncVerify.
	 */
	private void VerifyUser() {
		if (editVerifyCode.getText().toString().replace(" ", "").length() == 0) {
			editVerifyCode.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else {
			new AsyncVerify().execute(editVerifyCode.getText().toString());
		}

	}

	/**
	 * Checks connectivity, loads the database settings, connects, makes sure the users table
	 * exists and looks up the code. A false result means a failure screen or dialog has already
	 * been shown; true means ClsDeclaration.Verification_Status holds the lookup result.
	 */
	private class AsyncVerify extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			tvStatus.setText("Checking for internet connection...");
			pgbLoad_Verify.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... pin) {

			// Without internet, ConnectivityCheck opens with FailId "1" and this task ends with
			// false.
			boolean isConnection = clsFn.hasInternetConnection(HomeScreen.this);
			if (!isConnection) {
				Intent intent = new Intent(getApplicationContext(),
						ConnectivityCheck.class);
				intent.putExtra("FailId", "1");
				startActivity(intent);
				return false;
			}
			// Status changes go through runOnUiThread because doInBackground runs on a worker
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvStatus.setText("Connecting to server...");
					pgbLoad_Verify.setVisibility(View.VISIBLE);

				}
			});
			// readSQLSettingFile fills the static ClsSQLConnection fields that the connect call
			// below uses; when it fails the user is offered the host configuration screen or
			// closing the app.
			boolean isReadSuccess = readSQLSettingFile();
			if (isReadSuccess == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeScreen.this);

				builder.setTitle("Hosting Configuration");
				builder.setMessage("Kindly Configure New Host");
				builder.setCancelable(false);

				builder.setPositiveButton("Go to Host Configuration Page",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(HomeScreen.this,
										ServerConfigureActivity.class);
								intent.putExtra("isRegisterationFailed", true);
								startActivity(intent);
							}
						});
				builder.setNegativeButton("Close",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						builder.show();
					}
				});
				return false;
			}

			// Connects with the credentials taken from the DBSetting row; failure opens
			// ConnectivityCheck with FailId "3".
			boolean isConnected = clsSql.connection(ClsSQLConnection.serverName,
					ClsSQLConnection.dbName, ClsSQLConnection.Uname,
					ClsSQLConnection.Pwd);
			if (isConnected == false) {
				Intent intent = new Intent(getApplicationContext(),
						ConnectivityCheck.class);
				intent.putExtra("FailId", "3");
				startActivity(intent);
				return false;

			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvStatus.setText("Verifying...");
					pgbLoad_Verify.setVisibility(View.VISIBLE);

				}
			});
			// The users table must exist before VerifyingUser queries it; CreateUserstable also
			// adds a default active row when none exists.
			CreateUserstable();
			ClsDeclaration.Verification_Status = VerifyingUser(pin[0]);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean isConnection) {
			super.onPostExecute(isConnection);
			if (!isConnection) {
				tvStatus.setText(getResources().getString(R.string.verifyUser));
			} else {
				// "2" means no match or a query error. Any other value, in practice "1", saves
				// isValidUser and reruns Async_Verify_Register, which now finds the user verified
				// and moves on to registration or loading.
				if (ClsDeclaration.Verification_Status.equals("2")) {
					tvStatus.setText(getResources().getString(
							R.string.InvalidUserCode));
					imgHelpDesk.setVisibility(View.VISIBLE);
					imgHelpDesk.startAnimation(AnimationUtils.loadAnimation(
							HomeScreen.this, R.anim.shake));
				} else {

					ApplockPrefsEditor.putBoolean("isValidUser", true);
					ApplockPrefsEditor.commit();
					tvStatus.setText(getResources().getString(
							R.string.UserVerifySucces));
					regPanel_Verify.animate().translationY(0).alpha(1)
							.setDuration(1000).setStartDelay(100).start();
					new Async_Verify_Register().execute("");
				}

			}
			// The loader is hidden on every outcome, success or failure.
			pgbLoad_Verify.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Checks the form top to bottom and stops at the first problem: no centre chosen, blank
	 * team-lead name, blank or short team-lead code, blank interviewer name, blank or short
	 * interviewer code. Spaces are removed before each length test and the input filters cap the
	 * codes at 5 characters, so a code must be exactly 5; "12 34" becomes "1234", length 4, and
	 * gets the error.
	 */
	private void RegisterUser() {

		if (spinCentre.getSelectedItemPosition() == 0) {
			spinCentre.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));

		} else if (editTLName.getText().toString().replace(" ", "").length() == 0) {
			editTLName.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));

		} else if (editTLCode.getText().toString().replace(" ", "").length() == 0) {
			editTLCode.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));

		} else if (editTLCode.getText().toString().replace(" ", "").length() < 5) {
			// setError marks the field with a message instead of shaking it, so the short-code
			// case is told apart from an empty field.
			editTLCode.setError("5 digit allowed ");

		}

		else if (editIntName.getText().toString().replace(" ", "").length() == 0) {
			editIntName.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else if (editIntCode.getText().toString().replace(" ", "").length() == 0) {
			editIntCode.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
		} else if (editIntCode.getText().toString().replace(" ", "").length() < 5) {
			editIntCode.setError("5 digit allowed ");
		}

		else {
			// Only a form that passes every check above reaches the registration task.
			new AsyncRegisterDevice().execute("");
		}

	}

	/**
	 * Runs inside AsyncReadFiles.doInBackground. The library files must be read first, because
	 * searchrelatedGridName walks arrRouting and the version strings are copied from arrQre rows 4
	 * and 5 at column 36.
	 */
	private void onReadingFile() {

		readNecessaryFiles();

		searchrelatedGridName();

		// Refreshes the live-status settings from the server when online, which also reloads the
		// database settings.
		uploadLiveStatus();

		// Called before the two version cells are copied out of arrQre.
		clsFn.OverWriteQreTranslation();
		ClsDeclaration.swVersion = ClsDeclaration.arrQre[4][36];
		ClsDeclaration.TransVersion = ClsDeclaration.arrQre[5][36];

		AssetManager assetManager;
		try {
			assetManager = getAssets();

			// A missing MaxDiff asset is only logged, and loading continues.
			clsFn.readMaxDiffFile(assetManager.open(ClsDeclaration.maxDiffPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread once loading is done and no update notice is pending. It fills the
	 * version and device labels, swaps the front panel for the back panel, and wires the
	 * screenshot, voice and start-survey buttons.
	 */
	private void onSuccessFulLoading() {
		TextView tvAndoidversion = (TextView) findViewById(R.id.tvAndroidVersion);
		TextView tvCentDevice = (TextView) findViewById(R.id.tvCentDevice);
		tvAndoidversion.setText("Android Version-" + Build.VERSION.RELEASE);
		tvCentDevice.setText(ClsDeclaration.gcentreName + "("
				+ ClsDeclaration.gdeviceId + ")");
		TextView tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);

		TextView tvTranslVersion = (TextView) findViewById(R.id.tvTranslVersion);
		// Versions are read again from arrQre so the labels follow any translation merge that ran
		// since onReadingFile.
		ClsDeclaration.swVersion = ClsDeclaration.arrQre[4][36];
		ClsDeclaration.TransVersion = ClsDeclaration.arrQre[5][36];

		tvAppVersion.setText("App Version :" + ClsDeclaration.swVersion);

		tvTranslVersion.setText("Translation Version: "
				+ ClsDeclaration.TransVersion);
		ImageView ivLogo = (ImageView) findViewById(R.id.ivPrjLogo);
		ivLogo.setImageResource(R.drawable.lima);

		parentFront.setVisibility(View.GONE);
		parentBack.setVisibility(View.VISIBLE);
		parentBack.startAnimation(animSmallToBig);

		ImageView imgScreenshot = (ImageView) findViewById(R.id.ivScreenshot);
		imgScreenshot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				clsFn.onScreenClick(HomeScreen.this, "Home Screen", false);

			}

		});

		voiceRecord = (ImageView) findViewById(R.id.voicerd);
		// VoiceRecognition in the settings ini controls the microphone button. A missing or empty
		// value is written back as "0" and read again; "1" shows the button, "0" hides it, and any
		// other value leaves the layout's default visibility.
		String VoiceClickstr = clsFn.ReadFromIni("VoiceRecognition",
				ClsDeclaration.settingIni);

		if (VoiceClickstr == null)
			VoiceClickstr = "";
		if (VoiceClickstr.equals("")) {
			Properties _props = clsFn.ReadIniProps(ClsDeclaration.settingIni);
			_props.put("VoiceRecognition", "0");
			clsFn.writeToIniFile(_props, ClsDeclaration.settingIni);
			VoiceClickstr = clsFn.ReadFromIni("VoiceRecognition",
					ClsDeclaration.settingIni);
		}
		if (VoiceClickstr.equals("1"))
			voiceRecord.setVisibility(View.VISIBLE);
		else if (VoiceClickstr.equals("0"))
			voiceRecord.setVisibility(View.GONE);

		voiceRecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Voice commands need internet. A new recognizer is started when none exists or
				// the current one has stopped listening; while it is still listening a tap only
				// shows the toast.
				if (!clsFn.hasInternetConnection(HomeScreen.this)) {
					Toast.makeText(HomeScreen.this,
							"Please connect to internet.", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(HomeScreen.this,
							"Start voice recognition.", Toast.LENGTH_LONG)
							.show();
					if (mSpeechManager == null)
						RecognoiseVoice();
					else {
						if (!mSpeechManager.ismIsListening()) {
							mSpeechManager.destroy();

							RecognoiseVoice();
						}
					}
				}
			}

		});

		/*----Quota Variables----*/

		if (ClsDeclaration.isQuotaCheckOn) {
			// Quota file paths and table names are set only when quota checking is on; the start
			// button and the quota download read them under the same condition.
			ClsDeclaration.quotaPath = ClsDeclaration.projectDirectory + "/"
					+ ClsDeclaration.projectName + "_QA.xml";
			ClsDeclaration.quotaTableName = ClsDeclaration.projectName
					+ "_Quota_SampleSize";

			ClsDeclaration.quotaCodeWidthPath = ClsDeclaration.projectDirectory
					+ "/" + ClsDeclaration.projectName + "_QACodeWidth.xml";
			ClsDeclaration.quotaCodeWidthTableName = ClsDeclaration.projectName
					+ "_Quota_CodeWidth";
		}

		Button btnStartSurvey = (Button) findViewById(R.id.btnStartSurvey);
		btnStartSurvey.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A device id of "000" or one made only of spaces means the device must register
				// again, and the dialog closes the activity. The non-short-circuit | evaluates
				// both tests, so gdeviceId must not be null here.
				if ((ClsDeclaration.gdeviceId.equals("000") | ClsDeclaration.gdeviceId
						.replace(" ", "").equals(""))) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							HomeScreen.this);
					builder.setTitle(ClsDeclaration.projectName);
					builder.setMessage("Please Register Device Again");
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();

								}
							});

					builder.show();

				} else {

					// clickdwnldQuota is true when today's quota file has not been downloaded;
					// this dialog only informs and leaves the user on the home screen.
					if (clickdwnldQuota()) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeScreen.this);
						builder.setTitle(ClsDeclaration.projectName);
						builder.setMessage("Please Download Quota Details File");
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});

						builder.show();

					} else if (isProfileFilled() == false) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeScreen.this);
						builder.setTitle(ClsDeclaration.projectName);
						builder.setMessage("Please Fill Interviewer profile to proceed");
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												getApplicationContext(),
												InterviewerProfile.class);
										startActivity(intent);

									}
								});

						builder.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HomeScreen.this);
						builder.setTitle(ClsDeclaration.projectName);
						builder.setMessage("Press OK to initiate the survey. Please wait as it may take some time to start the survey");
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// On OK the quota XML files are loaded into ClsDeclaration
										// maps, and then onStartClick moves on to the login
										// screen.
										try {
											if (ClsDeclaration.isQuotaCheckOn) {
												File qaXml = new File(
														ClsDeclaration.quotaPath);
												if (qaXml.exists()) {

													// Map key is the row element's own name, such as the
													// "RouNoTagCode" + routing number + tag code names
													// that DownloadFilesFromFTP writes.
													ClsDeclaration.hsQuotaRow = new HashMap<>();

													DocumentBuilderFactory dbf = DocumentBuilderFactory
															.newInstance();
													DocumentBuilder db = null;

													db = dbf.newDocumentBuilder();

													Document doc = db
															.parse(qaXml);
													Element rootElement = doc
															.getDocumentElement();

													NodeList list = rootElement
															.getChildNodes();
													int count = list.getLength();

													// Fields are fetched by position across the whole
													// document: the i-th RoutingNo, UserText and so on
													// are taken to belong to the i-th row, which holds
													// only when every row carries every field.
													for (int i = 0; i < count; i++) {
														String rowName = rootElement
																.getChildNodes()
																.item(i)
																.getNodeName();
														// RoutingNo, SampleSize, AchievedCount and
														// PendingCount must be integer text; a parse failure
														// ends the whole load in the catch below.
														int routingNo = Integer
																.parseInt(rootElement
																		.getElementsByTagName(
																				"RoutingNo")
																		.item(i)
																		.getTextContent());
														String userText = rootElement
																.getElementsByTagName(
																		"UserText")
																.item(i)
																.getTextContent();
														String sql = rootElement
																.getElementsByTagName(
																		"SQL")
																.item(i)
																.getTextContent();
														String xml = rootElement
																.getElementsByTagName(
																		"XML")
																.item(i)
																.getTextContent();
														String tagCode = rootElement
																.getElementsByTagName(
																		"TagCode")
																.item(i)
																.getTextContent();
														String tagName = rootElement
																.getElementsByTagName(
																		"TagName")
																.item(i)
																.getTextContent();
														String tagText = rootElement
																.getElementsByTagName(
																		"TagText")
																.item(i)
																.getTextContent();
														int sampleSize = Integer
																.parseInt(rootElement
																		.getElementsByTagName(
																				"SampleSize")
																		.item(i)
																		.getTextContent());
														String allow = rootElement
																.getElementsByTagName(
																		"Allow")
																.item(i)
																.getTextContent();
														// Only the text "1" counts as active, and inactive
														// rows are left out of the map.
														boolean active = rootElement
																.getElementsByTagName(
																		"Active")
																.item(i)
																.getTextContent()
																.equals("1") ? true
																: false;

														int achievedCount = Integer
																.parseInt(rootElement
																		.getElementsByTagName(
																				"AchievedCount")
																		.item(i)
																		.getTextContent());
														int pendingCount = Integer
																.parseInt(rootElement
																		.getElementsByTagName(
																				"PendingCount")
																		.item(i)
																		.getTextContent());
														String done = rootElement
																.getElementsByTagName(
																		"Done")
																.item(i)
																.getTextContent();

														if (active) {
															QuotaModelClass qmc = new QuotaModelClass(
																	routingNo,
																	userText,
																	sql, xml,
																	tagCode,
																	tagName,
																	tagText,
																	sampleSize,
																	allow,
																	active,
																	achievedCount,
																	pendingCount,
																	done);

															ClsDeclaration.hsQuotaRow
																	.put(rowName,
																			qmc);
														}
													}

												}

												File codeWidthXml = new File(
														ClsDeclaration.quotaCodeWidthPath);
												if (codeWidthXml.exists()) {
													// Each width is keyed by TagName when StartsWith is
													// "0" and by the StartsWith text otherwise; TagName
													// "Q5" with StartsWith "0" and width 3 gives key
													// "Q5", while StartsWith "AG" gives key "AG".
													ClsDeclaration.hsQuotaCodeWidthRow = new HashMap<String, Integer>();
													DocumentBuilderFactory dbf_1 = DocumentBuilderFactory
															.newInstance();
													DocumentBuilder db_1 = null;

													db_1 = dbf_1
															.newDocumentBuilder();

													Document doc_1 = db_1
															.parse(codeWidthXml);
													Element rootElement_1 = doc_1
															.getDocumentElement();

													NodeList list_1 = rootElement_1
															.getChildNodes();
													int count_1 = list_1
															.getLength();

													for (int i = 0; i < count_1; i++) {
														String tagName = rootElement_1
																.getElementsByTagName(
																		"TagName")
																.item(i)
																.getTextContent();
														int codeWidth = Integer
																.parseInt(rootElement_1
																		.getElementsByTagName(
																				"CodeWidth")
																		.item(i)
																		.getTextContent());
														String startsWith = rootElement_1
																.getElementsByTagName(
																		"StartsWith")
																.item(i)
																.getTextContent();
														if (startsWith
																.equals("0"))
															ClsDeclaration.hsQuotaCodeWidthRow
																	.put(tagName,
																			codeWidth);
														else
															ClsDeclaration.hsQuotaCodeWidthRow
																	.put(startsWith,
																			codeWidth);

													}
												}
											}

										} catch (Exception e) {
											// Any read error is logged and the survey still
											// starts, with the quota maps filled as far as reading
											// got.
											Log.d("Quota File",
													"Error in reading Quota File");
										}

										// Runs after both quota files, whether they loaded or not.
										onStartClick();
									}
								});

						builder.show();

					}
				}

			}
		});
	}

	/* ----------SQL related Function---- */
	private boolean readSQLSettingFile() {
		// Two-stage setup. It first connects with the base server list from the local ini, trying
		// the last server that worked and then each other numbered server; it then reads this
		// project's DBSetting row and stores the working server, database and FTP credentials in
		// static fields. It returns true only when that row was read.
		File fl = new File(ClsDeclaration.SQLSettingPath);

		// A missing ini is first written from the defaults held in ClsDeclaration.
		if (!fl.exists()) {
			writeSQLSettingFile();
		}
		String severName = "", databaseName = "", userName = "", password = "", lastAccessedServer = "", noBaseServer = "0";
		Properties val = new Properties();
		val = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);

		lastAccessedServer = (String) val.get("LastAccessedServer");
		severName = (String) val.get("servername_" + lastAccessedServer);
		databaseName = (String) val.get("databasename");
		userName = (String) val.get("UserName");
		password = (String) val.get("Password");

		// The ini holds these values in the form writeSQLSettingFile stores them, so they pass
		// through the same encryptServerSetting call with flag true before use.
		severName = clsFn.encryptServerSetting(severName, true);
		databaseName = clsFn.encryptServerSetting(databaseName, true);
		userName = clsFn.encryptServerSetting(userName, true);
		password = clsFn.encryptServerSetting(password, true);

		boolean _isConnected = clsSql.connection(severName, databaseName,
				userName, password);

		if (!_isConnected) {
			noBaseServer = (String) val.get("NoBaseServer");
			int counter = Integer.parseInt(noBaseServer);
			int index = 0;
			// Tries servers 1 to NoBaseServer, skipping the one already tried. With NoBaseServer 3
			// and server 2 failing, servers 1 and then 3 are tried; if 3 connects, the ini records
			// LastAccessedServer=3 for next time.
			for (index = 1; index <= counter; index++) {
				if (lastAccessedServer.equals("" + index))
					continue;
				severName = (String) val.get("servername_" + index);
				severName = clsFn.encryptServerSetting(severName, true);
				_isConnected = clsSql.connection(severName, databaseName,
						userName, password);
				if (_isConnected) {
					val.put("LastAccessedServer", "" + index);
					clsFn.writeToIniFile(val, ClsDeclaration.SQLSettingPath);
					break;
				}
			}
		}

		// With no server reachable the ini resets to server 1 and the method ends with false.
		if (!_isConnected) {
			val.put("LastAccessedServer", "" + 1);
			clsFn.writeToIniFile(val, ClsDeclaration.SQLSettingPath);
			
		}
		else
		{
			ResultSet rs;
			boolean encStat;
			// Looks up the row for this project; each credential below is converted using the
			// row's own isEncrypted flag.
			String query = "select * from [DBSetting] where PName='"
					+ ClsDeclaration.projectName + "'";
			rs = clsSql.executeQuery(query);
			try {
				// When no row matches, the getters below throw, and the catch reports a connection
				// issue and falls through to false.
				rs.next();

				encStat = rs.getBoolean("isEncrypted");

				severName = rs.getString("SName");
				ClsSQLConnection.serverName = clsFn
						.encryptServerSetting(severName, encStat);
				
				databaseName = rs.getString("DBName");
				ClsSQLConnection.dbName = clsFn.encryptServerSetting(
						databaseName, encStat);
				
				userName = rs.getString("UName");
				ClsSQLConnection.Uname = clsFn.encryptServerSetting(
						userName, encStat);
				
				password = rs.getString("Pwd");
				ClsSQLConnection.Pwd = clsFn.encryptServerSetting(
						password, encStat);
				
				// The data, record and error bits and both FTP account settings also come from
				// this row.
				ClsDeclaration.DataBit = rs.getString("Databit");
				ClsDeclaration.recordBit = rs.getString("RecordBit");
				ClsDeclaration.ErrorBit = rs.getString("Errorbit");

				// FTP Properties Set
				ClsDeclaration.FTPVOPath = rs.getString("FTPVOPath");
				ClsDeclaration.FTPVOPath = clsFn.encryptServerSetting(
						ClsDeclaration.FTPVOPath, encStat);
				
				ClsDeclaration.FTPVOUName = rs.getString("FTPVOUName");
				ClsDeclaration.FTPVOUName = clsFn.encryptServerSetting(
						ClsDeclaration.FTPVOUName, encStat);
				
				ClsDeclaration.FTPVOPwd = rs.getString("FTPVOPwd");
				ClsDeclaration.FTPVOPwd = clsFn.encryptServerSetting(
						ClsDeclaration.FTPVOPwd, encStat);

				ClsDeclaration.FTPRecPath = rs.getString("FTPRecPath");
				ClsDeclaration.FTPRecPath = clsFn.encryptServerSetting(
						ClsDeclaration.FTPRecPath, encStat);

				ClsDeclaration.FTPRecUName = rs.getString("FTPRecUName");
				ClsDeclaration.FTPRecUName = clsFn.encryptServerSetting(
						ClsDeclaration.FTPRecUName, encStat);

				ClsDeclaration.FTPRecPwd = rs.getString("FTPRecPWd");
				ClsDeclaration.FTPRecPwd = clsFn.encryptServerSetting(
						ClsDeclaration.FTPRecPwd, encStat);

				return true;

			} catch (Exception e) {
				// Posted to the main looper because this method also runs on worker threads, where
				// a Toast cannot be shown directly.
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Connection issue",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		
		return false;
	}

	/**
	 * Writes the default connection ini: one servername_N and serverShortname_N pair per base
	 * server, numbered from 1 while the arrays are read from 0, plus database, user, password,
	 * NoBaseServer and the three bits. With NoBaseServer 2, servername_1 comes from serverName[0]
	 * and servername_2 from serverName[1]; LastAccessedServer starts at 1.
	 */
	private void writeSQLSettingFile() {
		Properties props = new Properties();
		String encryptedServer = "", encryptedDatabase = "", encryptedUname = "", encryptedPwd = "", encryptedservershortname = "";
		for (int i = 1; i <= ClsDeclaration.NoBaseServer; i++) {
			encryptedServer = clsFn.encryptServerSetting(
					ClsDeclaration.serverName[i - 1], true);
			props.put("servername_" + i, encryptedServer);

			encryptedservershortname = clsFn.encryptServerSetting(
					ClsDeclaration.serverShortName[i - 1], true);
			props.put("serverShortname_" + i, encryptedservershortname);
			

		}
		encryptedDatabase = clsFn.encryptServerSetting(
				ClsDeclaration.databaseName, true);
		props.put("databasename", encryptedDatabase);

		encryptedUname = clsFn.encryptServerSetting(ClsDeclaration.userName,
				true);
		props.put("UserName", encryptedUname);

		encryptedPwd = clsFn.encryptServerSetting(ClsDeclaration.password, true);
		props.put("Password", encryptedPwd);

		props.put("LastAccessedServer", "" + 1);

		props.put("NoBaseServer", "" + ClsDeclaration.NoBaseServer);
		props.put("DataBit", ClsDeclaration.DataBit);
		props.put("ErrorBit", ClsDeclaration.ErrorBit);
		props.put("RecordBit", ClsDeclaration.recordBit);

		clsFn.writeToIniFile(props, ClsDeclaration.SQLSettingPath);

	}

	/**
	 * Creates the project's users table when absent and, when it has no active row, inserts one
	 * default active row, so verification has a table and an active row to query. Errors are only
	 * logged.
	 */
	private void CreateUserstable() {
		try {
			String qry = "if not exists (select name from dbo.sysobjects  where name = '"
					+ ClsDeclaration.projectName
					+ "_Users')"
					+ " create table dbo.["
					+ ClsDeclaration.projectName
					+ "_Users] ( [SrNo] int primary key identity (1,1),"
					+ "Username nvarchar(200), Password nvarchar (200) ,"
					+ " RegisterCount int, Active bit)";
			clsSql.executeNonQuery(qry);

			String query = "select * from " + ClsDeclaration.projectName
					+ "_Users where Active ='1'";
			ResultSet rs = clsSql.executeQuery(query);
			if (!rs.next()) {
				String str = "Insert into dbo."
						+ ClsDeclaration.projectName
						+ "_Users (Username,Password,RegisterCount,Active)"
						+ "values ('Test','0000',0,'True')";
				clsSql.executeNonQuery(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "1" and stores the code in ClsDeclaration.LoginPwd when an active row's Password
	 * equals the entered code, and "2" when nothing matches or the query throws.
	 */
	private String VerifyingUser(String pin) {

		ResultSet rs;
		boolean found = false;
		// Quotes are doubled so the entered code cannot change the query
		String safePin = pin == null ? null : pin.replace("'", "''");
		String query = "select * from " + ClsDeclaration.projectName
				+ "_Users where password='" + safePin + "' and Active ='1'";
		rs = clsSql.executeQuery(query);
		try {
			while (rs.next()) {
				// The Java comparison requires an exact, case-sensitive match with the original
				// entry, even after the database returned the row.
				if (rs.getString("Password").equals(pin)) {

					found = true;

					ClsDeclaration.LoginPwd = pin;

					return "1";
				}

			}
		} catch (Exception e) {
			return "2";
		}

		if (!found) {

			return "2";
		}
		return "";
	}

	/**
	 * Creates the device-registration table and, when livestatus is "1" or "2", the device
	 * settings and live-status tables. Each statement checks sysobjects first, so repeated calls
	 * leave existing tables as they are.
	 */
	private void createSQLTables() {

		try {

			// Device_Id is an identity starting at 101, so the first device registered for a
			// project gets id 101.
			String qry = "if not exists (select name from dbo.sysobjects  where name = '"
					+ ClsDeclaration.projectName
					+ "_RegLap')"
					+ " create table dbo.["
					+ ClsDeclaration.projectName
					+ "_RegLap] ( [Device_Id] int primary key identity (101,1),"
					+ "DeviceSrno nvarchar(500), Center nvarchar (100),"
					+ "[Device_Name] nvarchar(50), Device_No nvarchar (50) , RegDate datetime,"
					+ "Latitude nvarchar(50),Longitude nvarchar(50),RegAddress nvarchar(1000),"
					+ "OwnerName varchar(50),OwnerNo nvarchar(50),"
					+ "Product varchar(50),Model varchar(50),IMEINo varchar(200),"
					+ "AndroidVersion varchar(100),"
					+ "Projectname nvarchar(50) , UplLoginTime nvarchar(100), UplLogoutTime nvarchar(100),"
					+ " UplLatitude nvarchar(50), UplLogitude nvarchar(50), UplAddress nvarchar(1000), "
					+ "UplCenter nvarchar(100), UplFileName nvarchar(100), UplStatus nvarchar(300),"
					+ "UplFreshRec int,UplModifiedRec int,"
					+ " Active nvarchar(50), Syncactive nvarchar(50))";

			clsSql.executeNonQuery(qry);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// livestatus here is the value last loaded by readCapiSetting or set elsewhere in
		// ClsDeclaration.
		if (ClsDeclaration.livestatus.equals("1")
				| ClsDeclaration.livestatus.equals("2")) {
			// Creating Device Settings table
			String Setting = "if not exists (select * from dbo.sysobjects  where name = '"
					+ ClsDeclaration.projectName
					+ "_Setting"
					+ "') "
					+ "create table dbo."
					+ ClsDeclaration.projectName
					+ "_Setting (Srno int identity,Device_Id int primary key,"
					+ "RegDate datetime,Latitude nvarchar(50),Longitude nvarchar(50),RegAddress nvarchar(1000),"
					+ "Model varchar(50),IMEINo varchar(200), Device_No nvarchar (50) ,Datasending nvarchar(50),"
					+ "LiveStatus nvarchar(50),Gps_waitTime int,Tl_pass nvarchar(50))";

			clsSql.executeNonQuery(Setting);

			// Creating Live status table

			String livestatus = "if not exists(select * from sysobjects "
					+ " where name='" + ClsDeclaration.projectName
					+ "_Livestatus' )"
					+ "create table dbo."
					+ ClsDeclaration.projectName
					+ "_Livestatus(Srno int primary key identity,Device_Id nvarchar(10),"
					+ "Respondent_Id nvarchar(100),Respondent_name nvarchar(100),CenterName nvarchar(50),SWVersion nvarchar(100),"
					+ "DeviceSrno nvarchar(500),"
					+ "Tl_Name nvarchar(50),Interviewer_Name nvarchar(50), "
					+ "Interview_Date nvarchar(100),Start_Time nvarchar(100),End_Time nvarchar(100) ,"
					+ "Latitude nvarchar(100),Longitude nvarchar(100),"
					+ "Latitude_end nvarchar(100),Longitude_end nvarchar(100),Modified_Latitude nvarchar(100),Modified_Longitude nvarchar(100),"
					+ "Modified_Latitude_end nvarchar(100),Modified_Longitude_end nvarchar(100),"
					+ "Upload_Date nvarchar(100), Successful_Text nvarchar(20),Successful nvarchar(5),"
					+ "Last_Latitude nvarchar(100),Last_Longitude nvarchar(100),Last_address nvarchar(1000),Last_seen nvarchar(100),IsLive nvarchar(5))";

			clsSql.executeNonQuery(livestatus);
		}

	}

	/**
	 * Returns the Device_Id row for this phone's ANDROID_ID, inserting a new registration row
	 * first when none exists, and returns 0 on any failure. It runs inside a block posted to the
	 * UI thread, which lets the catch show a Toast.
	 */
	public int getdeviceID(String centre, String centreDevno) {
		int devID = 0;
		try {

			getDeviceInformation();
			String tblregLab = "dbo." + ClsDeclaration.projectName
					+ "_RegLap";
			String query = "select Device_Id as Id from " + tblregLab
					+ " where  Device_No='" + ClsDeclaration.devId + "'";
			ResultSet rs = clsSql.executeQuery(query);
			rs.next();
			// getRow() is 0 when next() found no row, so this branch is the first registration of
			// this phone.
			if (rs.getRow() == 0) {
				Date d;
				d = Calendar.getInstance().getTime();
				// The date text is handed to SQL convert with style 103 in the insert below.
				String date = clsFn.mFormatDate(d, "dd/MMM/yyyy hh:mm:ssaa");
				String DevName = Build.DEVICE;
				getLatLong();

				String product = android.os.Build.PRODUCT;
				String model = android.os.Build.MODEL;
				String androidver = Build.VERSION.RELEASE;
				String simNumber = "", imeiNumber = "";
				// To get Phone Number
				try {

					TelephonyManager tMgr = null;

					tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					// Phone number and IMEI may be unavailable or refused; the catch keeps
					// registration going with empty strings.
					simNumber = tMgr != null ? tMgr.getLine1Number() : "";
					imeiNumber = tMgr != null ? tMgr.getDeviceId() : "";
					if (imeiNumber == null) {
						imeiNumber = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Fourteen placeholders are bound in order below; OwnerName is inserted as an
				// empty literal and Syncactive as 'True'.
				String str = "Insert into "
						+ ClsDeclaration.projectName
						+ "_RegLap(DeviceSrno, center"
						+ " , device_Name ,Device_No,RegDate,Latitude,Longitude,RegAddress,OwnerName,OwnerNo,Product,Model,IMEINo,AndroidVersion,Projectname,Syncactive)values ("
						+ "?,?,?,?, convert(datetime,?,103),?,?,?,'',?,?,?,?,?,?,'True')";

				Connection regConn = clsSql.getConnObject(
						ClsSQLConnection.serverName, ClsSQLConnection.dbName,
						ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				PreparedStatement pstmt = regConn.prepareStatement(str);
				int success;
				try {
					pstmt.setString(1, String.valueOf(centreDevno));
					pstmt.setString(2, String.valueOf(centre));
					pstmt.setString(3, String.valueOf(DevName));
					pstmt.setString(4, String.valueOf(ClsDeclaration.devId));
					pstmt.setString(5, String.valueOf(date));
					// String.valueOf turns a null location field into the text "null"; getLatLong
					// leaves these fields unchanged when no location is available.
					pstmt.setString(6, String.valueOf(ClsDeclaration.DevRegLat));
					pstmt.setString(7, String.valueOf(ClsDeclaration.DevRegLng));
					pstmt.setString(8,
							String.valueOf(ClsDeclaration.DevRegAddress));
					pstmt.setString(9, String.valueOf(simNumber));
					pstmt.setString(10, String.valueOf(product));
					pstmt.setString(11, String.valueOf(model));
					pstmt.setString(12, String.valueOf(imeiNumber));
					pstmt.setString(13, String.valueOf(androidver));
					pstmt.setString(14,
							String.valueOf(ClsDeclaration.projectName));
					success = pstmt.executeUpdate();
				} finally {
					pstmt.close();
				}

				// After a successful insert the new id is read back as the table's current
				// identity value.
				if (success > 0) {
					String selReglap = "SELECT IDENT_CURRENT('"
							+ ClsDeclaration.projectName + "_RegLap"
							+ "') as Id";
					rs = clsSql.executeQuery(selReglap);
					rs.next();
					devID = rs.getInt("Id");

				}
			} else
				devID = rs.getInt("Id");

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();

			e.printStackTrace();
		}
		return devID;

	}

	/**
	 * Stores the Settings.Secure ANDROID_ID in ClsDeclaration.devId; both registration tables are
	 * searched by this value.
	 */
	private void getDeviceInformation() {
		String Androidid = Settings.Secure.getString(getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		ClsDeclaration.devId = Androidid;

	}

	/**
	 * Replaces the tracker and records latitude and longitude as text, with "Not Available" for a
	 * zero value. The address is set to "Not Available" in both branches, and when canGetLocation
	 * is false all three fields keep their earlier values.
	 */
	private void getLatLong() {
		if (gps != null)
			gps.stopUsingGPS();
		gps = new GPSTracker(HomeScreen.this);

		// check if GPS enabled
		if (gps.canGetLocation()) {

			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();

			if (latitude == 0) {
				ClsDeclaration.DevRegLat = "Not Available";
			} else {
				ClsDeclaration.DevRegLat = "" + latitude;
			}

			if (longitude == 0) {
				ClsDeclaration.DevRegLng = "Not Available";
			} else {
				ClsDeclaration.DevRegLng = "" + longitude;
			}

			if (latitude == 0 || longitude == 0) {
				ClsDeclaration.DevRegAddress = "Not Available";
			} else {

				ClsDeclaration.DevRegAddress = "Not Available";
			}
		}

	}

	/**
	 * Adds this device's row to the project's settings table when no row for its ANDROID_ID
	 * exists. The row gets the numeric form of the ini Deviceid, sending flag '0', live status
	 * '2', GPS wait 30 and a Tl_pass of the project name followed by the padded id, so "0101"
	 * gives id 101 and Tl_pass ending in "0101".
	 */
	public void checkdevicereg(String project)

	{
		try {

			getDeviceInformation();
			String tblregLab = "dbo." + ClsDeclaration.projectName
					+ "_Setting";
			String query = "select Device_Id as Id from " + tblregLab
					+ " where  Device_No='" + ClsDeclaration.devId + "'";
			ResultSet rs = clsSql.executeQuery(query);
			rs.next();
			if (rs.getRow() == 0) {
				Date d;
				d = Calendar.getInstance().getTime();
				String date = clsFn.mFormatDate(d, "dd/MMM/yyyy hh:mm:ssaa");

				getLatLong();
				String model = android.os.Build.MODEL;
				String imeiNumber = "";

				try {

					TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					imeiNumber = tMgr != null ? tMgr.getDeviceId() : "";
					if (imeiNumber == null) {
						imeiNumber = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String DeviceID = clsFn.ReadFromIni("Deviceid",
						ClsDeclaration.settingIni);
				String cenCode = ClsDeclaration.projectName + DeviceID;

				// parseInt drops leading zeros and throws for a missing or non-numeric Deviceid,
				// which the catch turns into a Toast.
				int deviceid = Integer.parseInt(DeviceID);

				String str = "Insert into dbo."
						+ ClsDeclaration.projectName
						+ "_Setting(Device_id,RegDate,Latitude,Longitude,RegAddress,"
						+ "model,IMEINo,Device_no,Datasending,LiveStatus,Gps_waitTime,Tl_pass)values ("
						+ deviceid + ","
						+ "convert(datetime,'" + date + "',103),'"
						+ ClsDeclaration.DevRegLat
						+ "','"
						+ ClsDeclaration.DevRegLng
						+ "','"
						+ ClsDeclaration.DevRegAddress
						+ "','" + model + "','" + imeiNumber + "','"
						+ ClsDeclaration.devId + "'," + "'0','2'" + ",'30','"
						+ cenCode + "')";
				clsSql.executeNonQuery(str);

			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();

			e.printStackTrace();

		}
	}

	/**
	 * Adds one to RegisterCount for the user row whose password is the verified code; the same
	 * value is bound to both placeholders, the subquery and the WHERE clause.
	 */
	protected void UpdateRegCount() {
		String qry = "Update "
				+ ClsDeclaration.projectName
				+ "_Users set RegisterCount=((select RegisterCount"
				+ " from " + ClsDeclaration.projectName
				+ "_Users where Password=?)+1) "
				+ "where Password =?";
		try {
			Connection updConn = clsSql.getConnObject(
					ClsSQLConnection.serverName, ClsSQLConnection.dbName,
					ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			PreparedStatement pstmt = updConn.prepareStatement(qry);
			try {
				pstmt.setString(1, String.valueOf(ClsDeclaration.LoginPwd));
				pstmt.setString(2, String.valueOf(ClsDeclaration.LoginPwd));
				pstmt.executeUpdate();
			} finally {
				pstmt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the registration e-mail through SendMailTask when online; offline, nothing is sent.
	 * The subject carries the project name, "Device Registered.", the padded device id and the
	 * centre name.
	 */
	public void SentMail() {

		if (clsFn.hasInternetConnection(HomeScreen.this) == true) {
			ClsDeclaration.showEmailProgress = false;
			String body = getDevRegEmailBody();
			String subject = ClsDeclaration.projectName + ": "
					+ "Device Registered. " + ClsDeclaration.gdeviceId + " "
					+ "Center-" + ClsDeclaration.gcentreName;

			SendMailTask sendMailTask = new SendMailTask(HomeScreen.this);
			sendMailTask.execute(ClsDeclaration.emailFromId,
					ClsDeclaration.emailFromPwd, "registration@mail.example",
					subject, body);
		}
	}

	/**
	 * Builds the HTML body from the registration statics plus the current time, device name and
	 * IMEI; the IMEI is empty when the telephony service refuses it or returns null.
	 */
	private String getDevRegEmailBody() {
		String IMEINUMBER = "";
		Date d;
		d = Calendar.getInstance().getTime();
		String date_time = clsFn.mFormatDate(d,
				ClsDeclaration.emailTimePattern);
		String DevName = Build.DEVICE;

		TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			IMEINUMBER = tMgr != null ? tMgr.getDeviceId() : "";
		} catch (Exception e) {
		}
		if (IMEINUMBER == null) {
			IMEINUMBER = "";
		}

		String body;
		body = "<body> <h1 style =color:pink > Details Of Device Registration </h1>"
				+ "<table border = 2> <tr> <th> ID </th><td> <b>"
				+ ClsDeclaration.gdeviceId + "</td>  </tr> "
				+ "<tr> <th>Center </th> <td> \t" + ClsDeclaration.gcentreName
				+ "</td>  </tr> " + "<tr> <th>Device Name </th> <td> \t"
				+ DevName + " </td> </tr>"
				+ "<tr> <th>Android Device Id </th> <td> \t"
				+ ClsDeclaration.devId + "</td>  </tr> "
				+ "<tr> <th>Registration Time </th> <td> \t" + date_time
				+ "</td> </tr> " + "<tr><th> Latitude </th>  <td> "
				+ ClsDeclaration.DevRegLat + "</td></tr>"
				+ "<tr><th> Longitude  </th>  <td> "
				+ ClsDeclaration.DevRegLng + "</td></tr>"
				+ "<tr><th> Registered From </th> <td> "
				+ ClsDeclaration.DevRegAddress + "</td></tr>"
				+ "<tr><th> Registered IMEI </th> <td> " + IMEINUMBER
				+ "</td></tr></table> <br> THANKS <br> Acme </body> ";
		return body;

	}

	/**
	 * Loads what the survey screens need from assets: the library arrays, optional
	 * random-recording lines, alert messages, the translation header and voice items. Each
	 * optional file that fails is logged and skipped.
	 */
	private void readNecessaryFiles() {

		readLibFiles();

		ClsPriority.assetManager = getAssets();

		// Random recording prompts are read only when isRandomRecOn is "1".
		if (ClsDeclaration.isRandomRecOn.equals("1")) {
			ReadRandomRecTXT();
		}

		try {

			ClsFunction clsFn = new ClsFunction();

			ClsDeclaration.AlertmsgPath = ClsDeclaration.projectName + "Files/"
					+ ClsDeclaration.projectName + "_AlertsMessage.xml";

			AssetManager _assetManager;
			_assetManager = getAssets();

			ClsDeclaration.ndPriorities = clsFn.readAlertmsgs(_assetManager
					.open(ClsDeclaration.AlertmsgPath));

		} catch (Exception e) {
			e.printStackTrace();

		}

		createDataFileEditLogFile();

		// The header is Qname, QCode, then the language names in arrQre row 0 columns 36 to 45,
		// stopping at the first blank; with "English" at 36, "Hindi" at 37 and 38 empty it becomes
		// Qname, QCode, English, Hindi.
		ClsDeclaration.TransQreHeader = new ArrayList<String>();
		ClsDeclaration.TransQreHeader.add("Qname");
		ClsDeclaration.TransQreHeader.add("QCode");

		// Adding Language names to the transqreheader
		for (int nIntQre = 36; nIntQre < 46; nIntQre++) {
			if (ClsDeclaration.arrQre[0][nIntQre] == null || ClsDeclaration.arrQre[0][nIntQre].equals(""))
				break;
			ClsDeclaration.TransQreHeader.add(ClsDeclaration.arrQre[0][nIntQre]);

		}

		// A missing voice-items asset only logs, so voice commands then depend on whatever word
		// list readWordItem held before.
		try {

			InputStream _mInputStream = null;

			_mInputStream = getAssets().open(
					ClsDeclaration.projectName + "Files/"
							+ ClsDeclaration.projectName + "_VoiceItems.xml");

			if (_mInputStream != null) {
				clsFn.readWordItem(_mInputStream);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Reads the routing, questionnaire and respondent-detail libraries from assets into static 2D
	 * arrays with fixed row counts, then prepares sorted copies.
	 */
	private void readLibFiles() {
		AssetManager assetManager;

		InputStream _mInputStream = null;
		ClsDeclaration cls = new ClsDeclaration();

		cls.RoutingLibPath = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + cls.RoutingLibPath;

		cls.QreLibPath = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + cls.QreLibPath;

		cls.RespLibPath = ClsDeclaration.projectName + "Files/"
				+ ClsDeclaration.projectName + cls.RespLibPath;

		assetManager = getAssets();

		// -------read routing lib----------------
		try {
			_mInputStream = assetManager.open(cls.RoutingLibPath);
		} catch (IOException e1) {
			// A missing asset shows dialog 0 and passes a null stream to readLibToArray.
			showDialog(0);
			_mInputStream = null;
		}
		ClsDeclaration.arrRouting = clsFn.readLibToArray(_mInputStream,
				routingSheetRow, ClsDeclaration.RoutingSheetColumn, false);
		// -------------------------------------

		// -------read qre lib--------------------
		try {
			_mInputStream = assetManager.open(cls.QreLibPath);

		} catch (IOException e1) {
			showDialog(0);
			_mInputStream = null;
		}
		ClsDeclaration.arrQre = clsFn.readLibToArray(_mInputStream,
				qreSheetRow, ClsDeclaration.QreSheetColumn, false);

		// clone copies only the outer array: arrQreBinary gets its own row order but shares each
		// row array with arrQre, so sorting the copy keeps arrQre's row order while cell edits
		// show in both.
		ClsDeclaration.arrQreBinary = ClsDeclaration.arrQre.clone();
		// --------------------------------------

		// -------- openInputStream for the Respondent Details ---------------

		try {

			try {
				_mInputStream = assetManager.open(cls.RespLibPath);

			} catch (IOException e) {
				showDialog(0);
				_mInputStream = null;
			}

			ClsDeclaration.arrRespDetails = clsFn.readLibToArray(_mInputStream,
					detailsSheetRow, ClsDeclaration.DetailSheetColumn, false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The copy is sorted on column 1, and the routing array is sorted in place on column 17.
		clsFn.SortArray(ClsDeclaration.arrQreBinary, 1);
		clsFn.SortRoutingFile(ClsDeclaration.arrRouting, 17);

	}

	/**
	 * Reads the random-recording asset line by line into arrRandomRecText in file order; on an
	 * error the list keeps the lines read so far.
	 */
	private void ReadRandomRecTXT() {

		try {
			InputStream inputStream = getAssets().open(
					ClsDeclaration.RandomRecordingTxt);

			InputStreamReader reader = new InputStreamReader(inputStream);

			BufferedReader br = new BufferedReader(reader);

			ClsDeclaration.arrRandomRecText = new ArrayList<String>();
			int i = 0;
			String line = br.readLine();

			while (line != null) {
				ClsDeclaration.arrRandomRecText.add(i, line);
				line = br.readLine();
				i++;
			}
			br.close();
		} catch (Exception _omException) {
			_omException.printStackTrace();
		}
	}

	/**
	 * Creates the data-file edit log as an empty NewDataSet document only when it does not exist;
	 * an existing log is left untouched.
	 */
	private void createDataFileEditLogFile() {
		File qfile;
		qfile = new File(ClsDeclaration.DataFileEditInfoFilePath);
		try {
			if (!qfile.exists()) {
				qfile.createNewFile();

				XmlSerializer serializer;
				FileOutputStream fileos = null;
				String datanode = "NewDataSet";
				fileos = new FileOutputStream(qfile);

				serializer = Xml.newSerializer();

				serializer.setOutput(fileos, "UTF-8");
				serializer.startDocument(null, Boolean.valueOf(true));
				serializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);
				serializer.startTag(null, datanode);

				serializer.endTag(null, datanode);
				serializer.endDocument();
				serializer.flush();

				fileos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each grid routing row (code 26 in column 3) to the field tags of the linked rows after
	 * it. Linked rows have text in column 38, and a row matches when the part after its ';'
	 * appears in the main grid's name from column 10.
	 */
	private void searchrelatedGridName() {

		ArrayList<String> gridFieldTagNames = new ArrayList<String>();
		ClsDeclaration.hsarrGridFieldName = new HashMap<String, ArrayList<String>>();

		// Row 0 is skipped; every later routing row must hold an integer in column 3 or parseInt
		// throws and loading stops.
		for (int index = 1; index < ClsDeclaration.arrRouting.length; index++) {

			// A fresh list per grid, so tags from different grids never mix, while tags from all
			// matching linked rows of one grid accumulate in it.
			gridFieldTagNames = new ArrayList<String>();
			int cType = Integer.parseInt(ClsDeclaration.arrRouting[index][3]);
			if (cType == 26) {

				String mainGridName = ClsDeclaration.arrRouting[index][10];
				boolean isSearchFound = false;
				for (int i = index + 1; i < ClsDeclaration.arrRouting.length; i++) {
					String bridge = ClsDeclaration.arrRouting[i][38];
					// A blank column 38 ends the linked block; index jumps to i so the outer loop
					// resumes after that row.
					if (bridge == null || bridge.equals("")) {
						index = i;
						break;
					}

					if (bridge.contains(";")) {
						// split(";")[1] needs text after the first ';', otherwise it throws.
						String lastCol = bridge.split(";")[1];
						// With main grid "GRID_A" at row 10 and rows 11 and 12 holding "x;GRID_A",
						// both add their tags under "GRID_A"; if row 13 holds "x;OTHER", index
						// becomes 11 and the outer loop continues at row 12.
						if (mainGridName.contains(lastCol)) {
							isSearchFound = true;

							String subGridName = ClsDeclaration.arrRouting[i][10];
							getFieldsTag(i);
							for (int k = 0; k < ClsDeclaration.FieldsTag.length; k++) {
								gridFieldTagNames
										.add(ClsDeclaration.FieldsTag[k]);
							}

							ClsDeclaration.hsarrGridFieldName.put(mainGridName,
									gridFieldTagNames);
						}

						else {

							if (isSearchFound == true) {
								index = i - 2;
								break;
							}

						}
					}

				}
			}
		}
	}

	/**
	 * Fills ClsDeclaration.FieldsTag with the data-field names for routing row currentGrid. Column
	 * 23 picks the scheme: "1" gives a heading tag plus description and other-specify columns, "2"
	 * one or more tags per statement, "3" one tag per scale row. getQreIndexes returns two arrQre
	 * row indexes that are used as a half-open range.
	 */
	private void getFieldsTag(int currentGrid) {

		String gridAutoIncluded = ClsDeclaration.arrRouting[currentGrid][23];
		String gridAutorowseq = ClsDeclaration.arrRouting[currentGrid][24];

		int qSrno = Integer
				.parseInt(ClsDeclaration.arrRouting[currentGrid][9]);
		int mQno = 0, mSrno = 0;
		String COlName = ClsDeclaration.arrRouting[currentGrid][10];
		// Grids of code 26 find their questionnaire rows by the grid name in column 10, other
		// codes by their side-heading block.
		int mType = Integer.parseInt(ClsDeclaration.arrRouting[currentGrid][3]);

		if (mType == 26) {
			int[] indArr;
			indArr = clsFn.getQreIndexes(qSrno, ClsDeclaration.arrQre, 0, 5,
					COlName);
			mQno = indArr[0];
			mSrno = indArr[1];
		} else {
			int[] indArr;
			indArr = clsFn.getQreIndexes(qSrno, ClsDeclaration.arrQre, 0, 2,
					"sideHeading");
			mQno = indArr[0];
			mSrno = indArr[1];
		}

		if (gridAutoIncluded.equals("1")) {

			// Heading tag "Q7", column 24 "1" and two rows flagged "2" in column 27 give Q7,
			// Q7_Desc, Q7_otherspecify1, Q7_otherspecify2; with column 24 "0" the result is Q7,
			// Q7_otherspecify1, Q7_otherspecify2.
			int nClmn = 1, tagCount = 0, subTagCount = 0;
			if (gridAutorowseq.equals("1")) {
				nClmn = 2;
			} else {
				nClmn = 1;
			}
			// Counts rows in the range whose column 27 is "2"; each adds one other-specify column.
			for (int j = 0; j < mSrno - mQno; j++) {
				String _chckTag = ClsDeclaration.arrQre[mQno + j][27];
				if (_chckTag != null)
					if (_chckTag.equals("2")) {
						tagCount = tagCount + 1;
					}
			}
			subTagCount = tagCount;
			ClsDeclaration.FieldsTag = new String[nClmn + subTagCount];

			int mHeading = clsFn.getQreIndexes(qSrno, ClsDeclaration.arrQre,
					0, 2, "Heading")[0];
			// Element 0 is the heading row's column 28 tag.
			ClsDeclaration.FieldsTag[0] = ClsDeclaration.arrQre[mHeading][28];

			int r = 1;
			if (gridAutorowseq.equals("1")) {
				ClsDeclaration.FieldsTag[1] = ClsDeclaration.FieldsTag[0]
						+ "_Desc";
			} else {
				r = 0;
			}
			// Other-specify columns follow the heading tag
			while (r < nClmn + subTagCount - 1) {
				r = r + 1;
				ClsDeclaration.FieldsTag[r] = ClsDeclaration.FieldsTag[0]
						+ "_otherspecify" + (r - nClmn + 1);
			}
		}

		else if (gridAutoIncluded.equals("2")) {

			int nRows, nClmns, itemTagNo, comboval = 0;
			boolean isSubQre3 = false, isSubQre2 = false;
			// Column 13 "0" keeps the natural order. Otherwise a second character of "2" or "3" in
			// the text before the first ';' turns on reordering through ClsDisplayOrder.hsDisplay,
			// keyed "stN" for statements and "scN" for scale points; that text must be at least
			// two characters long.
			String subFlag = ClsDeclaration.arrRouting[currentGrid][13];
			if (subFlag.equals("0"))
				comboval = 0;
			else {
				String[] bridge = subFlag.split(";");
				if ((bridge[0].substring(1, 2)).equals("2")) {
					isSubQre2 = true;
				}
				if ((bridge[0].substring(1, 2)).equals("3")) {
					isSubQre3 = true;
				}
				if (isSubQre3 | isSubQre2) {
					comboval = 1;
				}

			}

			int subChType = Integer
					.parseInt(ClsDeclaration.arrRouting[currentGrid][3]);
			if (gridAutoIncluded.equals("3")) {
				int[] indArr;
				indArr = clsFn.getQreIndexes(qSrno, ClsDeclaration.arrQre, 0,
						2, "Scales");
				nRows = indArr[0];
				nClmns = indArr[1];
			} else {
				// Code 25 takes its scale from the Scales block, other codes from the side-heading
				// block.
				if (subChType == 25) {
					int[] indArr;
					indArr = clsFn.getQreIndexes(qSrno, ClsDeclaration.arrQre,
							0, 2, "Scales");
					nRows = indArr[0];
					nClmns = indArr[1];
				} else {
					int[] indArr;
					indArr = clsFn.getQreIndexes(qSrno, ClsDeclaration.arrQre,
							0, 2, "sideHeading");
					nRows = indArr[0];
					nClmns = indArr[1];
				}
			}

			// Column 5 gives the number of tags per statement for the multi-tag codes.
			itemTagNo = Integer
					.parseInt(ClsDeclaration.arrRouting[currentGrid][5]);

			// Codes 25, 10, 22, 23 and 24 reserve itemTagNo slots per statement; the loop for 23,
			// 24 and 25 writes nClmns - nRows tags per statement, so column 5 must equal that
			// count to fill the array exactly.
			if ((subChType == 25) | (subChType == 10) | (subChType == 22)
					| (subChType == 23) | (subChType == 24)) {
				ClsDeclaration.FieldsTag = new String[(mSrno - mQno)
						* itemTagNo];
			} else {
				ClsDeclaration.FieldsTag = new String[mSrno - mQno];

			}

			int mcount = 0;

			if ((subChType == 23) | (subChType == 25) | (subChType == 24)) {
				mcount = 0;
				for (int nVal = 0; nVal < mSrno - mQno; nVal++) {
					int cVal = nVal;
					if (comboval != 0) {
						cVal = ClsDisplayOrder.hsDisplay.get("st" + (nVal + 1))
								.intValue();
					}

					String scaleTag = ClsDeclaration.arrQre[cVal + mQno][28];

					for (int k = 0; k < nClmns - nRows; k++) {

						int tVal = k;
						if (comboval != 0) {
							tVal = ClsDisplayOrder.hsDisplay.get("sc" + (k + 1))
									.intValue();
						}
						// Each tag is the statement tag, an underscore and the scale row's column
						// 3 code, for example "Q9a_T1".
						String timeTag = ClsDeclaration.arrQre[tVal + nRows][3];
						ClsDeclaration.FieldsTag[mcount] = scaleTag + "_"
								+ timeTag;
						mcount = mcount + 1;
					}

				}
			}

			else if ((subChType == 10) | (subChType == 22)) {
				mcount = 0;
				for (int nVal = 0; nVal < mSrno - mQno; nVal++) {
					int cVal = nVal;
					if (comboval != 0) {
						cVal = ClsDisplayOrder.hsDisplay.get("st" + (nVal + 1))
								.intValue();
					}
					String scaleTag = ClsDeclaration.arrQre[cVal + mQno][28];
					// Codes 10 and 22 number the tags, so itemTagNo 3 gives Q9a_1, Q9a_2, Q9a_3.
					for (int k = 1; k <= itemTagNo; k++) {

						ClsDeclaration.FieldsTag[mcount] = scaleTag + "_" + k;
						mcount = mcount + 1;
					}
				}
			}
			else {
				// Every other code gets one tag per statement, in display order when reordering is
				// on.
				for (int nVal = 0; nVal < mSrno - mQno; nVal++) {
					int cVal = nVal;

					if (comboval != 0) {

						cVal = ClsDisplayOrder.hsDisplay.get("st" + (nVal + 1))
								.intValue();
					}

					String scaleTag = ClsDeclaration.arrQre[cVal + mQno][28];

					ClsDeclaration.FieldsTag[nVal] = scaleTag;
				}
			}

		}

		else if (gridAutoIncluded.equals("3")) {

			// Only codes 30 and 7 load the Scales range; for any other code both ends stay 0 and
			// FieldsTag ends up empty.
			int nClmn = 0, subTagCount = 0;
			int startVal = 0, endVal = 0;
			int subChType = Integer
					.parseInt(ClsDeclaration.arrRouting[currentGrid][3]);
			if ((subChType == 30) | (subChType == 7)) {
				int[] indArr;
				indArr = clsFn.getQreIndexes(qSrno, ClsDeclaration.arrQre, 0,
						2, "Scales");
				startVal = indArr[0];
				endVal = indArr[1];
			}
			nClmn = endVal - startVal;
			ClsDeclaration.FieldsTag = new String[nClmn];
			for (int l = 0; l < nClmn; l++) {
				String _chckTag = ClsDeclaration.arrQre[l + startVal][28];

				ClsDeclaration.FieldsTag[subTagCount] = _chckTag;
				subTagCount = subTagCount + 1;
			}

		}
	}

	/**
	 * Refreshes the server-side device settings only when online.
	 */
	private void uploadLiveStatus() {
		if (clsFn.hasInternetConnection(this))
			readCapiSetting();
	}

	/**
	 * Reloads database settings, then reads this device's row from the project's settings table
	 * and copies Datasending, livestatus, gps_waitTime and Tl_pass into ClsDeclaration. The values
	 * are saved to the project settings ini, which is the source when offline.
	 */
	private void readCapiSetting() {

		try {

			File projectfile = new File(ClsDeclaration.projectsetting);

			Properties prop_1 = new Properties();

			if (clsFn.hasInternetConnection(HomeScreen.this)) {

				clsSql = new ClsSQLConnection();

				readSQLSettingFile();

				// A separate helper tests the connection with the static credentials that
				// readSQLSettingFile just loaded.
				ClsSQLConnection _clsSql = new ClsSQLConnection();

				// to get SQL table detail
				boolean isConnected = _clsSql.connection(
						ClsSQLConnection.serverName, ClsSQLConnection.dbName,
						ClsSQLConnection.Uname, ClsSQLConnection.Pwd);

				if (isConnected) {
					Connection con = clsSql.getConnObject(
							ClsSQLConnection.serverName,
							ClsSQLConnection.dbName, ClsSQLConnection.Uname,
							ClsSQLConnection.Pwd);

					ResultSet rSet;
					Statement myStm = con.createStatement();
					// The padded ini id is sent in numeric form, so "0101" queries Device_Id 101.
					String strSQL = "SELECT Datasending,LiveStatus,Gps_waitTime,Tl_pass from dbo."
							+ ClsDeclaration.projectName
							+ "_Setting"
							+ " "
							+ " where  Device_Id='"
							+ Integer
									.parseInt(ClsDeclaration.gdeviceId)
							+ "'";
					rSet = myStm.executeQuery(strSQL);

					try {
						if (rSet.next()) {

							// JDBC column labels match case-insensitively, so "livestatus" reads
							// the LiveStatus column. With no row, the previous values stay and are
							// still written below.
							ClsDeclaration.dataSending = (rSet
									.getString("Datasending"));
							ClsDeclaration.livestatus = (rSet
									.getString("livestatus"));
							ClsDeclaration.gps_waitTime = (rSet
									.getInt("gps_waitTime"));

							ClsDeclaration.Tl_pass = rSet.getString("Tl_pass");
						}

						// Deleting first means the rewritten file holds only these four keys.
						projectfile.delete();
						File file = new File(ClsDeclaration.projectsetting);

						prop_1.put("Device_id", ClsDeclaration.gdeviceId);
						prop_1.put("Datasending", ClsDeclaration.dataSending);
						prop_1.put("livestatus", ClsDeclaration.livestatus);
						prop_1.put("gps_waitTime",
								Integer.toString(ClsDeclaration.gps_waitTime));
						clsFn.writeToIniFile(prop_1,
								ClsDeclaration.projectsetting);
					} catch (Exception ex) {
						ex.printStackTrace();

					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Connection to hosting failed", Toast.LENGTH_LONG)
							.show();

				}

			}

			else {

				// The offline fallback reads the last saved values; a missing gps_waitTime makes
				// parseInt throw into the outer catch.
				ClsDeclaration.dataSending = clsFn.ReadFromIni("Datasending",
						ClsDeclaration.projectsetting);

				ClsDeclaration.livestatus = clsFn.ReadFromIni("livestatus",
						ClsDeclaration.projectsetting);

				ClsDeclaration.gps_waitTime = Integer.parseInt(clsFn
						.ReadFromIni("gps_waitTime",
								ClsDeclaration.projectsetting));

				Toast.makeText(getApplicationContext(),
						"Please connect to internet", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Builds the left drawer and its menu. The dashboard icon's tag is "H" while the drawer is
	 * closed and "S" while open; the drawer listener keeps the tag and label in step when the
	 * drawer is swiped and disables the start button while it is open.
	 */
	private void OnScreenLoad() {
		drawerLayout = findViewById(R.id.drawer_layout);
		listView = findViewById(R.id.left_drawer);
		final ImageView ivDashBoard = (ImageView) findViewById(R.id.ivDashboard);
		final TextView tvDashBoard = (TextView) findViewById(R.id.txtDashboard);
		final Button btnStart = (Button) findViewById(R.id.btnStartSurvey);
		tvDashBoard.setText(getResources().getString(R.string.drawer_close));
		ivDashBoard.setTag(R.string.tagShowHideDashboard, "H");
		ivDashBoard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag(R.string.tagShowHideDashboard).toString()
						.equals("H")) {
					drawerLayout.openDrawer(Gravity.LEFT);
					v.setTag(R.string.tagShowHideDashboard, "S");
					drawerLayout.bringToFront();
					tvDashBoard.setText(getResources().getString(
							R.string.drawer_open));
				} else {
					drawerLayout.closeDrawer(Gravity.LEFT);
					v.setTag(R.string.tagShowHideDashboard, "H");
					tvDashBoard.setText(getResources().getString(
							R.string.drawer_close));
				}
			}
		});
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
				this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				tvDashBoard.setText(R.string.drawer_close);
				ivDashBoard.setTag(R.string.tagShowHideDashboard, "H");
				btnStart.setEnabled(true);
				// linPanel is assigned in onCreate after this method returns, which is before any
				// drawer can close.
				linPanel.bringToFront();

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				tvDashBoard.setText(getResources().getString(
						R.string.drawer_open));
				ivDashBoard.setTag(R.string.tagShowHideDashboard, "S");
				btnStart.setEnabled(false);
			}
		};

		drawerLayout.setDrawerListener(actionBarDrawerToggle);

		HomeScreenModel homeScreenModel;
		ArrayList<HomeScreenModel> menuItem = new ArrayList<HomeScreenModel>();
		// The three resource arrays are read with one shared index, so homeScreen_HeaderFlag and
		// homeScreen_IconId must be at least as long as homeScreen_Text; a flag of "1" marks a
		// header row.
		String[] menuList = getResources().getStringArray(
				R.array.homeScreen_Text);
		String[] menuHeaderFlag = getResources().getStringArray(
				R.array.homeScreen_HeaderFlag);
		TypedArray menuIconList = getResources().obtainTypedArray(
				R.array.homeScreen_IconId);
		int len = menuList.length;
		for (int i = 0; i < len; i++) {
			String menuText = menuList[i];
			int menuIcon = menuIconList.getResourceId(i, 0);
			boolean isHeader = menuHeaderFlag[i].equals("1") ? true : false;
			homeScreenModel = new HomeScreenModel(isHeader, menuText, menuIcon);
			menuItem.add(i, homeScreenModel);
		}

		HomeScreenMenuAdapter adapter = new HomeScreenMenuAdapter(menuItem,
				this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(position);
			}
		});
	}

	/**
	 * Handles a drawer tap by position; the ClsDeclaration.MENU_ constants must match the order of
	 * R.array.homeScreen_Text.
	 */
	private void selectItem(int position) {
		switch (position) {
		case ClsDeclaration.MENU_Synch: // Data Synch
			listView.setSelector(android.R.color.transparent);
			onSynchClicked();
			break;

		case ClsDeclaration.MENU_Synch_Status:
			Intent intent = new Intent(HomeScreen.this,
					OfflineRespDtlsActivity.class);
			startActivity(intent);
			break;

		case ClsDeclaration.MENU_Device_Quota:
			startActivity(new Intent(getApplicationContext(), QuotaView.class));
			break;

		case ClsDeclaration.MENU_Overall_Quota:
			startActivity(new Intent(getApplicationContext(),
					OverAllQuota.class));
			break;

		case ClsDeclaration.MENU_Email_Log: // Email Log
			ClsDeclaration.pgbDlg = new ProgressDialog(HomeScreen.this);
			ClsDeclaration.pgbDlg.setMessage("Checking for Internet connection");
			ClsDeclaration.pgbDlg.show();
			// The e-mail log check connects to the database on the calling thread, between showing
			// and dismissing the progress dialog.
			boolean isConnected = OnEmailogClicked();
			ClsDeclaration.pgbDlg.dismiss();
			if (isConnected) {
				startActivity(new Intent(getApplicationContext(), EmailLog.class));
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this,
						AlertDialog.THEME_HOLO_DARK);
				builder.setTitle("Email Log");
				builder.setMessage("Connection Failed.Please try again later");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			break;

		case ClsDeclaration.MENU_ChangeCenter:
			startActivity(new Intent(getApplicationContext(), FrmSetting.class));
			break;

		case ClsDeclaration.MENU_Interview_Profile:
			startActivity(new Intent(getApplicationContext(),
					InterviewerProfile.class));
			break;

		case ClsDeclaration.MENU_Server_Configure:
			startActivity(new Intent(HomeScreen.this,
					ServerConfigureActivity.class));
			break;

		case ClsDeclaration.MENU_Download_APP: // Update App
			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=org.pridefen.lima"));
			startActivity(browserIntent);
			break;
		case ClsDeclaration.MENU_Download_Trans: // Download Translation
			downloadTranslation();
			break;

		case ClsDeclaration.MENU_Version_Details:
			startActivity(new Intent(getApplicationContext(),
					VersionChanges.class));
			break;

		case ClsDeclaration.MENU_Guide: // View User Guide.
			if (clsFn.hasInternetConnection(HomeScreen.this))
				startActivity(new Intent(getApplicationContext(), Guide.class));
			else
				Toast.makeText(getApplicationContext(),
						"No Internet Available", Toast.LENGTH_LONG).show();
			break;

		case ClsDeclaration.MENU_Aboutus: // About Us.
			if (clsFn.hasInternetConnection(HomeScreen.this))
				startActivity(new Intent(getApplicationContext(),
						AboutVKSActivity.class));
			else
				Toast.makeText(getApplicationContext(),
						"No Internet Available", Toast.LENGTH_LONG).show();
			break;

		default:
			break;

		}

		try {
			// Holds the calling thread for one second before the drawer closes.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		drawerLayout.closeDrawers();
	}

	/**
	 * Returns true only when quota checking is on, the settings ini exists, and the key formed
	 * from today's date in dtPattern is missing or "false". DownloadFilesFromFTP.onPostExecute
	 * writes "true" under that key after a successful download.
	 */
	public boolean clickdwnldQuota() {
		boolean res = false;
		String strValue;
		if (ClsDeclaration.isQuotaCheckOn) {
			File settingfile = new File(ClsDeclaration.settingIni);
			Properties isInstalled = new Properties();
			if (settingfile.exists()) {
				Date d;
				d = Calendar.getInstance().getTime();
				String date = clsFn.mFormatDate(d, ClsDeclaration.dtPattern);
				isInstalled = clsFn.ReadIniProps(ClsDeclaration.settingIni);
				strValue = (String) isInstalled.get(date);

				// Quota file not yet downloaded for today
				if (strValue == null || strValue.equals("false")) {
					res = true;
				}
			}
		}
		return res;
	}

	/**
	 * A missing profile file counts as filled. Otherwise the team-lead name, interviewer name,
	 * team-lead code and interviewer code are checked in that order, each after removing spaces,
	 * and the first empty one makes the result false.
	 */
	private boolean isProfileFilled() {
		boolean isFilled = true;
		File profileFile = new File(ClsDeclaration.profileIniPath);

		if (profileFile.exists()) {
			String teamlead = clsFn.ReadFromIni("TLname",
					ClsDeclaration.profileIniPath);
			if (teamlead == null)
				teamlead = "";
			teamlead = teamlead.replace(" ", "");
			if (teamlead.length() == 0) {
				isFilled = false;
			} else {
				// interName.
				String inter = clsFn.ReadFromIni("INname",
						ClsDeclaration.profileIniPath);
				if (inter == null)
					inter = "";
				inter = inter.replace(" ", "");
				if (inter.length() == 0) {
					isFilled = false;
				} else {

					String teamcode = clsFn.ReadFromIni("TLcode",
							ClsDeclaration.profileIniPath);
					if (teamcode == null)
						teamcode = "";
					teamcode = teamcode.replace(" ", "");
					if (teamcode.length() == 0) {
						isFilled = false;
					} else {

						String intcode = clsFn.ReadFromIni("INcode",
								ClsDeclaration.profileIniPath);
						if (intcode == null)
							intcode = "";
						intcode = intcode.replace(" ", "");
						if (intcode.length() == 0) {
							isFilled = false;
						}
					}
				}
			}

		}

		return isFilled;
	}

	/**
	 * Loads spinner items, reads the Recording flag into mBlnFulRec and opens Login2020, first
	 * checking that GPS or network location is on when mBlnGPSCheckONStart is set.
	 */
	private void onStartClick() {

		try {
			InputStream _mInputStream = null;

			_mInputStream = getAssets().open(
					ClsDeclaration.projectName + "Files/"
							+ ClsDeclaration.projectName + "_SpinnerItems.xml");

			if (_mInputStream != null) {
				clsFn.readSpinnerItem(_mInputStream);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// To get recording status
		String recStatus = clsFn.ReadFromIni("Recording",
				ClsDeclaration.settingIni);
		// A missing Recording key is written as "0" first, so recording stays off until the ini
		// says "1".
		if (recStatus == null) {
			Properties _props = clsFn.ReadIniProps(ClsDeclaration.settingIni);
			_props.put("Recording", "0");
			clsFn.writeToIniFile(_props, ClsDeclaration.settingIni);
			recStatus = clsFn.ReadFromIni("Recording",
					ClsDeclaration.settingIni);
		}

		if (recStatus.equals("1")) {

			ClsDeclaration.mBlnFulRec = true;
		} else {
			ClsDeclaration.mBlnFulRec = false;
		}

		if (ClsDeclaration.mBlnGPSCheckONStart) {
			if (gps != null)
				gps.stopUsingGPS();
			gps = new GPSTracker(HomeScreen.this);
			// The non-short-circuit & reads both flags; only when neither provider is on does the
			// dialog close the activity instead of going on.
			if (!gps.isGPSEnabled & !gps.isNetworkEnabled) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeScreen.this);
				builder.setTitle(ClsDeclaration.projectName);
				builder.setMessage("Please Enable GPS Location");
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});

				builder.show();
			} else {
				// finish only schedules this activity's end, so starting Login2020 after it still
				// works.
				finish();
				startActivity(new Intent(HomeScreen.this, Login2020.class));

			}
		} else {
			finish();
			startActivity(new Intent(HomeScreen.this, Login2020.class));

		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/* ---------- On Synch Clicked Event Fire ---------------- */
	private void onSynchClicked() {
		// Clears the sync counters and, when online, records the current location and loads
		// database settings. If the server's SwUpdate says synchAll is "1" it goes straight to
		// SynchActivity_API; otherwise a popup lets the user pick data, recordings or images.
		ClsDeclaration.SynchSQLTableName = ClsDeclaration.projectName;
		ClsDeclaration.FreshCount = 0;
		ClsDeclaration.ModifyCount = 0;
		ClsDeclaration.pgbDlg = new ProgressDialog(HomeScreen.this);
		ClsDeclaration.pgbDlg.setMessage("Checking for Internet connection");
		ClsDeclaration.pgbDlg.show();

		ClsFunction clsFunction = new ClsFunction();

		if (clsFunction.hasInternetConnection(this)) {

			ClsDeclaration.pgbDlg
					.setMessage("Establishing connection to the server");
			getSYNCHLatLong();
			boolean isReadSuccess = readSQLSettingFile();
			if (isReadSuccess) {
				try {

					boolean isConnected = clsSql.connection(
							ClsSQLConnection.serverName,
							ClsSQLConnection.dbName, ClsSQLConnection.Uname,
							ClsSQLConnection.Pwd);
					if (isConnected) {

						// Checking for Synchall option
						ResultSet rs = clsSql
								.executeQuery("select synchAll from SwUpdate");

						// Each SwUpdate row overwrites the flag, so the last row returned decides;
						// if the query fails, isSynchAll keeps its previous value.
						while (rs.next()) {
							if (rs.getString("synchAll").equals("1"))
								ClsDeclaration.isSynchAll = true;
							else
								ClsDeclaration.isSynchAll = false;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!ClsDeclaration.isSynchAll) {
					final Dialog popup = new Dialog(HomeScreen.this);
					popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popup.setContentView(R.layout.popup_synch);
					ClsDeclaration.pgbDlg.dismiss();
					popup.show();
					final RadioButton rdData = (RadioButton) popup
							.findViewById(R.id.rdData);
					final RadioButton rdRecording = (RadioButton) popup
							.findViewById(R.id.rdRecording);
					final RadioButton rdImage = (RadioButton) popup
							.findViewById(R.id.rdImages);

					// Each radio button clears the other two when checked, which makes the three
					// mutually exclusive.
					OnRadioButtonClicked(rdData, rdRecording, rdImage);
					OnRadioButtonClicked(rdRecording, rdData, rdImage);
					OnRadioButtonClicked(rdImage, rdRecording, rdData);

					Button btnSynch = (Button) popup.findViewById(R.id.btnCancel);
					btnSynch.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});

					Button btnOK = (Button) popup.findViewById(R.id.btnOK);
					btnOK.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Data opens the sync screen, recordings and images build the matching
							// upload helper with this activity, and no choice shows a reminder.
							if (rdData.isChecked()) {

								Intent int_synch = new Intent(HomeScreen.this,
										SynchActivity_API.class);
								startActivity(int_synch);
								popup.dismiss();
							} else if (rdRecording.isChecked()) {
								popup.dismiss();
								ClsUploadFils UploadFiles = new ClsUploadFils(
										HomeScreen.this);
							} else if (rdImage.isChecked()) {
								popup.dismiss();
								ClsUploadScreenShot uploadScreenshots = new ClsUploadScreenShot(
										HomeScreen.this);
							} else {
								Toast.makeText(HomeScreen.this,
										"Please select File Type to Synch",
										Toast.LENGTH_LONG).show();
							}
						}
					});

				} else {
					// Full sync reads the EmailData value from the settings ini into
					// disablemailbtn for the sync screen.
					ClsDeclaration.disablemailbtn = clsFn.ReadFromIni(
							"EmailData", ClsDeclaration.settingIni);
					Intent int_synch = new Intent(HomeScreen.this,
							SynchActivity_API.class);
					startActivity(int_synch);
				}
				
			} else {
				ClsDeclaration.pgbDlg.dismiss();
				Toast.makeText(getApplicationContext(),
						"Connection to the server failed.Please try again later", Toast.LENGTH_LONG)
						.show();

			}
		} else {
			ClsDeclaration.pgbDlg.dismiss();

			Toast.makeText(getApplicationContext(),
					"Please connect to the Internet", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Registers a listener that unchecks rd1 and rd2 when currentButton becomes checked;
	 * unchecking does nothing, so the listeners do not trigger one another in a loop.
	 */
	private void OnRadioButtonClicked(final RadioButton currentButton,
			final RadioButton rd1, final RadioButton rd2) {
		currentButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							rd1.setChecked(false);
							rd2.setChecked(false);
						}
					}
				});
	}

	/**
	 * Replaces the tracker and stores latitude and longitude for the sync screens; the street
	 * address is looked up only when neither value is zero. When no location is available the
	 * previous values stay.
	 */
	private void getSYNCHLatLong() {
		if (gps != null)
			gps.stopUsingGPS();
		gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			ClsDeclaration.lat = 0.0;
			ClsDeclaration.lng = 0.0;
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			ClsDeclaration.lat = latitude;
			ClsDeclaration.lng = longitude;
			if ((latitude == 0) | (longitude == 0)) {
				ClsDeclaration.gpsAddress = "Not Available";
			} else

				ClsDeclaration.gpsAddress = gps.getCompleteAddressString(
						latitude, longitude);
		}
	}

	/* ---------- End of On Synch Clicked Event ---------------- */

	private boolean OnEmailogClicked() {
		// True only when online, the settings load, and a connection with the loaded credentials
		// succeeds.
		if (clsFn.hasInternetConnection(this) == true) {
			boolean isReadSuccess = readSQLSettingFile();
			if (isReadSuccess) {
				boolean isConnected = clsSql.connection(
						ClsSQLConnection.serverName, ClsSQLConnection.dbName,
						ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				if (isConnected) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * For each SwUpdate row marked active: when the translation version differs while the app
	 * version matches, it deletes the local translation file and starts the FTP download; when the
	 * app version differs, it asks for the new APK. Local app "2.1" with translation "5" against a
	 * row with "2.1" and "6" triggers a download, while a row with app "2.2" shows the APK
	 * message.
	 */
	public void downloadTranslation() {

		clsSql = new ClsSQLConnection();
		if (clsFn.hasInternetConnection(this)) {
			File TransFile = new File(ClsDeclaration.QreTransFilePath);
			ResultSet rs = clsSql
					.executeQuery("select Active,SwVersion,TranslationVersion from SwUpdate");
			try {
				while (rs.next()) {

					if (rs.getString("Active").equals("1")) {
						String sTransVersion = rs
								.getString("TranslationVersion");
						String sSwVersion = rs.getString("SwVersion");
						if (!ClsDeclaration.TransVersion.equals(sTransVersion) & ClsDeclaration.swVersion
								.equals(sSwVersion)) {
							if (TransFile.exists()) {
	
								TransFile.delete();
							}
							DownloadFilesFromFTP download = new HomeScreen.DownloadFilesFromFTP(
									"TranslationFiles");
							download.execute();
						} else if (!ClsDeclaration.swVersion.equals(sSwVersion)) {
	
							Toast.makeText(this,
									"Please download latest APK Version",
									Toast.LENGTH_LONG).show();
	
						} else
							Toast.makeText(this,
									"Latest Translation not available",
									Toast.LENGTH_LONG).show();
	
	
						
					} else
						Toast.makeText(this,
								"Latest Translation not available",
								Toast.LENGTH_LONG).show();
	
					
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The sorted copy is rebuilt here, right after the download task is started, not when
			// that task finishes.
			ClsDeclaration.arrQreBinary = ClsDeclaration.arrQre.clone();
			clsFn.SortArray(ClsDeclaration.arrQreBinary, 1);
			
		} else
			Toast.makeText(this, "Connection failed.", Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * Runs one of three jobs chosen by the name given to the constructor: "VideoFiles" and
	 * "TranslationFiles" mirror an FTP folder into projectDirectory, and "QuotaFiles" recalculates
	 * quota counts on the server and writes them to the local quota XML files. Any other name does
	 * nothing and reports success.
	 */
	class DownloadFilesFromFTP extends AsyncTask<String, String, Boolean> {

		String mthodName = "";

		public DownloadFilesFromFTP(String methodname) {
			mthodName = methodname;

		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.permitAll().build());
			// A horizontal, non-cancelable dialog that the FTP helpers later update with file
			// names and a count.
			pDialog = new ProgressDialog(HomeScreen.this);
			pDialog.setMessage("Downloading ....");
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... zip_file) {

			if (mthodName.equals("VideoFiles")) {
				FTPClient ftpClient = new FTPClient();
				String dwnldDirctory = ClsDeclaration.projectDirectory;

				File f = new File(dwnldDirctory);
				if (!f.exists()) {
					f.mkdirs();
				}
				boolean isDownloadVideo = false;
				String excecutionPath = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				try {
					// Loads the FTP host and account from DBSetting before connecting.
					readSQLSettingFile();
					ftpClient.connect(InetAddress
							.getByName(ClsDeclaration.FTPVOPath));
					ftpClient.login(ClsDeclaration.FTPVOUName,
							ClsDeclaration.FTPVOPwd);
					// Remote folder MediaFiles/<project>/Video Files is mirrored under
					// projectDirectory.
					String remoteDirPath = "MediaFiles" + File.separator
							+ ClsDeclaration.projectName + File.separator
							+ "Video Files";
					isDownloadVideo = downloadDirectoryX(ftpClient,
							remoteDirPath, "", dwnldDirctory);
					ftpClient.logout();
					ftpClient.disconnect();
				} catch (SocketException e) {

					e.printStackTrace();
				} catch (UnknownHostException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} finally {
					ClsFunction.disconnectFtp(ftpClient);
				}
				// false when the listing was empty or any FTP step threw.
				return isDownloadVideo;
			} else if (mthodName.equals("QuotaFiles")) {
				if (ClsDeclaration.isQuotaCheckOn) {

					con = clsSql.getConnObject(ClsSQLConnection.serverName,
							ClsSQLConnection.dbName, ClsSQLConnection.Uname,
							ClsSQLConnection.Pwd);
					String query = "Select SrNo,Active,SQL,SampleSize from "
							+ ClsDeclaration.quotaTableName;

					ResultSet quotaSql = clsSql.executeQuery(query);
					if (quotaSql != null) {
						try {
							// Each active quota row's SQL must return a Rows column. Sample size
							// 50 with 35 rows gives PendingCount 15 and Done 'false'; 52 rows give
							// PendingCount -2 and Done 'true'.
							while (quotaSql.next()) {
								boolean _isActive = quotaSql.getBoolean("Active");
								if (_isActive) {
									String _sql = quotaSql.getString("SQL");
									int _sampleSize = quotaSql.getInt("SampleSize");
									int srNo = quotaSql.getInt("SrNo");
									if (!_sql.equals("")) {

										ResultSet _rSet = clsSql
												.executeQuery(_sql);
										if (_rSet != null)
											while (_rSet.next()) {
												int mSqlRowCnt = Integer
														.parseInt(_rSet
																.getString("Rows"));

												boolean isDone = (mSqlRowCnt >= _sampleSize) ? true
														: false;
												int pendingCount = _sampleSize
														- mSqlRowCnt;
												query = "Update "
														+ ClsDeclaration.quotaTableName
														+ " set AchievedCount="
														+ mSqlRowCnt
														+ ", PendingCount="
														+ pendingCount
														+ ", Done='" + isDone
														+ "' where SrNo=" + srNo
														+ "";
												con.createStatement()
														.executeUpdate(query);

											}
									}
								}
							}

						} catch (SQLException e) {

							e.printStackTrace();
						}
					}

					quotaSql = clsSql.executeQuery("select * from "
							+ ClsDeclaration.quotaTableName);
					try {
						if (quotaSql != null) {

							File qaXml = new File(ClsDeclaration.quotaPath);
							XmlSerializer serializer = Xml.newSerializer();
							// An empty NewDataSet file is created only when absent, so rows
							// already in the file are kept and updated.
							if (!qaXml.exists()) {
								String datanode = "NewDataSet";
								FileOutputStream fileos;

								fileos = new FileOutputStream(
										ClsDeclaration.quotaPath);
								serializer.setOutput(fileos, "UTF-8");
								serializer.startDocument(null,
										Boolean.valueOf(true));
								serializer
										.setFeature(
												"http://xmlpull.org/v1/doc/features.html#indent-output",
												true);
								serializer.startTag(null, datanode);
								serializer.endTag(null, datanode);
								serializer.endDocument();
								serializer.flush();
								fileos.close();
							}

							Document document = DocumentBuilderFactory
									.newInstance().newDocumentBuilder()
									.parse(new File(ClsDeclaration.quotaPath));
                             int count = 0;
							while (quotaSql.next()) {
								int srNo = quotaSql.getInt("SrNo");
								int rtNo = quotaSql.getInt("RoutingNo");
								String userTxt = quotaSql.getString("UserText");
								String sql = quotaSql.getString("SQL");
								String xml = quotaSql.getString("XML");
								String tagCode = quotaSql.getString("TagCode");
								String tagName = quotaSql.getString("TagName");
								String tagText = quotaSql.getString("TagText");
								int sampleSize = quotaSql.getInt("SampleSize");
								String allow = quotaSql.getString("Allow");
								String active = quotaSql.getString("Active");
								int achievedCount = quotaSql
										.getInt("AchievedCount");
								int pendingCount = quotaSql
										.getInt("PendingCount");
								String done = quotaSql.getString("Done");

								Element rootElement = document
										.getDocumentElement();
								// A row is identified by the element name "RouNoTagCode" + routing
								// number + tag code; an unknown name gets a new element with all
								// fields and an empty XmlDataCnt.
								NodeList nList = document
										.getElementsByTagName("RouNoTagCode"
												+ rtNo + tagCode);
								if (nList.getLength() == 0) {

									Element qaDoc = document
											.createElement("RouNoTagCode"
													+ rtNo + tagCode);

									Element routingNo = document
											.createElement("RoutingNo");
									routingNo.setTextContent(rtNo + "");
									qaDoc.appendChild(routingNo);

									Element userText = document
											.createElement("UserText");
									userText.setTextContent(userTxt);
									qaDoc.appendChild(userText);

									Element sqlText = document
											.createElement("SQL");
									sqlText.setTextContent(sql);
									qaDoc.appendChild(sqlText);

									Element xmlText = document
											.createElement("XML");
									xmlText.setTextContent(xml);
									qaDoc.appendChild(xmlText);

									Element tag = document
											.createElement("TagCode");
									tag.setTextContent(tagCode);
									qaDoc.appendChild(tag);

									Element tagNameText = document
											.createElement("TagName");
									tagNameText.setTextContent(tagName);
									qaDoc.appendChild(tagNameText);

									Element tagTextTxt = document
											.createElement("TagText");
									tagTextTxt.setTextContent(tagText);
									qaDoc.appendChild(tagTextTxt);

									Element sampleSizeTxt = document
											.createElement("SampleSize");
									sampleSizeTxt.setTextContent(sampleSize
											+ "");
									qaDoc.appendChild(sampleSizeTxt);

									Element allowTxt = document
											.createElement("Allow");
									allowTxt.setTextContent(allow);
									qaDoc.appendChild(allowTxt);

									Element activeTxt = document
											.createElement("Active");
									activeTxt.setTextContent(active);
									qaDoc.appendChild(activeTxt);

									Element achievedCountTxt = document
											.createElement("AchievedCount");
									achievedCountTxt.setTextContent(achievedCount
											+ "");
									qaDoc.appendChild(achievedCountTxt);

									Element pendingCountTxt = document
											.createElement("PendingCount");
									pendingCountTxt.setTextContent(pendingCount
											+ "");
									qaDoc.appendChild(pendingCountTxt);

									Element doneTxt = document
											.createElement("Done");
									doneTxt.setTextContent(done);
									qaDoc.appendChild(doneTxt);

									Element xmlDataCnt = document
											.createElement("XmlDataCnt");
									xmlDataCnt.setTextContent("");
									qaDoc.appendChild(xmlDataCnt);

									rootElement.appendChild(qaDoc);

								} else {
									// Existing rows are updated at position count in each field's
									// document-wide list, which assumes the file lists rows in the
									// same order as the query.
									document
											.getElementsByTagName("RoutingNo")
											.item(count)
											.setTextContent(rtNo + "");

									document.getElementsByTagName("UserText")
											.item(count)
											.setTextContent(userTxt);

									document.getElementsByTagName("SQL")
											.item(count).setTextContent(sql);

									document.getElementsByTagName("XML")
											.item(count).setTextContent(xml);

									document.getElementsByTagName("TagCode")
											.item(count).setTextContent(tagCode);

									document.getElementsByTagName("TagName")
											.item(count)
											.setTextContent(tagName);

									document.getElementsByTagName("TagText")
											.item(count)
											.setTextContent(tagText);

									document.getElementsByTagName("SampleSize")
											.item(count)
											.setTextContent(sampleSize + "");

									document.getElementsByTagName("Allow")
											.item(count).setTextContent(allow);

									document.getElementsByTagName("Active")
											.item(count).setTextContent(active);

									document.getElementsByTagName("AchievedCount")
											.item(count)
											.setTextContent(achievedCount + "");

									document.getElementsByTagName("PendingCount")
											.item(count)
											.setTextContent(pendingCount + "");

									document.getElementsByTagName("Done")
											.item(count)
											.setTextContent(done);

								}

								// The whole document is written back to the file after every row.
								DOMSource domSource = new DOMSource(document);

								StreamResult streamResult = new StreamResult(
										new File(ClsDeclaration.quotaPath));

								TransformerFactory transformerFactory = TransformerFactory
										.newInstance();

								Transformer transformer = transformerFactory
										.newTransformer();
								transformer
										.transform(domSource, streamResult);
								count++;

							}
						}
					} catch (Exception e) {
					}

					/* ------- Quota code width -------- */
					
					quotaSql = clsSql.executeQuery("select * from "
							+ ClsDeclaration.quotaCodeWidthTableName);
					try {
						if (quotaSql != null) {

							File qaCodeWidthXml = new File(
									ClsDeclaration.quotaCodeWidthPath);
							// The code-width file is rebuilt from scratch on every run, one
							// QuotaCodeWidth element per server row.
							if (qaCodeWidthXml.exists()) {
								qaCodeWidthXml.delete();
							}

							XmlSerializer serializer = Xml.newSerializer();

							if (!qaCodeWidthXml.exists()) {

								String datanode = "NewDataSet";
								FileOutputStream fileos;

								fileos = new FileOutputStream(
										ClsDeclaration.quotaCodeWidthPath);
								serializer.setOutput(fileos, "UTF-8");
								serializer.startDocument(null,
										Boolean.valueOf(true));
								serializer
										.setFeature(
												"http://xmlpull.org/v1/doc/features.html#indent-output",
												true);
								serializer.startTag(null, datanode);
								serializer.endTag(null, datanode);
								serializer.endDocument();
								serializer.flush();
								fileos.close();

							}

							Document document = DocumentBuilderFactory
									.newInstance().newDocumentBuilder()
									.parse(new File(
											ClsDeclaration.quotaCodeWidthPath));

							while (quotaSql.next()) {
								String tagname = quotaSql.getString("TagName");
								int codeWidth = quotaSql.getInt("CodeWidth");
								String startsWith = quotaSql
										.getString("StartsWith");

								Element rootElement = document
										.getDocumentElement();
								Element qaCodeWidth = document
										.createElement("QuotaCodeWidth");

								Element tagName = document
										.createElement("TagName");
								tagName.setTextContent(tagname);
								qaCodeWidth.appendChild(tagName);

								Element _codeWidth = document
										.createElement("CodeWidth");
								_codeWidth.setTextContent(codeWidth + "");
								qaCodeWidth.appendChild(_codeWidth);

								Element _startsWith = document
										.createElement("StartsWith");
								_startsWith.setTextContent(startsWith);
								qaCodeWidth.appendChild(_startsWith);

								rootElement.appendChild(qaCodeWidth);

								DOMSource domSource = new DOMSource(document);

								StreamResult streamResult = new StreamResult(
										new File(
												ClsDeclaration.quotaCodeWidthPath));

								TransformerFactory transformerFactory = TransformerFactory
										.newInstance();

								Transformer transformer = transformerFactory
										.newTransformer();
								transformer
										.transform(domSource, streamResult);

							}
						}
					} catch (Exception e) {
					}
					
				}

			} else if (mthodName.equals("TranslationFiles")) {

				FTPClient ftpClient = new FTPClient();

				String dwnldDirctory = ClsDeclaration.projectDirectory;

				boolean isDownloadVideo = false;
				File f = new File(dwnldDirctory);
				if (!f.exists()) {
					f.mkdirs();
				}

				String excecutionPath = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				try {
					// Returns false before any FTP work when the database settings cannot be
					// loaded.
					if (!readSQLSettingFile()) {
						return false;
					}
					ftpClient.connect(InetAddress
							.getByName(ClsDeclaration.FTPVOPath));
					ftpClient.login(ClsDeclaration.FTPVOUName,
							ClsDeclaration.FTPVOPwd);
					String remoteDirPath = "MediaFiles" + File.separator
							+ ClsDeclaration.projectName + File.separator
							+ "TranslationFiles";
					isDownloadVideo = downloadDirectoryX(ftpClient,
							remoteDirPath, "", dwnldDirctory);
					ftpClient.logout();
					ftpClient.disconnect();
				} catch (SocketException e) {

					e.printStackTrace();
				} catch (UnknownHostException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} finally {
					ClsFunction.disconnectFtp(ftpClient);
				}
				return isDownloadVideo;
			}

			// The quota job and unknown job names end here as success.
			return true;
		}

		/**
		 * After a successful translation download it merges the files into the questionnaire and
		 * either reloads the home panel, when started from the update sheet, or refreshes the two
		 * version labels. Any successful job also marks today's quota download as done when quota
		 * checking is on.
		 */
		@Override
		protected void onPostExecute(final Boolean isDownloadSuccess) {

			super.onPostExecute(isDownloadSuccess);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (isDownloadSuccess) {
				if (mthodName.equals("TranslationFiles")) {
					clsFn.OverWriteQreTranslation();
					Toast.makeText(HomeScreen.this,
							"Downloaded Ver " + ClsDeclaration.TransVersion + " successfully",
							Toast.LENGTH_LONG).show();
					if (ClsDeclaration.isDownloadFromUpdateSheet) {
						bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
						onSuccessFulLoading();

					} else {
						TextView tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
						tvAppVersion.setText("App Version :"+ ClsDeclaration.swVersion);
						TextView tvTranslvertext = (TextView) findViewById(R.id.tvTranslVersion);
						tvTranslvertext.setText("Translation Version: " + ClsDeclaration.TransVersion);
					}

				} else
					Toast.makeText(HomeScreen.this, "Downloading Completed",
							Toast.LENGTH_LONG).show();
				if (pDialog.isShowing()) {
					pDialog.setMessage("Downloading Completed");
					pDialog.dismiss();
					Toast.makeText(HomeScreen.this, "Downloading Completed",
							Toast.LENGTH_LONG).show();

				}

				// Update Quota Download Success.

				if (ClsDeclaration.isQuotaCheckOn) {
					File settingfile = new File(ClsDeclaration.settingIni);
					Properties isInstalled = new Properties();
					if (settingfile.exists()) {
						Date d;
						d = Calendar.getInstance().getTime();
						String date = clsFn.mFormatDate(d,
								ClsDeclaration.dtPattern);
						isInstalled = clsFn
								.ReadIniProps(ClsDeclaration.settingIni);
						String strValue = (String) isInstalled.get(date);

						if (strValue == null) {
							strValue = "";
						}

						// A missing or "false" value for today is set to "true"; the file is
						// written back either way.
						boolean isNull = strValue.equals("") ? true : false;

						if (strValue.equals("false") | isNull) {
							isInstalled.put(date, "true");
						}
						clsFn.writeToIniFile(isInstalled,
								ClsDeclaration.settingIni);

					}
				}
			} else {
				Toast.makeText(HomeScreen.this, "Files Not Found",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Mirrors one FTP folder level into saveDir and recurses into subfolders; the local path is
	 * saveDir, the last segment of parentDir, currentDir when not empty, and the file name.
	 * parentDir "MediaFiles/P/TranslationFiles" with empty currentDir and file "a.xml" fetches
	 * "MediaFiles/P/TranslationFiles/a.xml" into saveDir/TranslationFiles/a.xml. The result is
	 * false only when the folder lists no entries.
	 */
	public Boolean downloadDirectoryX(FTPClient ftpClient, String parentDir,String currentDir, String saveDir) throws IOException {
		// Passive mode is set before each listing, including recursive ones.
		ftpClient.enterLocalPassiveMode();
		String dirToList = parentDir;
		if (!currentDir.equals("")) {
			dirToList += "/" + currentDir;
		}

		FTPFile[] subFiles = ftpClient.listFiles(dirToList);
		if (subFiles != null && subFiles.length > 0) {
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					pDialog.show();
					pDialog.setMessage("Downloding...");
					pDialog.setProgress(0);
					// The dialog's maximum is this level's entry count, so each recursion resets
					// the bar for its own folder.
					pDialog.setMax(subFiles.length);
				}
			});

			for (FTPFile aFile : subFiles) {
				
				// Formatting and parsing back drops the milliseconds, so timestamps are compared
				// to the second.
				SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy hh:mm:ss a", Locale.UK);
				
				String ftpFileDate = format.format(aFile.getTimestamp().getTime());
			
				Date FTPFileDate=null;
				
				try {
					FTPFileDate = format.parse(ftpFileDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				String currentFileName = aFile.getName();
				if (currentFileName.equals(".") || currentFileName.equals("..")) {
					// skip parent directory and directory itself
					continue;
				}
				String filePath = parentDir + File.separator + currentDir + File.separator + currentFileName;
				
				if (currentDir.equals("")) {
					filePath = parentDir + "/" + currentFileName;
					
				}

				// pName is the last segment of parentDir; a subfolder "sub" under TranslationFiles
				// is listed with parentDir ".../TranslationFiles" and currentDir "sub", so its
				// files save to saveDir/TranslationFiles/sub/.
				String pName = parentDir.substring(parentDir.lastIndexOf("/") + 1);

				String newDirPath = saveDir + File.separator + pName + File.separator + currentDir + File.separator + currentFileName;

				if (currentDir.equals("")) {
					newDirPath = saveDir + File.separator + pName + File.separator + currentFileName;
				}

				if (aFile.isDirectory()) {
					// create the directory in saveDir
					File newDir = new File(newDirPath);
					
					if (!newDir.exists()) 
					newDir.mkdirs();
					downloadDirectoryX(ftpClient, dirToList, currentFileName, saveDir);
				} else {
					// download the file when it is missing locally or older than on the server

					File file = new File(newDirPath);
					
					long FileModifiedTime = file.lastModified();
					SimpleDateFormat mformat = new SimpleDateFormat("dd.MM.yyyy hh:mm:ss a", Locale.UK);
					String FileModifiedDate = mformat.format(new Date(FileModifiedTime));

					
					Date FileDate = null;
					try {
						FileDate = mformat.parse(FileModifiedDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					boolean isUpdated=false;

					if (file.exists()) {
						 // A local file counts as outdated when its modification time is before
						 // the server timestamp; a missing file is always fetched.
						 isUpdated = FileDate.before(FTPFileDate);	
					}
					else
					{
						isUpdated=true;
					}
						

					if (isUpdated) {
					
						downloadSingleFile(ftpClient, filePath, newDirPath);
					}
				}
				
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						int prog = pDialog.getProgress() + 1;
						pDialog.setProgress(prog);
					}
				});
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Creates parent folders, opens the local file and fetches the remote file in binary mode,
	 * returning retrieveFile's result. Opening the stream truncates any existing local file before
	 * the transfer starts, and the stream is closed on every path.
	 */
	public boolean downloadSingleFile(FTPClient ftpClient,String remoteFilePath, String savePath) throws IOException {
		final File downoadFile = new File(savePath);

		File parentDir = downoadFile.getParentFile();

		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}

		OutputStream outputStream = new BufferedOutputStream(
				new FileOutputStream(downoadFile));
		try {
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					pDialog.setMessage("Downloading File is "
							+ downoadFile.getName());
				}
			});

			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			return ftpClient.retrieveFile(remoteFilePath, outputStream);
		} catch (IOException ex) {
			throw ex;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	// Checks the app and translation versions against the server

	private boolean notificationUpdate() {
		// Returns true when the server lists a newer app or translation version, after posting
		// Notify to the UI thread; AsyncReadFiles then leaves the home panel to the update sheet's
		// buttons. It also loads the local version XML into gbackdoc and, when connected, rebuilds
		// that file from the server.
		isCheckedForUpdate = true;
		boolean readFilesSuccess = false, isupdated = false, isConnected = false;
		boolean isConnection = clsFn.hasInternetConnection(HomeScreen.this);
		if (isConnection) {
			readFilesSuccess = readSQLSettingFile();
		}
		if (readFilesSuccess) {
			isConnected = clsSql.connection(ClsSQLConnection.serverName,
					ClsSQLConnection.dbName, ClsSQLConnection.Uname,
					ClsSQLConnection.Pwd);
		}

		File f = new File(ClsDeclaration.VersionDetailsPath);

		if (f.exists()) {
			try {
				DocumentBuilderFactory dbfFactory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db;

				db = dbfFactory.newDocumentBuilder();

				ClsDeclaration.gbackdoc = db.parse(f);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		if (isConnection && isConnected && readFilesSuccess) {

			ResultSet rs;
			try {
				if (!isConnected) {
					isConnected = clsSql.connection(
							ClsSQLConnection.serverName, ClsSQLConnection.dbName,
							ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				}
				String qry = "select * from SwUpdate";

				rs = clsSql.executeQuery(qry);
				// Updating Version file
				UpdateappVersionFile();

				// Only rows with Active "1" count. A differing app version flags an app update,
				// and a differing translation version flags a translation update only when the app
				// version matches; local "3.0" and "7" against "3.0" and "8" flags only the
				// translation.
				while (rs.next()) {
					if (rs.getString("Active").equals("1")) {

						String sSwVersion = rs.getString("swversion");
						String sTransVersion = rs
								.getString("TranslationVersion");

						final String mSwVersionDesc = rs
								.getString("SwVersionDesc");
						final String mTransVersionDesc = rs
								.getString("TransVersionDesc");

						boolean blnUpdateApp = false, blnUpdateTrans = false;

						if (!ClsDeclaration.swVersion.equals(sSwVersion)) {
							isupdated = true;
							blnUpdateApp = true;

						}
						if (!ClsDeclaration.TransVersion.equals(sTransVersion)
								& ClsDeclaration.swVersion.equals(sSwVersion)) {
							isupdated = true;
							blnUpdateTrans = true;

						}
						if (blnUpdateApp | blnUpdateTrans) {
							final boolean updApp = blnUpdateApp, updTrans = blnUpdateTrans;
							runOnUIThread(new Runnable() {
								@Override
								public void run() {
									Notify(updApp, updTrans, mSwVersionDesc,
											mTransVersionDesc);
								}
							});
						}

					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return isupdated;
	}

	/**
	 * Shows the update bottom sheet with the descriptions of the flagged updates. A drag is turned
	 * back into the expanded state so the sheet cannot be swiped away; "Not now" continues loading
	 * through AsyncReadFiles, and "Update" opens the store page, downloads the translation, or
	 * both.
	 */
	private void Notify(boolean blnUpdateApp, boolean blnUpdateTrans,
			final String mSwVersionDesc, final String mTransVersionDesc) {

		final LinearLayout bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet_updateApp);
		bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
		bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				if (newState == BottomSheetBehavior.STATE_DRAGGING)
					bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {

			}
		});

		// A call while the sheet is already expanded collapses it instead.
		if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		else
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

		if (blnUpdateApp) {
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					TextView appDesc = (TextView) bottomSheetLayout
							.findViewById(R.id.tvAppVersionDesc);
					appDesc.setText(mSwVersionDesc);
				}
			});
		}

		if (blnUpdateTrans) {
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					TextView transDesc = (TextView) bottomSheetLayout
							.findViewById(R.id.tvTranslVersionDesc);
					transDesc.setText(mTransVersionDesc);
				}
			});
		}

		Button btnUpdateNotNow = (Button) bottomSheetLayout.findViewById(R.id.btnUpdateNotNow);

		btnUpdateNotNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCheckedForUpdate is already true, so this run collapses the sheet and skips a
				// second version check.
				new AsyncReadFiles().execute("");
			}

		});

		Button btnUpdate = (Button) bottomSheetLayout
				.findViewById(R.id.btnUpdateApp);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (blnUpdateApp) {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=org.pridefen.lima"));
					startActivity(browserIntent);
				}
				if (blnUpdateTrans) {
					// The flag makes the download's onPostExecute collapse the sheet and load the
					// home panel.
					ClsDeclaration.isDownloadFromUpdateSheet = true;
					downloadTranslation();

				}

			}

		});

	}

	/**
	 * Reads this project's upload history from the APKDownload database, newest first, keeps the
	 * first row for each version, and rebuilds the version XML from it.
	 */
	private void UpdateappVersionFile() {
		Connection connection = null;
		if (clsFn.hasInternetConnection(HomeScreen.this))
			connection = clsSql.getConnObject(ClsSQLConnection.serverName,
					"APKDownload", ClsSQLConnection.Uname,
					ClsSQLConnection.Pwd);
		if (connection != null) {
			VersionData mversiondata;
			
			String query = "select * from Project_Data where proj_name= '"
					+ ClsDeclaration.projectName
					+ "'"
					+ " ORDER BY  CONVERT(DATE, UploadDate, 103)desc , CONVERT(Time, UploadTime, 103) desc";
			ResultSet rs = clsSql.executeQueryConn(query, connection);

			try {

				ClsDeclaration.mVersionDetails = new LinkedHashMap<String, VersionData>();

				while (rs.next()) {

					String apkName = rs
							.getString("ApkName");
					String version = rs.getString("Version");
					String uploadDate = rs.getString("UploadDate");
					String uploadTime = rs.getString("UploadTime");
					// The version is taken from the APK name when it carries one
					if(apkName.length()>ClsDeclaration.projectName.length()+8 &apkName.contains("("))
					{
					// For project name "PRJ" and APK "PRJ_4.2.0(b).apk" the name is longer than 11
					// characters and contains '(', so the text from index 4 up to '(' gives
					// version "4.2.0".
					version=apkName.substring(ClsDeclaration.projectName.length()+1,apkName.indexOf("(")).trim();
					}
									

					// Rows arrive newest first, so the newest upload of each version is kept, and
					// the LinkedHashMap preserves that order.
					if (!ClsDeclaration.mVersionDetails.containsKey(version)) {
						
						ClsDeclaration.mlangdesc = new HashMap<String, String>();

						// Language 0 takes the Description column; every other language reads a
						// column named after it, which the query result must contain.
						for (int i = 0; i < ClsDeclaration.langname.length; i++) {
							if (i==0)
							{
								ClsDeclaration.mlangdesc.put(
										ClsDeclaration.langname[i],
										rs.getString("Description"));	
							}
							else
							{
							ClsDeclaration.mlangdesc.put(
									ClsDeclaration.langname[i],
									rs.getString(ClsDeclaration.langname[i]));
							}
						}
						
						
						mversiondata = new VersionData();
						mversiondata
								.setApkName(apkName);
						mversiondata.setVersion(version);

						mversiondata.setUploadDate(uploadDate);

						mversiondata.setUploadTime(uploadTime);

						mversiondata.setDescription(ClsDeclaration.mlangdesc);

						ClsDeclaration.mVersionDetails.put(version,
								mversiondata);
					}
				}
				UpdateappVersionxml();

			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Replaces the version file with an empty NewDataSet, parses it, fills it from mVersionDetails
	 * and writes it out. gbackdoc is null while this runs and stays null if any step throws.
	 */
	private void UpdateappVersionxml() {

		ClsFunction function = new ClsFunction();
		File mBackDoc = new File(ClsDeclaration.VersionDetailsPath);
		ClsDeclaration.gbackdoc = null;
		try {

			if (mBackDoc.exists()) {
				mBackDoc.delete();
			}

			mBackDoc.createNewFile();

			FileOutputStream fos = new FileOutputStream(mBackDoc);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			serializer.startTag(null, "NewDataSet");
			serializer.endTag(null, "NewDataSet");
			serializer.endDocument();
			serializer.flush();
			fos.close();

			DocumentBuilderFactory dbfactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dbbuilder = dbfactory.newDocumentBuilder();
			Document doc = dbbuilder.parse(new File(
					ClsDeclaration.VersionDetailsPath));

			ClsDeclaration.gbackdoc = updateversionfile(doc);

			ClsDeclaration.VersionDetailsPath = ClsDeclaration.VersionDetailsPath
					.replace(" ", "\\");

			ClsDeclaration.gbackdoc
					.setDocumentURI(ClsDeclaration.VersionDetailsPath);

			function.writeDataToXML(ClsDeclaration.gbackdoc,
					ClsDeclaration.VersionDetailsPath);

		} catch (Exception e) {
		}

	}

	/**
	 * Appends one swVersion element per map entry, in map order, with id of project name, "_" and
	 * version, and children Apkname, Version, one element per language, UploadDate and UploadTime.
	 * Each language name must be a valid XML element name, or createElement throws and the
	 * remaining entries are skipped.
	 */
	private Document updateversionfile(Document document) {
		Element rootElement = document.getDocumentElement();
		VersionData mversiondata;
		String keyid;

		try {

			Element tag_swVersion = document.createElement("swVersion");

			List<String> listKeys = new LinkedList<String>();

			// LinkedList to store Key Values
			for (String key : ClsDeclaration.mVersionDetails.keySet()) {
				listKeys.add(key);
			}

			for (int i = 0; i < ClsDeclaration.mVersionDetails.size(); i++) {
				keyid = ClsDeclaration.projectName + "_" + listKeys.get(i);
				tag_swVersion = document.createElement("swVersion");
				tag_swVersion.setAttribute("id", keyid);

				mversiondata = ClsDeclaration.mVersionDetails
						.get(listKeys.get(i));

				// Add Apk name, Version value
				Element ele_apkname = document.createElement("Apkname");
				ele_apkname.setTextContent(mversiondata.getApkName());
				tag_swVersion.appendChild(ele_apkname);

				Element ele_version = document.createElement("Version");
				ele_version.setTextContent(mversiondata.getVersion());
				tag_swVersion.appendChild(ele_version);

				// Add language Description
				Element ele_Desc;
				for (int j = 0; j < ClsDeclaration.langname.length; j++) {
					ele_Desc = document
							.createElement(ClsDeclaration.langname[j]);
					ele_Desc.setTextContent(mversiondata
							.getDescription().get(ClsDeclaration.langname[j]));
					tag_swVersion.appendChild(ele_Desc);
				}
				// Add upload datetime
				Element ele_uploadDate = document.createElement("UploadDate");
				ele_uploadDate.setTextContent(mversiondata.getUploadDate());
				tag_swVersion.appendChild(ele_uploadDate);

				Element ele_uploadTime = document.createElement("UploadTime");
				ele_uploadTime.setTextContent(mversiondata.getUploadTime());
				tag_swVersion.appendChild(ele_uploadTime);

				rootElement.appendChild(tag_swVersion);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return document;
	}

	// Speech recognizer commands

	public void RecognoiseVoice() {
		// Starts a recognizer whose callback maps the heard phrases to a command through
		// getSpeakWordFun and runs it. Each recognized command destroys the recognizer first;
		// anything else shows a message and starts listening again, so listening continues until a
		// command is heard.
		mSpeechManager = new SpeechRecognizerManager(HomeScreen.this,
				new SpeechRecognizerManager.onResultsReady() {
					@Override
					public void onResults(ArrayList<String> results) {
						if (results != null && results.size() > 0) {
							String Finalstr = results.get(0);
							Toast.makeText(HomeScreen.this, Finalstr + "", Toast.LENGTH_SHORT).show();
							String VoiceTag = "";
							if (!Finalstr.equals(""))
								VoiceTag = clsFn.getSpeakWordFun(results,
										HomeScreen.this);

							if (VoiceTag.equalsIgnoreCase("Start Interview")) {

								mSpeechManager.destroy();
								// Same device-id check as the start button, but a valid id goes
								// straight to onStartClick, without the quota and profile checks
								// that button makes.
								if ((ClsDeclaration.gdeviceId.equals("000") | ClsDeclaration.gdeviceId
										.replace(" ", "").equals(""))) {

									AlertDialog.Builder builder = new AlertDialog.Builder(
											HomeScreen.this);
									builder.setTitle(ClsDeclaration.projectName);
									builder.setMessage("Please Register Device Again");
									builder.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													finish();

												}
											});

									builder.show();

								} else {
									ClsDeclaration.processDialog.show();
									ClsDeclaration.processDialog
											.setContentView(R.layout.intrwdetails_progress_dialog_view);
									// Posting with a 100 ms delay lets the progress dialog appear
									// before the work runs on the same UI thread.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {

											onStartClick();

										}
									}, 100);
								}

							} else if (VoiceTag.equalsIgnoreCase("Data Sync")) {
								mSpeechManager.destroy();
								onSynchClicked();

							}

							else if (VoiceTag.equalsIgnoreCase("Email Data")) {
								mSpeechManager.destroy();
								ClsDeclaration.pgbDlg = new ProgressDialog(
										HomeScreen.this);
								ClsDeclaration.pgbDlg
										.setMessage("Loading data files");
								ClsDeclaration.pgbDlg.show();
								ClsDeclaration.pgbDlg.setCancelable(false);
								// Email Data opens DataSend with isShowall off and leaves the
								// loading dialog up and not cancelable.
								ClsDeclaration.isShowall = false;

								Intent activityEmail = new Intent(
										HomeScreen.this, DataSend.class);
								startActivity(activityEmail);
							}

							else if (VoiceTag.equalsIgnoreCase("Sync Status")) {
								mSpeechManager.destroy();
								ClsDeclaration.processDialog.show();
								ClsDeclaration.processDialog
										.setContentView(R.layout.intrwdetails_progress_dialog_view);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(
												HomeScreen.this,
												OfflineRespDtlsActivity.class);
										startActivity(intent);
									}
								}, 100);
							}

							else if (VoiceTag.equalsIgnoreCase("Device Quota")) {
								mSpeechManager.destroy();
								ClsDeclaration.processDialog.show();
								ClsDeclaration.processDialog
										.setContentView(R.layout.intrwdetails_progress_dialog_view);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										startActivity(new Intent(
												getApplicationContext(),
												QuotaView.class));
									}
								}, 100);
							}

							else if (VoiceTag.equalsIgnoreCase("Overall Quota")) {
								mSpeechManager.destroy();
								ClsDeclaration.processDialog.show();
								ClsDeclaration.processDialog
										.setContentView(R.layout.intrwdetails_progress_dialog_view);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										startActivity(new Intent(
												getApplicationContext(),
												OverAllQuota.class));
									}
								}, 100);
							}

							else if (VoiceTag.equalsIgnoreCase("Download")) {
								mSpeechManager.destroy();
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=org.pridefen.lima"));
								startActivity(browserIntent);
							}

							else if (VoiceTag.equalsIgnoreCase("screenshot")) {
								mSpeechManager.destroy();
								clsFn.onScreenClick(HomeScreen.this,
										"Home Screen", true);

							}

							else if (VoiceTag.equalsIgnoreCase("Close interview")) {
								mSpeechManager.destroy();
								finish();
							}

							else {
								Toast.makeText(
										getApplicationContext(),
										"Your Voice not correctly recognized.Please try again.",
										Toast.LENGTH_LONG).show();
								mSpeechManager.destroy();
								// An empty first result also ends here, because VoiceTag stays
								// empty.
								RecognoiseVoice();
							}
						}

					}
				});
	}

	/**
	 * Registers this device: it checks internet, loads settings, connects and creates tables on
	 * the worker thread, then posts the registration itself to the UI thread.
	 */
	private class AsyncRegisterDevice extends
			AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			tvStatus.setText("Checking for internet connection...");
			pgbLoad_Register.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// Success needs both a true result and a Deviceid now present in the ini; then the
			// register panel slides off screen and AsyncReadFiles starts three seconds later.
			if (!success || !isDeviceRegistered()) {
				tvStatus.setText(getResources()
						.getString(R.string.RegisterDevice));
			} else {
				tvStatus.setText("Device Registered Successfully\nYour device id is: "
						+ ClsDeclaration.gdeviceId);
				regPanel_Register.animate()
						.translationX(-1 * screenWidth).alpha(1)
						.setDuration(1500).setStartDelay(100).start();
				linprj.animate().translationY(0).alpha(1).setDuration(1200)
						.setStartDelay(100).start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new AsyncReadFiles().execute("");
					}
				}, 3000);
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {

			// The form values travel with each ConnectivityCheck intent, along with IsRegistration
			// "1", so that screen receives them.
			if (clsFn.hasInternetConnection(HomeScreen.this) == false) {
				Intent intent = new Intent(getApplicationContext(),
						ConnectivityCheck.class);
				intent.putExtra("FailId", "1");
				intent.putExtra("IsRegistration", "1");
				String devicesrno = editDevSrNo.getText().toString().trim();
				int nCentreselect = spinCentre.getSelectedItemPosition();
				String[] arrCentre = getResources().getStringArray(
						R.array.centre);
				String[] arrCentreCode = getResources().getStringArray(
						R.array.centreCode);
				intent.putExtra("devicesrno", devicesrno);
				intent.putExtra("Centre", arrCentre[nCentreselect]);
				intent.putExtra("CentreCode", arrCentreCode[nCentreselect]);
				intent.putExtra("TLName", editTLName.getText().toString());
				intent.putExtra("TLCode", editTLCode.getText().toString());
				intent.putExtra("IntName", editIntName.getText().toString());
				intent.putExtra("IntCode", editIntCode.getText().toString());

				startActivity(intent);
				return false;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvStatus.setText("Connecting to server...");
						pgbLoad_Register.setVisibility(View.VISIBLE);

					}
				});

				boolean isReadSuccess = readSQLSettingFile();
				if (isReadSuccess == false) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							HomeScreen.this);

					builder.setTitle("Hosting Configuration");
					builder.setMessage("Kindly Configure New Host");
					builder.setCancelable(false);

					builder.setPositiveButton(
							"Go to Host Configuration Page",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(HomeScreen.this,
											ServerConfigureActivity.class);
									intent.putExtra("isRegisterationFailed",
											true);
									startActivity(intent);
								}
							});
					builder.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							builder.show();
						}
					});
					return false;
				}

				boolean isConnected = clsSql.connection(
						ClsSQLConnection.serverName, ClsSQLConnection.dbName,
						ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				if (isConnected == false) {
					Intent intent = new Intent(getApplicationContext(),
							ConnectivityCheck.class);
					intent.putExtra("FailId", "3");
					intent.putExtra("IsRegistration", "1");
					String devicesrno = editDevSrNo.getText().toString().trim();
					int nCentreselect = spinCentre.getSelectedItemPosition();
					String[] arrCentre = getResources().getStringArray(
							R.array.centre);
					String[] arrCentreCode = getResources().getStringArray(
							R.array.centreCode);
					intent.putExtra("devicesrno", devicesrno);
					intent.putExtra("Centre", arrCentre[nCentreselect]);
					intent.putExtra("CentreCode", arrCentreCode[nCentreselect]);
					intent.putExtra("TLName", editTLName.getText().toString());
					intent.putExtra("TLCode", editTLCode.getText().toString());
					intent.putExtra("IntName", editIntName.getText().toString());
					intent.putExtra("IntCode", editIntCode.getText().toString());

					startActivity(intent);
					// After a failed connect this activity is also closed, unlike the offline case
					// above.
					finish();
					return false;
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvStatus.setText("Preparing for registration...");
						pgbLoad_Register.setVisibility(View.VISIBLE);

					}
				});
				createSQLTables();
				// Queued on the main thread before doInBackground returns, so it runs before
				// onPostExecute, which then finds the Deviceid written here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int centreno, nCentreselect;
						String[] arrCentre, arrCentreCode;
						String deviceSrNo = "";
						if (editDevSrNo.getText().toString().trim()
								.equals("")) {
							deviceSrNo = "";

						} else
							deviceSrNo = editDevSrNo.getText().toString()
									.trim();
						nCentreselect = spinCentre.getSelectedItemPosition();
						arrCentre = getResources().getStringArray(
								R.array.centre);
						arrCentreCode = getResources().getStringArray(
								R.array.centreCode);
						centreno = getdeviceID(
								arrCentre[nCentreselect], deviceSrNo);
						// An id of 0 means registration failed, and nothing is saved.
						if (centreno == 0)
							return;

						String sCentreNo = Integer.toString(centreno);

						// Zero-pads the id to devIdLen digits; with devIdLen 4, 101 becomes
						// "0101", and this padded text is what every later check on gdeviceId
						// sees.
						sCentreNo = String.format("%0" + ClsDeclaration.devIdLen
								+ "d", centreno);

						Properties props = new Properties();
						props.put("Centre", arrCentre[nCentreselect]);
						props.put("CentreCode", arrCentreCode[nCentreselect]);
						props.put("Deviceid", sCentreNo);
						// The centre name is also stored as a key holding this device id.
						props.put(arrCentre[nCentreselect], sCentreNo);
						props.put("EmailData", ClsDeclaration.emailID);
						props.put("VoiceRecognition", "0");
						clsFn.writeToIniFile(props, ClsDeclaration.settingIni);

						ClsDeclaration.gdeviceId = sCentreNo;
						ClsDeclaration.gcentreCode = arrCentreCode[nCentreselect];
						ClsDeclaration.gcentreName = arrCentre[nCentreselect];

						// Seeds the project settings ini with the current sync values, so
						// readCapiSetting's offline branch has a file to read.
						Properties propssyncparam = new Properties();
						propssyncparam.put("Device_id", ClsDeclaration.gdeviceId);
						propssyncparam.put("Datasending",
								ClsDeclaration.dataSending);
						propssyncparam.put("livestatus",
								ClsDeclaration.livestatus);
						propssyncparam.put("gps_waitTime", Integer
								.toString(ClsDeclaration.gps_waitTime));
						clsFn.writeToIniFile(propssyncparam,
								ClsDeclaration.projectsetting);

						// LoginPwd is set by VerifyingUser; the register count is updated only
						// when it is non-empty.
						if (!ClsDeclaration.LoginPwd.equals(""))
							UpdateRegCount();

						// Status Update
						checkdevicereg(ClsDeclaration.gcentreName);

						SaveInterviewerProfile();

						SentMail();
					}
				});

			}
			return true;

		}

	}

	/**
	 * Loads the app data and, on the first run, checks for updates; the home panel appears only
	 * when no update is pending.
	 */
	private class AsyncReadFiles extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pgbLoad_ReadFiles = (AVLoadingIndicatorView) findViewById(R.id.pgbLoad_Files);
			pgbLoad_ReadFiles.setVisibility(View.VISIBLE);
			// On a run after the update check the sheet is collapsed before loading starts.
			if (!isCheckedForUpdate) {
				tvStatus.setText("Loading...");
			} else {
				tvStatus.setText("Loading...");
				bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Library loading runs on the worker thread; notificationUpdate sets
			// isCheckedForUpdate, so later runs return false and go straight to the home panel.
			onReadingFile();
			boolean isUpdated = false;

			if (!isCheckedForUpdate) {
				isUpdated = notificationUpdate();
			}
			return isUpdated;
		}

		@Override
		protected void onPostExecute(Boolean isUpdateAvailable) {
			super.onPostExecute(isUpdateAvailable);
			if (!isUpdateAvailable) {
				onSuccessFulLoading();
			}
		}

	}

	/**
	 * Always queues the runnable on the main looper, even when called from the main thread, unlike
	 * Activity.runOnUiThread, which runs it at once there.
	 */
	public static void runOnUIThread(Runnable runnable) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(runnable);
	}

	/**
	 * Saves the trimmed registration form to the profile ini, which isProfileFilled reads, and to
	 * the loginPrefs preferences with saveLogin set.
	 */
	private void SaveInterviewerProfile() {
		SharedPreferences preferences = getSharedPreferences("loginPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String teamlead = editTLName.getText().toString().trim();
		String interview = editIntName.getText().toString().trim();
		String teamleadcode = editTLCode.getText().toString().trim();
		String interviewercode = editIntCode.getText().toString().trim();
		String DevSrNo = editDevSrNo.getText().toString().trim();
		ClsFunction clsFunction = new ClsFunction();
		try {

			Properties propsTL = new Properties();
			propsTL.put("TLname", teamlead);
			propsTL.put("INname", interview);
			propsTL.put("TLcode", teamleadcode);
			propsTL.put("INcode", interviewercode);
			propsTL.put("DevSrNo", DevSrNo);
			clsFunction.writeToIniFile(propsTL, ClsDeclaration.profileIniPath);

			// profile setting, save activity

			
				editor.putBoolean("saveLogin", true);
				editor.putString("Teamleadrname", teamlead);
				editor.putString("Interviewername", interview);
				editor.putString("Teamleadrcode", teamleadcode);
				editor.putString("Interviewercode", interviewercode);
				editor.putString("DevSrNo", DevSrNo);
				editor.commit();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides which panel to show; all work runs in onPreExecute on the UI thread. Unverified
	 * users get the verify panel, verified users on an unregistered device get the registration
	 * form, and a verified, registered device goes straight to AsyncReadFiles.
	 */
	private class Async_Verify_Register extends
			AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paths and the stored device id must be loaded before isDeviceRegistered reads the
			// ini.
			readIniFiles();

			isVerifiedUser = isUserVerified();
			if (!isVerifiedUser & !isFirstTimeUser) {
				isFirstTimeUser = true;
			}
			isRegisteredDevice = isDeviceRegistered();
			if (!isVerifiedUser | !isRegisteredDevice) {

				if (isVerifiedUser == false) {
					// show verify User
					tvStatus.setText(getResources().getString(
							R.string.verifyUser));
					regPanel_Verify.setTranslationY(0);
					regPanel_Verify.setVisibility(View.VISIBLE);

					// With screenHeight 1920 the verify panel rises 960 px and the header 480 + 50
					// = 530 px.
					int height = screenHeight / 2;

					regPanel_Verify.animate()
							.translationY(-1 * height).alpha(1)
							.setDuration(1500).setStartDelay(1200).start();
					linprj.animate().translationY(-1 * (height / 2) - 50)
							.alpha(1).setDuration(1500).setStartDelay(1300)
							.start();

				} else if (isRegisteredDevice == false) {

					editTLName = (EditText) findViewById(R.id.editTLName);
					editTLCode = (EditText) findViewById(R.id.editTLCode);
					editIntName = (EditText) findViewById(R.id.editIntName);
					editIntCode = (EditText) findViewById(R.id.editIntCode);
					editDevSrNo = (EditText) findViewById(R.id.editDevSrNo);
					pgbLoad_Register = (AVLoadingIndicatorView) findViewById(R.id.pgbLoad_Register);

					editTLName.setHint(getResources().getString(
							R.string.hintTLName));
					editTLCode.setHint(getResources().getString(
							R.string.hintTLCode) + "(5digit)");
					editIntName.setHint(getResources().getString(
							R.string.hintIntName));
					editIntCode.setHint(getResources().getString(
							R.string.hintIntCode) + "(5digit)");
					// Codes are limited to 5 characters, which RegisterUser also requires as a
					// minimum.
					editTLCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							5) });
					editIntCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							5) });

					tvStatus.setText(getResources().getString(
							R.string.RegisterDevice));

					spinCentre = (Spinner) findViewById(R.id.spinCentre);
					String[] arrCentres;
					Resources res = getApplicationContext().getResources();
					arrCentres = res.getStringArray(R.array.centre);
					List<String> spinnerCnt = new ArrayList<>();
					for (int centr = 0; centr < arrCentres.length; centr++) {
						spinnerCnt.add(centr, arrCentres[centr]);
					}
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							HomeScreen.this,
							android.R.layout.simple_list_item_1, spinnerCnt);

					dataAdapter
							.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
					spinCentre.setAdapter(dataAdapter);

					regPanel_Register.setVisibility(View.VISIBLE);
					// The panel starts one screen width to the left and slides in.
					regPanel_Register.setTranslationX(-1 * screenWidth);
					regPanel_Verify.setVisibility(View.GONE);
					regPanel_Register.setVisibility(View.VISIBLE);
					regPanel_Register.animate().translationX(0).alpha(1)
							.setDuration(1500).setStartDelay(1000).start();

					// A user who had to verify in this activity already had the header moved by
					// the verify branch, so it is moved here only for users who were verified on
					// arrival.
					if (!isFirstTimeUser) {
						int ht = screenHeight / 2;
						linprj.animate().translationY(-1 * (ht / 2) - 80)
								.alpha(1).setDuration(1200).setStartDelay(1000)
								.start();
					}

				} else {
					regPanel_Verify.setVisibility(View.INVISIBLE);
				}

			} else {
				regPanel_Verify.setVisibility(View.INVISIBLE);
				new AsyncReadFiles().execute("");
			}
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			return null;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
		}
	}

}
