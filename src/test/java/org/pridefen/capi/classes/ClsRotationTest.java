package org.pridefen.capi.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A rotation block over pages 2-3 (Q4, Q5), repeated once per brand of S2, inside pages 1-5.
 */
@RunWith(RobolectricTestRunner.class)
public class ClsRotationTest {
	ClsRotation rotation;

	@Before
	public void setUp() throws Exception {
		String[][] qre = EngineSheets.qre(22);
		EngineSheets.qreRow(qre, 7, 1, "S2", "Heading", "", "Brands used");
		EngineSheets.qreRow(qre, 8, 1, "S2", "sideHeading", "1", "Brand A");
		EngineSheets.qreRow(qre, 9, 1, "S2", "sideHeading", "2", "Brand B");
		EngineSheets.qreRow(qre, 10, 1, "S2", "sideHeading", "3", "Brand C");
		qre[9][4] = "brandb.png";
		EngineSheets.qreRow(qre, 11, 2, "Q4", "Heading", "", "How often do you buy $?");
		EngineSheets.qreRow(qre, 12, 2, "Q4", "sideHeading", "1", "Often");
		EngineSheets.qreRow(qre, 13, 2, "Q4", "sideHeading", "2", "Seldom");
		EngineSheets.qreRow(qre, 14, 3, "Q5", "Heading", "", "Would you recommend $?");
		EngineSheets.qreRow(qre, 15, 3, "Q5", "sideHeading", "1", "Yes");
		EngineSheets.qreRow(qre, 16, 3, "Q5", "sideHeading", "2", "No");
		EngineSheets.qreRow(qre, 17, 99, "ZZ", "End", "", "");
		qre[11][28] = "Q4";
		qre[14][28] = "Q5";
		ClsDeclaration.arrQreBinary = qre.clone();
		Arrays.sort(ClsDeclaration.arrQreBinary, (a, b) -> a[1].compareToIgnoreCase(b[1]));

		String[][] routing = EngineSheets.routing(6);
		EngineSheets.route(routing, 1, 1, "S2", "0");
		EngineSheets.route(routing, 2, 2, "Q4", "Rotate(Q5,(S2))");
		EngineSheets.route(routing, 3, 3, "Q5", "0");
		EngineSheets.route(routing, 4, 4, "Q6", "0");
		EngineSheets.route(routing, 5, 5, "Q7", "0");
		for (int row = 1; row < 6; row++) {
			routing[row][3] = "8";
			routing[row][9] = "" + row;
			routing[row][23] = "1";
		}
		routing[2][33] = "S2=1";
		ClsDeclaration.arrRouting = routing;

		ClsDeclaration.mRotateOn = false;
		ClsDeclaration.mRotateIndex = -1;
		ClsDeclaration.DTXMLFile = File.createTempFile("Lima_data", ".xml").getPath();
		EngineSheets.dataRow("S2", "13", "Q4_1", "1", "Q4_2", "2", "Q5_2", "1");
		rotation = new ClsRotation();
	}

	void next(int row) {
		ClsDeclaration.pgStartIndex = row;
		ClsDeclaration.pgno = Integer.parseInt(ClsDeclaration.arrRouting[row][17]);
		rotation.onRotateN();
	}

	void previous(int row) {
		ClsDeclaration.mRotateCurPgPre = ClsDeclaration.pgno;
		ClsDeclaration.pgStartIndex = row;
		ClsDeclaration.pgno = Integer.parseInt(ClsDeclaration.arrRouting[row][17]);
		rotation.onRotateP();
	}

	@Test
	public void aFilterKeepsTheChosenItemsAndCleansTheOthersAnswers() {
		ClsDeclaration.arrRouting[2][26] = "Rotate(Q5,(S2,S2,0))";
		next(2);
		assertArrayEquals(new String[] { "1", "3" }, ClsRotation.mRotateCode);
		assertArrayEquals(new String[] { "1", "2", "3" }, ClsRotation.mNonFilterRotateCode);
		assertEquals("", ClsDeclaration.gdataRow.getElementsByTagName("Q4_2").item(0).getTextContent());
		assertEquals("", ClsDeclaration.gdataRow.getElementsByTagName("Q5_2").item(0).getTextContent());
		assertEquals("1", ClsDeclaration.gdataRow.getElementsByTagName("Q4_1").item(0).getTextContent());
	}

	@Test
	public void aBlockWithNoItemsIsSkipped() throws Exception {
		EngineSheets.dataRow("S2", "");
		ClsDeclaration.arrRouting[2][26] = "Rotate(Q5,(S2,S2,0))";
		next(2);
		assertFalse(ClsDeclaration.mRotateOn);
		assertEquals(4, ClsDeclaration.pgStartIndex);
		assertEquals(4, ClsDeclaration.pgno);
	}

	@Test
	public void previousStepsBackThroughTheItems() {
		next(2);
		next(3);
		next(4);
		assertEquals(1, ClsDeclaration.mRotateIndex);
		// from the first page of item 2 back to the last page of item 1
		previous(3);
		assertEquals(0, ClsDeclaration.mRotateIndex);
		previous(2);
		assertEquals(0, ClsDeclaration.mRotateIndex);
		// from the first page of item 1 out of the block
		previous(1);
		assertFalse(ClsDeclaration.mRotateOn);

		next(2);
		for (int item = 0; item < 3; item++) {
			next(3);
			next(4);
		}
		assertFalse(ClsDeclaration.mRotateOn);
		// from the page after the block back into its last item
		previous(3);
		assertTrue(ClsDeclaration.mRotateOn);
		assertEquals(2, ClsDeclaration.mRotateIndex);
	}
}
