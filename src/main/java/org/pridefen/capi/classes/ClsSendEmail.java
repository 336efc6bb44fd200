package org.pridefen.capi.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.pridefen.capi.helper.GMail;

/**
 * Mails a screenshot with the issue text the user typed to the project's mail addresses
 * (ClsDeclaration.mailAddressTo). execute takes the issue text.
 */
public class ClsSendEmail extends AsyncTask<String, String, Boolean> {

	Context mContext;
	File screenShotFile;
	String mQname;
	ProgressDialog pDialog;

	public ClsSendEmail(Context context, File screenShotFile, String qname) {
		mContext = context;
		this.screenShotFile = screenShotFile;
		mQname = qname;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("Sending email....");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String feedback = params[0];
		String date_time = new SimpleDateFormat(ClsDeclaration.emailTimePattern, Locale.getDefault())
				.format(Calendar.getInstance().getTime());
		String subject = ClsDeclaration.projectName + ": " + "Issue Reported. "
				+ ClsDeclaration.gdeviceId + " " + "Center-" + ClsDeclaration.gcentreName + " " + mQname;
		String body = "<body> <h1> Issue Reported </h1>"
				+ "<table border = 2> <tr> <th> ID </th><td> " + ClsDeclaration.gdeviceId + "</td></tr>"
				+ "<tr><th> Center </th><td> " + ClsDeclaration.gcentreName + "</td></tr>"
				+ "<tr><th> Screen </th><td> " + mQname + "</td></tr>"
				+ "<tr><th> Time </th><td> " + date_time + "</td></tr>"
				+ "<tr><th> Issue </th><td> " + TextUtils.htmlEncode(feedback) + "</td></tr>"
				+ "</table> </body> ";
		try {
			GMail mail = new GMail(ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd,
					TextUtils.join(",", ClsDeclaration.mailAddressTo), subject, body);
			if (screenShotFile != null && screenShotFile.exists()) {
				mail.addAttachment(screenShotFile);
			}
			mail.createEmailMessage();
			mail.sendEmail();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		pDialog.dismiss();
		if (result) {
			Toast.makeText(mContext, "Email sent.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, "Email could not be sent. Please try again.", Toast.LENGTH_LONG).show();
		}
	}
}
