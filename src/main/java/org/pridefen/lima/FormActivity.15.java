/*
 * Builds questionnaire screens at runtime from the shared ClsDeclaration tables.
 * ParentViewCollection supplies each screen's settings as strings, and arrQre supplies each
 * option's texts, codes, image file and field name. Each builder makes the question labels,
 * creates or obtains a content layout, wraps it in a vertical and a horizontal scroller, and
 * stacks that under the previous screen through the preViewId counter. It then records the content
 * layout in relLay. Answers are read from and written to the gdataRow/gdoc XML data.
 * checkForValidation then inspects the built controls for answers that set a terminate flag.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.HashMap;

import org.pridefen.capi.adapter.BinderDataCB;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsDragDrop;
import org.pridefen.capi.classes.ClsDragDropConsideration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRating;

/**
 * The builders take a one-based currentView and store their content at relLay[currentView - 1];
 * checkForValidation instead indexes ParentViewCollection, lst and grid directly with its
 * argument.
 */
public class FormActivity extends Activity {
	RelativeLayout parentLayout;
	ClsRating clsRate;
	LinearLayout layout;
	/**
	 * One GridLayout per view, read by checkForValidation for form types 10 and 22.
	 */
	GridLayout[] grid;
	/**
	 * One GridView per view; for form types 9 and 1 its adapter's datacollection holds the option
	 * rows checked for TerminateFlag.
	 */
	GridView[] lst;
	ClsFunction clsFn;
	ClsDisplayOrder clsDO;
	/**
	 * Content layout of each view, indexed by currentView - 1.
	 */
	RelativeLayout[] relLay;
	/**
	 * Id of the last scroller added to parentLayout; each builder places its scroller BELOW this
	 * id, then increments it and gives the new scroller that id, so screens stack in call order.
	 */
	int preViewId = 0;
	/**
	 * 2 shows the standard and regional names side by side; 1 shows one name, regional only when
	 * ClsDeclaration.gblnTranslation is set; any other value leaves the name text empty.
	 */
	int reglangDisplay;

	/**
	 * Builds a star-rating screen: a grey header with the scale's end labels, then one row per
	 * unmasked option with an image, its name(s), a RatingBar restored from the saved answer and a
	 * thin coloured strip.
	 */
	private void createStarWithImage(int currentView) {
		int limitStart, limitEnd, QreScaleStart, QreScaleEnd;
		String Qname = ClsDeclaration.ParentViewCollection.get(currentView - 1)
				.get("Qname");

		int count = 0;

		setTranslationButtonVisiblity();

		CreateQuestionsLabels(Qname, currentView);
		// QREScStart and QREScEnd select the questionnaire rows whose standard text labels the
		// left and right ends of the header.
		QreScaleStart = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREScStart"));
		QreScaleEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREScEnd"));

		// Options are arrQre rows limitStart up to but not including limitEnd.
		limitStart = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREStart"));
		limitEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				currentView - 1).get("QREEnd"));

		String ReadDO = ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("mRDO");
		// "0" means options keep questionnaire order; otherwise DisplayOrder fills
		// ClsDisplayOrder.hsDisplay, which the row loop reads, and the current data row and
		// document are then handed to the application object.
		if (!ReadDO.equals("0")) {
			clsDO.DisplayOrder(ReadDO, Qname, false, limitStart, limitEnd, -1,
					-1);
			CAPIStructure capi = (CAPIStructure) getApplication();
			capi.setDataRow(ClsDeclaration.gdataRow);
			capi.setDataSet(ClsDeclaration.gdoc);
		}

		String maskFlag = ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("mRMask");
		String codeWidth = ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("CodeWidthSy");
		HashMap<String, String> maskFldNames = new HashMap<String, String>();
		// maskFldNames maps an option's code value (arrQre column 3) to "1" when that option is
		// masked; it stays empty when masking is off.
		if (maskFlag.equals("1")) {
			maskFldNames = new ClsMask().onMask(
					codeWidth, limitStart, limitEnd, 30);
		}

		// no of columns/Stars
		int ncolumn = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("column"));

		// mViewSize has the form "name:a,b"; for example "x:400,600" gives widLay "400" and
		// heightLay "600".
		String strViewSize = ClsDeclaration.ParentViewCollection.get(
				currentView - 1).get("mViewSize");
		// get the expected view size value
		strViewSize = strViewSize.substring(strViewSize.indexOf(":") + 1);
		String widLay = strViewSize.substring(0, strViewSize.indexOf(","));
		String heightLay = strViewSize
				.substring(strViewSize.indexOf(",") + 1);

		// The first constructor argument is the width, so the second number sets the container's
		// width and the first its height.
		RelativeLayout.LayoutParams border = new RelativeLayout.LayoutParams(
				Integer.parseInt(heightLay), Integer.parseInt(widLay));

		HorizontalScrollView scr = new HorizontalScrollView(this);
		FrameLayout.LayoutParams prm = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scr.setLayoutParams(prm);

		ScrollView scrview = new ScrollView(this);
		FrameLayout.LayoutParams preParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrview.setLayoutParams(preParams);

		RelativeLayout relmain = new RelativeLayout(this);
		relmain.setLayoutParams(border);

		// The header spans the same width as the container and is 30 pixels high; its id 1 anchors
		// the first option row.
		RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(
				Integer.parseInt(heightLay), 30);
		RelativeLayout baseLay = new RelativeLayout(this);
		baseLay.setBackgroundColor(getApplicationContext().getResources()
				.getColor(R.color.Grey));
		headerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerParam.setMargins(5, 5, 0, 0);
		baseLay.setId(1);
		baseLay.setLayoutParams(headerParam);

		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams headerTxt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 30);
		headerTxt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tv.setLayoutParams(headerTxt);
		tv.setText(ClsDeclaration.arrQre[QreScaleStart][ClsDeclaration.standardLangCol]);
		baseLay.addView(tv);

		tv = new TextView(this);
		RelativeLayout.LayoutParams foote = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 30);
		foote.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv.setLayoutParams(foote);
		// QreScaleEnd is treated as exclusive, so the right label comes from the row before it.
		tv.setText(ClsDeclaration.arrQre[QreScaleEnd - 1][ClsDeclaration.standardLangCol]);

		baseLay.addView(tv);
		relmain.addView(baseLay);

		ArrayList<String> maskFields = new ArrayList<String>();
		// count numbers options from 1 and advances for every option, masked or not, so it always
		// matches the "st" keys of hsDisplay and the tags of the rows.
		count = 1;
		// the first row is placed below the header, which has id 1
		int relative_view_id = 1;
		for (int strS = limitStart; strS < limitEnd; strS++) {
			int iCnt = 0;
			// With a display order, "st" + count gives an offset from limitStart; for example
			// limitStart 10 and st1 = 3 make the first row show option 13.
			if (!ReadDO.equals("0")) {
				iCnt = ClsDisplayOrder.hsDisplay.get("st" + count)
						.intValue()
						+ limitStart;
			} else {
				iCnt = strS;
			}

			// Column 28 holds the data field name used both as the RatingBar's field tag and as
			// the XML element read for the saved answer.
			String fldName = ClsDeclaration.arrQre[iCnt][28];

			String codeValue = ClsDeclaration.arrQre[iCnt][3];

			// masked options get no row; their fields are saved after the loop
			if (maskFlag.equals("1") && maskFldNames.get(codeValue).equals("1")) {
				maskFields.add(fldName);
			} else {
				String strImageFile = ClsDeclaration.arrQre[iCnt][4];
				ImageView imgView = new ImageView(this);
				String strImageFileName = ClsDeclaration.ImageCapiPath
						+ strImageFile;
				// A missing or unreadable image only shows a short toast; the row is still built,
				// with no background.
				try {
					Drawable drw = Drawable.createFromStream(
							getApplicationContext().getAssets().open(strImageFileName), null);
					imgView.setBackgroundDrawable(drw);
				} catch (Exception exp) {
					Toast.makeText(getApplicationContext(),
							"Image not found " + strImageFileName,
							Toast.LENGTH_SHORT).show();
				}
				// Each row gets ids counted up from relative_view_id. Starting from 1 with
				// reglangDisplay 2, the row uses: image 2, name 3, regional name 4, stars 5, strip
				// 6. Without the regional name it uses: image 2, name 3, stars 4, strip 5.
				RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
						100, 100);
				imgParam.addRule(RelativeLayout.BELOW, relative_view_id);
				imgParam.setMargins(5, 10, 0, 0);
				relative_view_id = relative_view_id + 1;
				imgView.setId(relative_view_id);
				imgView.setLayoutParams(imgParam);
				relmain.addView(imgView);

				String strNameStandard = ClsDeclaration.arrQre[iCnt][ClsDeclaration.standardLangCol];
				String strNameRegional = ClsDeclaration.arrQre[iCnt][ClsDeclaration.regcolumnnumber];

				if (strNameRegional == null)
					strNameRegional = "";
				String qStar = ClsDeclaration.arrQre[iCnt][28];

				TextView txtViewName = new TextView(this);
				// Both names and both font sizes are kept as tags beside the shown text, so the
				// view carries what is needed for either language.
				txtViewName.setTag("Star" + currentView + ":" + count);
				txtViewName.setTag(R.string.tagStdFntSize,
						ClsDeclaration.standardViewFntSize);
				txtViewName.setTag(R.string.tagRegFntSize,
						ClsDeclaration.regionalViewFntSize);
				txtViewName.setTag(R.string.tagStarBrandReg, strNameRegional);
				txtViewName.setTag(R.string.tagStarBrandStd, strNameStandard);

				if (reglangDisplay == 2) {
					txtViewName.setText(strNameStandard);
					txtViewName
							.setTextSize(ClsDeclaration.standardViewFntSize);
					if (ClsDeclaration.ApplyFont) {
						txtViewName
								.setTypeface(ClsDeclaration.standardFnt);
					}
				} else if (reglangDisplay == 1) {
					if (ClsDeclaration.gblnTranslation) {
						txtViewName.setText(strNameRegional);
						txtViewName
								.setTextSize(ClsDeclaration.regionalViewFntSize);
						if (ClsDeclaration.ApplyFont) {
							txtViewName.setTypeface(
									ClsDeclaration.regionalFnt, Typeface.BOLD);
						}
					} else {
						txtViewName.setText(strNameStandard);
						txtViewName
								.setTextSize(ClsDeclaration.standardViewFntSize);
						if (ClsDeclaration.ApplyFont) {
							txtViewName.setTypeface(
									ClsDeclaration.standardFnt,
									Typeface.NORMAL);
						}
					}
				}

				RelativeLayout.LayoutParams pre = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The name is aligned with the top of the image and placed to its right.
				pre.addRule(RelativeLayout.BELOW, relative_view_id);
				pre.addRule(RelativeLayout.ALIGN_TOP, relative_view_id);
				pre.addRule(RelativeLayout.RIGHT_OF, relative_view_id);
				pre.setMargins(10, 0, 0, 0);
				int nextViewId = relative_view_id + 1;
				txtViewName.setId(nextViewId);
				txtViewName.setLayoutParams(pre);
				relmain.addView(txtViewName);

				if (reglangDisplay == 2) {
					TextView txtViewNameReg = new TextView(this);
					txtViewNameReg.setText(strNameRegional);
					txtViewNameReg
							.setTextSize(ClsDeclaration.regionalViewFntSize);
					if (ClsDeclaration.ApplyFont) {
						txtViewNameReg.setTypeface(ClsDeclaration.regionalFnt);
					}

					pre = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					pre.addRule(RelativeLayout.BELOW, relative_view_id);
					pre.addRule(RelativeLayout.ALIGN_TOP, relative_view_id);
					// The regional name sits to the right of the standard name, on the same line.
					pre.addRule(RelativeLayout.RIGHT_OF, nextViewId);
					pre.setMargins(10, 0, 0, 0);
					nextViewId = nextViewId + 1;
					txtViewNameReg.setId(nextViewId);
					txtViewNameReg.setLayoutParams(pre);
					relmain.addView(txtViewNameReg);
				}

				// ***********Creating Star***************
				RatingBar rbar = (RatingBar) getLayoutInflater().inflate(
						R.layout.startemplate, null);

				// The number of stars is the view's "column" setting; a step size of 1 allows only
				// whole ratings.
				rbar.setNumStars(ncolumn);

				pre = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				pre.addRule(RelativeLayout.BELOW, nextViewId);
				pre.addRule(RelativeLayout.RIGHT_OF, relative_view_id);
				pre.setMargins(10, 10, 0, 0);

				int lastViewId = nextViewId + 1;
				rbar.setId(lastViewId);
				rbar.setTag("Rating" + count);
				rbar.setTag(R.string.tagRatingField, fldName);
				rbar.setStepSize(1);
				rbar.setLayoutParams(pre);

				// The saved rating is read from the first gdataRow element named by the field; an
				// empty value leaves the bar unrated.
				String nodeValue = ClsDeclaration.gdataRow
						.getElementsByTagName(qStar).item(0).getTextContent();
				if (nodeValue != null && !nodeValue.equals("")) {
					rbar.setRating(Float.parseFloat(nodeValue));
				}

				relmain.addView(rbar);

				TextView txtRatingUpdate = new TextView(this);

				txtRatingUpdate.setHeight(2);
				// The strip is 2 pixels high and as wide as the container, placed under the image
				// as a row separator.
				txtRatingUpdate.setWidth(Integer.parseInt(heightLay));
				txtRatingUpdate.setText("");

				// changing the color
				txtRatingUpdate.setBackgroundColor(getApplicationContext()
						.getResources().getColor(R.color.startxtStrip));

				RelativeLayout.LayoutParams paramsRatingUpdate = new RelativeLayout.LayoutParams(
						Integer.parseInt(heightLay), RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsRatingUpdate.addRule(RelativeLayout.BELOW,
						relative_view_id);
				paramsRatingUpdate.setMargins(10, 10, 0, 0);

				lastViewId = lastViewId + 1;
				txtRatingUpdate.setId(lastViewId);
				txtRatingUpdate.setLayoutParams(paramsRatingUpdate);
				relmain.addView(txtRatingUpdate);

				// The strip's id becomes the anchor for the next row's image.
				relative_view_id = lastViewId;
			}
			count++;

		}

		// The content layout is tagged with the one-based view number.
		relmain.setTag(currentView);

		scrview.addView(relmain);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.BELOW, preViewId);
		scr.setLayoutParams(param);
		scr.addView(scrview);
		preViewId = preViewId + 1;
		scr.setId(preViewId);
		parentLayout.addView(scr);
		relLay[currentView - 1] = relmain;

		// Maskfields
		if (maskFlag.equals("1") && maskFields.size() > 0) {
			String[][] maskedArray = clsFn.cleanMaskedField(maskFields);
			clsFn.saveExistingData(maskedArray, ClsDeclaration.gdataRow);
			clsFn
					.writeDataToXML(ClsDeclaration.gdoc,
							ClsDeclaration.DTXMLFile);
		}

	}

	/**
	 * Creates the image drag-and-drop view for the current question.
	 */
	@SuppressWarnings("deprecation")
	private void createImageWithDrag(int currentView) {

		// Uses the same label, display-order and scroller steps as the star screen, but the
		// content layout comes from ClsDragDrop.
		String Qname = ClsDeclaration.ParentViewCollection.get(currentView - 1)
				.get("Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(Qname, currentView);

		HorizontalScrollView scr = new HorizontalScrollView(this);
		FrameLayout.LayoutParams prm = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scr.setLayoutParams(prm);

		ScrollView scrview = new ScrollView(this);
		FrameLayout.LayoutParams preParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrview.setLayoutParams(preParams);

		int limitStart = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREStart"));
		int limitEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREEnd"));

		String ReadDO = ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("mRDO");
		if (!ReadDO.equals("0")) {
			clsDO.DisplayOrder(ReadDO, Qname, false, limitStart, limitEnd, -1,
					-1);
			CAPIStructure capi = (CAPIStructure) getApplication();
			capi.setDataRow(ClsDeclaration.gdataRow);
			capi.setDataSet(ClsDeclaration.gdoc);
		}

		// get the view size

		String strViewSize = ClsDeclaration.ParentViewCollection.get(
				currentView - 1).get("mViewSize");

		// The thread pauses half a second before the layout is built; an interrupt is only
		// printed.
		ClsDragDrop clsDragDrop = new ClsDragDrop();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The view-size string is passed unparsed, together with the whole view collection and the
		// language mode.
		RelativeLayout relLayout = clsDragDrop.CreateDragDropLayout(this,
				currentView, ClsDeclaration.ParentViewCollection, strViewSize,
				reglangDisplay);
		scrview.addView(relLayout);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.BELOW, preViewId);
		scr.setLayoutParams(param);
		scr.addView(scrview);
		preViewId = preViewId + 1;
		scr.setId(preViewId);
		parentLayout.addView(scr);
		relLay[currentView - 1] = relLayout;

	}

	/**
	 * Method Name: createImageWithDragConsideration() Creates the image
	 * drag-and-drop view with consideration for the current question.
	 * 
	 * @param currentView
	 *            : Current view for the current screen
	 */
	private void createImageWithDragConsideration(int currentView) {

		// Same steps as createImageWithDrag, except the layout comes from ClsDragDropConsideration
		// and there is no pause.
		String Qname = ClsDeclaration.ParentViewCollection.get(currentView - 1)
				.get("Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(Qname, currentView);

		HorizontalScrollView scr = new HorizontalScrollView(this);
		FrameLayout.LayoutParams prm = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scr.setLayoutParams(prm);

		ScrollView scrview = new ScrollView(this);
		FrameLayout.LayoutParams preParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrview.setLayoutParams(preParams);

		int limitStart = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREStart"));
		int limitEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREEnd"));

		String ReadDO = ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("mRDO");
		if (!ReadDO.equals("0")) {
			clsDO.DisplayOrder(ReadDO, Qname, false, limitStart, limitEnd, -1,
					-1);
			CAPIStructure capi = (CAPIStructure) getApplication();
			capi.setDataRow(ClsDeclaration.gdataRow);
			capi.setDataSet(ClsDeclaration.gdoc);
		}

		// get the view size

		String strViewSize = ClsDeclaration.ParentViewCollection.get(
				currentView - 1).get("mViewSize");

		// The display order, if any, is computed before this call.
		ClsDragDropConsideration clsDragDrop = new ClsDragDropConsideration();

		RelativeLayout relLayout = clsDragDrop
				.CreateDragDropConsiderationLayout(this, currentView,
						ClsDeclaration.ParentViewCollection, strViewSize,
						reglangDisplay);
		scrview.addView(relLayout);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.BELOW, preViewId);
		scr.setLayoutParams(param);
		scr.addView(scrview);
		preViewId = preViewId + 1;
		scr.setId(preViewId);
		parentLayout.addView(scr);
		relLay[currentView - 1] = relLayout;

	}

	/**
	 * Method Name: createRatingScales()
	 * 
	 * Creates the smiley rating scale view for the current question.
	 * 
	 * @param currentView
	 *            : current view id
	 */
	@SuppressWarnings("deprecation")
	private void createRatingScales(int currentView) {
		String Qname = ClsDeclaration.ParentViewCollection.get(currentView - 1)
				.get("Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(Qname, currentView);

		HorizontalScrollView scr = new HorizontalScrollView(this);
		FrameLayout.LayoutParams prm = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scr.setLayoutParams(prm);

		ScrollView scrview = new ScrollView(this);
		FrameLayout.LayoutParams preParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scrview.setLayoutParams(preParams);

		int limitStart = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREStart"));
		int limitEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("QREEnd"));

		String ReadDO = ClsDeclaration.ParentViewCollection
				.get(currentView - 1).get("mRDO");
		if (!ReadDO.equals("0")) {
			clsDO.DisplayOrder(ReadDO, Qname, false, limitStart, limitEnd, -1,
					-1);
			CAPIStructure capi = (CAPIStructure) getApplication();
			capi.setDataRow(ClsDeclaration.gdataRow);
			capi.setDataSet(ClsDeclaration.gdoc);
		}

		// get the view size

		String strViewSize = ClsDeclaration.ParentViewCollection.get(
				currentView - 1).get("mViewSize");

		// The new ClsRating is kept in the clsRate field rather than a local, so it stays
		// reachable after the screen is built.
		clsRate = new ClsRating();

		// ClsRating builds the smiley layout; this method only wraps and stacks it like the other
		// screens.
		RelativeLayout relLayout = clsRate.createRatingViewWithSmiley(this,
				currentView, ClsDeclaration.ParentViewCollection, strViewSize,
				reglangDisplay);
		scrview.addView(relLayout);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.BELOW, preViewId);
		scr.setLayoutParams(param);

		scr.addView(scrview);
		preViewId = preViewId + 1;
		scr.setId(preViewId);
		parentLayout.addView(scr);

		relLay[currentView - 1] = relLayout;

	}

	/**
	 * Reads the standard and regional font names and sizes from the
	 * questionnaire and loads the font files when fonts are applied.
	 */
	private void getFonts() {

		// Questionnaire row 1 holds the font names and row 2 the font sizes, read from the
		// standard and the regional language columns.
		ClsDeclaration.fntStandard = ClsDeclaration.arrQre[1][ClsDeclaration.standardLangCol];
		ClsDeclaration.fntRegional = ClsDeclaration.arrQre[1][ClsDeclaration.regcolumnnumber];

		// Both sizes must be integer text, or parseInt throws.
		ClsDeclaration.standardFntSize = Integer
				.parseInt(ClsDeclaration.arrQre[2][ClsDeclaration.standardLangCol]);
		ClsDeclaration.regionalFntSize = Integer
				.parseInt(ClsDeclaration.arrQre[2][ClsDeclaration.regcolumnnumber]);

		// Fonts are loaded from assets as "Fonts/<name>.TTF" only when ApplyFont is set; otherwise
		// standardFnt and regionalFnt keep their earlier values.
		if (ClsDeclaration.ApplyFont == true) {
			ClsDeclaration.standardFnt = Typeface.createFromAsset(getAssets(),
					"Fonts/" + ClsDeclaration.fntStandard + ".TTF");
			ClsDeclaration.regionalFnt = Typeface.createFromAsset(getAssets(),
					"Fonts/" + ClsDeclaration.fntRegional + ".TTF");
		}
	}

	/**
	 * Method name: checkForValidation() Checks the given view for an answer
	 * that sets the terminate flag.
	 * 
	 * @param currentview
	 *            : Current view to be done for validation.
	 * @return boolean : True when a terminating answer is found, otherwise
	 *         false.
	 * 
	 */
	private boolean checkForValidation(int currentview) {
		boolean blnTermiFlag = false;
		// FormType decides which stored controls are inspected; types not listed below fall
		// through to a false result.
		int formType = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(currentview).get("FormType"));

		switch (formType) {
		case 8:
			// Type 8 uses the view's own TerminateFlag entry and counts only the exact value "on".
			if (ClsDeclaration.ParentViewCollection.size() > 0) {
				if (ClsDeclaration.ParentViewCollection.get(currentview)
						.containsKey("TerminateFlag")
						&& ClsDeclaration.ParentViewCollection
								.get(currentview).get("TerminateFlag")
								.equals("on")) {
					return true;
				}
			}
			break;
		case 9:
			// Types 9 and 1 differ only in adapter class; each returns true as soon as any option
			// row has TerminateFlag "on".
			BinderDataCB bimgCheckBox = (BinderDataCB) lst[currentview]
					.getAdapter();
			for (int intLoop = 0; intLoop < bimgCheckBox.datacollection.size(); intLoop++) {
				if (bimgCheckBox.datacollection.get(intLoop)
						.get("TerminateFlag").equals("on")) {
					return true;
				}
			}
			break;
		case 1:
			BinderDataImgCtrl bimgCtrl = (BinderDataImgCtrl) lst[currentview]
					.getAdapter();
			for (int intLoop = 0; intLoop < bimgCtrl.datacollection.size(); intLoop++) {
				if (bimgCtrl.datacollection.get(intLoop)
						.get("TerminateFlag").equals("on")) {
					return true;
				}
			}
			break;
		case 10:
			// Type 10 returns true when a visible EditText in the view's grid has its
			// tageditRangeID tag equal to "1"; hidden fields are ignored.
			GridLayout gLay = grid[currentview];
			for (int iVal = 0; iVal <= gLay.getChildCount() - 1; iVal++) {
				View cntrl = gLay.getChildAt(iVal);
				if (cntrl instanceof EditText) {
					EditText txtRange = (EditText) cntrl;
					if (txtRange.getVisibility() == View.VISIBLE
							&& txtRange.getTag(R.string.tageditRangeID)
									.toString().equals("1")) {
						return true;
					}
				}

			}
			break;
		case 22:
			GridLayout gLayNP = grid[currentview];
			for (int iVal = 0; iVal <= gLayNP.getChildCount() - 1; iVal++) {
				View cntrl = gLayNP.getChildAt(iVal);
				if (cntrl instanceof NumberPicker) {
					NumberPicker npPicker = (NumberPicker) cntrl;
					// Each picker's focus is cleared before its visibility and tag are read.
					npPicker.clearFocus();
					if (npPicker.getVisibility() == View.VISIBLE
							&& npPicker.getTag(R.string.tageditRangeID)
									.toString().equals("1")) {
						return true;
					}
				}
			}
			break;
		}

		// blnTermiFlag is never changed, so reaching here always returns false.
		return blnTermiFlag;
	}

}
