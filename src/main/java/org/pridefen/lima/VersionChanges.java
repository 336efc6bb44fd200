package org.pridefen.lima;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.pridefen.capi.classes.ClsDeclaration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Version details screen: one entry per published version in the version-details file that
 * HomeScreen writes from the server at start-up (ClsDeclaration.VersionDetailsPath): version, APK
 * name, upload date and time, and the description in each language.
 */
public class VersionChanges extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_changes);
		setTitle("Version Details");

		ListView lvVersions = (ListView) findViewById(R.id.lvVersions);
		TextView tvNoVersions = (TextView) findViewById(R.id.tvNoVersions);

		ArrayList<String> versions = readVersions();
		lvVersions.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, versions));
		tvNoVersions.setVisibility(versions.size() == 0 ? View.VISIBLE : View.GONE);
	}

	// the file holds NewDataSet/swVersion[@id]/{Apkname,Version,<language name>...,UploadDate,UploadTime}
	private ArrayList<String> readVersions() {
		ArrayList<String> versions = new ArrayList<String>();
		String[] langNames = getResources().getStringArray(R.array.LangArr);
		File f = new File(ClsDeclaration.VersionDetailsPath);
		if (!f.exists()) {
			return versions;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			NodeList nList = doc.getElementsByTagName("swVersion");
			for (int i = 0; i < nList.getLength(); i++) {
				Element eVersion = (Element) nList.item(i);
				String text = "Version " + getText(eVersion, "Version") + " ("
						+ getText(eVersion, "Apkname") + ")\nUploaded on "
						+ getText(eVersion, "UploadDate") + " " + getText(eVersion, "UploadTime");
				for (int j = 0; j < langNames.length; j++) {
					String desc = getText(eVersion, langNames[j]);
					if (!desc.equals("")) {
						text += "\n" + langNames[j] + ": " + desc;
					}
				}
				versions.add(text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versions;
	}

	private String getText(Element parent, String name) {
		NodeList nl = parent.getElementsByTagName(name);
		if (nl.getLength() == 0) {
			return "";
		}
		return nl.item(0).getTextContent().trim();
	}
}
