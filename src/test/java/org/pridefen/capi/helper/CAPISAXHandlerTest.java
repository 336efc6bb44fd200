package org.pridefen.capi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.pridefen.capi.classes.ClsFunction;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The questionnaire sheets in the assets, read the way HomeScreen.readLibFiles reads them.
 */
public class CAPISAXHandlerTest {

	private String[][] readSheet(String name, int rows, int cols) throws Exception {
		InputStream in = new FileInputStream("src/main/assets/LimaFiles/" + name);
		try {
			return new ClsFunction().readLibToArray(in, rows, cols, false);
		} finally {
			in.close();
		}
	}

	@Test
	public void readsEachSheetAtTheSizeHomeScreenAsksFor() throws Exception {
		String[][] routing = readSheet("Lima_R.lib", 102, 42);
		String[][] qre = readSheet("Lima_Q.lib", 2698, 46);
		String[][] resp = readSheet("Lima_N.lib", 18, 15);

		assertEquals(102, routing.length);
		assertEquals(42, routing[101].length);
		assertEquals(2698, qre.length);
		assertEquals(46, qre[2697].length);
		assertEquals(18, resp.length);
		assertEquals(15, resp[17].length);

		// the versions HomeScreen shows, and the header rows FormActivity reads
		assertEquals("1.0", qre[4][36]);
		assertEquals("1.0", qre[5][36]);
		assertEquals("English", qre[0][36]);
		assertEquals(18, Integer.parseInt(qre[2][36]));

		// start-up parses the form type and the page number of every routing row; rows come in page order
		int page = -1;
		for (String[] row : routing) {
			Integer.parseInt(row[3]);
			int rowPage = Integer.parseInt(row[17]);
			assertTrue(rowPage >= page);
			page = rowPage;
		}
		// cells a sheet leaves out are empty, never null
		for (String[] row : qre) {
			for (String cell : row) {
				assertNotNull(cell);
			}
		}
		assertEquals("", qre[6][36]);
		assertEquals("13", routing[1][3]);
		assertEquals("10", routing[2][3]);
	}
}
