package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.stubs.SqlServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens of the first commit as a user reaches them from HomeScreen: the connection-failure screen and its
 * offline registration, Change Centre, Interviewer Profile, the Overall Quota and Guide web pages, Update App and
 * the help-desk call.
 */
@RunWith(RobolectricTestRunner.class)
public class ExistingScreensTest {

	static final String STORE = "https://play.google.com/store/apps/details?id=org.pridefen.lima";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void internet(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	static Properties ini(String path) throws Exception {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(path)) {
			props.load(in);
		}
		return props;
	}

	static void drawer(HomeScreen home, int position) {
		ListView lv = (ListView) home.findViewById(R.id.left_drawer);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void connectivityCheckTellsOfNoInternetOrNoServerAndTryAgainCloses() throws Exception {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();

		internet(false);
		AppFixture.verify(home, AppFixture.USER_CODE);
		ConnectivityCheck check = AppFixture.next(ConnectivityCheck.class);
		assertEquals(check.getString(R.string.nointernetconnection), text(check, R.id.tvMsg));
		assertEquals(View.GONE, check.findViewById(R.id.linOfflineReg).getVisibility());
		check.findViewById(R.id.btnTryAgain).performClick();
		assertTrue(check.isFinishing());

		// internet again, but the project database refuses the password the DBSetting row gives
		internet(true);
		try (Connection con = SqlServerStandIn.open(SqlServerStandIn.BASE_DB)) {
			con.createStatement().execute("update DBSetting set Pwd = 'wrong_pwd'");
		}
		AppFixture.verify(home, AppFixture.USER_CODE);
		check = AppFixture.next(ConnectivityCheck.class);
		assertEquals(check.getString(R.string.noServerconnection), text(check, R.id.tvMsg));
		check.findViewById(R.id.btnTryAgain).performClick();
		assertTrue(check.isFinishing());
	}

	@Test
	public void offlineRegistrationRegistersTheDeviceWithTheOfflineCodeAndRestartsHomeScreen() throws Exception {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();
		AppFixture.verify(home, AppFixture.USER_CODE);
		AppFixture.waitFor(() -> home.findViewById(R.id.regPanel_Register).getVisibility() == View.VISIBLE);

		internet(false);
		((Spinner) home.findViewById(R.id.spinCentre)).setSelection(2);
		((EditText) home.findViewById(R.id.editTLName)).setText("Ravi Kumar");
		((EditText) home.findViewById(R.id.editTLCode)).setText("10001");
		((EditText) home.findViewById(R.id.editIntName)).setText("Meena Das");
		((EditText) home.findViewById(R.id.editIntCode)).setText("20001");
		shadowOf(app()).clearNextStartedActivities();
		home.findViewById(R.id.btnRegister).performClick();
		AppFixture.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		ConnectivityCheck check = AppFixture.next(ConnectivityCheck.class);
		assertEquals(View.VISIBLE, check.findViewById(R.id.linOfflineReg).getVisibility());

		EditText code = (EditText) check.findViewById(R.id.editOfflineCode);
		EditText devId = (EditText) check.findViewById(R.id.editOfflineDevId);
		View register = check.findViewById(R.id.btnOffRegister);
		code.setText("vks12");
		assertFalse(register.isEnabled());
		code.setText("vks123");
		assertTrue(register.isEnabled());

		devId.setText("900");
		register.performClick();
		assertEquals("Device id must be between 901 to 999", devId.getError().toString());
		assertFalse(check.isFinishing());
		assertFalse(new File(ClsDeclaration.settingIni).exists());

		devId.setText("905");
		register.performClick();
		assertTrue(check.isFinishing());
		Properties setting = ini(ClsDeclaration.settingIni);
		assertEquals("Mumbai", setting.getProperty("Centre"));
		assertEquals("02", setting.getProperty("CentreCode"));
		assertEquals("905", setting.getProperty("Deviceid"));
		assertEquals("905", setting.getProperty("Mumbai"));
		assertEquals("905", ini(ClsDeclaration.projectsetting).getProperty("Device_id"));
		Properties profile = ini(ClsDeclaration.profileIniPath);
		assertEquals("Ravi Kumar", profile.getProperty("TLname"));
		assertEquals("Meena Das", profile.getProperty("INname"));
		assertEquals("10001", profile.getProperty("TLcode"));
		assertEquals("20001", profile.getProperty("INcode"));
		SharedPreferences prefs = app().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		assertEquals("Meena Das", prefs.getString("Interviewername", null));
		assertEquals("10001", prefs.getString("Teamleadrcode", null));

		// the restarted HomeScreen takes the device as registered and loads to the main panel
		HomeScreen again = AppFixture.next(HomeScreen.class);
		AppFixture.waitForMainPanel(again);
		assertEquals("Mumbai(905)", text(again, R.id.tvCentDevice));
	}

	@Test
	public void changeCentreKeepsTheDeviceIdOrTakesTheCentresOwn() throws Exception {
		HomeScreen home = AppFixture.ready();
		assertEquals("Delhi(101)", text(home, R.id.tvCentDevice));

		drawer(home, 8);
		FrmSetting setting = AppFixture.next(FrmSetting.class);
		setting.findViewById(R.id.btnRCentreOk).performClick();
		assertEquals("Please select proper center", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());

		// a centre the device has no id for keeps the device id
		((Spinner) setting.findViewById(R.id.spinCentreR)).setSelection(3);
		setting.findViewById(R.id.btnRCentreOk).performClick();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Device registered successfully\nYour Id is: 101", shadowOf(done).getMessage().toString());
		Properties ini = ini(ClsDeclaration.settingIni);
		assertEquals("Kolkata", ini.getProperty("Centre"));
		assertEquals("03", ini.getProperty("CentreCode"));
		assertEquals("101", ini.getProperty("Deviceid"));
		assertEquals("101", ini.getProperty("Kolkata"));
		assertEquals("101", ini.getProperty("Delhi"));
		assertEquals("Kolkata(101)", text(home, R.id.tvCentDevice));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setting.isFinishing());

		// a centre with an id of its own takes that id
		ini.put("Chennai", "107");
		new ClsFunction().writeToIniFile(ini, ClsDeclaration.settingIni);
		drawer(home, 8);
		setting = AppFixture.next(FrmSetting.class);
		((Spinner) setting.findViewById(R.id.spinCentreR)).setSelection(4);
		setting.findViewById(R.id.btnRCentreOk).performClick();
		done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Device registered successfully\nYour Id is: 107", shadowOf(done).getMessage().toString());
		ini = ini(ClsDeclaration.settingIni);
		assertEquals("Chennai", ini.getProperty("Centre"));
		assertEquals("107", ini.getProperty("Deviceid"));
		assertEquals("Chennai(107)", text(home, R.id.tvCentDevice));
		assertEquals("107", ClsDeclaration.gdeviceId);
	}

	@Test
	public void interviewerProfileChecksTheFieldsSavesTheProfileAndThePhoto() throws Exception {
		HomeScreen home = AppFixture.ready();

		drawer(home, 9);
		InterviewerProfile profile = AppFixture.next(InterviewerProfile.class);
		EditText tlName = (EditText) profile.findViewById(R.id.txtnameteamleadr);
		EditText tlCode = (EditText) profile.findViewById(R.id.txtcodeteamleadr);
		EditText inName = (EditText) profile.findViewById(R.id.txtnameinterviewer);
		EditText inCode = (EditText) profile.findViewById(R.id.txtcodeinterviewr);
		assertEquals("Ravi Kumar", tlName.getText().toString());
		assertEquals("20001", inCode.getText().toString());

		tlName.setText(" ");
		profile.findViewById(R.id.btnDone).performClick();
		assertEquals("Please Enter Team Leader Name", ShadowToast.getTextOfLatestToast());
		tlName.setText("Anil Rao");
		inCode.setText("2002");
		profile.findViewById(R.id.btnDone).performClick();
		assertEquals("Please Enter 5 digit Interviwer Code", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());

		profile.findViewById(R.id.buttoncapture1).performClick();
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		shadowOf(profile).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		assertNotNull(((ImageView) profile.findViewById(R.id.profileview)).getDrawable());

		inCode.setText("20002");
		inName.setText("Sita Devi");
		tlCode.setText("10002");
		profile.findViewById(R.id.btnDone).performClick();
		assertTrue(profile.isFinishing());

		Properties ini = ini(ClsDeclaration.profileIniPath);
		assertEquals("Anil Rao", ini.getProperty("TLname"));
		assertEquals("Sita Devi", ini.getProperty("INname"));
		assertEquals("10002", ini.getProperty("TLcode"));
		assertEquals("20002", ini.getProperty("INcode"));
		SharedPreferences prefs = app().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		assertEquals("Anil Rao", prefs.getString("Teamleadrname", null));
		assertEquals("20002", prefs.getString("Interviewercode", null));
		assertTrue(prefs.getBoolean("capure", false));
		assertTrue(new File(ClsDeclaration.projectDirectory, "101_Profile.jpg").length() > 0);

		// saved again without a new photo, the photo still shows on the next visit
		drawer(home, 9);
		AppFixture.next(InterviewerProfile.class).findViewById(R.id.btnDone).performClick();
		drawer(home, 9);
		profile = AppFixture.next(InterviewerProfile.class);
		assertNotNull(((ImageView) profile.findViewById(R.id.profileview)).getDrawable());
	}

	@Test
	public void startSurveyAsksForAnIncompleteProfileAndOpensIt() throws Exception {
		HomeScreen home = AppFixture.ready();
		Properties blank = ini(ClsDeclaration.profileIniPath);
		blank.put("INname", "");
		new ClsFunction().writeToIniFile(blank, ClsDeclaration.profileIniPath);

		home.findViewById(R.id.btnStartSurvey).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Fill Interviewer profile to proceed", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		InterviewerProfile profile = AppFixture.next(InterviewerProfile.class);
		profile.findViewById(R.id.btnDone).performClick();
		assertTrue(profile.isFinishing());
		assertEquals("Meena Das", ini(ClsDeclaration.profileIniPath).getProperty("INname"));

		home.findViewById(R.id.btnStartSurvey).performClick();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Press OK to initiate the survey"));
	}

	@Test
	public void overallQuotaAndGuideLoadTheirPages() {
		HomeScreen home = AppFixture.ready();

		drawer(home, 5);
		OverAllQuota quota = AppFixture.next(OverAllQuota.class);
		assertEquals("https://webhost.example/Trial1/Trial27/Quotaview.aspx?lma_539",
				shadowOf((WebView) quota.findViewById(R.id.webView1)).getLastLoadedUrl());

		drawer(home, 16);
		Guide guide = AppFixture.next(Guide.class);
		assertEquals("https://webhost.example/trial1/trial27/help.aspx",
				shadowOf((WebView) guide.findViewById(R.id.webView1)).getLastLoadedUrl());

		internet(false);
		shadowOf(app()).clearNextStartedActivities();
		drawer(home, 16);
		assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void updateAppOpensTheStoreFromTheUpdateSheetAndTheDrawer() {
		// a newer app version on the server: the update sheet shows at the start
		AppFixture.startHosts();
		SqlServerStandIn.setVersions("99.0", "1.0");
		HomeScreen home = AppFixture.launch();
		AppFixture.verify(home, AppFixture.USER_CODE);
		AppFixture.register(home, 1);
		AppFixture.waitFor(() -> text(home, R.id.tvAppVersionDesc).equals("Current version of the app"));
		home.findViewById(R.id.btnUpdateApp).performClick();
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());

		home.findViewById(R.id.btnUpdateNotNow).performClick();
		AppFixture.waitForMainPanel(home);
		drawer(home, 12);
		store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void helpDeskIconAfterAWrongUserCodePlacesTheCall() {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();
		AppFixture.verify(home, "9999");
		assertEquals(home.getString(R.string.InvalidUserCode), text(home, R.id.tvStatus));
		assertFalse(ServerJobsTest.isValidUser());
		View helpDesk = home.findViewById(R.id.ivhelpdesk);
		assertEquals(View.VISIBLE, helpDesk.getVisibility());

		helpDesk.performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100123", call.getDataString());
	}
}
