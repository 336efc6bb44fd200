package org.pridefen.capi.classes;

import android.util.Log;

import java.util.HashMap;
import java.util.Stack;

import org.w3c.dom.NodeList;

public class ClsCondtion {
	
	ClsFunction clsFn;
	
	public static Stack mResultStack, mOperatorStack;
	
	int gotoLength=4;
	
	int cleanIndex=1;
	
	final int TTSBrace=0, TTCBrace=1, TTVariable=2, TTRelational=3,
    		TTLogAnd=4, TTLogOr=5;
	
	public ClsCondtion() {
	}
	
	public int condition(String mCondition) {
		clsFn = new ClsFunction();
		mCondition=mCondition.replace(" ", "");
		String[] cDiff= mCondition.split(";");
		
		for(int c = 0; c < cDiff.length; c++)
		{
			int nTokenType;
			mResultStack = new Stack();
			mOperatorStack = new Stack();
			String[] sdata=cDiff[c].split(":");
			String mthen=sdata[0];
			String actionType;
			if(cDiff[c].contains(":")){
				actionType=sdata[1];
			}
			String gotoPageCode=mthen.substring(mthen.lastIndexOf(")")+gotoLength+1);
			String mCondi=mthen.substring(2,mthen.lastIndexOf(")")+1);
			Log.e("mCondition", mCondi);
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
			
			if (mResultStack.peek().equals(true)) 
			{
				int nPageIndex =clsFn.getGotoPageNumber(gotoPageCode);
				cleanData(ClsDeclaration.pgEndIndex,nPageIndex);
				return nPageIndex;
			}
		}
		
		return ClsDeclaration.pgEndIndex+1;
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
		if(spc1.contains("{") & !ClsDeclaration.isgotoclick){
			spc1=spc1.substring(0, spc1.indexOf("{")).concat("_").concat(ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
		}
		else if(spc1.contains("{") & ClsDeclaration.isgotoclick){
			spc1=spc1.substring(0, spc1.indexOf("{")).concat("_").concat(ClsDeclaration.currentgridrowindex+"");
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
	private String DecideOperator(String sPiece)
	{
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
	    NodeList spiece1List = ClsDeclaration.gdataRow.getElementsByTagName(spiece1);
		String val1 = spiece1List.item(0).getTextContent();		//Get Value from Data XML
		if(val1.equals("")){
			if(operator.equals("=")  || operator.equals("<>")){
				//check dependent qno 
			}else{
				val1="0";
			}
		}else{
			if(operator.equals("=")  || operator.equals("<>")){
				//check dependent qno 
				int codewidth=clsFn.getCodeWidthByPgIndex(spiece1);
				HashMap<String, String> hsValues=clsFn.splittingByCodewidth(val1, codewidth);
				val1=hsValues.containsValue(spiece2)?spiece2:"";
			
			}
		}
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
			if (!val1.equals(spiece2)) {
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
	
	private void cleanData(int startindex, int endindex){
		try{
    	cleanIndex=-1;
    	for(int i=startindex;(i+1)<endindex; i++)
    	{
    		cleanIndex=(i+1);
    		
    		//For Rotation index
    		String mrotation=ClsDeclaration.arrRouting[i+1][26];
    		String[] cleanrotationList=null;
    		if(!mrotation.equals("0")){
    			cleanrotationList=getRotateTag(mrotation,cleanIndex);
    		}
    		
    	String[] cleanList=clsFn.getFieldToClean(i+1, cleanIndex,cleanrotationList);
    		if(cleanList!=null){
    			for(int k=0;k<cleanList.length;k++){
    				String tag=cleanList[k];
    				if(tag!=null){
    					tag=tag.replace(" ", "");
    					try{
    						ClsDeclaration.gdataRow.getElementsByTagName(tag).item(0).setTextContent("");
    					}catch(Exception e){
    						e.printStackTrace();
    					}
    				}
    				
    			}
    			// Write Data to Xml
    			clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
    		}
    	}
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	/** Get Rotate tags for repeatative rotation 
	 * Get Rotate tags
	 */
	private String[] getRotateTag(String strRotateCon,int rotateStartRowIndex)
	{
		strRotateCon=strRotateCon.replace(" ", "");
		String[] arrRotationRouting;
		
			String sub=strRotateCon.substring(ClsRotation.mRotateLen+1);
			
			// get group no
			String mgrpqno=sub.substring(0,sub.indexOf(","));
			cleanIndex=Integer.parseInt(clsFn.SeekColFromRouting(mgrpqno, 10, 17));
			String sub2=sub.substring(sub.indexOf("(")+1,sub.indexOf(")"));
			
			String[] splitSub=sub2.split(",");
			String strMinSeries=splitSub[0];
			if(splitSub.length>1)
			{
				int indexofminqre=clsFn.SeekQnoFromQre(strMinSeries, 1);
				
				int[] arrmpsrefMinDatac= clsFn.getQreIndexes(indexofminqre, ClsDeclaration.arrQre, 0, 2,"sideHeading");  // get index of Mpsref for data collection from QRE
				
				arrRotationRouting = getFilteredRotateArray(arrmpsrefMinDatac,splitSub[1],splitSub[2],rotateStartRowIndex);
			}
			else
			{
				int[] arrmpsrefMinDatac= clsFn.getQreIndexesbyQname(strMinSeries, ClsDeclaration.arrQre, 1, 2,"sideHeading");  // get index of Mpsref for data collection from QRE
				arrRotationRouting = getSimpleRotateArray(arrmpsrefMinDatac);
			}
		
		
		
		return arrRotationRouting;
	}
	
	private String[] getFilteredRotateArray(int[] arrQreIndexes, String strMin,String strMax, int rotateStartRowIndex)
	{
		String[] arrRotations;
		int k=0;
	
			int nMin = arrQreIndexes[0];
			int nMax = arrQreIndexes[1];
			int nMin1 = nMin;
			arrRotations=new String[nMax-nMin1];
			
			
			for(int i=nMin; i < nMax; i++,k++)
			{
				arrRotations[k]=ClsDeclaration.arrQre[i][3];
			}
			
		return arrRotations;
	}
	
	/** Get Rotate Array for Rotation 
	 * 
	 * @return Returns Rotate tag Array
	 * Get rotate tag for rotation
	 */
	private String[] getSimpleRotateArray(int[] arrQreIndexes)
	{
		String[] arrRotations;
		int k=0;
	
			int nMin = arrQreIndexes[0];
			int nMax = arrQreIndexes[1];
			int nMin1 = nMin;
			arrRotations=new String[nMax-nMin1];
			
			for(int i=nMin; i < nMax; i++,k++)
			{
				arrRotations[k]=ClsDeclaration.arrQre[i][3];
			}
			
		return arrRotations;
	}
}
