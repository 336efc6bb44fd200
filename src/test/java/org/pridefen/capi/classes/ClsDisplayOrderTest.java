package org.pridefen.capi.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Statements in arrQre rows 8-11 (codes 01-04), scales in rows 13-15 (codes 1-3). */
@RunWith(RobolectricTestRunner.class)
public class ClsDisplayOrderTest {

	@Before
	public void setUp() {
		String[][] qre = EngineSheets.qre(18);
		for (int i = 0; i < 4; i++)
			EngineSheets.qreRow(qre, 8 + i, 1, "Q5", "sideHeading", "0" + (i + 1), "Statement " + (i + 1));
		for (int i = 0; i < 3; i++)
			EngineSheets.qreRow(qre, 13 + i, 1, "Q5", "Scales", "" + (i + 1), "Scale " + (i + 1));
		ClsDeclaration.arryQName = new ArrayList<String>();
	}

	@Test
	public void rotationStartsAtTheInterviewsRotateValue() throws Exception {
		EngineSheets.dataRow("Q5_Rotate", "2");
		new ClsDisplayOrder().DisplayOrder("S2;C1", "Q5", false, 8, 12, 13, 16);
		assertEquals(Integer.valueOf(1), ClsDisplayOrder.hsDisplay.get("st1"));
		assertEquals(Integer.valueOf(2), ClsDisplayOrder.hsDisplay.get("st2"));
		assertEquals(Integer.valueOf(3), ClsDisplayOrder.hsDisplay.get("st3"));
		assertEquals(Integer.valueOf(0), ClsDisplayOrder.hsDisplay.get("st4"));
		// the scales keep the questionnaire order
		assertEquals(Integer.valueOf(0), ClsDisplayOrder.hsDisplay.get("sc1"));
		assertEquals(Integer.valueOf(2), ClsDisplayOrder.hsDisplay.get("sc3"));
		// the interview end moves the next interview's start on
		assertTrue(ClsDeclaration.arryQName.contains("Q5_Rotate"));
	}
}
