/*
 * Drives a grid of selectable image items inside FormActivity, keeping each cell's look in step
 * with string flags kept in HashMaps. Item state lives in datacollection, one map per grid
 * position. Parent question state lives in lstParentData, indexed by parent code minus one, where
 * "NoSelection" counts checked items. A click on a reflect code goes through onReflectClick, which
 * either selects the item at once or asks for confirmation in ReflectPopup before clearing every
 * other item. OtherPopUp collects free text for an item, runs onReflectClick, then applies its own
 * selection. checkTerminateCondition picks the terminate colour and flag, and four small helpers
 * choose drawables and filters by the item's "mIsGradient" flag.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorMatrixColorFilter;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.pridefen.capi.classes.ClsDeclaration;

public class FormActivity extends Activity {
	/**
	 * Activity-level field; the adapter declares its own preViewId, which hides this one inside
	 * BinderDataImgCtrl.
	 */
	int preViewId=0;
	
	public class BinderDataImgCtrl extends BaseAdapter
    {
        /**
         * One map per grid position, keyed by strings such as "mChecked" ("1" or "0"),
         * "TerminateFlag" ("on" or "off"), "Rank", "selRank", "code", "Others" and "mIsGradient";
         * every helper indexes it by the item position.
         */
        List<HashMap<String, String>>  datacollection;
        private Context mContext;
        /**
         * Starts at -1 and is set to the position of the last item given free text in OtherPopUp.
         */
        int preViewId=-1;
        /**
         * One map per parent question, reached as lstParentData.get(parentCode - 1), so parent
         * codes are 1-based; "NoSelection" holds the count of checked items as a decimal string
         * and must parse as an int.
         */
        List<HashMap<String, String>> lstParentData;
        
        /**
         * Always returns null; item data is read from datacollection directly instead.
         */
        public Object getItem(int i)
        {
            return null;
        }
        public long getItemId(int i)
        {           
            return 0;           
        } 
        // Selects the clicked item when it is one of the reflect codes, otherwise unselects all reflect-code items
        private boolean onReflectClick(String reflectCondition,int PreParentCode,String currentitemcode,ViewParent vppadp,int itemid)
        {
        	boolean isresponse=false;
        	// The parent passed in must be the GridView itself, otherwise the cast throws
        	// ClassCastException.
        	GridView gvParent=(GridView)vppadp;
    	 	String[] reflectcode=null;    		
    		int firstVisiblePos=gvParent.getFirstVisiblePosition();
			
			// Drops everything up to and including the first comma, then splits the rest on
			// colons: "X,3:5" gives codes {"3","5"}; with no comma, indexOf is -1 and the whole
			// string is split.
			reflectCondition=reflectCondition.substring(reflectCondition.indexOf(",")+1);
			reflectcode=reflectCondition.split(":");
			for(int incr=0;incr<reflectcode.length;incr++)
			{
				if(reflectcode[incr].equals(currentitemcode))
				{
					// A positive count means the parent already has checked items, so the change
					// goes through the confirmation popup instead of being applied now.
					if(Integer.parseInt(lstParentData.get(PreParentCode-1).get("NoSelection"))>0)
					{
						ReflectPopup(gvParent,firstVisiblePos,PreParentCode,currentitemcode,itemid);
						
					}
					else
					{
						RelativeLayout childView = null;
				 		// Rows between the first and last visible positions are on screen and are
				 		// reached with getChildAt at their offset from the first visible row; any
				 		// other row is fetched from the adapter's getView with no convertView,
				 		// while its datacollection flags are still updated.
				 		final boolean boolFirstVisible = ( itemid >= firstVisiblePos);
						final boolean boolLastVisible  = ( itemid <= gvParent.getLastVisiblePosition());
						if(!(boolFirstVisible & boolLastVisible))
						{
							childView = (RelativeLayout)gvParent.getAdapter().getView(itemid, null, gvParent);
						}
						else
						{
							childView = (RelativeLayout) gvParent.getChildAt(itemid - firstVisiblePos); 
						}
						TextView tvStand=(TextView)childView.findViewById(R.id.tvimgStandard);
						TextView tvReg=(TextView)childView.findViewById(R.id.tvimgRegional);
						ImageView tick=(ImageView)childView.findViewById(R.id.imgTick);
						ImageView imgbrandlogo=(ImageView)childView.findViewById(R.id.imgBrand);
						// Text colour and TerminateFlag follow the parent's logic string; see
						// checkTerminateCondition.
						if(checkTerminateCondition(lstParentData.get(PreParentCode-1).get("logic"), currentitemcode, true))
						{
							tvStand.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
							tvReg.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
							datacollection.get(itemid).put("TerminateFlag", "on");
						}
						else
						{
							tvStand.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
							tvReg.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
							datacollection.get(itemid).put("TerminateFlag", "off");
						}
						tick.setImageResource(R.drawable.checkmark);
						setBackgrndColor(childView, itemid);
						removeColorFilter(imgbrandlogo, itemid);
						datacollection.get(itemid).put("mChecked", "1");
						// Sets the parent's count to one outright rather than incrementing it.
						lstParentData.get(PreParentCode-1).put("NoSelection","1");
						
					}
					// Stops at the first matching code; a match always returns true whether or not
					// the popup was shown.
					isresponse=true;
					break;  				
				}
			}
			//conditiion for unselect other parent components			 			
						
			if(!isresponse)
			{
					RelativeLayout childView=null;
					int lastvisible=gvParent.getLastVisiblePosition();				
					
						for(int itr=0;itr<gvParent.getAdapter().getCount();itr++)
						{
							final boolean boolFirstVisible = ( itr >= firstVisiblePos);
							final boolean boolLastVisible  = ( itr <= lastvisible);
							if(!(boolFirstVisible & boolLastVisible))
							{
								childView = (RelativeLayout)gvParent.getAdapter().getView(itr, null, gvParent);
							}
							else
							{
							
								childView = (RelativeLayout) gvParent.getChildAt(itr - firstVisiblePos); 
							}
						TextView tvStand=(TextView)childView.findViewById(R.id.tvimgStandard);
						TextView tvReg=(TextView)childView.findViewById(R.id.tvimgRegional);
						ImageView tick=(ImageView)childView.findViewById(R.id.imgTick);
						ImageView imgbrandlogo=(ImageView)childView.findViewById(R.id.imgBrand);
						// The tick tag must be set on every row, since toString is called on it.
						String curitemcode=tick.getTag().toString();
						if(Arrays.asList(reflectcode).indexOf(curitemcode)>-1)
						{
							tvStand.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
							tvReg.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
							tick.setImageResource(0);
							clearBackgrndColor(childView, itemid);
							setGrayScale(imgbrandlogo,itemid);
							if(datacollection.get(itr).get("mChecked").equals("1"))
							{
								int selCount=Integer.parseInt(lstParentData.get(PreParentCode-1).get("NoSelection"))-1;
								lstParentData.get(PreParentCode-1).put("NoSelection",""+selCount);
							}
	 						
							datacollection.get(itr).put("mChecked", "0");							
							datacollection.get(itr).put("TerminateFlag", "off");
						}		
						} 
				   }
  
			return isresponse;			
		}
        private void ReflectPopup(final GridView gvParent,final int firstVisiblePos,final int PreParentCode,final String currentitemcode,final int itemid)
		 {
			 // English fallback used unless ClsDeclaration.isMulti_lang_alert is set, in which
			 // case message 5 from getalertMsg is shown.
			 String AlertMsg="This will clear all your selection. Do you want to continue?";
			 AlertDialog.Builder alertdialog=new AlertDialog.Builder(mContext);
			 alertdialog.setTitle(ClsDeclaration.displayPrjName);
			 if(!ClsDeclaration.isMulti_lang_alert)
			 {
				 alertdialog.setMessage(AlertMsg);
			 }
			 else
			 {
				 AlertMsg=getalertMsg(5,""); 
				 alertdialog.setMessage(AlertMsg);
			 }
			 alertdialog.setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener(){
				 @Override
					public void onClick(DialogInterface dialog, int which) {
						   // Becomes true once the chosen row has been processed, so later rows no
						   // longer reset NoSelection to "0" and the final count stays "1"
						   // wherever the chosen row sits in the grid.
						   boolean mischeck=false;
						RelativeLayout cView = null;
						TextView txtrank=null;
						//reflect successful list clear all the selection
						 int lastvisible=gvParent.getLastVisiblePosition();
						 
						 for(int itr=0;itr<gvParent.getAdapter().getCount();itr++)
						 {
							 final boolean boolFirstVisible = ( itr >= firstVisiblePos);
								final boolean boolLastVisible  = ( itr <= lastvisible);
								if(!(boolFirstVisible & boolLastVisible))
								{
									cView = (RelativeLayout)gvParent.getAdapter().getView(itr, null, gvParent);
								}
								else
								{
								
									cView = (RelativeLayout) gvParent.getChildAt(itr - firstVisiblePos); 
								}
							 ImageView imgelogo=(ImageView)cView.findViewById(R.id.imgBrand);
							 ImageView tick=(ImageView)cView.findViewById(R.id.imgTick);							 
							 TextView staName=(TextView)cView.findViewById(R.id.tvimgStandard);
				    		 TextView regName=(TextView)cView.findViewById(R.id.tvimgRegional);
				    		 TextView tvOthers=(TextView)cView.findViewById(R.id.tvimgOthers);
							
							
				    		 // Ranked items lose their rank: setVisibility(4) is View.INVISIBLE,
				    		 // and the stored selRank is emptied.
				    		 if(datacollection.get(itr).get("Rank").equals("1"))
								{
	 								txtrank=(TextView)cView.findViewById(R.id.txtRank);
 									txtrank.setVisibility(4);
									txtrank.setText("");
									datacollection.get(itr).put("selRank", "");
								}
				    		 
				    		 // Every row except the one whose tag equals currentitemcode is
				    		 // cleared, including its free text; the matching row is checked.
				    		 if(!tick.getTag().toString().equals(currentitemcode))
				    		 {
				    			 tick.setImageResource(0);
								
				    			 // Rows whose code is in this fixed set get the disabled
				    			 // background instead of the normal unselected one; the
				    			 // non-short-circuit | evaluates every comparison.
				    			 if(datacollection.get(itr).get("code").equals("aa")|
								    	datacollection.get(itr).get("code").equals("bb")|
								        datacollection.get(itr).get("code").equals("cc")|
								        datacollection.get(itr).get("code").equals("dd")|
								        datacollection.get(itr).get("code").equals("ee")|
								        datacollection.get(itr).get("code").equals("ff")|
								        datacollection.get(itr).get("code").equals("gg")|
								        datacollection.get(itr).get("code").equals("hh")|
								        datacollection.get(itr).get("code").equals("ii")|
								        datacollection.get(itr).get("code").equals("jj")|
								        datacollection.get(itr).get("code").equals("kk")|
								        datacollection.get(itr).get("code").equals("ll")|
								        datacollection.get(itr).get("code").equals("mm"))
				    			 {
				    				 cView.setBackgroundResource(R.drawable.disableimagectrlback);
				    			 }
				    			 else
				    			 {
									clearBackgrndColor(cView, itemid);
				    			 }
								setGrayScale(imgelogo, itemid);
								staName.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
					    		regName.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
								datacollection.get(itr).put("mChecked", "0");
								datacollection.get(itr).put("TerminateFlag", "off");
								if(!mischeck)
								{
									lstParentData.get(PreParentCode-1).put("NoSelection","0");
								}
								tvOthers.setText("");
		    		    		datacollection.get(itr).put("Others", "");
				    		 }
				    		 else
				    		 {
								tick.setImageResource(R.drawable.checkmark);
								setBackgrndColor(cView, itemid);
								removeColorFilter(imgelogo, itemid);
								
								datacollection.get(itr).put("mChecked", "1");
								lstParentData.get(PreParentCode-1).put("NoSelection","1");
								if(checkTerminateCondition(lstParentData.get(PreParentCode-1).get("logic"), currentitemcode, true))
								{
									staName.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
									regName.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
									datacollection.get(itr).put("TerminateFlag", "on");
								}
								else
								{
									staName.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
									regName.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
									datacollection.get(itr).put("TerminateFlag", "off");
								}
				    			 mischeck=true;
							}
					  }	
						}
									});
			 // A null listener only dismisses the dialog, leaving all selections as they were.
			 alertdialog.setNegativeButton(R.string.strNo, null);
			 alertdialog.show();
		 }
		 private void OtherPopUp(final RelativeLayout childView,final int parentcode,final int itemid,final String currentitemcode,final ViewGroup vgPrnt)
 		 {
			 AlertDialog.Builder alertdialog=new AlertDialog.Builder(mContext);
			 final TextView tvOthers=(TextView)childView.findViewById(R.id.tvimgOthers);
			 // Prefilled with the text already shown on the row, so the user edits it rather than
			 // retyping it.
			 final EditText editOther=new EditText(mContext);			
			 				
			 editOther.setText(tvOthers.getText().toString());
			 
			 String AlertMsg=getalertMsg(18,"");
			 // Message 18 by default, message 39 when ClsDeclaration.pgno is 11.
			 if(ClsDeclaration.pgno==11)
			 {
				 AlertMsg=getalertMsg(39,"");					 
			 }
			 alertdialog.setMessage(AlertMsg);
			 
			 alertdialog.setTitle(ClsDeclaration.projectName);
			 alertdialog.setView(editOther);
			 alertdialog.setPositiveButton(R.string.strOk, new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface arg0, int arg1) {
					// The row label gets the raw text, while datacollection below stores the
					// trimmed text.
					tvOthers.setText(editOther.getText().toString());					
					ImageView brandlogo=(ImageView)childView.findViewById(R.id.imgBrand);
					ImageView tick=(ImageView)childView.findViewById(R.id.imgTick);
					TextView tvStand=(TextView)childView.findViewById(R.id.tvimgStandard);
					TextView tvReg=(TextView)childView.findViewById(R.id.tvimgRegional);
					String RReflect= lstParentData.get(parentcode-1).get("RReflect");
					// Spaces are stripped before onReflectClick splits on the comma and colons.
					// That call runs before this row's own selection, so reflect handling happens
					// first.
					RReflect=RReflect.replace(" ",""); 
					onReflectClick(RReflect,parentcode,currentitemcode,vgPrnt,itemid);
					
					// Blank or whitespace-only input counts as clearing the row.
					if(editOther.getText().toString().trim().length()>0)
					{
						tick.setImageResource(R.drawable.checkmark);
						setBackgrndColor(childView, itemid);
						removeColorFilter(brandlogo, itemid);		 
						
						preViewId=itemid;
						datacollection.get(itemid).put("mChecked", "1");
						if(checkTerminateCondition(lstParentData.get(parentcode-1).get("logic"), currentitemcode, true))
						{
							datacollection.get(itemid).put("TerminateFlag", "on");
							tvStand.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
							tvReg.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
						}
						else
						{
							datacollection.get(itemid).put("TerminateFlag", "off");
						}
						
 						datacollection.get(itemid).put("Others", editOther.getText().toString().trim());
						// Counted by increment; for example, NoSelection "2" becomes "3", and a
						// ranked row then shows rank 3 and stores selRank "3". setVisibility(0) is
						// View.VISIBLE.
						int selCount=Integer.parseInt(lstParentData.get(parentcode-1).get("NoSelection"));
						selCount=selCount+1;
						lstParentData.get(parentcode-1).put("NoSelection",""+selCount);
						TextView txtrank=null;
						if(datacollection.get(itemid).get("Rank").equals("1"))
						{
							 txtrank=(TextView)childView.findViewById(R.id.txtRank);
							
							txtrank.setVisibility(0);
							txtrank.setText(""+selCount);
							datacollection.get(itemid).put("selRank", ""+selCount);
						}
							
					}
					else
					{
						
						datacollection.get(itemid).put("Others", "");
						tick.setImageResource(0);
 						clearBackgrndColor(childView, itemid);
						setGrayScale(brandlogo, itemid);
						datacollection.get(itemid).put("mChecked", "0");
						// Clearing recounts NoSelection from scratch over all rows with mChecked
						// "1" rather than decrementing, so the count matches datacollection
						// whether or not this row was checked before.
						int selCont=0;
						for(int incr=0;incr<datacollection.size();incr++)
 					{
						
						if(datacollection.get(incr).get("mChecked").equals("1"))
						{
						
							selCont=selCont+1;
							
						}
 					}
						lstParentData.get(parentcode-1).put("NoSelection",""+selCont);
						datacollection.get(itemid).put("TerminateFlag", "off");
					}
					
				}
				 
			 });
			 alertdialog.setNegativeButton(R.string.strCancel, new DialogInterface.OnClickListener(){

					// Cancel unchecks the row and recounts the same way as a blank entry, and also
					// drops any stored free text.
					public void onClick(DialogInterface arg0, int arg1) {
						ImageView tick=(ImageView)childView.findViewById(R.id.imgTick);
						ImageView brandlogo=(ImageView)childView.findViewById(R.id.imgBrand);
						tick.setBackgroundResource(0);						
						clearBackgrndColor(childView, itemid);
						setGrayScale(brandlogo, itemid);
						datacollection.get(itemid).put("mChecked", "0");
						int selCont=0;
						for(int incr=0;incr<datacollection.size();incr++)
 					{
						
						if(datacollection.get(incr).get("mChecked").equals("1"))
						{
						
							selCont=selCont+1;
							
						}
 					}
						lstParentData.get(parentcode-1).put("NoSelection",""+selCont);
							datacollection.get(itemid).put("Others", "");
 							datacollection.get(itemid).put("TerminateFlag", "off");
					}
							
						
						 });
			 
			 
			 alertdialog.show();
		 }
		 /**
		  * Returns true when flag is set and code falls in the parent's logic list; a logic of "0"
		  * or a false flag always gives false. The list is the text between the first "(" and the
		  * first ")", split on commas. Each entry is either a single code or an inclusive lo:hi
		  * range; for example, "T(3,7:9)" with code "8" matches through 7:9. Both parentheses must
		  * be present, and the code and every entry must parse as ints, otherwise substring or
		  * parseInt throws.
		  */
		 private boolean checkTerminateCondition(String logic,String code,boolean flag)
			{
				boolean condMatch=false;
				if(flag)
				{
					int currentcode;
					if(logic.equals("0"))
					{
						condMatch=false;
					}
					else
					{
						logic=logic.trim();
						String []logicarr;
						
						logicarr=logic.substring(logic.indexOf("(")+1, logic.indexOf(")")).split(",");
						currentcode=Integer.parseInt(code);
						
						for(int itr=0; itr < logicarr.length; itr++)
						{
							if(logicarr[itr].contains(":"))
							{
								int tansvalue=Integer.parseInt(logicarr[itr].substring(0,logicarr[itr].indexOf(":")));
								int evalvalue=Integer.parseInt(logicarr[itr].substring((logicarr[itr].indexOf(":")+1)));
								// Every entry is checked even after a match; the result can only
								// turn true, never back to false.
								if((currentcode>=tansvalue) & (currentcode<=evalvalue))
								{
									condMatch=true;
								}
							}
							else
							{
								if(currentcode==Integer.parseInt(logicarr[itr]))
								{
									condMatch=true;
								}
							}
						}
					}
				}
				return condMatch;
			}
		/**
		 * Only items flagged mIsGradient "1" are dimmed. Each colour channel becomes 0.33 of the
		 * sum of red, green and blue plus 50, with alpha kept, which gives a lightened grey image.
		 */
		private void setGrayScale(ImageView imageView,int pos)
 		{
			if(datacollection.get(pos).get("mIsGradient").equals("1"))
 			{	
				float[] array = { 0.33f, 0.33f, 0.33f, 0, 50, 0.33f, 0.33f, 0.33f, 0, 50, 0.33f, 0.33f, 0.33f, 0, 50,
		                  0, 0, 0, 1, 0 };
				 
				ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(array);
				imageView.setColorFilter(colorFilter);
 			}
 		}
		
		/**
		 * Uses the same gradient check as setGrayScale, so only items that helper could have
		 * filtered are cleared.
		 */
		private void removeColorFilter(ImageView imageView,int pos)
  		{
			
			if(datacollection.get(pos).get("mIsGradient").equals("1"))
			{
				imageView.clearColorFilter();
			}
		}
		/**
		 * Gradient items get their own selected drawable; clearBackgrndColor picks the matching
		 * unselected drawable by the same flag.
		 */
		private void setBackgrndColor(RelativeLayout view,int pos)
  		{
			
			if(datacollection.get(pos).get("mIsGradient").equals("1"))
  			{
				view.setBackgroundResource(R.drawable.gradientselectionimagectrlback);
 			}
  			else
  			{
  				view.setBackgroundResource(R.drawable.selectionimagectrlback);
  			}
 		}
		private void clearBackgrndColor(RelativeLayout view,int pos)
   		{
			if(datacollection.get(pos).get("mIsGradient").equals("1"))
   			{
   				view.setBackgroundResource(R.drawable.gradientunselectionimagectrlback);
   			}
   			else
   			{
   				view.setBackgroundResource(R.drawable.unselectionimagectrlback);
   			}
  		}
        
    }
}
