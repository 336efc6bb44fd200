package org.pridefen.lima;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.model.SQLSynchStructure;
import org.pridefen.capi.model.SynchFileDetails;
import org.pridefen.capi.model.SynchRecordDetails;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data Synch: sends the interviews saved on the device (the response XML files in the centre's
 * Data folder) to the sync API, then uploads the sent files over FTP or SFTP (ClsDeclaration.FTPType
 * "1" is FTP) and shows the result per file. With synch-all on, the recordings, screenshots and the
 * capture folder are uploaded after the data.
 *
 * Every request is a JSON POST with the Authorization header API_Authentication_Code; the answer is
 * JSON with Status "1" on success:
 * CheckDeviceActiveStatus {ProjectName, DeviceId, CenterName} answers Status "1" only for an active device;
 * CreateTable {ProjectName, TableName, Fields: [field, ...]} makes the table ProjectName_TableName with
 * a column for each field;
 * Sync {ProjectName, TableName, DeviceId, CenterName, FileName, RespId, RecNumber, RecLen, IsFirstRecord,
 * IsLastRecord, XMLModifyTime, Record: {field: value, ...}} stores one respondent and answers Fresh "1"
 * for a new respondent, "0" for a replaced one.
 *
 * A file whose modified time is the one in the data-file log (Lima_DataFileSynchLog.xml) was synched
 * as it is and is skipped; of a changed file only the respondents that differ from the synched-record
 * log (Lima_SynchedFile.xml) are sent.
 */
public class SynchActivity_API extends Activity {

	ClsFunction clsFn = new ClsFunction();
	TextView tvSynchStatus;
	ArrayList<String> arrFileStatus = new ArrayList<String>();
	ArrayAdapter<String> adpFileStatus;
	List<SynchFileDetails> mFiles = new ArrayList<SynchFileDetails>();
	boolean isDeviceActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synch_api);
		setTitle("Data Synch");

		if (ClsDeclaration.pgbDlg != null && ClsDeclaration.pgbDlg.isShowing()) {
			ClsDeclaration.pgbDlg.dismiss();
		}

		tvSynchStatus = (TextView) findViewById(R.id.tvSynchStatus);
		ListView lvSynchFiles = (ListView) findViewById(R.id.lvSynchFiles);
		adpFileStatus = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrFileStatus);
		lvSynchFiles.setAdapter(adpFileStatus);

		Button btnSynchClose = (Button) findViewById(R.id.btnSynchClose);
		btnSynchClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new SynchData().execute();
	}

	class SynchData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tvSynchStatus.setText("Synchronising data ...");
		}

		@Override
		protected String doInBackground(Void... params) {
			readDataFiles();
			publishProgress();

			try {
				JSONObject request = new JSONObject();
				request.put("ProjectName", ClsDeclaration.SynchSQLTableName);
				request.put("DeviceId", ClsDeclaration.gdeviceId);
				request.put("CenterName", ClsDeclaration.gcentreName);
				JSONObject response = postToAPI(ClsDeclaration.DataSynch_Active_API_URL_VKS, request);
				if (response == null)
					return "Connection to the server failed. Please try again later.";
				if (!response.optString("Status").equals("1"))
					return "This device is not active for Data Synch. Please contact your supervisor.";
			} catch (Exception e) {
				e.printStackTrace();
				return "Connection to the server failed. Please try again later.";
			}
			isDeviceActive = true;

			if (mFiles.size() == 0)
				return "No data file found for synch.";

			boolean isComplete = true;
			ClsDeclaration.mSynchFileDetails = new ArrayList<SynchFileDetails>();
			for (SynchFileDetails file : mFiles) {
				if (file.getIsFileSelected()) {
					if (synchFile(file))
						ClsDeclaration.mSynchFileDetails.add(file);
					else
						isComplete = false;
					publishProgress();
				}
			}

			if (ClsDeclaration.mSynchFileDetails.size() > 0) {
				boolean isUploaded;
				if (ClsDeclaration.FTPType.equals("1"))
					isUploaded = clsFn.clickOnUpload();
				else
					isUploaded = clsFn.clickOnUpload_SFTP();

				for (SynchFileDetails file : ClsDeclaration.mSynchFileDetails) {
					if (isUploaded) {
						clsFn.updateDataFileEditLogDetails(new String[] { file.getFileName() }, file.getFile_Modified_Time());
						file.setFileStatus("Synched: " + file.getsSuccessCount() + " record(s) sent");
					} else {
						file.setFileStatus("Records sent, file upload failed");
						isComplete = false;
					}
				}
			}

			return (isComplete ? "Data Synch complete." : "Data Synch incomplete. Please try again.")
					+ "\nFresh records: " + ClsDeclaration.FreshCount
					+ "\nModified records: " + ClsDeclaration.ModifyCount;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			showFileStatus();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showFileStatus();
			tvSynchStatus.setText(result);

			if (isDeviceActive && ClsDeclaration.isSynchAll) {
				new ClsUploadFils(SynchActivity_API.this);
				new ClsUploadScreenShot(SynchActivity_API.this);
				new ClsUploadVideo(SynchActivity_API.this);
			}
		}
	}

	private void showFileStatus() {
		arrFileStatus.clear();
		for (SynchFileDetails file : mFiles) {
			arrFileStatus.add(file.getFileName() + "\n" + file.getFileStatus());
		}
		adpFileStatus.notifyDataSetChanged();
	}

	/**
	 * Lists the data files of the centre; a file is selected when its modified time is not the one
	 * the data-file log holds for it.
	 */
	private void readDataFiles() {
		File dataDir = new File(ClsDeclaration.projectDirectory + "/Data" + "/" + ClsDeclaration.gcentreName);
		File[] files = dataDir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);

		Document editLog = null;
		try {
			editLog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ClsDeclaration.DataFileEditInfoFilePath));
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (File file : files) {
			if (file.isFile() && !file.getName().contains(".txt")) {
				String modifiedTime = String.valueOf(file.lastModified());
				boolean isChanged = true;
				if (editLog != null) {
					NodeList lstNode = editLog.getElementsByTagName(file.getName());
					if (lstNode.getLength() > 0 && lstNode.item(0).getTextContent().equals(modifiedTime))
						isChanged = false;
				}
				SynchFileDetails fileDetails = new SynchFileDetails(file.getName(), file.getAbsolutePath(), file.length(),
						isChanged ? "Waiting" : "Already synched", isChanged);
				fileDetails.setFile_Modified_Time(modifiedTime);
				mFiles.add(fileDetails);
			}
		}
	}

	/**
	 * Sends the changed respondents of one file. True when every one of them was stored.
	 */
	private boolean synchFile(SynchFileDetails file) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(new File(file.getsFilePath()));
			file.setnDataDoc(doc);
			Document synchedLog = readSynchedLog(builder);
			String xmlModifyTime = clsFn.mFormatDate(new Date(Long.parseLong(file.getFile_Modified_Time())), ClsDeclaration.timeformat);

			// a respondent is the element whose id is "<project>_<respId>"
			String idPrefix = ClsDeclaration.projectName + "_";
			ArrayList<SynchRecordDetails> records = new ArrayList<SynchRecordDetails>();
			NodeList nodes = doc.getElementsByTagName("*");
			int recNumber = 0;
			for (int i = 0; i < nodes.getLength(); i++) {
				Element row = (Element) nodes.item(i);
				if (!row.getAttribute("id").startsWith(idPrefix))
					continue;
				recNumber++;
				String respId = row.getAttribute("id").substring(idPrefix.length());
				JSONObject fields = readFields(row);
				Element synched = findSynchedRecord(synchedLog, file.getFileName(), respId);
				if (synched != null && synched.getAttribute("Value").equals(String.valueOf(fields.toString().hashCode())))
					continue;

				SynchRecordDetails record = new SynchRecordDetails();
				record.setnDataRow(row);
				record.setFileName(file.getFileName());
				record.setFilePath(file.getsFilePath());
				record.setRespId(respId);
				record.setRecNumber(recNumber);
				record.setRecLen(fields.length());
				record.setXML_ModifyTime(xmlModifyTime);
				record.setmCenter(ClsDeclaration.gcentreName);
				records.add(record);
			}

			file.setMaxProgress(records.size());
			file.setProgress(0);
			if (records.size() == 0) {
				file.setFileStatus("Synched: no changed record");
				return true;
			}
			records.get(0).setFirstRecord(true);
			records.get(records.size() - 1).setLastRecord(true);

			if (!createTable(records)) {
				file.setFileStatus("Not synched: the table could not be created");
				return false;
			}

			int successCount = 0, unsuccessCount = 0;
			for (SynchRecordDetails record : records) {
				JSONObject fields = readFields(record.getnDataRow());
				JSONObject request = new JSONObject();
				request.put("ProjectName", ClsDeclaration.SynchSQLTableName);
				request.put("TableName", ClsDeclaration.endRecSQLTableName_API);
				request.put("DeviceId", ClsDeclaration.gdeviceId);
				request.put("CenterName", record.getmCenter());
				request.put("FileName", record.getFileName());
				request.put("RespId", record.getRespId());
				request.put("RecNumber", record.getRecNumber());
				request.put("RecLen", record.getRecLen());
				request.put("IsFirstRecord", record.isFirstRecord());
				request.put("IsLastRecord", record.isLastRecord());
				request.put("XMLModifyTime", record.getXML_ModifyTime());
				request.put("Record", fields);

				JSONObject response = null;
				try {
					response = postToAPI(ClsDeclaration.DataSynch_API_URL_VKS, request);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (response != null && response.optString("Status").equals("1")) {
					successCount++;
					if (response.optString("Fresh").equals("1"))
						ClsDeclaration.FreshCount++;
					else
						ClsDeclaration.ModifyCount++;

					Element synched = findSynchedRecord(synchedLog, record.getFileName(), record.getRespId());
					if (synched == null) {
						synched = synchedLog.createElement("SynchedRecord");
						synched.setAttribute("FileName", record.getFileName());
						synched.setAttribute("RespId", record.getRespId());
						synchedLog.getDocumentElement().appendChild(synched);
					}
					synched.setAttribute("Value", String.valueOf(fields.toString().hashCode()));
				} else {
					unsuccessCount++;
				}
				file.setProgress(successCount + unsuccessCount);
			}
			clsFn.writeDataToXML(synchedLog, ClsDeclaration.SynchedFilePath);

			file.setsSuccessCount(successCount);
			file.setsUnsuccessCount(unsuccessCount);
			if (unsuccessCount > 0) {
				file.setFileStatus("Not synched: " + unsuccessCount + " of " + records.size() + " record(s) failed");
				return false;
			}
			file.setFileStatus("Records sent: " + successCount);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.setFileStatus("Not synched: the file could not be read");
			return false;
		}
	}

	/**
	 * Creates the table for the fields of the records to send: every field goes to the table
	 * endRecSQLTableName_API of the project.
	 */
	private boolean createTable(List<SynchRecordDetails> records) throws Exception {
		ArrayList<SQLSynchStructure> structure = new ArrayList<SQLSynchStructure>();
		ArrayList<String> fieldNames = new ArrayList<String>();
		for (SynchRecordDetails record : records) {
			NodeList fields = record.getnDataRow().getChildNodes();
			for (int i = 0; i < fields.getLength(); i++) {
				if (fields.item(i).getNodeType() == Node.ELEMENT_NODE && !fieldNames.contains(fields.item(i).getNodeName())) {
					fieldNames.add(fields.item(i).getNodeName());
					SQLSynchStructure field = new SQLSynchStructure();
					field.setmFieldName(fields.item(i).getNodeName());
					field.setmTableName(ClsDeclaration.endRecSQLTableName_API);
					structure.add(field);
				}
			}
		}

		JSONArray arrFields = new JSONArray();
		for (SQLSynchStructure field : structure) {
			arrFields.put(field.getmFieldName());
		}
		JSONObject request = new JSONObject();
		request.put("ProjectName", ClsDeclaration.SynchSQLTableName);
		request.put("TableName", ClsDeclaration.endRecSQLTableName_API);
		request.put("Fields", arrFields);
		JSONObject response = postToAPI(ClsDeclaration.DataSynch_TblCreate_API_URL_VKS, request);
		return response != null && response.optString("Status").equals("1");
	}

	/** The fields of a respondent: one entry per child element, its text as the value. */
	private JSONObject readFields(Element row) throws Exception {
		JSONObject fields = new JSONObject();
		NodeList nodes = row.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				fields.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
		}
		return fields;
	}

	private Document readSynchedLog(DocumentBuilder builder) throws Exception {
		File logFile = new File(ClsDeclaration.SynchedFilePath);
		if (logFile.exists())
			return builder.parse(logFile);
		Document doc = builder.newDocument();
		doc.appendChild(doc.createElement("NewDataSet"));
		return doc;
	}

	private Element findSynchedRecord(Document synchedLog, String fileName, String respId) {
		NodeList lstNode = synchedLog.getElementsByTagName("SynchedRecord");
		for (int i = 0; i < lstNode.getLength(); i++) {
			Element synched = (Element) lstNode.item(i);
			if (synched.getAttribute("FileName").equals(fileName) && synched.getAttribute("RespId").equals(respId))
				return synched;
		}
		return null;
	}

	/** Posts a JSON request to the sync API; null when the server does not answer 200. */
	private JSONObject postToAPI(String apiUrl, JSONObject request) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(apiUrl).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", ClsDeclaration.API_Authentication_Code);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(request.toString().getBytes("UTF-8"));
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();
			return new JSONObject(response.toString());
		} finally {
			conn.disconnect();
		}
	}
}
