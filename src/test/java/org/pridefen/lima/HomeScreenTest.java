package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.sql.Connection;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.stubs.SqlServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * HomeScreen, the launcher: the permission gate, the drawer rows (HomeScreen.selectItem), a host configuration
 * that verification and registration then go through, and About Us.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** Runs the screen for a second of frames (Robolectric draws none itself; the drawer slides as it is drawn). */
	static void frames(HomeScreen home) {
		View decor = home.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(canvas);
		}
	}

	/** Opens the drawer from ivDashboard and taps the row at the given position. */
	static void pick(HomeScreen home, int position) {
		home.findViewById(R.id.ivDashboard).performClick();
		frames(home);
		ListView menu = home.findViewById(R.id.left_drawer);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		frames(home);
	}

	static void saveServer(ServerConfigureActivity screen, String server) {
		((EditText) screen.findViewById(R.id.editServerNames)).setText(server);
		screen.findViewById(R.id.btnServerSave).performClick();
		assertTrue(screen.isFinishing());
	}

	static boolean isValidUser() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AppLockPrefes", Context.MODE_PRIVATE)
				.getBoolean("isValidUser", false);
	}

	@Test
	public void launchAsksForMissingPermissionsThenComesBack() {
		AppFixture.startHosts();
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		assertTrue(home.isFinishing());
		PermissionActivity screen = AppFixture.next(PermissionActivity.class);
		ListView rows = screen.findViewById(R.id.lvPermission);
		assertEquals(7, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Camera", ((TextView) first.findViewById(R.id.tvPermissionName)).getText().toString());

		// the permission screen answered Allow: HomeScreen again, now past the gate
		home = AppFixture.launch();
		assertFalse(home.isFinishing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.regPanel_verify).getVisibility());
	}

	@Test
	public void drawerRowsStartWhatSelectItemNames() {
		HomeScreen home = AppFixture.ready();
		home.findViewById(R.id.ivDashboard).performClick();
		frames(home);
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertFalse(home.findViewById(R.id.btnStartSurvey).isEnabled());
		home.findViewById(R.id.ivDashboard).performClick();
		frames(home);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

		int[] rows = { 3, 4, 5, 6, 8, 9, 10, 14, 16, 17 };
		Class<?>[] screens = { OfflineRespDtlsActivity.class, QuotaView.class, OverAllQuota.class, EmailLog.class,
				FrmSetting.class, InterviewerProfile.class, ServerConfigureActivity.class, VersionChanges.class,
				Guide.class, AboutVKSActivity.class };
		for (int i = 0; i < rows.length; i++) {
			pick(home, rows[i]);
			AppFixture.next(screens[i].asSubclass(Activity.class));
		}

		// Data Synch: synchAll is off, so the pop-up; Data + OK starts the sync screen
		pick(home, 1);
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.rdData).performClick();
		popup.findViewById(R.id.btnOK).performClick();
		assertEquals(SynchActivity_API.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hostConfigurationWithALoginOfItsOwnVerifiesAndRegisters() {
		// the base server gives the device its own login, on a host of a long name: the default login is refused
		String host = "sql-base-server-01.field-survey-data.example", user = "field_user", pwd = "Pa_9?word";
		AppFixture.startHosts();
		SqlServerStandIn.setLogin(SqlServerStandIn.BASE_DB, user, pwd);
		HomeScreen home = AppFixture.launch();
		AppFixture.verify(home, AppFixture.USER_CODE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Kindly Configure New Host", shadowOf(dialog).getMessage().toString());
		assertFalse(isValidUser());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ServerConfigureActivity screen = AppFixture.next(ServerConfigureActivity.class);
		((EditText) screen.findViewById(R.id.editServerUser)).setText(user);
		((EditText) screen.findViewById(R.id.editServerPassword)).setText(pwd);
		saveServer(screen, host);
		home = AppFixture.next(HomeScreen.class);
		AppFixture.verify(home, AppFixture.USER_CODE);
		assertTrue(isValidUser());
		AppFixture.register(home, 1);
		AppFixture.waitForMainPanel(home);

		// the settings file reads back as saved
		pick(home, 10);
		screen = AppFixture.next(ServerConfigureActivity.class);
		assertEquals(host, ((EditText) screen.findViewById(R.id.editServerNames)).getText().toString());
		assertEquals(pwd, ((EditText) screen.findViewById(R.id.editServerPassword)).getText().toString());
	}

	@Test
	public void aMissingSettingsRowAsksForTheHostConfiguration() throws Exception {
		// the base server holds no settings row for the project
		AppFixture.startHosts();
		try (Connection con = SqlServerStandIn.open(SqlServerStandIn.BASE_DB)) {
			con.createStatement().execute("delete from DBSetting");
		}
		HomeScreen home = AppFixture.launch();
		AppFixture.verify(home, AppFixture.USER_CODE);
		assertEquals("Kindly Configure New Host", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Connection issue", ShadowToast.getTextOfLatestToast());
		assertFalse(isValidUser());
	}

	@Test
	public void aboutUsShowsTheVersions() {
		HomeScreen home = AppFixture.ready();
		pick(home, 17);
		AboutVKSActivity about = AppFixture.next(AboutVKSActivity.class);
		assertEquals("App Version :" + ClsDeclaration.arrQre[4][36],
				((TextView) about.findViewById(R.id.tvAboutAppVersion)).getText().toString());
		assertEquals("Translation Version: " + ClsDeclaration.arrQre[5][36],
				((TextView) about.findViewById(R.id.tvAboutTranslVersion)).getText().toString());
	}
}
