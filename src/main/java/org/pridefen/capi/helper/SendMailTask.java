/*
 * Sends an email on a background thread while a modal progress dialog is shown. onPreExecute opens
 * the dialog on the UI thread, and doInBackground builds a GMail object from five arguments. It
 * then calls createEmailMessage and sendEmail in that order, publishing status text between steps
 * when ClsDeclaration.showEmailProgress is set. onPostExecute closes the dialog.
 */
package org.pridefen.capi.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.pridefen.capi.classes.ClsDeclaration;

public class SendMailTask extends AsyncTask {

    private Activity sendMailActivity;

    /**
     * The dialog is created in onPreExecute and used by the later callbacks, so it is null until
     * the task starts.
     */
    private ProgressDialog statusDialog;

    public SendMailTask(Activity activity) {
        sendMailActivity = activity;

    }

    @Override
    protected void onPreExecute() {
        statusDialog = new ProgressDialog(sendMailActivity);
        if(ClsDeclaration.showEmailProgress) {
            statusDialog.setMessage("Getting ready...");
        }
        statusDialog.setIndeterminate(false);
        // The dialog cannot be cancelled by the user and stays up until onPostExecute dismisses
        // it.
        statusDialog.setCancelable(false);
        statusDialog.show();
    }

    @Override
    protected Object doInBackground(Object... args) {
        try {
            if(ClsDeclaration.showEmailProgress) {
                publishProgress("Processing input....");
            }
            // args must hold at least five elements. Each is converted with toString, so a null
            // element throws, and that is caught below.
            GMail androidEmail = new GMail(args[0].toString(),
                    args[1].toString(), args[2].toString(),
                    args[3].toString(), args[4].toString());
            if(ClsDeclaration.showEmailProgress) {
                publishProgress("Preparing mail message....");
            }
            androidEmail.createEmailMessage();
            if(ClsDeclaration.showEmailProgress) {
                publishProgress("Sending email....");
            }
            androidEmail.sendEmail();
            if(ClsDeclaration.showEmailProgress) {
                publishProgress("Email Sent.");
            }
        } catch (Exception mex) {
            if(ClsDeclaration.showEmailProgress) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing. Any exception still ends with the normal null result, so onPostExecute
                // runs either way.
                publishProgress(String.valueOf(mex.getMessage()));
            }
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object... values) {
        // Runs on the UI thread for each publishProgress call and shows only the first value
        // passed.
        statusDialog.setMessage(values[0].toString());
    }

    @Override
    public void onPostExecute(Object result) {
        statusDialog.dismiss();
    }

}
