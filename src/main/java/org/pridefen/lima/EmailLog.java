/*
 * Lists this device's email and sync log as a table built in code. onCreate sends a screenshot
 * through FormActivity and starts ReadMailLog, whose background step runs a grouped SQL query into
 * the rsLog field. onPostExecute then walks that result set on the UI thread, adding a row of five
 * cells per record below the status header, and shows either the headers or a no-log message. The
 * progress dialog is shared between these steps and gates whether rows are built.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.ResultSet;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsSQLConnection;

public class EmailLog extends Activity {
	ClsSQLConnection clsSQL;
	ProgressDialog pDialog;
	/**
	 * Set by doInBackground and read once, forward only, by onPostExecute.
	 */
	ResultSet rsLog;
	RelativeLayout mRelMain;
	TextView tvNoLog;
	LinearLayout linMailHeader,linStatusHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_log);
		
		pDialog=new ProgressDialog(EmailLog.this);
		
		mRelMain=(RelativeLayout)findViewById(R.id.relMailLog);
		linStatusHeader=(LinearLayout)findViewById(R.id.linStatusHeader);
		linMailHeader=(LinearLayout)findViewById(R.id.linMailHeader);
		tvNoLog=(TextView)findViewById(R.id.tvNoLog);
		
		clsSQL=new ClsSQLConnection();
		
		// FormActivity is created with new rather than started, and is used only to call
		// sendCaptureScreenshot.
		FormActivity mFormActy=new FormActivity();
		mFormActy.sendCaptureScreenshot(EmailLog.this, false, "EmailLog");
		
		new ReadMailLog().execute();
	}
	
	
	class ReadMailLog extends AsyncTask<String, String, Boolean>{

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (result) {
				// Rows are built only while the dialog is still showing; otherwise the result set
				// is left unread.
				if (pDialog.isShowing()) {
					try {
						// Each row is placed below the view whose id is NoContentId and then takes
						// the next id, so a header id H gives rows H+1, H+2 and so on, each under
						// the previous one.
						int NoContentId = linStatusHeader.getId();
						boolean IsLog = false;
						
						while (rsLog.next()) {
							RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					        paramsParent.addRule (RelativeLayout.BELOW,NoContentId);
					        
					        NoContentId = NoContentId + 1;
					        
					        LinearLayout linInner = new LinearLayout(EmailLog.this);
					        
							linInner.setOrientation(LinearLayout.HORIZONTAL);
							linInner.setBackgroundColor(getResources().getColor(R.color.black));
							linInner.setWeightSum(5);
							linInner.setId(NoContentId);
							linInner.setPadding(1, 1, 1, 1);
							linInner.setGravity(Gravity.FILL);
							linInner.setLayoutParams(paramsParent);
					        
					        String EmailNo = rsLog.getString("EmailNo");
							String EmailedOn = rsLog.getString("EmailedOn");
							String Email = rsLog.getString("Email");
							String SyncTime = rsLog.getString("SyncTime");
							String Synch = rsLog.getString("Synch");
							
							// A null or empty sync time is shown as N.
							if (SyncTime == null)
								SyncTime = "";
							
							if (SyncTime.equals(""))
								SyncTime = "N";
							
							// The first cell has its own LayoutParams; the other four share one
							// with a left margin. The five cells add up to a weight sum of 5.
							LinearLayout.LayoutParams paramsWeight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
							paramsWeight.weight = 1;
							paramsWeight.gravity = Gravity.FILL;
							
							TextView TextView = new TextView(EmailLog.this);
							TextView.setText(EmailNo);
							TextView.setGravity(Gravity.CENTER);
							TextView.setTextAppearance(EmailLog.this, android.R.style.TextAppearance_Medium);
							TextView.setLayoutParams(paramsWeight);
							TextView.setBackgroundColor(getResources().getColor(R.color.white));
							linInner.addView(TextView);
							
							TextView = new TextView(EmailLog.this);
							TextView.setText(EmailedOn);
							TextView.setGravity(Gravity.CENTER);
							TextView.setTextAppearance(EmailLog.this, android.R.style.TextAppearance_Medium);
							paramsWeight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
							paramsWeight.gravity = Gravity.FILL;
							paramsWeight.leftMargin = 1;
							TextView.setLayoutParams(paramsWeight);
							TextView.setBackgroundColor(getResources().getColor(R.color.white));
							linInner.addView(TextView);
							
							TextView = new TextView(EmailLog.this);
							TextView.setText(Email);
							TextView.setGravity(Gravity.CENTER);
							TextView.setTextAppearance(EmailLog.this, android.R.style.TextAppearance_Medium);
							paramsWeight.leftMargin = 1;
							TextView.setLayoutParams(paramsWeight);
							TextView.setBackgroundColor(getResources().getColor(R.color.white));
							linInner.addView(TextView);
							
							TextView = new TextView(EmailLog.this);
							TextView.setText(SyncTime);
							TextView.setGravity(Gravity.CENTER);
							TextView.setTextAppearance(EmailLog.this, android.R.style.TextAppearance_Medium);
							paramsWeight.leftMargin = 1;
							TextView.setLayoutParams(paramsWeight);
							TextView.setBackgroundColor(getResources().getColor(R.color.white));
							linInner.addView(TextView);
							
							TextView = new TextView(EmailLog.this);
							TextView.setText(Synch);
							TextView.setGravity(Gravity.CENTER);
							TextView.setTextAppearance(EmailLog.this, android.R.style.TextAppearance_Medium);
							paramsWeight.leftMargin = 1;
							TextView.setLayoutParams(paramsWeight);
							TextView.setBackgroundColor(getResources().getColor(R.color.white));
							linInner.addView(TextView);
							
							mRelMain.addView(linInner);
							
							// Records that at least one row was read, which decides the visibility
							// below.
							if (!IsLog)
								IsLog = true;
						}// end While
						
						// INVISIBLE hides the table and headers but keeps their space, while the
						// message takes their place.
						if (!IsLog) {
							tvNoLog.setVisibility(View.VISIBLE);
							mRelMain.setVisibility(View.INVISIBLE);
							linStatusHeader.setVisibility(View.INVISIBLE);
							linMailHeader.setVisibility(View.INVISIBLE);
						}
						else {
							tvNoLog.setVisibility(View.GONE);
							mRelMain.setVisibility(View.VISIBLE);
							linStatusHeader.setVisibility(View.VISIBLE);
							linMailHeader.setVisibility(View.VISIBLE);
						}
					}
					catch (Exception e) {
						// A failure while reading or building is printed, rows added so far stay,
						// and the dialog is still dismissed below.
						e.printStackTrace();
					}
					
					pDialog.setMessage("Reading Completed");
					pDialog.dismiss();
				}
			}
			else {
				pDialog.dismiss();
				Toast.makeText(EmailLog.this, "Log reading failed. Please Try Again", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Reading Log ....");
	        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        pDialog.setCancelable(false);
	        pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Any failure, including connection errors, is caught and printed, and false makes
			// onPostExecute dismiss the progress dialog and show a toast.
			boolean result = false;
			
			try {
				clsSQL.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
				// Sums successful and Synch per group of email number, date, sync time and running
				// id, only for this device's data-xml records, newest running id first; quotes in
				// the device id are doubled.
				String sql = "Select distinct EmailNo,EmailRunningID,eMailedOn ,sum(successful) as Email,RecordSynchTime As SyncTime,sum(Synch) as Synch from" +
						" ["+ClsDeclaration.projectName+"_SendRecordDetails] where uploaddevice='" + String.valueOf(ClsDeclaration.gdeviceId).replace("'", "''") + "' and isdataxml=1 group by EmailNo,eMailedOn,RecordSynchTime,EmailRunningID " +
						"order by EmailRunningID desc ";
				
				rsLog=clsSQL.executeQuery(sql);
				// True only means the query returned; its rows are read later, in onPostExecute.
				result = true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
	}
}
