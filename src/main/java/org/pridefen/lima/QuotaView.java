package org.pridefen.lima;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.model.QuotaModelClass;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lists the active quota rows of the device's quota file (ClsDeclaration.quotaPath, written by the
 * quota download in HomeScreen) with their achieved and pending counts.
 */
public class QuotaView extends Activity {
	ListView lvQuota;
	TextView tvNoQuota;
	View linQuotaHeader;
	ArrayList<QuotaModelClass> arrQuota = new ArrayList<QuotaModelClass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quota_view);

		// Closes the shared progress dialog that the voice command left open.
		if (ClsDeclaration.processDialog != null) {
			ClsDeclaration.processDialog.dismiss();
		}

		lvQuota = (ListView) findViewById(R.id.lvQuota);
		tvNoQuota = (TextView) findViewById(R.id.tvNoQuota);
		linQuotaHeader = findViewById(R.id.linQuotaHeader);

		FormActivity mFormActy = new FormActivity();
		mFormActy.sendCaptureScreenshot(QuotaView.this, false, ClsDeclaration.deviceQuotaScreenshotName);

		readQuotaFile();

		if (arrQuota.size() == 0) {
			tvNoQuota.setVisibility(View.VISIBLE);
			linQuotaHeader.setVisibility(View.GONE);
			lvQuota.setVisibility(View.GONE);
			return;
		}

		lvQuota.setAdapter(new ArrayAdapter<QuotaModelClass>(QuotaView.this, R.layout.quota_view_row, arrQuota) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.quota_view_row, parent, false);
				QuotaModelClass qmc = getItem(position);
				((TextView) convertView.findViewById(R.id.tvQuotaName)).setText(qmc.getTagTxt());
				((TextView) convertView.findViewById(R.id.tvQuotaAchieved)).setText(qmc.getAchievedCnt() + "");
				((TextView) convertView.findViewById(R.id.tvQuotaPending)).setText(qmc.getPendingCnt() + "");
				return convertView;
			}
		});
	}

	/**
	 * Reads the rows the way the Start-Survey quota load does (HomeScreen): one child of the root
	 * per quota, only rows with Active "1".
	 */
	void readQuotaFile() {
		File qaXml = new File(ClsDeclaration.quotaPath);
		if (!qaXml.exists())
			return;
		try {
			Element rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(qaXml)
					.getDocumentElement();
			NodeList list = rootElement.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element row = (Element) list.item(i);
				if (!text(row, "Active").equals("1"))
					continue;
				arrQuota.add(new QuotaModelClass(Integer.parseInt(text(row, "RoutingNo")), text(row, "UserText"),
						text(row, "SQL"), text(row, "XML"), text(row, "TagCode"), text(row, "TagName"),
						text(row, "TagText"), Integer.parseInt(text(row, "SampleSize")), text(row, "Allow"), true,
						Integer.parseInt(text(row, "AchievedCount")), Integer.parseInt(text(row, "PendingCount")),
						text(row, "Done")));
			}
		} catch (Exception e) {
			Log.d("Quota File", "Error in reading Quota File");
		}
	}

	String text(Element row, String name) {
		return row.getElementsByTagName(name).item(0).getTextContent();
	}
}
