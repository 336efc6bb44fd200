package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Calendar;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsSQLConnection;
import org.pridefen.capi.helper.GMail;

/**
 * "Email Data": mails the interview data files of the current centre (the Data folder) to
 * ClsDeclaration.mailAddressTo when data synchronisation fails, and logs the mail in the
 * project's _SendRecordDetails table, which the email log lists.
 */
public class DataSend extends Activity {

	ClsFunction clsFn = new ClsFunction();
	ClsSQLConnection clsSql = new ClsSQLConnection();
	ArrayList<File> dataFiles = new ArrayList<File>();
	String mEmailNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Email Data");

		if (ClsDeclaration.pgbDlg != null && ClsDeclaration.pgbDlg.isShowing()) {
			ClsDeclaration.pgbDlg.dismiss();
		}

		File dataDir = new File(ClsDeclaration.projectDirectory + "/Data" + "/" + ClsDeclaration.gcentreName);
		File[] files = dataDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && !file.getName().contains(".txt")) {
					dataFiles.add(file);
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ClsDeclaration.projectName);
		builder.setCancelable(false);
		if (dataFiles.size() == 0) {
			builder.setMessage("No data file found.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		} else {
			builder.setMessage(ClsDeclaration.senddata1 + "\n" + ClsDeclaration.senddata2 + "\n" + ClsDeclaration.senddata3);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new SendData().execute();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}
		builder.show();
	}

	class SendData extends AsyncTask<String, String, Boolean> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(DataSend.this);
			pDialog.setMessage("Sending data files");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			mEmailNo = clsFn.getEmailNo();
			String mailedOn = clsFn.mFormatDate(Calendar.getInstance().getTime(), ClsDeclaration.emailTimePattern);
			String subject = ClsDeclaration.projectName + ": " + "Data " + mEmailNo + " "
					+ "Center-" + ClsDeclaration.gcentreName;
			String body = "<body> <h1> Interview Data </h1>"
					+ "<table border = 2> <tr> <th> Email No </th><td> " + mEmailNo + "</td></tr>"
					+ "<tr><th> ID </th><td> " + ClsDeclaration.gdeviceId + "</td></tr>"
					+ "<tr><th> Center </th><td> " + ClsDeclaration.gcentreName + "</td></tr>"
					+ "<tr><th> Mailed On </th><td> " + mailedOn + "</td></tr>"
					+ "<tr><th> Files </th><td> " + dataFiles.size() + "</td></tr>"
					+ "</table> </body> ";
			try {
				GMail mail = new GMail(ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd,
						TextUtils.join(",", ClsDeclaration.mailAddressTo), subject, body);
				for (File file : dataFiles) {
					mail.addAttachment(file);
				}
				mail.createEmailMessage();
				mail.sendEmail();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			// one log row for every file mailed
			try {
				Connection con = clsSql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName,
						ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				String qry = "insert into [" + ClsDeclaration.projectName + "_SendRecordDetails] "
						+ "(EmailNo, EmailRunningID, eMailedOn, successful, Synch, uploaddevice, isdataxml) values (?,?,?,?,?,?,?)";
				try {
					PreparedStatement pstmt = con.prepareStatement(qry);
					for (int i = 0; i < dataFiles.size(); i++) {
						pstmt.setString(1, mEmailNo);
						pstmt.setInt(2, ClsDeclaration.mEmailRunningId);
						pstmt.setString(3, mailedOn);
						pstmt.setInt(4, 1);
						pstmt.setInt(5, 0);
						pstmt.setString(6, ClsDeclaration.gdeviceId);
						pstmt.setInt(7, 1);
						pstmt.executeUpdate();
					}
					pstmt.close();
				} finally {
					con.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(DataSend.this);
			builder.setTitle(ClsDeclaration.projectName);
			builder.setCancelable(false);
			if (result) {
				builder.setMessage("Data sent successfully.\nEmail No: " + mEmailNo);
			} else {
				builder.setMessage("Data could not be sent. Please try again.");
			}
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.show();
		}
	}
}
