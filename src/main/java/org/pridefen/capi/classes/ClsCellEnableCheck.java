/*
 * Decides whether grid cells are locked and pre-filled, using the same stack evaluator as
 * ClsCellCondtionNew but without action types. condition scans each segment's text before ":" and
 * keeps only the last segment's result. EnableDisableCell reads the condition, the target list and
 * the row from the tags of a driving EditText. When that row's check box is ticked, a true result
 * fills and disables the target cells and a false one re-enables them. EnableDisableOnRetriveData
 * applies this to every EditText cell in a grid whose tagBrEnable is not "0".
 */
package org.pridefen.capi.classes;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.pridefen.capi.model.ModelMultigrid;
import org.pridefen.lima.R;
import org.w3c.dom.NodeList;

public class ClsCellEnableCheck {

	ClsFunction clsFn;
	HashMap<String, String> mhsData_Values;
	
	/**
	 * Static, so they are shared by all instances, including the one EnableDisableCell creates;
	 * condition replaces them for each segment.
	 */
	public static Stack mResultStack, mOperatorStack;
	
	int gotoLength=4;
	
	int cleanIndex=1;
	
	final int TTSBrace=0, TTCBrace=1, TTVariable=2, TTRelational=3,
    		TTLogAnd=4, TTLogOr=5;
	
	public ClsCellEnableCheck() {
	}
	
	public boolean condition(String mCondition,HashMap<String, String> hsData_Values) {
		clsFn = new ClsFunction();
		mhsData_Values = hsData_Values;
		
		mCondition=mCondition.replace(" ", "");
		String[] cDiff= mCondition.split(";");
		boolean solveLogicalExp=false;
		
		for(int c = 0; c < cDiff.length; c++)
		{
			int nTokenType;
			mResultStack = new Stack();
			mOperatorStack = new Stack();
			String[] sdata=cDiff[c].split(":");
			String mthen=sdata[0];
			
			// The whole text before ":" is scanned and any suffix is ignored. Each comparison must
			// sit in its own brackets, since ")" expects a "(" marker beneath every result.
			String mCondi=mthen;
			
			for(int i=0; i < mCondi.length(); i++)
			{
				nTokenType = ScanTokenType("" + mCondi.charAt(i));
				if(nTokenType==TTVariable)
				{
					int newi=mCondi.indexOf(")", i);
					String sPiece=mCondi.substring(i,  newi);
					EvaluateExpression(sPiece);
					// the closing brace is scanned on the next pass
					i=newi-1;
				}
			}
			
			// Each segment overwrites the result, so only the last one counts: "(Q1=1);(Q2=2)"
			// with Q2 "3" returns false whatever Q1 holds.
			if (mResultStack.peek().equals(true)) 
			{
					solveLogicalExp= true;
			}
			else if (mResultStack.peek().equals(false)) 
			{
				solveLogicalExp= false;
			}
		}
		return solveLogicalExp;
	}
	
	/** Scan Token 
	 * 
	 * @param pWhat 
	 * tokens
	 * @return Returns Token Type
	 * Identifies tokens and returns their types.
	 */
	private int ScanTokenType(String pWhat)
	{
		if (pWhat.equals("(")) 
		{
			mResultStack.push("(");
			return TTSBrace;
		}
		else if (pWhat.equals(")")) 
		{
			// A ")" lifts its Boolean above the "(" marker, then folds it into the previous result
			// if an operator is pending and no "(" intervenes.
			boolean pVal = (Boolean) mResultStack.peek();
			mResultStack.pop();
			mResultStack.pop();
			mResultStack.push(pVal);
			
			if (mOperatorStack.size() > 0) 
			{
				boolean valA = (Boolean) mResultStack.peek();
				mResultStack.pop();
				
				if (!("" + mResultStack.peek()).equals("(")) 
				{	
					boolean valB = (Boolean) mResultStack.peek();
					mResultStack.pop();
					String optr = (String) mOperatorStack.peek();
					mOperatorStack.pop();
					boolean retVal;
					retVal = SolveLogicalExp(valA, valB, optr);
					mResultStack.push(retVal);
				}
				else  
				{	
					mResultStack.push(valA);
				}
			}
			return TTCBrace;
		}
		else if (pWhat.equals("&")) {
			mOperatorStack.push("&");
			return TTLogAnd;
		}
		else if (pWhat.equals("|")) {
			mOperatorStack.push("|");
			return TTLogOr;
		}

		else {
			return TTVariable;
		}
	}
	
	private void EvaluateExpression(String sPiece) {
		String oprtr = DecideOperator(sPiece);
		
		String spc1 = sPiece.substring (0, sPiece.indexOf(oprtr));
		String spc2 = sPiece.substring(sPiece.indexOf(oprtr) + oprtr.length());
		// The rotation suffix is added to the left name only, as in ClsCellCondtionNew.
		if(ClsDeclaration.mRotateOn){
			spc1=spc1.concat("_").concat(ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
		}
		
		SolveExpression(spc1, oprtr, spc2);
		
	}
	
	/** Decide Operator 
	 * 
	 * @param sPiece
	 *            expression to be separated into operands and operator
	 * @return Returns Operator
	 * Decides operator used in the piece of code
	 */
	public String DecideOperator(String sPiece)
	{
		// Public so that EnableDisableCell can split target assignments. Two-character operators
		// are checked before "<" and ">".
		String optr = "";
		if (sPiece.contains("<=")) {
			optr = "<=";
		}
		else if (sPiece.contains(">=")) {
			optr = ">=";
		}
		else if (sPiece.contains("<>")) {
			optr = "<>";
		}
		else if (sPiece.contains("<") ) {
			optr = "<";
		}
		else if (sPiece.contains(">") ) {
			optr = ">";
		}
		else if (sPiece.contains("=")) {
			optr = "=";
		}
		return optr;
	}
	
	/** Solve Expression 
	 * 
	 * @param spiece1
	 *            name of field/qno 1
	 * @param operator
	 *            operator to compare values between name of field1 and field2
	 * @param spiece2
	 *            name of field/qno 2
	 * Solve these expression based on rules.
	 */
	private void SolveExpression(String spiece1, String operator, String spiece2)
	{
		if(spiece2.equals("''")){
			spiece2="";
		}
		String val1= mhsData_Values.get(spiece1);
		// The map is checked first, then the data row; null becomes "".
		if(!mhsData_Values.containsKey(spiece1))
		{    
			 NodeList spiece1List = ClsDeclaration.gdataRow.getElementsByTagName(spiece1);
			 val1= spiece1List.item(0).getTextContent().toString();			//Get Value from Data XML
		}
		val1=val1==null?"":val1;
		
		// "=" compares strings, "<>''" tests for non-space text, and numeric operators give false
		// on an empty value.
		if (operator.equals("="))
		{
			if (val1.equals(spiece2)) {
				mResultStack.push(true);
			}
			else {
				mResultStack.push(false);
			}
		}
		else if (operator.equals("<>"))
		{
			if(spiece2.equals("")){
				if(val1.replace(" ", "").length() > 0) 
				{
					mResultStack.push(true);
				}
				else {
					mResultStack.push(false);
				}
			}
			else if (!val1.equals(spiece2)) 
			{
				mResultStack.push(true);
			}
			else {
				mResultStack.push(false);
			}
		}
		else if (operator.equals("<")) 
		{
			if (val1.equals("")) 
				mResultStack.push(false);
			else if (Double.parseDouble(val1) < Double.parseDouble(spiece2)) 
			{
				mResultStack.push(true);
			}
			else {
				mResultStack.push(false);
			}
		}
		else if (operator.equals(">")) 
		{
			if (val1.equals("")) 
				mResultStack.push(false);
			else if (Double.parseDouble(val1) > Double.parseDouble(spiece2)) 
			{
				mResultStack.push(true);
			}
			else {
				mResultStack.push(false);
			}
		}
		else if (operator.equals("<=")) 
		{
			if (val1.equals("")) 
				mResultStack.push(false);
			else if (Double.parseDouble(val1) <= Double.parseDouble(spiece2)) 
			{
				mResultStack.push(true);
			}
			else {
				mResultStack.push(false);
			}
		}
		else if (operator.equals(">=")) 
		{
			if (val1.equals("")) 
				mResultStack.push(false);
			else if (Double.parseDouble(val1) >= Double.parseDouble(spiece2)) 
			{
				mResultStack.push(true);
			}
			else {
				mResultStack.push(false);
			}
		}
		
	}
	
	/** Solve Logical Expression 
	 * 
	 * @param expr1
	 *            value of expression 1
	 * @param expr2
	 *            value of expression 2
	 * @param optr
	 *            logical operator
	 * @return Returns true/false based on logical operator used in the piece of
	 *         code
	 * Solve these expression based on rules.
	 */
	private boolean SolveLogicalExp(boolean expr1, boolean expr2, String optr) 
	{
		boolean retVal = false;
		if (optr.equals("&")) {
			retVal = expr1 & expr2;
		}
		else if (optr.equals("|")) {
			retVal = expr1 | expr2;
		}
		
		return retVal;
	}
	
	public void EnableDisableCell(HashMap<String, String> hsData_Values,HashMap<String, ModelMultigrid> gCMarrCodingXML,View v,GridLayout gridLayout)
	{
		// A fresh instance is used, but it still shares the static stacks.
		ClsCellEnableCheck objCE = new ClsCellEnableCheck();
		
		// The condition comes from the tagEnableCellIf tag on the view that triggered the check.
		boolean result=objCE.condition(v.getTag(R.string.tagEnableCellIf).toString(), hsData_Values);
		
		// The row number builds the check box tag "R<row>" and the target cell tags
		// "R<row>C<col>".
		String strCurrentRow=v.getTag(R.string.tagcurrentRow).toString();
		// Get Check box of the row
		CheckBox chck=(CheckBox) gridLayout.findViewWithTag("R"+strCurrentRow);

		// While the row's check box is cleared, no target cell is changed.
		if(chck.isChecked())
		{
			// Targets are separated by ":", e.g. "Q7=0:Q8=2" yields Q7 with "0" and Q8 with "2".
			String[] strAryEnThen = v.getTag(R.string.tagEnableCellThen).toString().split(":");
			for(int a=0;a<strAryEnThen.length;a++)
			{
				String x =strAryEnThen[a];
				String optr = objCE.DecideOperator(x);
				String leftOp = x.substring (0, x.indexOf(optr));
				String rightOp = x.substring(x.indexOf(optr) + optr.length());
				
				// The column index is the target's getColSpan value, so leftOp must be a key in
				// gCMarrCodingXML.
				int nColIndex = gCMarrCodingXML.get(leftOp).getColSpan();
				String strViewType=gCMarrCodingXML.get(leftOp).getmViewType();	// Saving viewtype of enabled view
				LinearLayout ll=(LinearLayout)gridLayout.findViewWithTag("R"+strCurrentRow+"C"+nColIndex);
				// Targets with no cell in this row are skipped.
				if(ll!=null)
				{
					// View type "10" cells hold an EditText with id 1. A true result writes
					// rightOp and disables it; a false one re-enables it and leaves its text.
					if(strViewType.equals("10"))
					{
						EditText edt=(EditText) ll.findViewById(1);
						if(result)
						{
							edt.setText(rightOp);
						}
						edt.setEnabled(!result);
					}
					else if(strViewType.equals("25"))
					{
						// View type "25" cells hold a Spinner whose tagSmCode list maps codes to
						// positions; a true result selects rightOp's position.
						Spinner spn=(Spinner) ll.findViewById(1);
						if(result)
						{
							ArrayList<String> arrSMCODE=(ArrayList)spn.getTag(R.string.tagSmCode);
							spn.setSelection(arrSMCODE.indexOf(rightOp));
						}
						spn.setEnabled(!result);
					}
				}
			}
		}
	}
	
	public void EnableDisableOnRetriveData(GridLayout gridLayout,HashMap<String,String> hsData_Values,HashMap<String, ModelMultigrid> gCMarrCodingXML)
	{
		// Only direct LinearLayout children of the grid whose view with id 1 is an EditText can
		// drive changes.
		for(int b=0;b<gridLayout.getChildCount();b++)
		{
			View vrowrow=gridLayout.getChildAt(b);
			
			if(vrowrow instanceof LinearLayout )
			{
				View vrow=vrowrow.findViewById(1);
				// The tagBrEnable tag must be set, since toString is called on it. Any value other
				// than "0" sends the cell through EnableDisableCell, which also reads its
				// tagEnableCellIf, tagcurrentRow and tagEnableCellThen tags.
				if(vrow instanceof EditText  && !vrow.getTag(R.string.tagBrEnable).toString().equals("0"))
				{
					EnableDisableCell(hsData_Values, gCMarrCodingXML, vrow, gridLayout);
				}
				
			}
		}
	}
}
