package org.pridefen.capi.classes;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Masks, self-answering options and quota cells, all on the answers S1 = "2", S3 = "1". */
@RunWith(RobolectricTestRunner.class)
public class ClsMaskTest {
	String[][] qre;

	@Before
	public void setUp() throws Exception {
		qre = EngineSheets.qre(14);
		for (int i = 0; i < 4; i++)
			EngineSheets.qreRow(qre, 8 + i, 1, "Q7", "sideHeading", "" + (i + 1), "Option " + (i + 1));
		ClsDeclaration.mRotateOn = false;
		EngineSheets.dataRow("S1", "2", "S3", "1");
	}

	@Test
	public void anOptionIsHiddenByItsMaskOrByAMaskConditionThatHolds() {
		qre[8][29] = "0";
		qre[9][29] = "1";
		qre[10][29] = "(S1=2)";
		qre[11][29] = "((S1=3)|(S3=2))";
		HashMap<String, String> mask = new ClsMask().onMask("S1=1;S3=1", 8, 12, 30);
		assertEquals("0", mask.get("1"));
		assertEquals("1", mask.get("2"));
		assertEquals("1", mask.get("3"));
		assertEquals("0", mask.get("4"));
		assertEquals("1", ClsMask.gMask.get("3"));
	}

	@Test
	public void aMultiGridRowIsHiddenByItsOwnEntry() {
		HashMap<String, String> mask = new ClsMultiGridMask().onMask("0;(S1=2);(S3=2)".split(";"));
		assertEquals("0", mask.get("1"));
		assertEquals("1", mask.get("2"));
		assertEquals("0", mask.get("3"));
	}

	@Test
	public void aRuleThatHoldsAnswersTheOptionAndLocksIt() {
		qre[8][26] = "((S1=2))then1";
		qre[9][26] = "((S1=3))then1";
		qre[10][26] = "1";
		HashMap enable = new ClsEnableCheck().onEnableCheck("S1=1", 8, 12);
		assertEquals("1", enable.get("1"));
		assertEquals("0", enable.get("E1"));
		assertEquals("0", enable.get("2"));
		assertEquals("1", enable.get("E2"));
		assertEquals("1", enable.get("3"));
		assertEquals("1", enable.get("E3"));
		assertEquals("0", enable.get("4"));
	}

	@Test
	public void theQuotaCellHoldsWhenItsConditionDoes() {
		assertEquals(true, new ClsQuotaCondtion().quotaCondition("(S1=2)&(S3=1)"));
		assertEquals(false, new ClsQuotaCondtion().quotaCondition("(S1=2)&(S3=2)"));
		assertEquals(true, new ClsQuotaCondtion().quotaCondition(""));
	}
}
