package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pridefen.lima.AppFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsSQLConnection;
import org.pridefen.stubs.SqlServerStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The server jobs of HomeScreen against the SQL stand-in: verify the user code (app lock), register the device
 * online, the start-up load with the device-settings pull, the Email Log (drawer row 6), the
 * host-configuration dialog when the server does not answer and Version Details (drawer row 14).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	static boolean isValidUser() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AppLockPrefes", Context.MODE_PRIVATE)
				.getBoolean("isValidUser", false);
	}

	static String status(HomeScreen home) {
		return ((TextView) home.findViewById(R.id.tvStatus)).getText().toString();
	}

	/** The first column of the first row of a query on the project database of the stand-in. */
	static String query(String sql) throws Exception {
		Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB);
		try {
			ResultSet rs = con.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		} finally {
			con.close();
		}
	}

	static void update(String sql) throws Exception {
		Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB);
		try {
			Statement stmt = con.createStatement();
			stmt.executeUpdate(sql);
		} finally {
			con.close();
		}
	}

	static void selectDrawerRow(HomeScreen home, int position) {
		ListView lv = (ListView) home.findViewById(R.id.left_drawer);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void verifyUserCode_seededCodeUnlocksTheApp() {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();

		AppFixture.verify(home, AppFixture.USER_CODE);

		assertTrue(isValidUser());
		assertEquals(View.VISIBLE, home.findViewById(R.id.regPanel_Register).getVisibility());
		assertEquals(home.getString(R.string.RegisterDevice), status(home));
	}

	@Test
	public void verifyUserCode_emptyCodeShakesTheFieldAndSendsNothing() throws Exception {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();
		EditText code = home.findViewById(R.id.editVerifyCode);

		code.setText(" ");
		home.findViewById(R.id.btnVerify).performClick();

		assertNotNull(code.getAnimation());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.pgbLoad_verify).getVisibility());
		assertEquals(home.getString(R.string.verifyUser), status(home));
		// the users table is made at the first verification only
		assertNull(query("select TABLE_NAME from INFORMATION_SCHEMA.TABLES where upper(TABLE_NAME) = 'LIMA_USERS'"));
		assertFalse(isValidUser());
	}

	@Test
	public void registerDeviceOnline() throws Exception {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();
		AppFixture.verify(home, AppFixture.USER_CODE);

		AppFixture.register(home, 1);

		String centre = home.getResources().getStringArray(R.array.centre)[1];
		assertEquals("Device Registered Successfully\nYour device id is: 101", status(home));
		assertEquals(centre, query("select Center from Lima_RegLap where Device_Id = 101"));
		ClsFunction clsFn = new ClsFunction();
		assertEquals("101", clsFn.ReadFromIni("Deviceid", ClsDeclaration.settingIni));
		assertEquals(centre, clsFn.ReadFromIni("Centre", ClsDeclaration.settingIni));
		assertEquals("Lima101", query("select Tl_pass from Lima_Setting where Device_Id = 101"));
		assertEquals("1", query("select RegisterCount from Lima_Users where Password = '0000'"));
	}

	@Test
	public void aFailedWriteIsAnsweredWithFalse() {
		AppFixture.startHosts();
		AppFixture.verify(AppFixture.launch(), AppFixture.USER_CODE);
		ClsSQLConnection clsSql = new ClsSQLConnection();

		assertTrue(clsSql.executeNonQuery("update Lima_Users set Active = '1' where Password = '0000'"));
		assertFalse(clsSql.executeNonQuery("update Lima_NoSuchTable set Active = '1'"));
	}

	@Test
	public void startupLoad_fillsTheSheetsAndShowsTheVersions() throws Exception {
		HomeScreen home = AppFixture.ready();

		assertEquals(102, ClsDeclaration.arrRouting.length);
		assertEquals(2698, ClsDeclaration.arrQre.length);
		assertEquals(18, ClsDeclaration.arrRespDetails.length);
		String sw = query("select SwVersion from SwUpdate");
		String trans = query("select TranslationVersion from SwUpdate");
		assertEquals("App Version :" + sw, ((TextView) home.findViewById(R.id.tvAppVersion)).getText().toString());
		assertEquals("Translation Version: " + trans,
				((TextView) home.findViewById(R.id.tvTranslVersion)).getText().toString());
		assertEquals(View.GONE, home.findViewById(R.id.parentFront).getVisibility());
	}

	@Test
	public void startupLoad_pullsTheDeviceSettings() throws Exception {
		AppFixture.ready();
		update("update Lima_Setting set Datasending = '1', LiveStatus = '1',"
				+ " Gps_waitTime = 45, Tl_pass = 'Lima9101' where Device_Id = 101");

		HomeScreen home = AppFixture.launch();
		AppFixture.waitForMainPanel(home);

		assertEquals("1", ClsDeclaration.dataSending);
		assertEquals("1", ClsDeclaration.livestatus);
		assertEquals(45, ClsDeclaration.gps_waitTime);
		assertEquals("Lima9101", ClsDeclaration.Tl_pass);
		Properties capi = new ClsFunction().ReadIniProps(ClsDeclaration.projectsetting);
		assertEquals("101", capi.getProperty("Device_id"));
		assertEquals("1", capi.getProperty("Datasending"));
		assertEquals("1", capi.getProperty("livestatus"));
		assertEquals("45", capi.getProperty("gps_waitTime"));
	}

	@Test
	public void emailLog_listsThisDevicesMails() throws Exception {
		HomeScreen home = AppFixture.ready();
		update("insert into Lima_SendRecordDetails (EmailNo, EmailRunningID, eMailedOn,"
				+ " successful, RecordSynchTime, Synch, uploaddevice, isdataxml) values"
				+ " ('E1', 1, '10/03/2024 10:00', 1, '10/03/2024 11:00', 1, '101', 1),"
				+ " ('E2', 2, '11/03/2024 09:30', 1, null, 0, '101', 1),"
				+ " ('E2', 2, '11/03/2024 09:30', 1, null, 0, '101', 1),"
				+ " ('E9', 9, '12/03/2024 08:00', 1, null, 0, '102', 1)");

		selectDrawerRow(home, 6);
		EmailLog log = AppFixture.next(EmailLog.class);

		RelativeLayout table = log.findViewById(R.id.relMailLog);
		waitFor(() -> table.getChildCount() == 3);
		int header = R.id.linStatusHeader;
		assertEquals("E2 11/03/2024 09:30 2 N 0", row(log.findViewById(header + 1)));
		assertEquals("E1 10/03/2024 10:00 1 10/03/2024 11:00 1", row(log.findViewById(header + 2)));
		assertEquals(View.GONE, log.findViewById(R.id.tvNoLog).getVisibility());
	}

	static String row(LinearLayout row) {
		String text = "";
		for (int i = 0; i < row.getChildCount(); i++)
			text += (i == 0 ? "" : " ") + ((TextView) row.getChildAt(i)).getText();
		return text;
	}

	@Test
	public void emailLog_withoutMailsShowsNoLog() {
		HomeScreen home = AppFixture.ready();

		selectDrawerRow(home, 6);
		EmailLog log = AppFixture.next(EmailLog.class);

		View noLog = log.findViewById(R.id.tvNoLog);
		waitFor(() -> noLog.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, log.findViewById(R.id.relMailLog).getVisibility());
	}

	/** Points the app's settings file at a host where no server answers. */
	static void pointSettingsAtSilentHost() {
		ClsFunction clsFn = new ClsFunction();
		Properties props = clsFn.ReadIniProps(ClsDeclaration.SQLSettingPath);
		props.put("servername_1", clsFn.encryptServerSetting("127.0.0.2", true));
		clsFn.writeToIniFile(props, ClsDeclaration.SQLSettingPath);
	}

	static String hostDialogMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void verifyUserCode_serverNotAnsweringAsksForANewHost() {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();
		pointSettingsAtSilentHost();

		((EditText) home.findViewById(R.id.editVerifyCode)).setText(AppFixture.USER_CODE);
		home.findViewById(R.id.btnVerify).performClick();

		assertEquals("Kindly Configure New Host", hostDialogMessage());
		waitFor(() -> home.findViewById(R.id.pgbLoad_verify).getVisibility() != View.VISIBLE);
		assertFalse(isValidUser());
		assertEquals(home.getString(R.string.verifyUser), status(home));
	}

	@Test
	public void registerDevice_serverNotAnsweringAsksForANewHost() {
		AppFixture.startHosts();
		HomeScreen home = AppFixture.launch();
		AppFixture.verify(home, AppFixture.USER_CODE);
		pointSettingsAtSilentHost();

		((Spinner) home.findViewById(R.id.spinCentre)).setSelection(1);
		((EditText) home.findViewById(R.id.editTLName)).setText("Ravi Kumar");
		((EditText) home.findViewById(R.id.editTLCode)).setText("10001");
		((EditText) home.findViewById(R.id.editIntName)).setText("Meena Das");
		((EditText) home.findViewById(R.id.editIntCode)).setText("20001");
		home.findViewById(R.id.btnRegister).performClick();

		assertEquals("Kindly Configure New Host", hostDialogMessage());
		waitFor(() -> home.getString(R.string.RegisterDevice).equals(status(home)));
		assertFalse(new File(ClsDeclaration.settingIni).exists());
	}

	@Test
	public void versionDetails_listsTheServersVersions() {
		HomeScreen home = AppFixture.ready();

		selectDrawerRow(home, 14);
		VersionChanges screen = AppFixture.next(VersionChanges.class);

		ListView lv = screen.findViewById(R.id.lvVersions);
		assertEquals(2, lv.getAdapter().getCount());
		String latest = (String) lv.getAdapter().getItem(0);
		assertTrue(latest, latest.startsWith("Version 1.0 (Lima.apk)\nUploaded on 01/03/2024 09:15:00"));
		assertTrue(latest, latest.contains("Current release"));
		assertTrue(((String) lv.getAdapter().getItem(1)).startsWith("Version 0.9 (Lima.apk)"));
	}
}
