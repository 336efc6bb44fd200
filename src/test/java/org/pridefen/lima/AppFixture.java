package org.pridefen.lima;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.stubs.FtpStandIn;
import org.pridefen.stubs.SftpStandIn;
import org.pridefen.stubs.SmtpStandIn;
import org.pridefen.stubs.SqlServerStandIn;
import org.pridefen.stubs.SyncApiStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a user does: the stand-ins up on 127.0.0.1 and the settings pointing at them, HomeScreen
 * launched, the permission screen answered, the user code typed and the device registered.
 */
public class AppFixture {

	/** The user code the project database holds (HomeScreen seeds Lima_Users with it). */
	public static final String USER_CODE = "0000";

	/**
	 * A device as it comes (no files of the app's left by an earlier test: ClsDeclaration fixes its folder when the
	 * class loads), the SQL and SMTP stand-ins up, the settings pointing at them and the location on.
	 */
	public static void startHosts() {
		delete(new File(ClsDeclaration.projectDirectory));
		SqlServerStandIn.startForApp();
		SmtpStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// what the package manager grants at install: the permissions that are not asked at run time
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WAKE_LOCK, "android.permission.READ_PROFILE");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.6139);
		here.setLongitude(77.209);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** Runs the main looper until the condition holds; the app's AsyncTasks work on their own threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity the app started last, created and shown. */
	public static <T extends android.app.Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Launches HomeScreen; when it asks for permissions the user allows them all on the permission screen. */
	public static HomeScreen launch() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		if (!home.isFinishing())
			return home;
		PermissionActivity permissions = next(PermissionActivity.class);
		permissions.findViewById(R.id.btnPermissionAllow).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		HomeScreen allowed = next(HomeScreen.class);
		// the permission request (an intent with no component) is the system's dialog, answered above
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return allowed;
	}

	/** Types the user code and presses Verify; waits for the answer. */
	public static void verify(HomeScreen home, String code) {
		final View progress = home.findViewById(R.id.pgbLoad_verify);
		((EditText) home.findViewById(R.id.editVerifyCode)).setText(code);
		home.findViewById(R.id.btnVerify).performClick();
		waitFor(() -> progress.getVisibility() != View.VISIBLE);
	}

	/** Fills the register panel for the centre at the given position and presses Register; waits for the device id. */
	public static void register(HomeScreen home, int centre) {
		final TextView status = home.findViewById(R.id.tvStatus);
		((Spinner) home.findViewById(R.id.spinCentre)).setSelection(centre);
		((EditText) home.findViewById(R.id.editTLName)).setText("Ravi Kumar");
		((EditText) home.findViewById(R.id.editTLCode)).setText("10001");
		((EditText) home.findViewById(R.id.editIntName)).setText("Meena Das");
		((EditText) home.findViewById(R.id.editIntCode)).setText("20001");
		((EditText) home.findViewById(R.id.editDevSrNo)).setText("7");
		home.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> status.getText().toString().startsWith("Device Registered"));
	}

	/** Also the media servers and the sync API (fixed ports: started only where a job goes to them). */
	public static void startMediaHosts() {
		FtpStandIn.start();
		SftpStandIn.start();
		SyncApiStandIn.start();
	}

	/** From a fresh device to the main panel: launch, allow, verify, register, load. */
	public static HomeScreen ready() {
		startHosts();
		HomeScreen home = launch();
		verify(home, USER_CODE);
		register(home, 1);
		waitForMainPanel(home);
		return home;
	}

	/** Waits until the questionnaire is loaded and the main panel shows. */
	public static void waitForMainPanel(HomeScreen home) {
		final View main = home.findViewById(R.id.parentBack);
		waitFor(() -> main.getVisibility() == View.VISIBLE);
	}
}
