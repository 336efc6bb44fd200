/*
 * Collects the team leader's and interviewer's names and codes, plus an optional camera photo. On
 * start the fields are prefilled from the "loginPrefs" shared preferences, falling back to values
 * read from the profile ini into static fields. A captured thumbnail is checked for a face, drawn
 * as a circle and, on Done, written as "<gdeviceId>_Profile.jpg". That photo is reloaded later
 * when the "capure" preference is set. Done validates the fields, saves the ini, photo and
 * preferences, then finishes, and the back key is ignored.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.media.FaceDetector;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

public class InterviewerProfile extends Activity {

	EditText Teamleadrname, Interviewername, Teamleadrcode, Interviewercode;
	ImageView Interviewerpic;
	CheckBox Remembercheckbox;
	/**
	 * Set when the camera is launched, and read in saveinterviewerdetails to decide the "capure"
	 * preference.
	 */
	Boolean capture = false;
	/**
	 * Class-wide values filled from the profile ini in onCreate; they serve as defaults when the
	 * matching preference keys are absent.
	 */
	public static String TLname, INname, TLcode, INcode;
	/**
	 * The last camera thumbnail; while null, savingimgtoSdcard writes nothing.
	 */
	Bitmap mphoto;
	/**
	 * Sizes both the detector and the result array; one face is enough for detectFaces to report
	 * success.
	 */
	int MAX_FACES = 1;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	final int CAMERA_REQUEST = 1888;
	ClsFunction clsFn;
	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	private Boolean saveLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_interviewer_profile);

		Teamleadrname = (EditText) findViewById(R.id.txtnameteamleadr);
		Interviewername = (EditText) findViewById(R.id.txtnameinterviewer);
		Teamleadrcode = (EditText) findViewById(R.id.txtcodeteamleadr);
		Interviewercode = (EditText) findViewById(R.id.txtcodeinterviewr);
		Interviewerpic = (ImageView) findViewById(R.id.profileview);
		Remembercheckbox = (CheckBox) findViewById(R.id.remembermecheck);

		Interviewercode.setHint("ENTER (5 digit) INTERVIEWER CODE");
		Teamleadrcode.setHint("ENTER (5 digit) TEAM LEADER CODE");

		clsFn = new ClsFunction();

		final Button btnDone = (Button) findViewById(R.id.btnDone);

		// Get shared preferences

		loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		loginPrefsEditor = loginPreferences.edit();
		// Always true here, so the preferences are filled in below and the field values are stored
		// on save.
		saveLogin = true;
		// whether a profile photo was captured before
		boolean iscapture = loginPreferences.getBoolean("capure", false);
		// Without the ini file the static fields keep their previous values, which are null on a
		// first run.
		if (new File(ClsDeclaration.profileIniPath).exists()) {
			TLname = clsFn.ReadFromIni("TLname",
					ClsDeclaration.profileIniPath);
			INname = clsFn.ReadFromIni("INname",
					ClsDeclaration.profileIniPath);
			TLcode = clsFn.ReadFromIni("TLcode",
					ClsDeclaration.profileIniPath);
			INcode = clsFn.ReadFromIni("INcode",
					ClsDeclaration.profileIniPath);
		}

		if (saveLogin) {
			// A stored preference takes precedence, and the ini value is used only when the
			// preference key is missing.
			Teamleadrname.setText(loginPreferences.getString("Teamleadrname",
					TLname));
			Interviewername.setText(loginPreferences.getString(
					"Interviewername", INname));
			Teamleadrcode.setText(loginPreferences.getString("Teamleadrcode",
					TLcode));
			Interviewercode.setText(loginPreferences.getString(
					"Interviewercode", INcode));
			// Keeps INname in step with the name just shown in the field.
			InterviewerProfile.INname = loginPreferences.getString("Interviewername", INname);
			// set the pic

			if (iscapture) {
				// The file name uses the current gdeviceId, so a photo saved under another id is
				// not found, bitmap is null and no image is set.
				final Bitmap bitmap = BitmapFactory
						.decodeFile(new File(ClsDeclaration.projectDirectory,
								ClsDeclaration.gdeviceId + "_Profile.jpg")
								.getAbsolutePath());

				if (bitmap != null) {
					// Scales to 250x250 ignoring the aspect ratio, then paints a circle of radius
					// 125 centred at (125,125) with the image as shader; corners stay transparent
					// in the ARGB_8888 output.
					Bitmap thePicture = Bitmap.createScaledBitmap(bitmap, 250, 250,
							false);
					Bitmap output = Bitmap.createBitmap(thePicture.getWidth(),
							thePicture.getHeight(), Bitmap.Config.ARGB_8888);
					BitmapShader bitmapShader = new BitmapShader(thePicture,
							Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					Paint paint = new Paint();
					paint.setShader(bitmapShader);
					paint.setAntiAlias(true);
					Canvas canvas = new Canvas(output);
					canvas.drawCircle(thePicture.getWidth() / 2,
							thePicture.getHeight() / 2, thePicture.getWidth() / 2,
							paint);

					Interviewerpic.setImageBitmap(output);
					// Tapping opens a dialog with the full decoded bitmap rather than the circular
					// crop.
					Interviewerpic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final Dialog ZoomDialog = new Dialog(v.getContext());
							// The transparent window background leaves only the image and the
							// close button visible.
							ZoomDialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(android.graphics.Color.TRANSPARENT));
							ZoomDialog.setContentView(R.layout.zoomdialog);
							ImageView zoomView = (ImageView) ZoomDialog
									.findViewById(R.id.imgZoomView);
							zoomView.setImageBitmap(bitmap);
							ZoomDialog.show();

							ImageView btnClose = (ImageView) ZoomDialog
									.findViewById(R.id.imgZoomClose);
							btnClose.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ZoomDialog.dismiss();

								}
							});

						}
					});
				}
			}
			Remembercheckbox.setChecked(true);
		}

		Button captureimage = (Button) findViewById(R.id.buttoncapture1);
		captureimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				capture = true;
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);

			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, and the first failure shows its toast and returns.
				// Spaces are stripped first and codes need at least 5 remaining characters, e.g.
				// "12 34" counts as 4 and is rejected, while longer codes pass.
				if (Teamleadrname.getText().toString().replace(" ", "").length() == 0) {
					Toast.makeText(InterviewerProfile.this,
							"Please Enter Team Leader Name", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (Interviewername.getText().toString()
						.replace(" ", "").length() == 0) {
					Toast.makeText(InterviewerProfile.this,
							"Please Enter Interviwer Name", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (Teamleadrcode.getText().toString().replace(" ", "")
						.length() < 5) {
					Toast.makeText(InterviewerProfile.this,
							"Please Enter 5 digit Team Leader Code",
							Toast.LENGTH_LONG).show();
					return;
				} else if (Interviewercode.getText().toString()
						.replace(" ", "").length() < 5) {
					Toast.makeText(InterviewerProfile.this,
							"Please Enter 5 digit Interviwer Code",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Saving comes before finish, and saveinterviewerdetails catches its own
				// exceptions, so the screen closes even when a write fails.
				saveinterviewerdetails();
				finish();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

	private void saveinterviewerdetails() {

		// Only the ends are trimmed, so inner spaces that validation ignored are stored as typed.
		String _Teamleadrname = Teamleadrname.getText().toString().trim();
		String _Interviewername = Interviewername.getText().toString().trim();
		String _Teamleadrcode = Teamleadrcode.getText().toString().trim();
		String _Interviewercode = Interviewercode.getText().toString().trim();
		new ClsDeclaration();
		ClsFunction clsFn = new ClsFunction();

		try {

			Properties prop = new Properties();
			prop.put("TLname", _Teamleadrname);
			prop.put("INname", _Interviewername);
			prop.put("TLcode", _Teamleadrcode);
			prop.put("INcode", _Interviewercode);

			// The ini holds the same four values that onCreate reads back when preferences are
			// missing.
			clsFn.writeToIniFile(prop, ClsDeclaration.profileIniPath);

			// Skipped when no photo was taken in this session, leaving any earlier file in place.
			savingimgtoSdcard(mphoto);

			if (saveLogin) {
				loginPrefsEditor.putBoolean("saveLogin", true);
				loginPrefsEditor.putString("Teamleadrname", _Teamleadrname);
				loginPrefsEditor.putString("Interviewername", _Interviewername);
				loginPrefsEditor.putString("Teamleadrcode", _Teamleadrcode);
				loginPrefsEditor.putString("Interviewercode", _Interviewercode);
				// If the user did not take a photo in this session, "capure" keeps its earlier
				// value, so a saved photo is still shown next time.
				loginPrefsEditor.putBoolean("capure",
						capture || loginPreferences.getBoolean("capure", false));
				loginPrefsEditor.commit();
			} else {
				loginPrefsEditor.clear();
				loginPrefsEditor.commit();
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	private void savingimgtoSdcard(Bitmap bitmap) {
		// One file per device id, replaced on each save.
		File file = new File(ClsDeclaration.projectDirectory,
				ClsDeclaration.gdeviceId + "_Profile.jpg");
		FileOutputStream fos;

		if (bitmap != null) {

			try {
				fos = new FileOutputStream(file);
				// Stored as JPEG at full quality, 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled captures are ignored, and mphoto keeps its previous
		// value.
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

			// With no output location given, the camera app returns a small thumbnail under the
			// "data" extra.
			mphoto = (Bitmap) data.getExtras().get("data");

			// The face result only decides whether the alert appears; the photo is still shown and
			// later saved without a face.
			Boolean success = detectFaces(mphoto);

			Bitmap thePicture = Bitmap.createScaledBitmap(mphoto, 250, 250,
					false);
			Bitmap output = Bitmap.createBitmap(thePicture.getWidth(),
					thePicture.getHeight(), Bitmap.Config.ARGB_8888);
			BitmapShader bitmapShader = new BitmapShader(thePicture,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setShader(bitmapShader);
			paint.setAntiAlias(true);
			Canvas canvas = new Canvas(output);
			canvas.drawCircle(thePicture.getWidth() / 2,
					thePicture.getHeight() / 2, thePicture.getWidth() / 2,
					paint);

			Interviewerpic.setImageBitmap(output);

			if (!success) {

				AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(
						InterviewerProfile.this);
				alertDialogBuilder2.setMessage("No Face Found");
				alertDialogBuilder2.setTitle("Alert!!");
				alertDialogBuilder2.setIcon(R.drawable.critical);
				// The button only closes the alert; the photo stays as it is.
				alertDialogBuilder2.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				alertDialogBuilder2.show();
			} 

		}

	}

	/**
	 * FaceDetector works on RGB_565 bitmaps, so the image is first drawn with dithering onto a 565
	 * copy of the same size. Returns true when at least one face is found, and false for a null
	 * bitmap.
	 */
	private boolean detectFaces(Bitmap bitmap) {
		boolean faceFound = false;
		if (bitmap != null) {
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			// create Face Detector
			FaceDetector faceDetector = new FaceDetector(width, height,
					MAX_FACES);
			FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];

			// convert bitmap to 565 format
			Bitmap bitmap565 = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);

			Paint ditherPaint = new Paint();
			ditherPaint.setDither(true);

			Paint drawPaint = new Paint();
			drawPaint.setColor(android.graphics.Color.RED);
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setStrokeWidth(2);

			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap565);
			canvas.drawBitmap(bitmap, 0, 0, ditherPaint);

			// Returns how many faces were found, at most MAX_FACES, so here 0 or 1.
			int facesFound = faceDetector.findFaces(bitmap565, faces);

			Log.i("FaceDetector", "Number of faces found: " + facesFound);

			if (facesFound == 0) {
				faceFound = false;
			} else {
				faceFound = true;
			}
		}
		return faceFound;

	}

}
