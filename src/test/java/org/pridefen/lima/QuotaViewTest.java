package org.pridefen.lima;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Device Quota screen reads the quota file the quota download writes (HomeScreen, "QuotaFiles").
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void resetQuotaPath() {
		ClsDeclaration.quotaPath = "";
	}

	private static String row(int rtNo, String tagCode, String tagText, String active, int achieved, int pending) {
		return "<RouNoTagCode" + rtNo + tagCode + "><RoutingNo>" + rtNo + "</RoutingNo><UserText>u</UserText>"
				+ "<SQL>select count(*) as Rows from T</SQL><XML>Q1=" + tagCode + "</XML><TagCode>" + tagCode
				+ "</TagCode><TagName>Q1</TagName><TagText>" + tagText + "</TagText><SampleSize>" + (achieved + pending)
				+ "</SampleSize><Allow>no</Allow><Active>" + active + "</Active><AchievedCount>" + achieved
				+ "</AchievedCount><PendingCount>" + pending + "</PendingCount><Done>false</Done><XmlDataCnt/></RouNoTagCode"
				+ rtNo + tagCode + ">";
	}

	@Test
	public void listsEachActiveQuotaWithAchievedAndPending() throws Exception {
		File qa = tmp.newFile("Lima_QA.xml");
		FileWriter w = new FileWriter(qa);
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><NewDataSet>"
				+ row(12, "1", "Male", "1", 30, 20) + row(12, "2", "Female", "0", 5, 45)
				+ row(13, "3", "Age 18-25", "1", 50, 0) + "</NewDataSet>");
		w.close();
		ClsDeclaration.quotaPath = qa.getPath();

		QuotaView screen = Robolectric.buildActivity(QuotaView.class).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lvQuota);
		ListAdapter adapter = lv.getAdapter();

		// the inactive row is left out, as the Start-Survey quota load leaves it out
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, lv);
		assertEquals("Male", ((TextView) first.findViewById(R.id.tvQuotaName)).getText().toString());
		assertEquals("30", ((TextView) first.findViewById(R.id.tvQuotaAchieved)).getText().toString());
		assertEquals("20", ((TextView) first.findViewById(R.id.tvQuotaPending)).getText().toString());
		View second = adapter.getView(1, null, lv);
		assertEquals("Age 18-25", ((TextView) second.findViewById(R.id.tvQuotaName)).getText().toString());
		assertEquals("50", ((TextView) second.findViewById(R.id.tvQuotaAchieved)).getText().toString());
		assertEquals("0", ((TextView) second.findViewById(R.id.tvQuotaPending)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.tvNoQuota).getVisibility());
	}

	@Test
	public void withoutAQuotaFileShowsTheEmptyState() {
		ClsDeclaration.quotaPath = new File(tmp.getRoot(), "Lima_QA.xml").getPath();

		QuotaView screen = Robolectric.buildActivity(QuotaView.class).setup().get();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoQuota).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lvQuota).getVisibility());
	}
}
