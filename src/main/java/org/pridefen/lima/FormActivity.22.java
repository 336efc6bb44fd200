/*
 * Builds a MaxDiff question screen inside an Android Activity from the shared question tables in
 * ClsDeclaration. It reads the view's settings row, optionally reorders scales and statements
 * through ClsDisplayOrder, then builds a header GridLayout of scale labels and a scrollable
 * GridLayout holding one statement label and one tappable cell per scale for each statement. Saved
 * answers are read back from the XML data row gdataRow, so earlier choices show a tick or a
 * like/dislike icon. Each new view is stacked in parentLayout below the previous one through the
 * running preViewId counter, and the two grids are stored in grid and gridHeader at viewIndex-1.
 */
package org.pridefen.lima;
import android.content.res.AssetManager;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRotation;
import org.w3c.dom.NodeList;

public class FormActivity extends Activity {

	/**
	 * Used to build the "_MDSet_" tag that holds the statement display order; it is read in this
	 * file, not set, and differs from the local qReName.
	 */
	String qname = "";
	/**
	 * Value 1 shows one language at a time, chosen by gblnTranslation and toggled by
	 * btnTranslation; value 2 stacks the standard and regional text in every cell and hides the
	 * button.
	 */
	int reglangDisplay;
	ClsDisplayOrder clsDO;
	ClsFunction clsFn;
	ClsRotation clsRotate;
	/**
	 * Both grid arrays are indexed by viewIndex-1, so they must already be sized for every view
	 * before createMaxDiff runs.
	 */
	GridLayout[] grid;
	GridLayout[] gridHeader;
	/**
	 * Id of the last view added to parentLayout; each new view is placed BELOW this id and then
	 * takes the next id, so the order of additions sets the vertical layout.
	 */
	int preViewId = 0;
	Button btnTranslation;
	/**
	 * Refilled by getKeywordInstance for one text right before HighlightText is called on that
	 * text's view; every call site here pairs the two in that order.
	 */
	Hashtable<String, Integer> hsKeyWord;
	RelativeLayout parentLayout;

	/**
	 * Builds a MaxDiff question: a header grid holding the scale columns and a
	 * scrollable grid with one row of selectable cells per statement.
	 */
	private void createMaxDiff(int viewIndex) {

		// viewIndex is 1-based, so every settings lookup uses the row at viewIndex-1.
		List<HashMap<String, String>> tblview = ClsDeclaration.ParentViewCollection;
		int codewidth = Integer.parseInt(tblview.get(viewIndex-1).get(
				"codewidth"));
		String qReName = ClsDeclaration.ParentViewCollection.get(
				viewIndex-1).get("Qname");
		// The contains check keeps the "_MDVersion" name from being added twice when the same view
		// is built again.
		if (!ClsDeclaration.arryQName.contains(qReName
				+ "_MDVersion")) {
			ClsDeclaration.arryQName.add(qReName
					+ "_MDVersion");

		}
		setTranslationButtonVisiblity();

		CreateQuestionsLabels(qReName, viewIndex);

		createRotateView(viewIndex);
		String mrecording = ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("Recording");
		int isAddedrecording = createMediaView(viewIndex, mrecording);
		String datatag = ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("datatag");
		int qETScStart = Integer
				.parseInt(ClsDeclaration.ParentViewCollection
						.get(viewIndex-1).get("QREScStart"));
		int qETScEnd = Integer
				.parseInt(ClsDeclaration.ParentViewCollection
						.get(viewIndex-1).get("QREScEnd"));
		int qETStart = Integer
				.parseInt(ClsDeclaration.ParentViewCollection
						.get(viewIndex-1).get("QREStart"));
		int qETEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("QREEnd"));

		int scStart = qETScStart;
		int scEnd = qETScEnd;
		String mRDO = ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("mRDO");
		String scStyle = ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("SaveStyle");
		String mReflect = ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("RReflect");
		String reflectStr;
		// A non-"0" value drops its first two characters, and the rest is later split on ":" for
		// the click handler; e.g. "ab1:2" becomes "1:2", then ["1","2"].
		if (!mReflect.equals("0")) {
			reflectStr = mReflect.substring(2);
		} else {
			reflectStr = "";
		}
		// DisplayOrder rewrites the shared order state and the global data row, so the
		// application's data row and dataset are refreshed at once, before any answers are read
		// below.
		if (!mRDO.equals("0")) {
			clsDO.DisplayOrder(mRDO, qReName, false, qETStart,qETEnd, scStart, scEnd);
			((CAPIStructure) this.getApplication())
					.setDataRow(ClsDeclaration.gdataRow);
			((CAPIStructure) this.getApplication())
					.setDataSet(ClsDeclaration.gdoc);
		}
		// Scale bounds are inclusive here: scStart 10 and scEnd 14 give 5.
		int sccount = (scEnd - scStart) + 1;
		List<HashMap<String, String>> Choices = new ArrayList<HashMap<String, String>>(
				sccount);

		int row = Integer.parseInt(tblview.get(viewIndex-1).get("row"));
		// One extra column is reserved so column 0 can hold the statement labels and scales start
		// at column 1.
		int column = Integer.parseInt(tblview.get(viewIndex-1).get("column")) + 1;

		GridLayout gLayout = new GridLayout(this);
		gLayout.setRowCount(1);
		gLayout.setColumnCount(column);
		GridLayout gLayoutDummy = new GridLayout(this);
		gLayoutDummy.setRowCount(row);
		gLayoutDummy.setColumnCount(column);
		GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int mViewSize = Integer.parseInt(tblview.get(viewIndex-1).get("mViewSize"));
		rl.addRule(RelativeLayout.BELOW, preViewId);
		String viewPos = tblview.get(viewIndex-1).get("ViewPos");

		// ViewPos is "x,y", e.g. "10,20" gives a left margin of 10 and a top margin of 20; a value
		// without a comma makes substring throw.
		String x = viewPos.substring(0, viewPos.indexOf(","));
		String y = viewPos.substring(viewPos.indexOf(",") + 1);
		rl.setMargins(Integer.parseInt(x), Integer.parseInt(y), 0, 0);
		glp.rowSpec = GridLayout.spec(0);
		glp.columnSpec = GridLayout.spec(0);
		// The empty header cell in column 0 is mViewSize wide, the same width given to the
		// statement labels, so the scale headers line up over their cells.
		TextView tvempty = new TextView(this);
		tvempty.setWidth(mViewSize);
		tvempty.setLayoutParams(glp);
		tvempty.setTextSize(ClsDeclaration.standardFntSize);
		gLayout.addView(tvempty);
		LinearLayout ll;
		String mRMask = ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("mRMask");

		String mRowMask = ClsDeclaration.ParentViewCollection
				.get(viewIndex-1).get("CodeWidthSy");
		HashMap<String, String> hsMask = new HashMap<String, String>();
		HashMap<String, String> hsScMask = new HashMap<String, String>();
		// Masking applies only when mRMask is "1"; both maps come from the CodeWidthSy value, and
		// a code mapped to "1" is hidden, statements through hsMask and scales through hsScMask.
		if (mRMask.equals("1")) {
			ClsMask clsmask = new ClsMask();
			hsMask = clsmask.onMask(mRowMask, qETStart, qETEnd, 30);
			hsScMask = clsmask.onMask(mRowMask, qETScStart, qETScEnd, 30);
		}
		int scNo = 1;
		int cellcount = 1;
		String scCode;
		int scIndex;
		HashMap<String, Drawable> hsImage = new HashMap<String, Drawable>();
		// any failure while building the grids stops the whole build
		try {
			// Header loop over the scales; scNo is the 1-based display position used for the "scN"
			// order lookup.
			for (int i = scStart; i < scEnd; i++, scNo++) {

				scCode = ClsDeclaration.arrQre[i][3];
				if (mRMask.equals("1")) {
					if (hsScMask.get(scCode).equals("1"))
						continue;
				}
				if (!mRDO.equals("0")) {
					// Only an order string containing ";" uses the stored "scN" entry, which is an
					// offset added to scStart; otherwise the natural order i is kept.
					if (mRDO.contains(";")) {
						scIndex = ClsDisplayOrder.hsDisplay.get("sc" + scNo) + scStart;
					} else {
						scIndex = i;
					}
				} else {
					scIndex = i;
				}

				ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setBackgroundResource(R.drawable.grid_alterborder2);

				String img = ClsDeclaration.arrQre[scIndex][4];

				int imagewidth = Integer
						.parseInt(ClsDeclaration.arrQre[scIndex][7]);
				if (img == null) {
					img = "";
				}
				
				// The weight sum equals the number of children this cell will get: one text, one
				// more for the regional line when reglangDisplay is 2, and one more for an image.
				int langvalue = 1;
				if ((reglangDisplay == 2)) {

					langvalue = 2;
				}
				if (!img.equals("")) {
					langvalue = langvalue + 1;
				}

				ll.setWeightSum(langvalue);

				Boolean isimgNull = img.equals("");
				// A missing or unreadable image asset only logs the exception, so the cell is
				// still built with its text.
				if (!isimgNull) {
					ImageView iv;
					try {
						iv = new ImageView(this);

						AssetManager assetManager = getApplicationContext()
								.getAssets();

						InputStream ims = assetManager.open(ClsDeclaration.ImageCapiPath
								+ img);

						Drawable d = Drawable.createFromStream(ims, null);
						iv.setImageDrawable(d);
						hsImage.put(scCode, d);
						LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(
								imagewidth, 50);
						iv.setPadding(0, 2, 0, 0);
						iv.setLayoutParams(layoutParms);
						ll.addView(iv);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// For datatag "3", each visible scale's saved answer is read from the tag in
				// column 28, with the rotation code and grid-row index appended when those modes
				// are on, and split by codewidth into positions keyed "1", "2", and so on.
				if (datatag.equals("3")) {
					String mrowcode = ClsDeclaration.arrQre[scIndex][3];
					boolean bln = false;
					if (mRMask.equals("1")) {
						bln = hsScMask.get(mrowcode).equals("1");
					}
					if (bln) {
						continue;
					}
					String colName = ClsDeclaration.arrQre[scIndex][28];
					String samText;
					if (ClsDeclaration.mRotateOn) {
						colName = colName
								+ "_"
								+ clsRotate.mRotateCode[ClsDeclaration.mRotateIndex];
					}
					if (ClsDeclaration.isgotoclick) {
						colName = colName + "_"
								+ ClsDeclaration.currentgridrowindex;
					}
					samText = ClsDeclaration.gdataRow
							.getElementsByTagName(colName).item(0)
							.getTextContent();
					HashMap<String, String> hm = clsFn.splittingByCodewidth(
							samText, codewidth);
					
					// For save styles 3 and 4, any position containing "1" is replaced by the code
					// of the statement at qETStart+k; e.g. {"1":"1","2":"0"} becomes {"1":<first
					// statement code>,"2":"0"}.
					if (scStyle.equals("4") | scStyle.equals("3")) {
						if(hm.size() > 0){
							for(int k=0;k<hm.size();k++){
								
								if(hm.get(""+(k+1)).contains("1")){
									hm.put(""+(k+1), ClsDeclaration.arrQre[qETStart+k][3]);
								}
							}
						}
					}
					// Choices keeps the visible scales in header order, and the cell loop later
					// reads it back by imgCount.
					Choices.add(hm);

				}

				// cellcount starts at 1 because column 0 is the spacer, and it only advances for
				// scales that are shown, so masked scales leave no empty column.
				GridLayout.LayoutParams glpval = new GridLayout.LayoutParams(
						GridLayout.spec(0), GridLayout.spec(cellcount));
				glpval.setGravity(Gravity.TOP | Gravity.FILL_VERTICAL
						| Gravity.FILL_HORIZONTAL);
				TextView tv = new TextView(this);
				tv.setWidth(imagewidth);
				// The "sc" tag uses the scale's original position (scIndex - scStart + 1), not its
				// display position.
				tv.setTag("sc" + (scIndex - scStart + 1));

				tv.setPadding(5, 5, 5, 5);
				tv.setGravity(Gravity.CENTER);
				String scid = ClsDeclaration.arrQre[scIndex][ClsDeclaration.standardLangCol];
				String screg = ClsDeclaration.arrQre[scIndex][ClsDeclaration.regcolumnnumber];
				if (scid == null) {
					scid = "";
				}
				// Turns literal backslash-n sequences from the data into real line breaks.
				scid = scid.replace("\\n", "\n");
				if (screg == null) {
					screg = "";
				}
				screg = screg.replace("\\n", "\n");
				// Both language texts are kept on the view under separate tag keys, so either can
				// be read back from the view later.
				tv.setTag(R.string.txtScIdStd, scid);
				tv.setTag(R.string.txtScIdReg, screg);

				// In single-language mode gblnTranslation picks which text and font are shown; in
				// stacked mode the standard text goes first and the regional line is added after
				// it.
				if (reglangDisplay == 1) {

					if (!ClsDeclaration.gblnTranslation) {
						tv.setText(scid);
						if (ClsDeclaration.ApplyFont)
							tv.setTypeface(ClsDeclaration.standardFnt);
						tv.setTextSize(ClsDeclaration.standardFntSize);

						hsKeyWord = new Hashtable<String, Integer>();
						hsKeyWord = getKeywordInstance(scid);
						HighlightText(tv);

					} else {

						tv.setText(screg);
						if (ClsDeclaration.ApplyFont)
							tv.setTypeface(ClsDeclaration.regionalFnt);
						tv.setTextSize(ClsDeclaration.regionalFntSize);

						hsKeyWord = new Hashtable<String, Integer>();
						hsKeyWord = getKeywordInstance(screg);
						HighlightText(tv);

					}

				} else {
					tv.setText(scid);
					if (ClsDeclaration.ApplyFont)
						tv.setTypeface(ClsDeclaration.standardFnt);
					tv.setTextSize(ClsDeclaration.standardFntSize);
					hsKeyWord = new Hashtable<String, Integer>();
					hsKeyWord = getKeywordInstance(scid);
					HighlightText(tv);

				}
				ll.addView(tv);

				if (reglangDisplay == 2) {
					TextView tv2 = new TextView(this);
					tv2.setText(screg);
					if (ClsDeclaration.ApplyFont)
						tv2.setTypeface(ClsDeclaration.regionalFnt);
					tv2.setTextSize(ClsDeclaration.regionalFntSize);

					hsKeyWord = new Hashtable<String, Integer>();
					hsKeyWord = getKeywordInstance(screg);
					HighlightText(tv2);

					tv2.setPadding(5, 5, 5, 5);
					tv2.setGravity(Gravity.CENTER);
					ll.addView(tv2);

				}
				ll.setLayoutParams(glpval);

				gLayout.addView(ll);

				cellcount = cellcount + 1;

			}

			// Inclusive statement count, passed to the click handler.
			int iCount = qETEnd - qETStart + 1;
			HashMap<String, Integer> qreValueIndexMap;
			qreValueIndexMap = new HashMap<String, Integer>();
			// Maps each statement code to its row in arrQre, so the saved order string of codes
			// can be turned into row indexes.
			for (int val = qETStart; val < qETEnd; val++) {
				qreValueIndexMap.put(ClsDeclaration.arrQre[val][3], val);
			}
			// The order is read from the tag qname + "_MDSet_" + current rotation code and split
			// into 2-character codes; e.g. "0305" gives {"1":"03","2":"05"}, so st1 becomes the
			// row of code "03".
			HashMap<String, String> hs = clsFn
					.splittingByCodewidth(
							ClsDeclaration.gdataRow.getElementsByTagName(qname + "_MDSet" + "_" + clsRotate.mRotateCode[ClsDeclaration.mRotateIndex]).item(0)
									.getTextContent(), 2);

			// hsDisplay is replaced outright, so after this point it holds only the "stN" entries
			// built here.
			ClsDisplayOrder.hsDisplay = new HashMap<String, Integer>();
			for (int i = 0; i < hs.size(); i++) {

				String s1 = hs.get("" + (i + 1));
				ClsDisplayOrder.hsDisplay.put("st" + (i + 1),
						qreValueIndexMap.get(s1));
			}
			int stmtNo = 1;
			int stmtPos = 1;
			String mMdsetTag = null;

			HashMap<String, String> mMdsetMap = null;
			int mRowIndex = -1;

			for (int i = qETStart; i < qETEnd; i++, stmtNo++, stmtPos++) {
				// Unboxing throws when a position has no entry, for example when the saved order
				// is shorter than the statement range; the outer catch then ends the build.
				int stmtIndex = ClsDisplayOrder.hsDisplay.get("st" + stmtPos);
				String code = ClsDeclaration.arrQre[stmtIndex][3];

				if (mRMask.equals("1")) {

					if (hsMask.get(code).equals("1")) {
						continue;
					}

				}

				// Counts only visible statements, so grid rows stay contiguous and the odd/even
				// striping follows what is shown.
				mRowIndex = mRowIndex + 1;
				// For datatag "2" the answer is stored per statement; the tag is built the same
				// way as the per-scale tag above.
				if (datatag.equals("2")) {
					mMdsetTag = ClsDeclaration.arrQre[stmtIndex][28];
					if (ClsDeclaration.mRotateOn) {
						mMdsetTag = mMdsetTag + "_"
								+ clsRotate.mRotateCode[ClsDeclaration.mRotateIndex];
					}
					if (ClsDeclaration.isgotoclick) {
						mMdsetTag = mMdsetTag + "_" + ClsDeclaration.currentgridrowindex;
					}
					NodeList nl = ClsDeclaration.gdataRow.getElementsByTagName(mMdsetTag);
					String samText = "";
					// A missing node leaves samText empty, which gives an empty map and therefore
					// no ticks for this statement.
					try {

						if (nl != null) {
							samText = nl.item(0).getTextContent();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mMdsetMap = clsFn.splittingByCodewidth(samText,
							codewidth);
					
					// replace the selected positions with the scale codes
					if (scStyle.equals("4") | scStyle.equals("3")) {
						if(mMdsetMap.size() > 0){
							for(int h=0;h<mMdsetMap.size();h++){
								if(mMdsetMap.get(""+(h+1)).contains("1")){
									mMdsetMap.put(""+(h+1), ClsDeclaration.arrQre[scStart+h][3]);
								}
							}
						}
					}
				}
				int lang_col = 1;
				if ((reglangDisplay == 2)) {
					lang_col = 2;

				}
				ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				GridLayout.LayoutParams glpval = new GridLayout.LayoutParams(
						GridLayout.spec(mRowIndex), GridLayout.spec(0));
				String imgsc = ClsDeclaration.arrQre[stmtIndex][4];
				glpval.setGravity(Gravity.TOP | Gravity.FILL_VERTICAL
						| Gravity.FILL_HORIZONTAL);
				glpval.width = mViewSize;

				TextView tv1;
				if (imgsc == null) {
					imgsc = "";
				}
				if (!imgsc.equals("")) {
					lang_col = lang_col + 1;
				}
				ll.setWeightSum(lang_col);
				if (!imgsc.equals("")) {
					ImageView ivSc;
					try {
						ivSc = new ImageView(this);
						Drawable d;
						AssetManager assetManager = getApplicationContext()
								.getAssets();

						InputStream ims = assetManager.open(ClsDeclaration.ImageCapiPath
								+ imgsc);
						d = Drawable.createFromStream(ims, null);
						ivSc.setImageDrawable(d);
						ivSc.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 100));
						ll.addView(ivSc);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

				// Odd visible rows get grid_alterborder1 and even rows grid_alterborder2; apart
				// from the background both branches build the label the same way.
				if ((mRowIndex % 2) != 0) {

					tv1 = new TextView(this);
					tv1.setTag("stmt" + (stmtNo - 1));
					tv1.setGravity(Gravity.CENTER);
					ll.setBackgroundResource(R.drawable.grid_alterborder1);
					tv1.setPadding(5, 5, 5, 5);

					String langStd = "";
					// When column 33 is set, it names an XML tag in gdataRow whose text replaces
					// the label taken from the question table.
					String xmlTag = ClsDeclaration.arrQre[stmtIndex][33];
					if (xmlTag == null) {

						xmlTag = "";
					}
					// Outside single-language mode the label is always the standard text, and the
					// regional line is added separately below.
					if (reglangDisplay != 1) {

						if (!xmlTag.equals("")) {
							langStd = ClsDeclaration.gdataRow.getElementsByTagName(xmlTag)
									.item(0).getTextContent();

						} else {
							langStd = ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.standardLangCol];
						}

						langStd = langStd.replace("\\n", "\n");
						tv1.setText(langStd);
						if (ClsDeclaration.ApplyFont)
							tv1.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
						tv1.setTextSize(ClsDeclaration.standardViewFntSize);

						hsKeyWord = new Hashtable<String, Integer>();
						hsKeyWord = getKeywordInstance(langStd);
						HighlightText(tv1);
					} else {
						if (!ClsDeclaration.gblnTranslation) {

							langStd = ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.standardLangCol]
									.toString().trim();

							if (!xmlTag.equals("")) {
								langStd = ClsDeclaration.gdataRow.getElementsByTagName(xmlTag)
										.item(0).getTextContent();

							}

							langStd = langStd.replace("\\n", "\n");
							tv1.setText(langStd);
							if (ClsDeclaration.ApplyFont)
								tv1.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
							tv1.setTextSize(ClsDeclaration.standardViewFntSize);

							hsKeyWord = new Hashtable<String, Integer>();
							hsKeyWord = getKeywordInstance(langStd);
							HighlightText(tv1);

						} else {
							langStd = ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.regcolumnnumber]
									.toString().trim();

							if (!xmlTag.equals("")) {
								langStd = ClsDeclaration.gdataRow.getElementsByTagName(xmlTag)
										.item(0).getTextContent();

							}
							langStd = langStd.replace("\\n", "\n");
							tv1.setText(langStd);
							if (ClsDeclaration.ApplyFont)
								tv1.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
							tv1.setTextSize(ClsDeclaration.regionalViewFntSize);

							hsKeyWord = new Hashtable<String, Integer>();
							hsKeyWord = getKeywordInstance(langStd);
							HighlightText(tv1);

						}
						// Label tags are set only in single-language mode; text from the XML tag
						// is stored under both keys because it has no separate translation.
						if (!xmlTag.equals("")) {

							String tagid = ClsDeclaration.gdataRow
									.getElementsByTagName(xmlTag).item(0)
									.getTextContent();
							tv1.setTag(R.string.txtStmtIdStd, tagid);
							tv1.setTag(R.string.txtStmtIdReg, tagid);
						} else {
							tv1.setTag(R.string.txtStmtIdStd, ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.standardLangCol]);
							tv1.setTag(R.string.txtStmtIdReg, ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.regcolumnnumber]);
						}
					}
					ll.addView(tv1);

				} else {
					tv1 = new TextView(this);
					tv1.setTag("stmt" + (stmtNo - 1));
					tv1.setGravity(Gravity.CENTER);
					ll.setBackgroundResource(R.drawable.grid_alterborder2);
					tv1.setPadding(5, 5, 5, 5);
					String langStd = "";
					String xmlTag = ClsDeclaration.arrQre[stmtIndex][33];
					if (xmlTag == null) {

						xmlTag = "";
					}
					if (reglangDisplay != 1) {

						if (!xmlTag.equals("")) {
							langStd = ClsDeclaration.gdataRow.getElementsByTagName(xmlTag)
									.item(0).getTextContent();

						}

						else {
							langStd = ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.standardLangCol];
						}

						langStd = langStd.replace("\\n", "\n");
						tv1.setText(langStd);
						if (ClsDeclaration.ApplyFont)
							tv1.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
						tv1.setTextSize(ClsDeclaration.standardViewFntSize);

						hsKeyWord = new Hashtable<String, Integer>();
						hsKeyWord = getKeywordInstance(langStd);
						HighlightText(tv1);
					} else {

						if (!ClsDeclaration.gblnTranslation) {

							langStd = ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.standardLangCol]
									.toString().trim();
							if (!xmlTag.equals("")) {
								langStd = ClsDeclaration.gdataRow
										.getElementsByTagName(xmlTag)
										.item(0).getTextContent();

							}

							langStd = langStd.replace("\\n", "\n");
							tv1.setText(langStd);
							if (ClsDeclaration.ApplyFont)
								tv1.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
							tv1.setTextSize(ClsDeclaration.standardViewFntSize);

							hsKeyWord = new Hashtable<String, Integer>();
							hsKeyWord = getKeywordInstance(langStd);
							HighlightText(tv1);

						} else {
							langStd = ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.regcolumnnumber]
									.toString().trim();
							if (!xmlTag.equals("")) {

								langStd = ClsDeclaration.gdataRow.getElementsByTagName(xmlTag)
										.item(0).getTextContent();

							}

							langStd = langStd.replace("\\n", "\n");
							tv1.setText(langStd);
							if (ClsDeclaration.ApplyFont)
								tv1.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
							tv1.setTextSize(ClsDeclaration.regionalViewFntSize);

							hsKeyWord = new Hashtable<String, Integer>();
							hsKeyWord = getKeywordInstance(langStd);
							HighlightText(tv1);
						}
						if (!xmlTag.equals("")) {
							String tagid = ClsDeclaration.gdataRow.getElementsByTagName(xmlTag).item(0).getTextContent();
							tv1.setTag(R.string.txtStmtIdStd, tagid);
							tv1.setTag(R.string.txtStmtIdReg, tagid);
						} else {
							tv1.setTag(R.string.txtStmtIdStd, ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.standardLangCol]);
							tv1.setTag(R.string.txtStmtIdReg, ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.regcolumnnumber]);
						}
					}
					ll.addView(tv1);

				}

				// Stacked mode adds the regional text as a second line under the label.
				if (reglangDisplay == 2) {
					TextView tv2 = new TextView(this);
					tv2.setGravity(Gravity.CENTER);
					tv2.setPadding(5, 5, 5, 5);
					tv2.setText(ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.regcolumnnumber]);
					if (ClsDeclaration.ApplyFont)
						tv2.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
					tv2.setTextSize(ClsDeclaration.regionalViewFntSize);

					hsKeyWord = new Hashtable<String, Integer>();
					hsKeyWord = getKeywordInstance(ClsDeclaration.arrQre[stmtIndex][ClsDeclaration.regcolumnnumber]);
					HighlightText(tv2);
					ll.addView(tv2);
				}

				ll.setLayoutParams(glpval);
				gLayoutDummy.addView(ll);

				// one selectable cell per scale point of this statement
				int cl = 0;
				int scPos = 0;
				// imgCount counts visible scales from 0 and indexes Choices, so it lines up only
				// while this loop skips the same scales as the header loop.
				int imgCount = -1;
				for (int j = scStart; j < scEnd; j++, scPos++) {

					int nindex;
					if (!mRDO.equals("0")) {
						// Falls back to the natural order j when hsDisplay has no "scN" entry for
						// this position.
						if (ClsDisplayOrder.hsDisplay.get("sc" + (scPos + 1)) != null) {
							nindex = scStart + ClsDisplayOrder.hsDisplay.get("sc" + (scPos + 1));
						} else {
							nindex = j;
						}
					} else {
						nindex = j;
					}

					String mrowcode = ClsDeclaration.arrQre[nindex][3];
					if (mRMask.equals("1")) {

						if (hsScMask.get(mrowcode).equals("1")) {
							continue;
						}
					}
					cl++;
					imgCount = imgCount + 1;
					// Cell width comes from the same column 7 as the header cell width, which
					// keeps each column aligned with its header.
					int cwidth = Integer.parseInt(ClsDeclaration.arrQre[nindex][7]);

					GridLayout.LayoutParams glval = new GridLayout.LayoutParams(
							GridLayout.spec(mRowIndex), GridLayout.spec(cl));
					glval.setGravity(Gravity.TOP | Gravity.FILL_VERTICAL
							| Gravity.FILL_HORIZONTAL);
					glval.width = cwidth;

					LinearLayout ll2 = new LinearLayout(this);
					ll2.setOrientation(LinearLayout.VERTICAL);

					// The tag is "statementPosition:scalePosition", both 1-based; e.g. "2:3" is
					// the third scale of the second displayed statement.
					ll2.setTag(stmtPos + ":" + (scPos + 1));
					ll2.setWeightSum(1);

					ll2.setBackgroundResource(R.drawable.grid_alterborder1);
					ll2.setGravity(Gravity.CENTER);
					ll2.setLayoutParams(glval);
					ImageView ivTick = new ImageView(this);
					ivTick.setTag("tick");
					// Every tick starts with the disable flag "0", so the check below always lets
					// a saved answer show its checkmark.
					ivTick.setTag(R.string.tagGridDisable, "0");
					ivTick.setPadding(5, 5, 5, 5);
					int mMaxViewIndex = viewIndex - 1;
					// The first comma part of MaxSelection ("h" or "v") together with datatag
					// decides which codes go in tagID and tagIDScCode; e.g. "v,2" under datatag
					// "2" stores the scale code as tagID and the statement code as tagIDScCode.
					if (tblview.get(mMaxViewIndex).get("MaxSelection").split(",")[0]
							.equals("h") & datatag.equals("2")) {
						ivTick.setTag(R.string.tagID, ClsDeclaration.arrQre[nindex][3]);
						ivTick.setTag(R.string.tagIDScCode, ClsDeclaration.arrQre[nindex][3]);
					} else if (tblview.get(mMaxViewIndex)
							.get("MaxSelection").split(",")[0].equals("v") & datatag.equals("2")) {
						ivTick.setTag(R.string.tagID, ClsDeclaration.arrQre[nindex][3]);
						ivTick.setTag(R.string.tagIDScCode, ClsDeclaration.arrQre[stmtIndex][3]);
					} else if (tblview.get(mMaxViewIndex)
							.get("MaxSelection").split(",")[0].equals("h") & datatag.equals("3")) {
						ivTick.setTag(R.string.tagID, ClsDeclaration.arrQre[stmtIndex][3]);
						ivTick.setTag(R.string.tagIDScCode, ClsDeclaration.arrQre[stmtIndex][3]);
					} else if (tblview.get(mMaxViewIndex)
							.get("MaxSelection").split(",")[0].equals("v") & datatag.equals("3")) {
						ivTick.setTag(R.string.tagID, ClsDeclaration.arrQre[stmtIndex][3]);
						ivTick.setTag(R.string.tagIDScCode, ClsDeclaration.arrQre[nindex][3]);
					}

					// Datatag "2" ticks a cell when this statement's saved map contains the
					// scale's code.
					if (datatag.equals("2")) {

						if (mMdsetMap.size() > 0) {

							if (mMdsetMap.containsValue(ClsDeclaration.arrQre[nindex][3])) {

								if (!ivTick.getTag(R.string.tagGridDisable).equals("1")) {
									ivTick.setImageResource(R.drawable.checkmark);
								}

							}

						}
					}

					if (datatag.equals("3")) {

						// Datatag "3" reads this scale's saved map; if it contains the statement
						// code, column 4 of the scale row chooses like ("1") or dislike ("0") with
						// the matching background color.
						HashMap<String, String> Value = Choices.get(imgCount);
						if (Value.size() > 0) {
							if (Value.containsValue(ClsDeclaration.arrQre[stmtIndex][3])) {

								String value = ClsDeclaration.arrQre[nindex][4];

								if (value.equals("1")) {
									ivTick.setImageResource(R.drawable.like);

									ll2.setBackgroundColor(getResources()
											.getColor(R.color.likeColor));
								}
								else if (value.equals("0")) {
									ivTick.setImageResource(R.drawable.dislike);
									ll2.setBackgroundColor(getResources()
											.getColor(R.color.dislikeColor));
								}

							}

						}

					}
					ll2.addView(ivTick);

					gLayoutDummy.addView(ll2);

					// The reflect string split on ":" is passed to the click handler together with
					// the scale and statement counts and this cell's positions.
					String recTag = reflectStr;
					String[] recTagSplit = recTag.split(":");

					// The handler is attached per cell after the cell is added, with 1-based
					// positions matching the cell's tag.
					onClickofMaxDiff(ll2, viewIndex, 1, sccount, 1, iCount, stmtPos, scPos + 1,
							recTagSplit, nindex);

				}

			}
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

		// The header goes below the last view; its id is preViewId advanced by one plus the value
		// createMediaView returned, e.g. preViewId 4 and isAddedrecording 1 give id 6.
		RelativeLayout.LayoutParams glp0 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		glp0.addRule(RelativeLayout.BELOW, preViewId);
		glp0.rightMargin = 5;
		glp0.leftMargin = 5;
		glp0.topMargin = 5;
		gLayout.setLayoutParams(glp0);

		gLayout.setTag(viewIndex);
		preViewId = preViewId + 1 + isAddedrecording;
		gLayout.setId(preViewId);
		parentLayout.addView(gLayout);
		gridHeader[viewIndex-1] = gLayout;

		RelativeLayout.LayoutParams glp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		glp1.rightMargin = 5;
		glp1.leftMargin = 5;
		glp1.bottomMargin = 5;

		// The scroll view is placed below the header's id and then takes the next id, so the next
		// view stacks under the statement grid.
		glp1.addRule(RelativeLayout.BELOW, preViewId);
		ScrollView scrollView = new ScrollView(this);
		scrollView.setTag(viewIndex);
		scrollView.setLayoutParams(glp1);
		preViewId = preViewId + 1;
		scrollView.setId(preViewId);
		scrollView.addView(gLayoutDummy);

		parentLayout.addView(scrollView);
		grid[viewIndex-1] = gLayoutDummy;
		// Recording values are applied only after both grids exist and are stored in grid and
		// gridHeader.
		if(mrecording.equals("1")){
			clsFn.setRecordingValues(viewIndex);
		}
	}

	private void setTranslationButtonVisiblity() {

		// The button names the language to switch to: it shows regLangName while the standard text
		// is on screen and stdLangName otherwise.
		if (reglangDisplay == 1) {
			btnTranslation.setVisibility(View.VISIBLE);
			if (!ClsDeclaration.gblnTranslation) {
				btnTranslation.setText(ClsDeclaration.regLangName);
			} else {
				btnTranslation.setText(ClsDeclaration.stdLangName);
			}

		} else if (reglangDisplay == 2) {
			btnTranslation.setVisibility(View.INVISIBLE);
		}
		// Checked last so that, when RegionalDisplay is false, the button is hidden whatever
		// reglangDisplay set above.
		if (!ClsDeclaration.RegionalDisplay) {
			btnTranslation.setVisibility(View.INVISIBLE);
		}
	}

}
