package org.pridefen.capi.classes;

import java.util.ArrayList;

/**
 * Rotation blocks: a run of pages repeated once per rotation item (brand, concept...). The first
 * routing row of the block holds the rotation in column 26, for example
 * "Rotate(Q12,(Q3))" or "Rotate(Q12,(Q3,Q3,0))": Q12 is the last question of the block, Q3 the
 * question whose "sideHeading" rows are the items, and the optional pair is a filter as
 * ClsFunction.onFilter reads it (data field, "0" keeps the codes chosen there, "1" the others).
 * ClsCondtion.getRotateTag reads the same text after the keyword.
 * While a block runs, ClsDeclaration.mRotateIndex points into the parallel item arrays below;
 * field names get "_" + mRotateCode[mRotateIndex] and "$" in texts becomes mRotateOpt /
 * mRotateOptLng.
 */
public class ClsRotation {

	/** Length of the keyword "Rotate" that starts a rotation in routing column 26. */
	public static int mRotateLen = 6;

	public static String[] mRotateCode;
	public static String[] mNonFilterRotateCode;
	public static String[] mRotateOpt;
	public static String[] mRotateOptLng;
	public static String[] mRotateImage;
	public static String[] mRotateImgSize;
	public static String[] mRotateAudio;

	ClsFunction clsFn = new ClsFunction();

	public ClsRotation() {
	}

	/**
	 * After Next, once pgStartIndex and pgno are final: leaving the block past its last page
	 * starts the next item on the block's first page, after the last item it ends the block;
	 * a page whose row holds a rotation starts one (a block with no items is skipped).
	 */
	public void onRotateN() {
		if (ClsDeclaration.mRotateOn) {
			ClsDeclaration.mRotateFirst = false;
			if (ClsDeclaration.pgno > ClsDeclaration.mRotateToPg
					&& ClsDeclaration.mRotateIndex < mRotateCode.length - 1) {
				ClsDeclaration.mRotateIndex++;
				ClsDeclaration.pgno = ClsDeclaration.mRotateFromPg;
				ClsDeclaration.pgStartIndex = clsFn.getPgStIndex(ClsDeclaration.pgno);
			} else if (ClsDeclaration.pgno > ClsDeclaration.mRotateToPg
					|| ClsDeclaration.pgno < ClsDeclaration.mRotateFromPg) {
				stopRotation();
			}
		}
		while (!ClsDeclaration.mRotateOn && hasRotation(ClsDeclaration.pgStartIndex)) {
			fillRotation(ClsDeclaration.pgStartIndex);
			if (mRotateCode.length > 0) {
				ClsDeclaration.mRotateOn = true;
				ClsDeclaration.mRotateIndex = 0;
				ClsDeclaration.mRotateFirst = true;
				if (mRotateCode.length < mNonFilterRotateCode.length)
					clsFn.cleanNonRotateTag(ClsDeclaration.pgStartIndex, lastRowOfPage(ClsDeclaration.mRotateToPg));
			} else {
				ClsDeclaration.pgStartIndex = clsFn.getActivePgIndex(lastRowOfPage(ClsDeclaration.mRotateToPg) + 1);
				ClsDeclaration.pgno = Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);
				stopRotation();
			}
		}
		ClsDeclaration.mRotateCurPg = ClsDeclaration.mRotateOn ? ClsDeclaration.pgno : -1;
	}

	/**
	 * After Previous (mRotateCurPgPre is the page left, pgno the page popped): leaving an item's
	 * first page goes back to the previous item, or out of the block before the first item;
	 * coming back into a block from the page after it resumes its last item.
	 */
	public void onRotateP() {
		if (ClsDeclaration.mRotateOn) {
			if (ClsDeclaration.mRotateCurPgPre == ClsDeclaration.mRotateFromPg
					&& ClsDeclaration.pgno >= ClsDeclaration.mRotateFromPg && ClsDeclaration.mRotateIndex > 0) {
				ClsDeclaration.mRotateIndex--;
			} else if (ClsDeclaration.pgno < ClsDeclaration.mRotateFromPg
					|| ClsDeclaration.pgno > ClsDeclaration.mRotateToPg) {
				stopRotation();
			}
		} else {
			for (int row = ClsDeclaration.pgStartIndex; row > 0; row--) {
				if (!hasRotation(row))
					continue;
				fillRotation(row);
				if (ClsDeclaration.pgno <= ClsDeclaration.mRotateToPg && mRotateCode.length > 0) {
					ClsDeclaration.mRotateOn = true;
					ClsDeclaration.mRotateIndex = mRotateCode.length - 1;
				} else {
					stopRotation();
				}
				break;
			}
		}
		ClsDeclaration.mRotateFirst = false;
		ClsDeclaration.mRotateCurPg = ClsDeclaration.mRotateOn ? ClsDeclaration.pgno : -1;
	}

	private boolean hasRotation(int row) {
		String spec = ClsDeclaration.arrRouting[row][26];
		return spec != null && !spec.equals("") && !spec.equals("0");
	}

	/** Reads the rotation of routing row "row" into the item arrays and the block's page range. */
	private void fillRotation(int row) {
		String spec = ClsDeclaration.arrRouting[row][26].replace(" ", "");
		String sub = spec.substring(mRotateLen + 1);
		String lastQname = sub.substring(0, sub.indexOf(","));
		String list = sub.substring(sub.indexOf("(") + 1, sub.indexOf(")"));
		String[] listParts = list.split(",");

		int[] qreIndex = clsFn.getQreIndexesbyQname(listParts[0], ClsDeclaration.arrQre, 1, 2, "sideHeading");
		ArrayList<String> keep = null;
		if (listParts.length > 2)
			keep = clsFn.onFilter("(" + list + ")", ClsDeclaration.arrRouting[row][33]);

		ArrayList<Integer> rows = new ArrayList<Integer>();
		mNonFilterRotateCode = new String[qreIndex[1] - qreIndex[0]];
		for (int i = qreIndex[0]; i < qreIndex[1]; i++) {
			mNonFilterRotateCode[i - qreIndex[0]] = ClsDeclaration.arrQre[i][3];
			if (keep == null || keep.contains(ClsDeclaration.arrQre[i][3]))
				rows.add(i);
		}
		int n = rows.size();
		mRotateCode = new String[n];
		mRotateOpt = new String[n];
		mRotateOptLng = new String[n];
		mRotateImage = new String[n];
		mRotateImgSize = new String[n];
		mRotateAudio = new String[n];
		for (int k = 0; k < n; k++) {
			String[] qre = ClsDeclaration.arrQre[rows.get(k)];
			mRotateCode[k] = qre[3];
			mRotateImage[k] = qre[4];
			mRotateImgSize[k] = qre[5];
			mRotateAudio[k] = qre[30];
			mRotateOpt[k] = qre[ClsDeclaration.standardLangCol];
			mRotateOptLng[k] = ClsDeclaration.regcolumnnumber < 0 ? mRotateOpt[k] : qre[ClsDeclaration.regcolumnnumber];
		}
		ClsDeclaration.mRotateFromPg = Integer.parseInt(ClsDeclaration.arrRouting[row][17]);
		ClsDeclaration.mRotateToPg = Integer.parseInt(
				ClsDeclaration.arrRouting[clsFn.getGotoPageNumber(lastQname)][17]);
	}

	private int lastRowOfPage(int page) {
		int last = -1;
		for (int i = 1; i < ClsDeclaration.arrRouting.length; i++) {
			if (Integer.parseInt(ClsDeclaration.arrRouting[i][17]) == page)
				last = i;
		}
		return last;
	}

	private void stopRotation() {
		ClsDeclaration.mRotateOn = false;
		ClsDeclaration.mRotateIndex = -1;
		ClsDeclaration.mRotateFromPg = -1;
		ClsDeclaration.mRotateToPg = -1;
	}
}
