/*
 * Builds the on-screen layout for one questionnaire question in code, with no XML layout.
 * CreateQuestionsLabels first lets clsBase draw the common question block into parentLayout. On
 * pages 60 and 61 only, it then adds a scroll view holding a coloured panel: heading boxes plus
 * numbered advantage and disadvantage lists, read row by row from the shared ClsDeclaration.arrQre
 * table, starting at the row clsFn finds for a fixed question code. Every anchored view takes the
 * next value of the shared counter preViewId as its id, so later RelativeLayout rules can place
 * views below it. Each text view keeps both its standard and regional text as keyed tags and shows
 * the one ClsDeclaration.gblnTranslation selects. On any other page only the common block is
 * drawn.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

/**
 * Activity whose instance fields hold the helpers and running state that CreateQuestionsLabels
 * needs. clsBase and parentLayout are used on every call, and clsFn on pages 60 and 61, all
 * without null checks, so they must be assigned before that method runs.
 */
public class FormActivity  extends Activity
{
	/**
	 * Supplies getQreIndexesbyQname; element 0 of its result is taken as the first arrQre row of a
	 * concept panel. Only the two concept branches call it.
	 */
	ClsFunction clsFn;
	/**
	 * Passed unchanged to every createBaseDesign call; this class never reads or changes it
	 * otherwise.
	 */
	int reglangDisplay;

	/**
	 * Running view-id counter shared by every view this class builds. It starts at 0, is replaced
	 * by createBaseDesign's return value, and is then increased by one before each setId. Ids
	 * therefore keep rising across repeated calls and never restart, and the BELOW and RIGHT_OF
	 * rules rely on them being distinct within the panel.
	 */
	int preViewId = 0;
	/**
	 * Draws the common question block; createBaseDesign takes the current counter and returns the
	 * value this class continues numbering from.
	 */
	ClsBaseDesign clsBase;
	/**
	 * Root container. createBaseDesign draws into it and the concept scroll view is added to it
	 * last, so it must exist before CreateQuestionsLabels runs.
	 */
	RelativeLayout parentLayout;
	LinearLayout layout;
	
	/**
	 * Draws question queno with text ques, and control splits on ClsDeclaration.pgno. Pages 60 and
	 * 61 each build a fixed concept panel under the common block; any other page draws only the
	 * common block. FormType is read from the entry at queno - 1, and if that lookup yields null
	 * the equals call throws NullPointerException. Each concept branch reads 13 consecutive arrQre
	 * rows, so the table must hold rows arrcount through arrcount + 12, or an
	 * ArrayIndexOutOfBoundsException stops the build partway.
	 */
	private void CreateQuestionsLabels(String ques,int queno)
	{
		////////Concept Presentation ////////////
		DisplayMetrics displaymetrics = new DisplayMetrics();
        // Reads the current display size in pixels; only widthPixels is used, to size the question
        // width and the scroll view.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Stores a question width in a static field of ClsBaseDesign ahead of the createBaseDesign
        // calls below, leaving 30 px of the screen free; a 1080 px wide display gives 1050.
        // Because the field is static, the value is shared with every other user of ClsBaseDesign
        // until the next call overwrites it.
        ClsBaseDesign.QuestionWd = width - 30;
        String formtype = ClsDeclaration.ParentViewCollection.get(queno - 1).get("FormType");
		// True only when the FormType text is exactly "13". The flag is handed to createBaseDesign
		// only on the fallback branch; both concept branches pass false instead.
		boolean blnnolang = formtype.equals("13");
		// Page 60 builds the first concept panel: a header, a row of two outlined boxes joined by
		// a plus image, then three advantages and three disadvantages.
		if(ClsDeclaration.pgno==60)
		{
			int arrcount;
			
			String GetQreCode_For_Question1 = "concept1_stmt";
			// Looks up the code concept1_stmt in arrQre. Element 0 of the result is the first of
			// 13 rows read in this order: 0 header, 1 and 2 first box, 3 and 4 second box, 5
			// advantage heading, 6 to 8 advantages, 9 disadvantage heading, 10 to 12
			// disadvantages.
			int[] iqrecount= clsFn.getQreIndexesbyQname(GetQreCode_For_Question1,
					ClsDeclaration.arrQre, 1, 2, "sideHeading");
			arrcount = iqrecount[0];
			
		// The common block is drawn first and its returned counter becomes preViewId, so the
		// scroll view can anchor below it; false is passed here whatever the FormType.
		preViewId=clsBase.createBaseDesign(FormActivity.this,
				preViewId, parentLayout, ques, reglangDisplay,
				ClsDeclaration.labelsQuestion, queno, false);
		ScrollView scrollview = new ScrollView(this);
		// The scroll view is 20 px narrower than the display and set 10 px in from the left; on a
		// 1080 px display it is 1060 px wide.
		RelativeLayout.LayoutParams lpsc = new RelativeLayout.LayoutParams(
				(width - 20), LayoutParams.WRAP_CONTENT);
		// Anchors below the id createBaseDesign returned. The scroll view takes its own id only at
		// the end, after every panel id has been handed out.
		lpsc.addRule(RelativeLayout.BELOW, preViewId);
		lpsc.setMargins(10, 10, 20, 10);
		scrollview.setLayoutParams(lpsc);

		RelativeLayout rlConcept = new RelativeLayout(this);
		// Plain string tags such as conceptPanel, Header and ScrollConcept go into the view's
		// untyped tag slot. That slot is separate from the keyed tags set with R.string keys, so
		// setting one never replaces the other.
		rlConcept.setTag("conceptPanel");
		rlConcept
		.setBackgroundColor(getResources().getColor(R.color.concept1BackColor));

		TextView conceptHead = new TextView(this);
		conceptHead
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		conceptHead.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lpConceptHead = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The header sits centred at the top of the panel; it is the only panel child not anchored
		// below an id.
		lpConceptHead.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpConceptHead.setMargins(0, 5, 0, 0);
		lpConceptHead.addRule(RelativeLayout.CENTER_HORIZONTAL);
		conceptHead.setLayoutParams(lpConceptHead);
		// Every anchored view follows this pattern: increase the counter, then set it as the id,
		// so the next view can anchor below preViewId. If createBaseDesign returned 5, the header
		// gets 6 and the box row 7. The advantage heading gets 8, its numbers and texts 9 to 14,
		// the disadvantage heading 15, its items 16 to 21, and the scroll view 22.
		preViewId++;
		conceptHead.setId(preViewId);
		// In each row, column standardLangCol holds the standard text and regcolumnnumber the
		// regional text; both are read for every text view that follows.
		String tag = ClsDeclaration.arrQre[arrcount][ClsDeclaration.standardLangCol];
		String langtag = ClsDeclaration.arrQre[arrcount][ClsDeclaration.regcolumnnumber];
		// Both texts are stored as keyed tags whichever one is displayed, so the view carries the
		// other text alongside the shown one. Android requires tag keys to be resource ids, hence
		// the R.string constants.
		conceptHead.setTag(R.string.tagtextopt, tag);
		conceptHead.setTag(R.string.tagtextoptlang, langtag);
		conceptHead.setTag("Header");
		// gblnTranslation picks which stored text is shown, once, at build time; the same choice
		// repeats for every text view below.
		if (ClsDeclaration.gblnTranslation)
						conceptHead.setText(langtag);
		else
			conceptHead.setText(tag);
		rlConcept.addView(conceptHead);
		
		
		// Horizontal row holding the two heading boxes with a plus image between them, placed
		// under the header.
		LinearLayout llconcept1 = new LinearLayout(this);
		llconcept1.setOrientation(LinearLayout.HORIZONTAL);
		// The three children have weights 3, 1 and 5, which add up to this sum of 9, and each has
		// width 0. The row is therefore split 3/9, 1/9 and 5/9; a 900 px row gives 300, 100 and
		// 500 px.
		llconcept1.setWeightSum(9);
        RelativeLayout.LayoutParams lpllconcept1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpllconcept1.addRule(RelativeLayout.BELOW, preViewId);
		// The 35 px top margin leaves a gap under the header, and the 10 px left margin shifts the
		// full-width row to the right.
		lpllconcept1.setMargins(10, 35, 0, 0);
		lpllconcept1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The row takes the next id so the advantage heading can anchor below it.
		preViewId++;
		llconcept1.setId(preViewId);
		llconcept1.setLayoutParams(lpllconcept1);
		
		
		
		
		
		////    First heading box ////
		LinearLayout llConceptChild1 = new LinearLayout(this);
		// The outline colour appears as a 3 px frame, because the padding set below keeps the
		// child text views, painted in the panel colour, 3 px inside the box.
		llConceptChild1.setBackgroundColor(getResources().getColor(R.color.concept1Outline));
		llConceptChild1.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams lpllConceptChild1 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		// Weight 3 of 9; with a width of 0, the LinearLayout sizes this box from its weight alone.
		lpllConceptChild1.weight = 3;
	
		llConceptChild1.setLayoutParams(lpllConceptChild1);

		llConceptChild1
				.setBackgroundColor(getResources().getColor(
						R.color.concept1Outline));
		llConceptChild1.setPadding(3, 3, 3, 3);
		llConceptChild1.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpheading1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView heading1 = new TextView(this);
		heading1.setBackgroundColor(getResources().getColor(
				R.color.concept1BackColor));
		// Rows arrcount + 1 and + 2 fill the first box: a large title, then a medium line.
		tag = ClsDeclaration.arrQre[arrcount+1][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+1][ClsDeclaration.regcolumnnumber];
		heading1.setTag(R.string.tagtextopt, tag);
		heading1.setTag(R.string.tagtextoptlang, langtag);
		heading1.setTag("H2_Child1_Child1");	
		heading1.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		heading1.setGravity(Gravity.CENTER);
		if (ClsDeclaration.gblnTranslation)
						heading1.setText(langtag);
		else
			heading1.setText(tag);
		heading1.setLayoutParams(lpheading1);
		llConceptChild1.addView(heading1);

		TextView sideHeadingsubecho = new TextView(this);
		sideHeadingsubecho.setBackgroundColor(getResources().getColor(
				R.color.concept1BackColor));
		tag = ClsDeclaration.arrQre[arrcount+2][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+2][ClsDeclaration.regcolumnnumber];
		sideHeadingsubecho.setTag(R.string.tagtextopt, tag);
		sideHeadingsubecho.setTag(R.string.tagtextoptlang, langtag);
		sideHeadingsubecho.setTag("H2_Child1_Child2");	
		sideHeadingsubecho.setTextAppearance(this, R.style.TextAppearance_AppCompat_Medium);
		sideHeadingsubecho.setGravity(Gravity.CENTER);
		if (ClsDeclaration.gblnTranslation)
			sideHeadingsubecho.setText(langtag);
			else
			sideHeadingsubecho.setText(tag);
		// The second line spans the full box width, unlike the wrapped title above it.
		sideHeadingsubecho.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llConceptChild1.addView(sideHeadingsubecho);
		
		// LinearLayout places children in the order they are added, so this box ends up leftmost,
		// before the plus image and the second box.
		llconcept1.addView(llConceptChild1);
		
		//// Plus Sign ////
		ImageView imgopt=new ImageView(this);
		imgopt.setImageResource(R.drawable.plus);
		// Width 0 with weight 1 gives the plus image one ninth of the row.
		LinearLayout.LayoutParams lpimgopt = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lpimgopt.weight=1;
		imgopt.setLayoutParams(lpimgopt);
		llconcept1.addView(imgopt);
		////  End PLus SIgn ////
		
		//// Second heading box ////
		LinearLayout llConceptChild2 = new LinearLayout(this);
		llConceptChild2.setBackgroundColor(getResources().getColor(R.color.concept1Outline));
		llConceptChild2.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams lpllConceptChild2 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		// Weight 5 of 9 makes the second box the widest part of the row.
		lpllConceptChild2.weight = 5;
		llConceptChild2.setLayoutParams(lpllConceptChild2);

		llConceptChild2
				.setBackgroundColor(getResources().getColor(
						R.color.concept1Outline));
		llConceptChild2.setPadding(3, 3, 3, 3);
		llConceptChild2.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpsubheading1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView sideHeadingsub1 = new TextView(this);
		sideHeadingsub1.setBackgroundColor(getResources().getColor(
				R.color.concept1BackColor));
		// Rows arrcount + 3 and + 4 fill the second box, title first and then the medium line, as
		// in the first box.
		tag = ClsDeclaration.arrQre[arrcount+3][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+3][ClsDeclaration.regcolumnnumber];
		sideHeadingsub1.setTag(R.string.tagtextopt, tag);
		sideHeadingsub1.setTag(R.string.tagtextoptlang, langtag);
		sideHeadingsub1.setTag("H2_Child2_Child1");	
		sideHeadingsub1.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		sideHeadingsub1.setGravity(Gravity.CENTER);
		if (ClsDeclaration.gblnTranslation)
			sideHeadingsub1.setText(langtag);
			else
			sideHeadingsub1.setText(tag);
		heading1.setLayoutParams(lpsubheading1);
		llConceptChild2.addView(sideHeadingsub1);

		TextView sideHeadingsub2 = new TextView(this);
		sideHeadingsub2.setBackgroundColor(getResources().getColor(
				R.color.concept1BackColor));
		tag = ClsDeclaration.arrQre[arrcount+4][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+4][ClsDeclaration.regcolumnnumber];
		sideHeadingsub2.setTag(R.string.tagtextopt, tag);
		sideHeadingsub2.setTag(R.string.tagtextoptlang, langtag);
		sideHeadingsub2.setTag("H2_Child2_Child2");	
		sideHeadingsub2.setTextAppearance(this, R.style.TextAppearance_AppCompat_Medium);
		sideHeadingsub2.setGravity(Gravity.CENTER);
		if (ClsDeclaration.gblnTranslation)
			sideHeadingsub2.setText(langtag);
			else
			sideHeadingsub2.setText(tag);
		sideHeadingsub2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llConceptChild2.addView(sideHeadingsub2);
		
		llconcept1.addView(llConceptChild2);
		
		// Only the concept 1 row gets the Header2Parent tag; the concept 2 row gets none.
		llconcept1.setTag("Header2Parent");
		rlConcept.addView(llconcept1);		

		
		
		/////////// Advantage heading
		TextView conceptAdvantage = new TextView(this);
		conceptAdvantage
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		conceptAdvantage.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lpConceptAdvantage = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored below the box row, whose id is still preViewId because no view inside the row
		// took a counter value.
		lpConceptAdvantage.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantage.setMargins(10, 25, 0, 0);
		lpConceptAdvantage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantage.setLayoutParams(lpConceptAdvantage);
		preViewId++;
		conceptAdvantage.setId(preViewId);
		// Row arrcount + 5 is the advantage heading, shown bold like the header.
		tag = ClsDeclaration.arrQre[arrcount+5][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+5][ClsDeclaration.regcolumnnumber];
		conceptAdvantage.setTag(R.string.tagtextopt, tag);
		conceptAdvantage.setTag(R.string.tagtextoptlang, langtag);
		conceptAdvantage.setTag("HeaderAdv");
		if (ClsDeclaration.gblnTranslation)
			conceptAdvantage.setText(langtag);
		else
			conceptAdvantage.setText(tag);
		rlConcept.addView(conceptAdvantage);
		
		
		
		
		///// First advantage
		TextView conceptAdvantageFirst = new TextView(this);
		conceptAdvantageFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptAdvantageFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each number label anchors below preViewId, which at that point is the id of the line
		// above: the heading for item 1, and the previous item's text for items 2 and 3.
		lpConceptAdvantageFirst.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantageFirst.setMargins(10, 0, 0, 0);
		lpConceptAdvantageFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantageFirst.setLayoutParams(lpConceptAdvantageFirst);
		preViewId++;
		conceptAdvantageFirst.setId(preViewId);
		// Number labels carry fixed text and no keyed tags, so they read the same in both
		// languages.
		conceptAdvantageFirst.setText("1.  ");
		rlConcept.addView(conceptAdvantageFirst);


		TextView conceptFirst = new TextView(this);
		conceptFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
     
		RelativeLayout.LayoutParams lpConceptFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The item text sits right of its number and below the same line the number sits under.
		// The next number anchors below this text, not below this number, so a text that wraps
		// onto several lines pushes the next item down.
		lpConceptFirst.addRule(RelativeLayout.RIGHT_OF,
				conceptAdvantageFirst.getId());
		lpConceptFirst.addRule(RelativeLayout.BELOW, conceptAdvantage.getId());
		lpConceptFirst.setMargins(10, 0, 0, 0);
	
		conceptFirst.setLayoutParams(lpConceptFirst);
		preViewId++;
		conceptFirst.setId(preViewId);
		// Rows arrcount + 6 to + 8 give the three advantage texts.
		tag = ClsDeclaration.arrQre[arrcount+6][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+6][ClsDeclaration.regcolumnnumber];
		conceptFirst.setTag(R.string.tagtextopt, tag);
		conceptFirst.setTag(R.string.tagtextoptlang, langtag);
		conceptFirst.setTag("Advantage1");
		if (ClsDeclaration.gblnTranslation)
			conceptFirst.setText(langtag);
		else
			conceptFirst.setText(tag);
		rlConcept.addView(conceptFirst);
		
		

		///// Second advantage
		TextView conceptAdvantageSecond = new TextView(this);
		conceptAdvantageSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptAdvantageSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptAdvantageSecond.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantageSecond.setMargins(10, 0, 0, 0);
		lpConceptAdvantageSecond.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantageSecond.setLayoutParams(lpConceptAdvantageSecond);
		preViewId++;
		conceptAdvantageSecond.setId(preViewId);
		conceptAdvantageSecond.setText("2.  ");
		rlConcept.addView(conceptAdvantageSecond);


		TextView conceptSecond = new TextView(this);
		conceptSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptSecond.addRule(RelativeLayout.RIGHT_OF,
				conceptAdvantageSecond.getId());
		// The second text goes below the first text, matching its number, which also anchors below
		// the first text.
		lpConceptSecond.addRule(RelativeLayout.BELOW, conceptFirst.getId());
		lpConceptSecond.setMargins(10, 0, 0, 0);
		conceptSecond.setLayoutParams(lpConceptSecond);
		preViewId++;
		conceptSecond.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+7][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+7][ClsDeclaration.regcolumnnumber];
		conceptSecond.setTag(R.string.tagtextopt, tag);
		conceptSecond.setTag(R.string.tagtextoptlang, langtag);
		conceptSecond.setTag("Advantage2");
		if (ClsDeclaration.gblnTranslation)
			conceptSecond.setText(langtag);
		else
			conceptSecond.setText(tag);
		rlConcept.addView(conceptSecond);
		


		///// Third advantage
		TextView conceptAdvantageThird = new TextView(this);
		conceptAdvantageThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptAdvantageThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptAdvantageThird.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantageThird.setMargins(10, 0, 0, 0);
		lpConceptAdvantageThird.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantageThird.setLayoutParams(lpConceptAdvantageThird);
		preViewId++;
		conceptAdvantageThird.setId(preViewId);
		conceptAdvantageThird.setText("3.  ");
		rlConcept.addView(conceptAdvantageThird);


		TextView conceptThird = new TextView(this);
		conceptThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptThird.addRule(RelativeLayout.RIGHT_OF,
				conceptAdvantageThird.getId());
		lpConceptThird.addRule(RelativeLayout.BELOW, conceptSecond.getId());
		lpConceptThird.setMargins(10, 0, 0, 0);
		conceptThird.setLayoutParams(lpConceptThird);
		preViewId++;
		conceptThird.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+8][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+8][ClsDeclaration.regcolumnnumber];
		conceptThird.setTag(R.string.tagtextopt, tag);
		conceptThird.setTag(R.string.tagtextoptlang, langtag);
		conceptThird.setTag("Advantage3");
		if (ClsDeclaration.gblnTranslation)
			conceptThird.setText(langtag);
		else
			conceptThird.setText(tag);
		rlConcept.addView(conceptThird);
		

		/////////// Disadvantage heading
		TextView conceptDisadvantage = new TextView(this);
		conceptDisadvantage
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		conceptDisadvantage.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lpConceptDisadvantage = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored below the third advantage text, the last id taken.
		lpConceptDisadvantage.addRule(RelativeLayout.BELOW, preViewId);
		// The 35 px top margin separates the disadvantage list from the advantages, a wider gap
		// than the 25 px above the advantage heading.
		lpConceptDisadvantage.setMargins(10, 35, 0, 0);
		lpConceptDisadvantage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantage.setLayoutParams(lpConceptDisadvantage);
		preViewId++;
		conceptDisadvantage.setId(preViewId);
		// Row arrcount + 9 is the disadvantage heading and rows + 10 to + 12 are the three
		// disadvantage texts, laid out the same way as the advantages.
		tag = ClsDeclaration.arrQre[arrcount+9][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+9][ClsDeclaration.regcolumnnumber];
		conceptDisadvantage.setTag(R.string.tagtextopt, tag);
		conceptDisadvantage.setTag(R.string.tagtextoptlang, langtag);
		conceptDisadvantage.setTag("HeaderDisadv");
		if (ClsDeclaration.gblnTranslation)
			conceptDisadvantage.setText(langtag);
		else
			conceptDisadvantage.setText(tag);
		rlConcept.addView(conceptDisadvantage);
		
		
		
		
		///// First disadvantage
		TextView conceptDisadvantageFirst = new TextView(this);
		conceptDisadvantageFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptDisadvantageFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantageFirst.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantageFirst.setMargins(10, 0, 0, 0);
		lpConceptDisadvantageFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantageFirst.setLayoutParams(lpConceptDisadvantageFirst);
		preViewId++;
		conceptDisadvantageFirst.setId(preViewId);
		conceptDisadvantageFirst.setText("1.  ");
		rlConcept.addView(conceptDisadvantageFirst);


		TextView conceptDisFirst = new TextView(this);
		conceptDisFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
     
		RelativeLayout.LayoutParams lpConceptDisFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisFirst.addRule(RelativeLayout.RIGHT_OF,
				conceptDisadvantageFirst.getId());
		lpConceptDisFirst.addRule(RelativeLayout.BELOW, conceptDisadvantage.getId());
		lpConceptDisFirst.setMargins(10, 0, 0, 0);
	
		conceptDisFirst.setLayoutParams(lpConceptDisFirst);
		preViewId++;
		conceptDisFirst.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+10][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+10][ClsDeclaration.regcolumnnumber];
		conceptDisFirst.setTag(R.string.tagtextopt, tag);
		conceptDisFirst.setTag(R.string.tagtextoptlang, langtag);
		conceptDisFirst.setTag("DisAdvantage1");
		if (ClsDeclaration.gblnTranslation)
			conceptDisFirst.setText(langtag);
		else
			conceptDisFirst.setText(tag);
		rlConcept.addView(conceptDisFirst);
		
		

		///// Second disadvantage
		TextView conceptDisadvantageSecond = new TextView(this);
		conceptDisadvantageSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptDisadvantageSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantageSecond.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantageSecond.setMargins(10, 0, 0, 0);
		lpConceptDisadvantageSecond.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantageSecond.setLayoutParams(lpConceptDisadvantageSecond);
		preViewId++;
		conceptDisadvantageSecond.setId(preViewId);
		conceptDisadvantageSecond.setText("2.  ");
		rlConcept.addView(conceptDisadvantageSecond);


		TextView conceptDisSecond = new TextView(this);
		conceptDisSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptDisSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisSecond.addRule(RelativeLayout.RIGHT_OF,
				conceptDisadvantageSecond.getId());
		lpConceptDisSecond.addRule(RelativeLayout.BELOW, conceptDisFirst.getId());
		lpConceptDisSecond.setMargins(10, 0, 0, 0);
		conceptDisSecond.setLayoutParams(lpConceptDisSecond);
		preViewId++;
		conceptDisSecond.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+11][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+11][ClsDeclaration.regcolumnnumber];
		conceptDisSecond.setTag(R.string.tagtextopt, tag);
		conceptDisSecond.setTag(R.string.tagtextoptlang, langtag);
		conceptDisSecond.setTag("DisAdvantage2");
		if (ClsDeclaration.gblnTranslation)
			conceptDisSecond.setText(langtag);
		else
			conceptDisSecond.setText(tag);
		rlConcept.addView(conceptDisSecond);
		


		///// Third disadvantage
		TextView conceptDisadvantageThird = new TextView(this);
		conceptDisadvantageThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptDisadvantageThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantageThird.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantageThird.setMargins(10, 0, 0, 0);
		lpConceptDisadvantageThird.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantageThird.setLayoutParams(lpConceptDisadvantageThird);
		preViewId++;
		conceptDisadvantageThird.setId(preViewId);
		conceptDisadvantageThird.setText("3.  ");
		rlConcept.addView(conceptDisadvantageThird);


		TextView conceptDisThird = new TextView(this);
		conceptDisThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptDisThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisThird.addRule(RelativeLayout.RIGHT_OF,
				conceptDisadvantageThird.getId());
		lpConceptDisThird.addRule(RelativeLayout.BELOW, conceptDisSecond.getId());
		lpConceptDisThird.setMargins(10, 0, 0, 0);
		conceptDisThird.setLayoutParams(lpConceptDisThird);
		preViewId++;
		conceptDisThird.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+12][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+12][ClsDeclaration.regcolumnnumber];
		conceptDisThird.setTag(R.string.tagtextopt, tag);
		conceptDisThird.setTag(R.string.tagtextoptlang, langtag);
		conceptDisThird.setTag("DisAdvantage3");
		if (ClsDeclaration.gblnTranslation)
			conceptDisThird.setText(langtag);
		else
			conceptDisThird.setText(tag);
		rlConcept.addView(conceptDisThird);
		
		
		
		
		// The panel becomes the scroll view's only child; ScrollView accepts a single direct
		// child, so every item lives inside rlConcept.
		scrollview.addView(rlConcept);
		// The scroll view takes the last counter value, so the next call continues numbering after
		// it.
		preViewId++;
		scrollview.setId(preViewId);
		scrollview.setTag("ScrollConcept");
		// The panel is attached to parentLayout only here. If any arrQre read above fails, none of
		// the panel is shown while the common block stays drawn.
		parentLayout.addView(scrollview);
		}//END IF CONCEPT 1
		
		
		
		
		
		
		else if(ClsDeclaration.pgno==61)//Concept 2
		{
			int arrcount;
			
			// Looks up concept2_stmt. This panel also reads 13 rows from the returned start: 0
			// header, 1 and 2 the single box, 3 advantage heading, 4 to 7 advantages, 8
			// disadvantage heading, 9 to 12 disadvantages.
			String GetQreCode_For_Question1 = "concept2_stmt";
			int[] iqrecount= clsFn.getQreIndexesbyQname(GetQreCode_For_Question1,
					ClsDeclaration.arrQre, 1, 2, "sideHeading");
			arrcount = iqrecount[0];
			
		// Opens the same way as concept 1: common block first, then a scroll view anchored below
		// the returned counter.
		preViewId=clsBase.createBaseDesign(FormActivity.this,
				preViewId, parentLayout, ques, reglangDisplay,
				ClsDeclaration.labelsQuestion, queno, false);
		ScrollView scrollview = new ScrollView(this);
		RelativeLayout.LayoutParams lpsc = new RelativeLayout.LayoutParams(
				(width - 20), LayoutParams.WRAP_CONTENT);
		lpsc.addRule(RelativeLayout.BELOW, preViewId);
		lpsc.setMargins(10, 10, 20, 10);
		scrollview.setLayoutParams(lpsc);

		RelativeLayout rlConcept = new RelativeLayout(this);
		rlConcept.setTag("conceptPanel");
		// The panel and box colours come from concept2BackColor and concept2Outline in place of
		// the concept 1 colours.
		rlConcept
		.setBackgroundColor(getResources().getColor(R.color.concept2BackColor));

		TextView conceptHead = new TextView(this);
		conceptHead
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		conceptHead.setTypeface(null, Typeface.BOLD);
		// Unlike concept 1, the header text is centred within its own width, which matters once
		// its text holds line breaks.
		conceptHead.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams lpConceptHead = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptHead.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpConceptHead.setMargins(0, 5, 0, 0);
		lpConceptHead.addRule(RelativeLayout.CENTER_HORIZONTAL);
		conceptHead.setLayoutParams(lpConceptHead);
		preViewId++;
		conceptHead.setId(preViewId);
		
		// Only rows arrcount and arrcount + 1 turn the two-character sequence backslash-n into a
		// real line break, so the header and box title can span several lines; the other rows are
		// shown as stored.
		String tag = ClsDeclaration.arrQre[arrcount][ClsDeclaration.standardLangCol].replace("\\n", "\n");
		String langtag = ClsDeclaration.arrQre[arrcount][ClsDeclaration.regcolumnnumber].replace("\\n", "\n");
		conceptHead.setTag(R.string.tagtextopt, tag);
		conceptHead.setTag(R.string.tagtextoptlang, langtag);
		conceptHead.setTag("Header");
		if (ClsDeclaration.gblnTranslation)
						conceptHead.setText(langtag);
		else
			conceptHead.setText(tag);
		rlConcept.addView(conceptHead);
		
		
		
		LinearLayout llconcept1 = new LinearLayout(this);
		llconcept1.setOrientation(LinearLayout.HORIZONTAL);
		// One box with weight 1 out of a sum of 1 gets all of the row's width. The row itself
		// wraps its content and is centred, unlike the full-width row of concept 1.
		llconcept1.setWeightSum(1);
        RelativeLayout.LayoutParams lpllconcept1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpllconcept1.addRule(RelativeLayout.BELOW, preViewId);
		lpllconcept1.setMargins(10, 35, 0, 0);
		lpllconcept1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		preViewId++;
		llconcept1.setId(preViewId);
		llconcept1.setLayoutParams(lpllconcept1);
		
		
		
		
		//// Heading box
		LinearLayout llConceptChild1 = new LinearLayout(this);
		llConceptChild1.setBackgroundColor(getResources().getColor(R.color.concept2Outline));
		llConceptChild1.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams lpllConceptChild1 = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		lpllConceptChild1.weight = 1;
	
		llConceptChild1.setLayoutParams(lpllConceptChild1);

		llConceptChild1
				.setBackgroundColor(getResources().getColor(
						R.color.concept2Outline));
		llConceptChild1.setPadding(3, 3, 3, 3);
		llConceptChild1.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lpheading1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		TextView heading1 = new TextView(this);
		heading1.setBackgroundColor(getResources().getColor(
				R.color.concept2BackColor));
		tag = ClsDeclaration.arrQre[arrcount+1][ClsDeclaration.standardLangCol].replace("\\n", "\n");
		langtag = ClsDeclaration.arrQre[arrcount+1][ClsDeclaration.regcolumnnumber].replace("\\n", "\n");
		heading1.setTag(R.string.tagtextopt, tag);
		heading1.setTag(R.string.tagtextoptlang, langtag);
		heading1.setTag("H2_Child1_Child1");	
		heading1.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		heading1.setGravity(Gravity.CENTER);
		if (ClsDeclaration.gblnTranslation)
			heading1.setText(langtag);
		else
			heading1.setText(tag);
		heading1.setLayoutParams(lpheading1);
		llConceptChild1.addView(heading1);

		TextView sideHeadingsubecho = new TextView(this);
		sideHeadingsubecho.setBackgroundColor(getResources().getColor(
				R.color.concept2BackColor));
		// Row arrcount + 2 is the box's second line, here in the large style rather than the
		// medium one used in concept 1.
		tag = ClsDeclaration.arrQre[arrcount+2][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+2][ClsDeclaration.regcolumnnumber];
		sideHeadingsubecho.setTag(R.string.tagtextopt, tag);
		sideHeadingsubecho.setTag(R.string.tagtextoptlang, langtag);
		sideHeadingsubecho.setTag("H2_Child1_Child2");	
		sideHeadingsubecho.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		sideHeadingsubecho.setGravity(Gravity.CENTER);
		if (ClsDeclaration.gblnTranslation)
			sideHeadingsubecho.setText(langtag);
			else
			sideHeadingsubecho.setText(tag);
		sideHeadingsubecho.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llConceptChild1.addView(sideHeadingsubecho);
		
		llconcept1.addView(llConceptChild1);
		
		// No plus image or second box is built here, and the row gets no plain tag.
		rlConcept.addView(llconcept1);		

		

		/////////// Advantage heading
		TextView conceptAdvantage = new TextView(this);
		conceptAdvantage
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		conceptAdvantage.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lpConceptAdvantage = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored below the box row, whose id is still preViewId because its children take no
		// ids.
		lpConceptAdvantage.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantage.setMargins(10, 25, 0, 0);
		lpConceptAdvantage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantage.setLayoutParams(lpConceptAdvantage);
		preViewId++;
		conceptAdvantage.setId(preViewId);
		// Row indices shift from concept 1 because the single box uses two rows instead of four,
		// so the advantage heading is at arrcount + 3.
		tag = ClsDeclaration.arrQre[arrcount+3][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+3][ClsDeclaration.regcolumnnumber];
		conceptAdvantage.setTag(R.string.tagtextopt, tag);
		conceptAdvantage.setTag(R.string.tagtextoptlang, langtag);
		conceptAdvantage.setTag("HeaderAdv");
		if (ClsDeclaration.gblnTranslation)
			conceptAdvantage.setText(langtag);
		else
			conceptAdvantage.setText(tag);
		rlConcept.addView(conceptAdvantage);
		
		


		///// First advantage
		TextView conceptAdvantageFirst = new TextView(this);
		conceptAdvantageFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptAdvantageFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptAdvantageFirst.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantageFirst.setMargins(10, 0, 0, 0);
		lpConceptAdvantageFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantageFirst.setLayoutParams(lpConceptAdvantageFirst);
		preViewId++;
		conceptAdvantageFirst.setId(preViewId);
		conceptAdvantageFirst.setText("1.  ");
		rlConcept.addView(conceptAdvantageFirst);


		TextView conceptFirst = new TextView(this);
		conceptFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
     
		RelativeLayout.LayoutParams lpConceptFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptFirst.addRule(RelativeLayout.RIGHT_OF,
				conceptAdvantageFirst.getId());
		lpConceptFirst.addRule(RelativeLayout.BELOW, conceptAdvantage.getId());
		lpConceptFirst.setMargins(10, 0, 0, 0);
	
		conceptFirst.setLayoutParams(lpConceptFirst);
		preViewId++;
		conceptFirst.setId(preViewId);
		// Rows arrcount + 4 to + 7 give four advantage texts, one more than concept 1.
		tag = ClsDeclaration.arrQre[arrcount+4][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+4][ClsDeclaration.regcolumnnumber];
		conceptFirst.setTag(R.string.tagtextopt, tag);
		conceptFirst.setTag(R.string.tagtextoptlang, langtag);
		conceptFirst.setTag("Advantage1");
		if (ClsDeclaration.gblnTranslation)
			conceptFirst.setText(langtag);
		else
			conceptFirst.setText(tag);
		rlConcept.addView(conceptFirst);
		
		///// Second advantage
		TextView conceptAdvantageSecond = new TextView(this);
		conceptAdvantageSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptAdvantageSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptAdvantageSecond.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantageSecond.setMargins(10, 0, 0, 0);
		lpConceptAdvantageSecond.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantageSecond.setLayoutParams(lpConceptAdvantageSecond);
		preViewId++;
		conceptAdvantageSecond.setId(preViewId);
		conceptAdvantageSecond.setText("2.  ");
		rlConcept.addView(conceptAdvantageSecond);


		TextView conceptSecond = new TextView(this);
		conceptSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptSecond.addRule(RelativeLayout.RIGHT_OF,
				conceptAdvantageSecond.getId());
		lpConceptSecond.addRule(RelativeLayout.BELOW, conceptFirst.getId());
		lpConceptSecond.setMargins(10, 0, 0, 0);
		conceptSecond.setLayoutParams(lpConceptSecond);
		preViewId++;
		conceptSecond.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+5][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+5][ClsDeclaration.regcolumnnumber];
		conceptSecond.setTag(R.string.tagtextopt, tag);
		conceptSecond.setTag(R.string.tagtextoptlang, langtag);
		conceptSecond.setTag("Advantage2");
		if (ClsDeclaration.gblnTranslation)
			conceptSecond.setText(langtag);
		else
			conceptSecond.setText(tag);
		rlConcept.addView(conceptSecond);
		
		

		///// Third advantage
		TextView conceptAdvantageThird = new TextView(this);
		conceptAdvantageThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptAdvantageThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptAdvantageThird.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantageThird.setMargins(10, 0, 0, 0);
		lpConceptAdvantageThird.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantageThird.setLayoutParams(lpConceptAdvantageThird);
		preViewId++;
		conceptAdvantageThird.setId(preViewId);
		conceptAdvantageThird.setText("3.  ");
		rlConcept.addView(conceptAdvantageThird);


		TextView conceptThird = new TextView(this);
		conceptThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptThird.addRule(RelativeLayout.RIGHT_OF,
				conceptAdvantageThird.getId());
		lpConceptThird.addRule(RelativeLayout.BELOW, conceptSecond.getId());
		lpConceptThird.setMargins(10, 0, 0, 0);
		conceptThird.setLayoutParams(lpConceptThird);
		preViewId++;
		conceptThird.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+6][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+6][ClsDeclaration.regcolumnnumber];
		conceptThird.setTag(R.string.tagtextopt, tag);
		conceptThird.setTag(R.string.tagtextoptlang, langtag);
		conceptThird.setTag("Advantage3");
		if (ClsDeclaration.gblnTranslation)
			conceptThird.setText(langtag);
		else
			conceptThird.setText(tag);
		rlConcept.addView(conceptThird);
		
		///// Fourth advantage
		TextView conceptAdvantageFourth = new TextView(this);
		conceptAdvantageFourth
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptAdvantageFourth = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The fourth item repeats the chain: its number anchors below the third text, and its text
		// sits right of the number and below the third text.
		lpConceptAdvantageFourth.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptAdvantageFourth.setMargins(10, 0, 0, 0);
		lpConceptAdvantageFourth.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptAdvantageFourth.setLayoutParams(lpConceptAdvantageFourth);
		preViewId++;
		conceptAdvantageFourth.setId(preViewId);
		conceptAdvantageFourth.setText("4.  ");
		rlConcept.addView(conceptAdvantageFourth);


		TextView conceptFourth = new TextView(this);
		conceptFourth
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptFourth = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptFourth.addRule(RelativeLayout.RIGHT_OF,
				conceptAdvantageFourth.getId());
		lpConceptFourth.addRule(RelativeLayout.BELOW, conceptThird.getId());
		lpConceptFourth.setMargins(10, 0, 0, 0);
		conceptFourth.setLayoutParams(lpConceptFourth);
		preViewId++;
		conceptFourth.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+7][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+7][ClsDeclaration.regcolumnnumber];
		conceptFourth.setTag(R.string.tagtextopt, tag);
		conceptFourth.setTag(R.string.tagtextoptlang, langtag);
		conceptFourth.setTag("Advantage4");
		if (ClsDeclaration.gblnTranslation)
			conceptFourth.setText(langtag);
		else
			conceptFourth.setText(tag);
		rlConcept.addView(conceptFourth);
		
		

		/////////// Disadvantage heading
		TextView conceptDisadvantage = new TextView(this);
		conceptDisadvantage
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		conceptDisadvantage.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lpConceptDisadvantage = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantage.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantage.setMargins(10, 35, 0, 0);
		lpConceptDisadvantage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantage.setLayoutParams(lpConceptDisadvantage);
		preViewId++;
		conceptDisadvantage.setId(preViewId);
		// Row arrcount + 8 is the disadvantage heading.
		tag = ClsDeclaration.arrQre[arrcount+8][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+8][ClsDeclaration.regcolumnnumber];
		conceptDisadvantage.setTag(R.string.tagtextopt, tag);
		conceptDisadvantage.setTag(R.string.tagtextoptlang, langtag);
		conceptDisadvantage.setTag("HeaderDisadv");
		if (ClsDeclaration.gblnTranslation)
			conceptDisadvantage.setText(langtag);
		else
			conceptDisadvantage.setText(tag);
		rlConcept.addView(conceptDisadvantage);
		
		
		
		
		
		///// First disadvantage
		TextView conceptDisadvantageFirst = new TextView(this);
		conceptDisadvantageFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptDisadvantageFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantageFirst.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantageFirst.setMargins(10, 0, 0, 0);
		lpConceptDisadvantageFirst.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantageFirst.setLayoutParams(lpConceptDisadvantageFirst);
		preViewId++;
		conceptDisadvantageFirst.setId(preViewId);
		conceptDisadvantageFirst.setText("1.  ");
		rlConcept.addView(conceptDisadvantageFirst);


		TextView conceptDisFirst = new TextView(this);
		conceptDisFirst
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
     
		RelativeLayout.LayoutParams lpConceptDisFirst = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisFirst.addRule(RelativeLayout.RIGHT_OF,
				conceptDisadvantageFirst.getId());
		lpConceptDisFirst.addRule(RelativeLayout.BELOW, conceptDisadvantage.getId());
		lpConceptDisFirst.setMargins(10, 0, 0, 0);
	
		conceptDisFirst.setLayoutParams(lpConceptDisFirst);
		preViewId++;
		conceptDisFirst.setId(preViewId);
		// Rows arrcount + 9 to + 12 give four disadvantage texts, so both branches end at row
		// arrcount + 12.
		tag = ClsDeclaration.arrQre[arrcount+9][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+9][ClsDeclaration.regcolumnnumber];
		conceptDisFirst.setTag(R.string.tagtextopt, tag);
		conceptDisFirst.setTag(R.string.tagtextoptlang, langtag);
		conceptDisFirst.setTag("DisAdvantage1");
		if (ClsDeclaration.gblnTranslation)
			conceptDisFirst.setText(langtag);
		else
			conceptDisFirst.setText(tag);
		rlConcept.addView(conceptDisFirst);
		
		///// Second disadvantage
		TextView conceptDisadvantageSecond = new TextView(this);
		conceptDisadvantageSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptDisadvantageSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantageSecond.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantageSecond.setMargins(10, 0, 0, 0);
		lpConceptDisadvantageSecond.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantageSecond.setLayoutParams(lpConceptDisadvantageSecond);
		preViewId++;
		conceptDisadvantageSecond.setId(preViewId);
		conceptDisadvantageSecond.setText("2.  ");
		rlConcept.addView(conceptDisadvantageSecond);


		TextView conceptDisSecond = new TextView(this);
		conceptDisSecond
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptDisSecond = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisSecond.addRule(RelativeLayout.RIGHT_OF,
				conceptDisadvantageSecond.getId());
		lpConceptDisSecond.addRule(RelativeLayout.BELOW, conceptDisFirst.getId());
		lpConceptDisSecond.setMargins(10, 0, 0, 0);
		conceptDisSecond.setLayoutParams(lpConceptDisSecond);
		preViewId++;
		conceptDisSecond.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+10][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+10][ClsDeclaration.regcolumnnumber];
		conceptDisSecond.setTag(R.string.tagtextopt, tag);
		conceptDisSecond.setTag(R.string.tagtextoptlang, langtag);
		conceptDisSecond.setTag("DisAdvantage2");
		if (ClsDeclaration.gblnTranslation)
			conceptDisSecond.setText(langtag);
		else
			conceptDisSecond.setText(tag);
		rlConcept.addView(conceptDisSecond);
		
		
		

		///// Third disadvantage
		TextView conceptDisadvantageThird = new TextView(this);
		conceptDisadvantageThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptDisadvantageThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantageThird.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantageThird.setMargins(10, 0, 0, 0);
		lpConceptDisadvantageThird.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantageThird.setLayoutParams(lpConceptDisadvantageThird);
		preViewId++;
		conceptDisadvantageThird.setId(preViewId);
		conceptDisadvantageThird.setText("3.  ");
		rlConcept.addView(conceptDisadvantageThird);


		TextView conceptDisThird = new TextView(this);
		conceptDisThird
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptDisThird = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisThird.addRule(RelativeLayout.RIGHT_OF,
				conceptDisadvantageThird.getId());
		lpConceptDisThird.addRule(RelativeLayout.BELOW, conceptDisSecond.getId());
		lpConceptDisThird.setMargins(10, 0, 0, 0);
		conceptDisThird.setLayoutParams(lpConceptDisThird);
		preViewId++;
		conceptDisThird.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+11][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+11][ClsDeclaration.regcolumnnumber];
		conceptDisThird.setTag(R.string.tagtextopt, tag);
		conceptDisThird.setTag(R.string.tagtextoptlang, langtag);
		conceptDisThird.setTag("DisAdvantage3");
		if (ClsDeclaration.gblnTranslation)
			conceptDisThird.setText(langtag);
		else
			conceptDisThird.setText(tag);
		rlConcept.addView(conceptDisThird);
		

		///// Fourth disadvantage
		TextView conceptDisadvantageFourth = new TextView(this);
		conceptDisadvantageFourth
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		
		RelativeLayout.LayoutParams lpConceptDisadvantageFourth = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisadvantageFourth.addRule(RelativeLayout.BELOW, preViewId);
		lpConceptDisadvantageFourth.setMargins(10, 0, 0, 0);
		lpConceptDisadvantageFourth.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		conceptDisadvantageFourth.setLayoutParams(lpConceptDisadvantageFourth);
		preViewId++;
		conceptDisadvantageFourth.setId(preViewId);
		conceptDisadvantageFourth.setText("4.  ");
		rlConcept.addView(conceptDisadvantageFourth);


		TextView conceptDisFourth = new TextView(this);
		conceptDisFourth
		.setTextAppearance(this, R.style.TextAppearance_AppCompat_Large);
		RelativeLayout.LayoutParams lpConceptDisFourth = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpConceptDisFourth.addRule(RelativeLayout.RIGHT_OF,
				conceptDisadvantageFourth.getId());
		lpConceptDisFourth.addRule(RelativeLayout.BELOW, conceptDisThird.getId());
		lpConceptDisFourth.setMargins(10, 0, 0, 0);
		conceptDisFourth.setLayoutParams(lpConceptDisFourth);
		preViewId++;
		conceptDisFourth.setId(preViewId);
		tag = ClsDeclaration.arrQre[arrcount+12][ClsDeclaration.standardLangCol];
		langtag = ClsDeclaration.arrQre[arrcount+12][ClsDeclaration.regcolumnnumber];
		conceptDisFourth.setTag(R.string.tagtextopt, tag);
		conceptDisFourth.setTag(R.string.tagtextoptlang, langtag);
		conceptDisFourth.setTag("DisAdvantage4");
		if (ClsDeclaration.gblnTranslation)
			conceptDisFourth.setText(langtag);
		else
			conceptDisFourth.setText(tag);
		rlConcept.addView(conceptDisFourth);
		
		
		
		// With four items per list, this panel uses 21 ids after createBaseDesign's value. They go
		// to the header, the row, the advantage heading, eight advantage views, the disadvantage
		// heading, eight disadvantage views and the scroll view; a returned 5 ends at 26.
		scrollview.addView(rlConcept);
		preViewId++;
		scrollview.setId(preViewId);
		scrollview.setTag("ScrollConcept");
		// As in concept 1, the panel becomes visible only once this add succeeds.
		parentLayout.addView(scrollview);
		}//END IF CONCEPT 2
		
		
		else
		{
		// Every other page gets only the common block, and here blnnolang from FormType is passed
		// instead of false. preViewId takes the returned value, so the next call continues
		// numbering from it.
		preViewId=clsBase.createBaseDesign(FormActivity.this,	preViewId, parentLayout, ques, reglangDisplay,ClsDeclaration.labelsQuestion, queno, blnnolang);
		}
        
}
}
