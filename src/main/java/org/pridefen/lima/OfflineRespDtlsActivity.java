package org.pridefen.lima;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.model.Model_loginEdit;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sync Status: the interviews on the device, as the RespRef file lists them (one ReferenceTbl_<yyyyMMdd>
 * per interview date, one Respondent row per interview, written by Login2020), with the status read
 * from the response file and whether the file was synchronised.
 *
 * A file counts as synchronised when the data-file log (Lima_DataFileSynchLog.xml) holds, under the
 * file's name, its current modified time: SynchActivity_API writes it there after the file was sent.
 * A file changed after that but whose respondent is in the synched-record log (Lima_SynchedFile.xml)
 * was synchronised before and has changed since.
 */
public class OfflineRespDtlsActivity extends Activity {

	static final String strIncomplete = "Incomplete";
	static final String strTerminated = "Terminated";
	static final String strSynched = "Synched";
	static final String strNotSynched = "Not synched";
	static final String strChangedAfterSynch = "Changed after synch";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_resp_dtls);
		setTitle(ClsDeclaration.synchStatusScreenshotName);

		// Closes the shared progress dialog that the voice command left open.
		if (ClsDeclaration.processDialog != null) {
			ClsDeclaration.processDialog.dismiss();
		}

		ClsDeclaration.RespRefPath = ClsDeclaration.projectDirectory + "/" + ClsDeclaration.projectName
				+ ClsDeclaration.RespRefFileName;
		ArrayList<Model_loginEdit> arrInterviews = readInterviews(null);

		int mSuccess = 0, mTerminated = 0, mIncomplete = 0, mSynched = 0;
		for (Model_loginEdit mInterview : arrInterviews) {
			if (mInterview.getmInterviewStatus().equals(ClsDeclaration.strSucessTxt))
				mSuccess++;
			else if (mInterview.getmInterviewStatus().equals(strTerminated))
				mTerminated++;
			else
				mIncomplete++;
			if (mInterview.getmSyncStatus().equals(strSynched))
				mSynched++;
		}
		TextView tvSummary = (TextView) findViewById(R.id.tvOfflineSummary);
		tvSummary.setText("Interviews on this device: " + arrInterviews.size()
				+ "\nSuccessful: " + mSuccess + "   Terminated: " + mTerminated + "   Incomplete: " + mIncomplete
				+ "\nSynched: " + mSynched + "   Not synched: " + (arrInterviews.size() - mSynched));

		ListView lstOfflineResp = (ListView) findViewById(R.id.lstOfflineResp);
		lstOfflineResp.setAdapter(new InterviewAdapter(this, arrInterviews));
	}

	/**
	 * The interviews of the RespRef file whose response file exists; with mDataFolder only those
	 * whose file lies in that folder (a centre's Data folder).
	 */
	static ArrayList<Model_loginEdit> readInterviews(String mDataFolder) {
		ArrayList<Model_loginEdit> arrInterviews = new ArrayList<Model_loginEdit>();
		File mRespRef = new File(ClsDeclaration.RespRefPath);
		if (!mRespRef.exists())
			return arrInterviews;

		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document tDoc = db.parse(mRespRef);
			Document mEditLog = null, mSynchedLog = null;
			if (new File(ClsDeclaration.DataFileEditInfoFilePath).exists()) {
				try {
					mEditLog = db.parse(new File(ClsDeclaration.DataFileEditInfoFilePath));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (new File(ClsDeclaration.SynchedFilePath).exists()) {
				try {
					mSynchedLog = db.parse(new File(ClsDeclaration.SynchedFilePath));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			NodeList lstDates = tDoc.getDocumentElement().getChildNodes();
			for (int i = 0; i < lstDates.getLength(); i++) {
				if (lstDates.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element dateElement = (Element) lstDates.item(i);
				NodeList lstResp = dateElement.getChildNodes();
				for (int j = 0; j < lstResp.getLength(); j++) {
					if (lstResp.item(j).getNodeType() != Node.ELEMENT_NODE)
						continue;
					Element mRef = (Element) lstResp.item(j);
					String mRespId = getText(mRef, ClsDeclaration.fieldRespid);
					File mDataFile = new File(getText(mRef, "DataFileName"));
					if (!mDataFile.exists())
						continue;
					if (mDataFolder != null && !mDataFile.getAbsoluteFile().getParentFile().equals(new File(mDataFolder).getAbsoluteFile()))
						continue;

					Element mRow;
					try {
						mRow = getRespondentRow(db.parse(mDataFile), mRespId);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					if (mRow == null)
						continue;

					String mStatus = strIncomplete;
					if (getText(mRow, ClsDeclaration.fieldSuccess).equals("1"))
						mStatus = ClsDeclaration.strSucessTxt;
					else if (!getText(mRow, "TerminatedQname").equals("") | !getText(mRow, "TerminatedQname1").equals(""))
						mStatus = strTerminated;

					String mSynch = strNotSynched;
					if (mEditLog != null && getText(mEditLog.getDocumentElement(), mDataFile.getName()).equals(String.valueOf(mDataFile.lastModified())))
						mSynch = strSynched;
					else if (isRecordSynched(mSynchedLog, mDataFile.getName(), mRespId))
						mSynch = strChangedAfterSynch;

					String mRunningId = mRespId.length() > ClsDeclaration.devIdLen ? mRespId.substring(ClsDeclaration.devIdLen) : mRespId;
					Model_loginEdit mInterview = new Model_loginEdit(mStatus, mSynch, mRespId,
							getText(mRow, ClsDeclaration.fieldRespName), getText(mRow, ClsDeclaration.fieldStartDate), mRunningId);
					mInterview.setmDataFileName(mDataFile.getAbsolutePath());
					mInterview.setmDateNodeName(dateElement.getNodeName());
					// an unfinished interview goes on where it stopped; a finished one is only reopened
					// as an edit, with the team leader's password
					mInterview.setmAllowEditing(mStatus.equals(strIncomplete));
					arrInterviews.add(mInterview);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrInterviews;
	}

	/**
	 * The respondent element of a response file: the one with id "<project>_<respId>". A parsed file
	 * has no DTD, so the id is made an ID attribute again for getElementById.
	 */
	static Element getRespondentRow(Document doc, String mRespId) {
		NodeList lstRows = doc.getElementsByTagName(ClsDeclaration.projectName);
		for (int i = 0; i < lstRows.getLength(); i++) {
			Element mRow = (Element) lstRows.item(i);
			if (mRow.getAttribute("id").equals(ClsDeclaration.projectName + "_" + mRespId)) {
				mRow.setIdAttribute("id", true);
				return mRow;
			}
		}
		return null;
	}

	/** Text of the first element mTag under mParent; "" when there is none. */
	static String getText(Element mParent, String mTag) {
		NodeList lstNode = mParent.getElementsByTagName(mTag);
		if (lstNode.getLength() == 0)
			return "";
		return lstNode.item(0).getTextContent();
	}

	private static boolean isRecordSynched(Document mSynchedLog, String mFileName, String mRespId) {
		if (mSynchedLog == null)
			return false;
		NodeList lstNode = mSynchedLog.getElementsByTagName("SynchedRecord");
		for (int i = 0; i < lstNode.getLength(); i++) {
			Element mSynched = (Element) lstNode.item(i);
			if (mSynched.getAttribute("FileName").equals(mFileName) && mSynched.getAttribute("RespId").equals(mRespId))
				return true;
		}
		return false;
	}

	/** One row_login_edit row per interview: id, name, date, status, synch status. */
	static class InterviewAdapter extends ArrayAdapter<Model_loginEdit> {

		InterviewAdapter(Context context, ArrayList<Model_loginEdit> arrInterviews) {
			super(context, R.layout.row_login_edit, arrInterviews);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mRowView = convertView;
			if (mRowView == null)
				mRowView = LayoutInflater.from(getContext()).inflate(R.layout.row_login_edit, parent, false);
			Model_loginEdit mInterview = getItem(position);
			((TextView) mRowView.findViewById(R.id.tvRowRespId)).setText(mInterview.getmCapiId());
			((TextView) mRowView.findViewById(R.id.tvRowRespName)).setText(mInterview.getmRespName());
			((TextView) mRowView.findViewById(R.id.tvRowIntDate)).setText(mInterview.getmIntDate());
			((TextView) mRowView.findViewById(R.id.tvRowStatus)).setText(mInterview.getmInterviewStatus());
			((TextView) mRowView.findViewById(R.id.tvRowSynch)).setText(mInterview.getmSyncStatus());
			return mRowView;
		}
	}
}
