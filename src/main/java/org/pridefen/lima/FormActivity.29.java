/*
 * Builds the panels of one question screen and keeps the answers of a max-diff block. Each
 * create*Form method runs the same header steps (translation button, question labels, rotate view,
 * media view) and then passes the view id in preViewId to a helper class, which places its panel
 * below that view. Fillmaxdiffarr takes the reference rows for the current version, stores them
 * with a version row in the shared data row, and writes the XML document. BinderDataImgCtrl draws
 * each option row from a list of string maps and records the terminate state on every bind and
 * click. It also sets the voice button to start or stop speech input, with isChangeImg as the
 * toggle.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDragDropWithSingleBrandBox;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsHighlighter;
import org.pridefen.capi.classes.ClsImgControl;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsPinOnImage;
import org.pridefen.capi.classes.ClsShelfForm;

// Form screen: builds each question's panel according to its control
// type and attaches the speech-recognition toggle for voice answers.
public class FormActivity extends Activity {

	/**
	 * Helper used here to save field rows, write the XML document and check for a network
	 * connection before voice input starts.
	 */
	ClsFunction clsFn;

	/**
	 * Pairs of {node name, value} built by Fillmaxdiffarr and passed as one batch to
	 * saveExistingData.
	 */
	String[][] arrFieldsValues;

	/**
	 * Container that the helper panels are added to; each one is placed using the id held in
	 * preViewId.
	 */
	RelativeLayout parentLayout;
	LinearLayout layout;

	/**
	 * Running anchor id for the next panel. Shelf, pin and highlighter forms add the media view's
	 * id to it, and the drag-drop form replaces it with the id its screen returns.
	 */
	int preViewId = 0;
	/**
	 * True means the next press of the voice button starts recognition; false means it stops it.
	 */
	boolean isChangeImg = true;
	SpeechRecognizerManager mSpeechManager;

	ImageButton btnVoiceRecord;
	/**
	 * Bounds passed to ClsMask.onMask when a drag-drop question has masking turned on.
	 */
	int QREStartIndex, QREEndIndex;

	/**
	 * Keyword table read by HighlightText, so it has to be reassigned just before each call for
	 * the text being highlighted.
	 */
	Hashtable<String, Integer> hsKeyWord;

	/**
	 * Keeps only the reference rows whose column 0 equals the data row's Q14_Version, and joins
	 * Max_Cols_Cnt columns from index 2 into one value per row. For example, MDIft "MD1" with two
	 * matching rows gives MD1_MDSet_01, MD1_MDSet_02 and then MD1_MDVersion. Rows must be at least
	 * the number of matching rows, because the array has only Rows + 1 slots.
	 */
	private void Fillmaxdiffarr(int index, int Rows, int Max_Cols_Cnt,
			String MDIft) {

		int cols = 2;

		// The extra row beyond Rows holds the version entry that is added after the loop.
		arrFieldsValues = new String[Rows + 1][cols];
		int ColIndex = 0;
		String res = "";
		int rowCnt = 0;
		int VersionIndex = 0;
		String nodename = "";
		// Get the max diff ref data from global variable.
		String Version = ClsDeclaration.gdataRow.getElementsByTagName("Q14_Version")
				.item(0).getTextContent();
		// In each reference row, column 0 is the version and column 1 is never read here. The
		// values start at column 2.
		String[][] temparr = ClsDeclaration.hsmaxDiff.get(MDIft);
		for (int i = 0; i < temparr.length; i++) {
			// Here we filter current version brand list.

			if (Version.equals(temparr[i][0])) {
				// rowCnt and VersionIndex go up together and only on a match, so rowCnt - 1 is
				// always the next free zero-based slot.
				rowCnt++;
				VersionIndex++;
				res = "";
				ColIndex = 2;
				// The columns are joined with no separator, so "A", "B", "C" with Max_Cols_Cnt 3
				// give "ABC".
				for (int j = 0; j < Max_Cols_Cnt; j++) {
					res = res + temparr[i][ColIndex];
					ColIndex++;
				}
				// The index is padded to two digits, so 1 becomes "01" and 12 stays "12". Values
				// of 100 or more grow to three digits.
				nodename = String.format("%02d", VersionIndex);
				nodename = MDIft + "_MDSet_" + nodename;
				// Set the node name.
				arrFieldsValues[rowCnt - 1][0] = nodename;
				// Set the concatenated column values.
				arrFieldsValues[rowCnt - 1][1] = res;

			}

		} // end For
			// Add last row for store version no for this user.
		arrFieldsValues[rowCnt][0] = MDIft + "_MDVersion";
		// The version row follows the last set row directly, so with no match it sits at index 0.
		// Any slots after it, up to Rows, stay null.
		arrFieldsValues[rowCnt][1] = Version;
		// Saving into the data row must come before writing, so the XML file holds the new rows.
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		// Write data in to xml file.
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

	}

	/**
	 * QNo is 1-based, and the question map is at QNo - 1. The labels, rotate view and media view
	 * are created first because the shelf is anchored below preViewId.
	 */
	private void createShelfForm(final int QNo) {
		String QName = ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
				"Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(QName, QNo);
		createRotateView(QNo);
		int childViewId = createMediaView(QNo,
				ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
						"Recording"));
		// The media view's id is added to preViewId, not assigned to it.
		preViewId += childViewId;
		ClsShelfForm objShelf = new ClsShelfForm();
		objShelf.createShelf(FormActivity.this, QNo - 1, parentLayout,
				preViewId);

	}

	/**
	 * Sets up a drag-drop question. When mRMask is "1" the helper gets masked code data; otherwise
	 * it gets an empty map.
	 */
	private void createDragDropForm(final int QNo) {
		String QName = ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
				"Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(QName, QNo);
		createRotateView(QNo);
		int childViewId = createMediaView(QNo,
				ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
						"Recording"));
		String CodeWidthSy = ClsDeclaration.ParentViewCollection.get(QNo - 1)
				.get("CodeWidthSy");
		// A fixed line count passed to the mask along with the QRE index range.
		int MaxDiffLine = 30;
		String mRMask;
		mRMask = ClsDeclaration.ParentViewCollection.get(QNo - 1)
				.get("mRMask");
		HashMap<Integer, String[]> hmdata = new HashMap<Integer, String[]>();
		// Only the string "1" turns masking on. Any other value keeps the empty map.
		if (mRMask.equals("1")) {

			ClsMask objMask = new ClsMask();
			hmdata = objMask.onMask(CodeWidthSy, QREStartIndex, QREEndIndex,
					MaxDiffLine);

		}

		preViewId += childViewId;

		ClsDragDropWithSingleBrandBox objDragDrop = new ClsDragDropWithSingleBrandBox(
				FormActivity.this, QNo - 1, hmdata);
		// The returned id replaces preViewId, so later views are placed below the drag-drop
		// screen.
		preViewId = objDragDrop.createDragDropScreen(preViewId, parentLayout);

	}

	/**
	 * Same header sequence as the other forms, then a pin-on-image layout anchored below
	 * preViewId.
	 */
	private void createPinOnImageForm(final int QNo) {
		String QName = ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
				"Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(QName, QNo);
		createRotateView(QNo);
		int childViewId = createMediaView(QNo,
				ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
						"Recording"));
		preViewId += childViewId;
		ClsPinOnImage objClsPinOnImage = new ClsPinOnImage(FormActivity.this,
				QNo - 1, parentLayout);
		objClsPinOnImage.createPinOnImageLayout(preViewId);

	}

	/**
	 * Same header sequence, then a highlighter panel built with the current preViewId as its
	 * anchor.
	 */
	private void createHighlighter(final int QNo) {
		String QName = ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
				"Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(QName, QNo);
		createRotateView(QNo);
		int childViewId = createMediaView(QNo,
				ClsDeclaration.ParentViewCollection.get(QNo - 1).get(
						"Recording"));
		preViewId += childViewId;
		ClsHighlighter objClsHighlighter = new ClsHighlighter(FormActivity.this,
				QNo - 1, parentLayout, preViewId);
		objClsHighlighter.CreateHighlighterPanel();

	}

	/**
	 * Adapter for a question's option rows. datacollection holds one map of string flags per
	 * option. lstParentData holds question maps, and the parent view's tag (a 1-based question
	 * number) minus one gives the index into it.
	 */
	public class BinderDataImgCtrl extends BaseAdapter {

		private Context mContext;

		// Position of the last checked item.
		int preViewId = -1;
		List<HashMap<String, String>> datacollection;

		List<HashMap<String, String>> lstParentData;

		public BinderDataImgCtrl(Context c,
				List<HashMap<String, String>> aCollection,
				List<HashMap<String, String>> lstParentData1) {
			mContext = c;
			datacollection = aCollection;
			lstParentData = lstParentData1;

		}

		/**
		 * The row count is the number of option maps.
		 */
		public int getCount() {
			return datacollection.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The parent's tag is the 1-based question number, and parentId converts it to the
		 * zero-based index the create helpers use. Selection styling is set first and the disabled
		 * and header backgrounds after it, so those two override it. ControlStyle then fills the
		 * row content.
		 */
		public View getView(final int itemId, View convertView,
				ViewGroup parentLayout) {
			int parentId = (Integer) parentLayout.getTag() - 1;
			View vi = convertView;
			ViewHolderImgCtrl holder;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when nothing is recycled. Its view lookups are cached in
			// a holder kept in the row's tag.
			if (convertView == null) {

				vi = inflater.inflate(R.layout.control_row1, null);

				holder = new ViewHolderImgCtrl();
				holder.txtStandard = (TextView) vi
						.findViewById(R.id.tvimgStandard);
				holder.txtRegional = (TextView) vi
						.findViewById(R.id.tvimgRegional);
				holder.txtOthers = (TextView) vi.findViewById(R.id.tvimgOthers);
				holder.txtRank = (TextView) vi.findViewById(R.id.txtRank);
				holder.imgCheck = (ImageView) vi.findViewById(R.id.imgTick);
				holder.imgCtrlImg = (ImageView) vi.findViewById(R.id.imgBrand);

				vi.setTag(holder);
			} else {
				holder = (ViewHolderImgCtrl) convertView.getTag();
			}
			ImageView img = holder.imgCtrlImg;
			// Every row starts grayscale, and checked rows remove the filter further down.
			setGrayScale(img, itemId);
			String IsRank = datacollection.get(itemId).get("Rank");

			// Rank "1" shows selRank only when it is non-empty. Rank "0" hides it. Any other value
			// leaves the recycled row's visibility as it was.
			if (IsRank.equals("1")) {
				String setRank = datacollection.get(itemId).get("selRank");
				if (!setRank.equals("")) {
					holder.txtRank.setVisibility(View.VISIBLE);
				} else {
					holder.txtRank.setVisibility(View.INVISIBLE);
				}
				holder.txtRank.setText(setRank);
			} else if (IsRank.equals("0")) {
				holder.txtRank.setVisibility(View.INVISIBLE);

			}

			String code = datacollection.get(itemId).get("code");
			holder.imgCheck.setTag(code);
			// QreReflect "2" marks a free-text "others" option. If it is checked with empty text,
			// the popup asks for text. If it is unchecked but has text, the text is cleared in
			// both the view and the map.
			if (datacollection.get(itemId).get("QreReflect").equals("2")) {
				int parentPos = Integer
						.parseInt(parentLayout.getTag().toString());
				holder.txtOthers.setVisibility(View.VISIBLE);

				String OprText = datacollection.get(itemId).get("Others");

				holder.txtOthers.setText(OprText);

				boolean flag = (OprText.equals("")) ? true : false;

				if (datacollection.get(itemId).get("mChecked").equals("1")
						& flag == true) {

					OtherPopUp((RelativeLayout) vi, parentPos, itemId,
							datacollection.get(itemId).get("code"),
							parentLayout);

				} else {
					if ((!OprText.equals(""))
							& datacollection.get(itemId).get("mChecked")
									.equals("0")) {
						holder.txtOthers.setText("");
						datacollection.get(itemId).put("Others", "");
					}

				}

			} else {
				holder.txtOthers.setVisibility(View.INVISIBLE);
				holder.txtOthers.setHeight(0);
			}

			String IsGradient = datacollection.get(itemId).get("mIsGradient");

			// A checked row gets color, the selected background and a tick, and its terminate flag
			// is worked out again.
			if (datacollection.get(itemId).get("mChecked").equals("1")) {
				preViewId = itemId;

				removeColorFilter(holder.imgCtrlImg, itemId);

				boolean Act = false;
				int indx = (Integer) parentLayout.getTag();
				if (IsGradient.equals("1")) {
					vi.setBackgroundResource(R.drawable.gradientselectionimagectrlback);
				} else {
					vi.setBackgroundResource(R.drawable.selectionimagectrlback);

				}

				holder.imgCheck.setImageResource(R.drawable.checkmark);

				// indx is the 1-based tag, so the question map is at indx - 1.
				int NoSel = Integer.parseInt(lstParentData.get(indx - 1).get(
						"NoSelection"));

				lstParentData.get(indx - 1).put("NoSelection", "" + NoSel);
				// If the question's logic marks this code as terminating, the flag is set to "on"
				// and both labels use the terminate color.
				Act = checkTerminateCondition(lstParentData.get(indx - 1).get(
						"logic"), code, true);
				if (Act) {
					datacollection.get(itemId).put("TerminateFlag", "on");
					holder.txtStandard.setTextColor(mContext.getResources()
							.getColor(R.color.terminateColor));
					holder.txtRegional.setTextColor(mContext.getResources()
							.getColor(R.color.terminateColor));
				} else {

					datacollection.get(itemId).put("TerminateFlag", "off");
				}

			} // end 1st if
			else {
				// Default colors are set again because a recycled row may still carry terminate
				// colors from another option.
				holder.txtStandard.setTextColor(mContext.getResources()
						.getColor(R.color.defaultColor));
				holder.txtRegional.setTextColor(mContext.getResources()
						.getColor(R.color.defaultColor));
				setGrayScale(img, itemId);

				if (IsGradient.equals("1")) {
					vi.setBackgroundResource(R.drawable.gradientunselectionimagectrlback);
				} else {

					vi.setBackgroundResource(R.drawable.unselectionimagectrlback);
				}

				// Resource 0 clears the tick image.
				holder.imgCheck.setImageResource(0);

			}
			// Disabled and header backgrounds are applied after selection, so they replace it. If
			// both apply, the header background is the one left.
			if ((datacollection.get(itemId).get("mEnabled")).equals("0")) {

				vi.setBackgroundResource(R.drawable.disableimagectrlback);
			}
			if ((datacollection.get(itemId).get("containertype"))
					.equalsIgnoreCase("h")) {

				vi.setBackgroundResource(R.drawable.headerimagectrlback);
			}
			// Styles 2 and 3 show text only, 4 shows the image only, 6 shows the image with text,
			// and 5 adds nothing. Any other value leaves whatever content the recycled row held.
			int ControlStyle = Integer.parseInt(datacollection.get(itemId).get(
					"ControlStyle"));

			switch (ControlStyle) {

			case 2:
				createGeneralComponent(holder, itemId, parentId);
				break;
			case 3:
				createGeneralComponent(holder, itemId, parentId);
				break;

			case 4:
				createImageOnly(holder, itemId, parentId);
				break;

			case 5:

				break;
			case 6:
				createImageWithGeneralComponent(holder, itemId, parentId);
				break;
			}

			// Show the item's code on long press.
			vi.setOnLongClickListener(new View.OnLongClickListener() {
				// Returning false leaves the long press unconsumed.
				public boolean onLongClick(View v) {
					ClsImgControl objImgCtrl = new ClsImgControl();
					objImgCtrl.onItemLongPress(v.getContext(), v);
					return false;
				}

			});

			// Clicks do something only when mEnabled is "1". onItemClicked runs first, so the
			// later reads see whatever it stored in the map.
			vi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (datacollection.get(itemId).get("mEnabled")
							.equals("1")) {

						onItemClicked((RelativeLayout) v, parentLayout, itemId);

						// This parentId is the 1-based tag, unlike the zero-based parentId of
						// getView.
						int parentId = (Integer) parentLayout.getTag();
						String code = datacollection.get(itemId).get("code");
						String Itemchecked = datacollection.get(itemId).get(
								"mChecked");

						TextView txtStandard = (TextView) v
								.findViewById(R.id.tvimgStandard);
						TextView txtRegional = (TextView) v
								.findViewById(R.id.tvimgRegional);
						boolean Act = false;
						// The terminate check runs only for checked items; an unchecked item
						// always falls into the default-color branch with its flag set to "off".
						if (Itemchecked.equals("1")) {

							Act = checkTerminateCondition(lstParentData.get(
									parentId - 1).get("logic"), code, true);

						}

						if (Act) {
							txtStandard.setTextColor(mContext
									.getResources().getColor(
											R.color.terminateColor));
							txtRegional.setTextColor(mContext
									.getResources().getColor(
											R.color.terminateColor));
							datacollection.get(itemId).put("TerminateFlag",
									"on");
						} else {

							txtStandard
									.setTextColor(mContext.getResources()
											.getColor(R.color.defaultColor));
							txtRegional
									.setTextColor(mContext.getResources()
											.getColor(R.color.defaultColor));
							datacollection.get(itemId).put("TerminateFlag",
									"off");

						}

					}

				}
			});

			// Toggle speech recognition on the voice record button.
			FormActivity.this.btnVoiceRecord
					.setOnClickListener(new View.OnClickListener() {
						// Every getView binds this same listener again to the activity's one
						// button. They all behave the same, so the last one bound is the one that
						// stays.
						public void onClick(View v) {
							boolean isConnected = clsFn
									.hasInternetConnection(FormActivity.this);
							// With no connection only a toast is shown, and isChangeImg and the
							// recognizer stay as they are.
							if (!isConnected) {
								Toast.makeText(FormActivity.this,
										"Please connect to internet.",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (isChangeImg) {
								Toast.makeText(FormActivity.this,
										"Start voice recognition.",
										Toast.LENGTH_LONG).show();
								FormActivity.this.btnVoiceRecord
										.setImageResource(R.drawable.startrecording);
								// Starting creates the manager if there is none. An existing
								// manager that is not listening is destroyed and created again,
								// and one that is still listening is kept.
								if (mSpeechManager == null) {
									SetSpeechListener();
								} else {
									if (mSpeechManager.ismIsListening() == false) {
										mSpeechManager.destroy();
										SetSpeechListener();
									}
								}

								isChangeImg = false;
							} else {
								Toast.makeText(FormActivity.this,
										"Stop voice recognition.",
										Toast.LENGTH_LONG).show();
								FormActivity.this.btnVoiceRecord
										.setImageResource(R.drawable.mic1);
								if (mSpeechManager != null) {
									mSpeechManager.destroy();
								}
								// Stopping destroys any manager and sets the toggle back, so the
								// next press starts again.
								isChangeImg = true;
							}
						}
					});

			return vi;
		}

		/**
		 * QNo here is the zero-based question index used with lstParentData. When IsRegional is
		 * "1" both texts show. Otherwise the question's Translate flag picks which text goes into
		 * txtStandard.
		 */
		private void createGeneralComponent(ViewHolderImgCtrl holder,
				int itemId, int QNo) {

			int vWidth = Integer.parseInt(datacollection.get(itemId).get(
					"ViewWidth"));
			int vHeight = Integer.parseInt(datacollection.get(itemId).get(
					"ViewHeight"));
			String std = datacollection.get(itemId).get("opt");
			String loc = datacollection.get(itemId).get("optLang");
			String isReg = datacollection.get(itemId).get("IsRegional");
			holder.txtRegional.setWidth(vWidth);
			holder.txtRegional.setHeight(vHeight);
			// 8 is the value of View.GONE, so text-only rows give the image no space.
			holder.imgCtrlImg.setVisibility(8);
			if (isReg.equals("1")) {
				holder.txtRegional.setVisibility(View.VISIBLE);

				int viewAvlHeight = vHeight / 2;

			} else {
				holder.txtRegional.setVisibility(View.INVISIBLE);
				holder.txtRegional.setHeight(0);
			}

			// When mMinHeight is "1", the standard label gets a minimum height of 75 pixels.
			if (ClsDeclaration.mMinHeight.equals("1")) {
				holder.txtStandard.setMinimumHeight(75);
			}
			String tempFileName;
			if (isReg.equals("1")) {

				holder.txtStandard.setText(std);
				holder.txtRegional.setText(loc);
				holder.txtStandard.setTextSize(Integer.parseInt(datacollection
						.get(itemId).get("stdFntSize")));
				holder.txtRegional.setTextSize(Integer.parseInt(datacollection
						.get(itemId).get("RegFntSize")));
				if (ClsDeclaration.ApplyFont) {
					// Font files are loaded from assets as "Fonts/<name>.TTF", with the name taken
					// from the item's stdFnt or RegFnt.
					tempFileName = "Fonts/" + (String) datacollection.get(itemId).get("stdFnt")
							+ ".TTF";
					Typeface StandardFontFace = Typeface.createFromAsset(
							mContext.getAssets(),
							tempFileName);

					tempFileName = "Fonts/" + (String) datacollection.get(itemId).get("RegFnt")
							+ ".TTF";
					Typeface RegionalFontFace = Typeface.createFromAsset(
							mContext.getAssets(),
							tempFileName);

					holder.txtStandard.setTypeface(StandardFontFace);
					holder.txtRegional.setTypeface(RegionalFontFace,
							Typeface.BOLD);

				}

				// Each HighlightText call reads hsKeyWord, so the table is rebuilt for the
				// standard text and then again for the regional text before each call.
				hsKeyWord = new Hashtable<String, Integer>();
				hsKeyWord = getKeywordInstance(std);

				HighlightText(holder.txtStandard);

				hsKeyWord = new Hashtable<String, Integer>();
				hsKeyWord = getKeywordInstance(loc);

				HighlightText(holder.txtRegional);

			} else {
				// The index is the zero-based QNo passed in, not the 1-based tag.
				String IsTranslate = lstParentData.get(QNo).get("Translate");

				if (IsTranslate.equals("1")) { // here will display only
												// translate text.
					holder.txtStandard.setText(loc);
					holder.txtStandard.setTextSize(Integer
							.parseInt(datacollection.get(itemId).get(
									"RegFntSize")));
					if (ClsDeclaration.ApplyFont) {

						tempFileName = "Fonts/" + (String) datacollection.get(
								itemId).get("RegFnt")
								+ ".TTF";
						Typeface RegionalFontFace = Typeface.createFromAsset(
								mContext.getAssets(),
								tempFileName);
						holder.txtStandard.setTypeface(RegionalFontFace,
								Typeface.BOLD);
					}

				} else {
					// here will display only English text.
					holder.txtStandard.setText(std);
					holder.txtStandard.setTextSize(Integer
							.parseInt(datacollection.get(itemId).get(
									"stdFntSize")));
					if (ClsDeclaration.ApplyFont) {
						tempFileName = "Fonts/" + (String) datacollection.get(
								itemId).get("stdFnt")
								+ ".TTF";
						Typeface StandardFontFace = Typeface.createFromAsset(
								mContext.getAssets(),
								tempFileName);
						holder.txtStandard.setTypeface(StandardFontFace,
								Typeface.NORMAL);

					}

				}

				// The keyword source matches the text being shown: optLang when Translate is "1",
				// opt otherwise.
				hsKeyWord = new Hashtable<String, Integer>();
				if (IsTranslate.equals("1")) {

					hsKeyWord = getKeywordInstance(loc);
				} else {
					hsKeyWord = getKeywordInstance(std);
				}
				HighlightText(holder.txtStandard);

			}

		}

		/**
		 * Puts the option image above the text. The image height is the share of ViewHeight not
		 * used by the label.
		 */
		private void createImageWithGeneralComponent(ViewHolderImgCtrl holder,
				int itemId, int QNo) {
			
			int vWidth = Integer.parseInt(datacollection.get(itemId).get(
					"ViewWidth"));
			int vHeight = Integer.parseInt(datacollection.get(itemId).get(
					"ViewHeight"));
			String std = datacollection.get(itemId).get("opt");
			String loc = datacollection.get(itemId).get("optLang");
			String isReg = datacollection.get(itemId).get("IsRegional");
			int lblPer = Integer.parseInt(datacollection.get(itemId).get(
					"LblPercent"));
			// With LblPercent 30 and ViewHeight 200, val is 70 and lblHeight is 0.7 × 200 = 140
			// pixels for the image.
			float val = (float) (100 - lblPer);
			float lblHeight = val / 100;
			lblHeight = lblHeight * vHeight;

			if (isReg.equals("1")) {
				holder.txtRegional.setVisibility(View.VISIBLE);

			} else {
				holder.txtRegional.setVisibility(View.GONE);

			}
			if (isReg.equals("1")) {

			}
			// Create Image Layout.
			holder.imgCtrlImg.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lblParms = (RelativeLayout.LayoutParams) holder.imgCtrlImg
					.getLayoutParams();
			// Image takes the height left over by the label.
			lblParms.height = (int) lblHeight;
			String ImgName = datacollection.get(itemId).get("ImageName");
			String tempFileName;
			tempFileName = ClsDeclaration.ImageCapiPath + ImgName;
			// The image is read from assets at ImageCapiPath + ImageName. On failure only a toast
			// is shown, and the view keeps whatever drawable it already had.
			try {
				InputStream fstr = mContext.getAssets().open(
						tempFileName);

				Drawable d = Drawable.createFromStream(fstr, null);

				fstr.close();
				holder.imgCtrlImg.setImageDrawable(d);

			} catch (Exception e1) {
				Toast.makeText(mContext, "Image not found " + tempFileName, Toast.LENGTH_SHORT)
						.show();
			}

			// When both languages show, this branch sets texts and fonts but does no keyword
			// highlighting.
			if (isReg.equals("1")) {

				holder.txtStandard.setText(std);
				holder.txtRegional.setText(loc);
				holder.txtStandard.setTextSize(Integer.parseInt(datacollection
						.get(itemId).get("stdFntSize")));
				holder.txtRegional.setTextSize(Integer.parseInt(datacollection
						.get(itemId).get("RegFntSize")));

				if (ClsDeclaration.ApplyFont) {
					tempFileName = "Fonts/" + (String) datacollection.get(itemId).get("stdFnt")
							+ ".TTF";
					Typeface StandardFontFace = Typeface.createFromAsset(
							mContext.getAssets(),
							tempFileName);

					tempFileName = "Fonts/" + (String) datacollection.get(itemId).get("RegFnt")
							+ ".TTF";
					Typeface RegionalFontFace = Typeface.createFromAsset(
							mContext.getAssets(),
							tempFileName);
					holder.txtStandard.setTypeface(StandardFontFace);
					holder.txtRegional.setTypeface(RegionalFontFace);

				}

			} else {
				// Same Translate choice as in createGeneralComponent, indexed by the zero-based
				// QNo.
				String IsTranslate = lstParentData.get(QNo).get("Translate");

				if (IsTranslate.equals("1")) { // here will display only
												// translate text.
					holder.txtStandard.setText(loc);
					holder.txtStandard.setTextSize(Integer
							.parseInt(datacollection.get(itemId).get(
									"RegFntSize")));
					if (ClsDeclaration.ApplyFont) {

						tempFileName = "Fonts/" + (String) datacollection.get(
								itemId).get("RegFnt")
								+ ".TTF";
						Typeface RegionalFontFace = Typeface.createFromAsset(
								mContext.getAssets(),
								tempFileName);
						holder.txtStandard.setTypeface(RegionalFontFace,
								Typeface.BOLD);
					}

				} else {
					// here will display only English text.
					holder.txtStandard.setText(std);
					holder.txtStandard.setTextSize(Integer
							.parseInt(datacollection.get(itemId).get(
									"stdFntSize")));
					if (ClsDeclaration.ApplyFont) {
						tempFileName = "Fonts/" + (String) datacollection.get(
								itemId).get("stdFnt")
								+ ".TTF";
						Typeface StandardFontFace = Typeface.createFromAsset(
								mContext.getAssets(),
								tempFileName);
						holder.txtStandard.setTypeface(StandardFontFace,
								Typeface.NORMAL);

					}

				}

				hsKeyWord = new Hashtable<String, Integer>();
				if (IsTranslate.equals("1")) {

					hsKeyWord = getKeywordInstance(loc);
				} else {
					hsKeyWord = getKeywordInstance(std);
				}
				HighlightText(holder.txtStandard);
			}
			// Rows with an image get a 100-pixel minimum text height, set after the text, compared
			// with 75 for text-only rows.
			if (ClsDeclaration.mMinHeight.equals("1")) {
				holder.txtStandard.setMinimumHeight(100);
			}
		}
	} // end binder data.

	// View holder for second style for imagectrl
	static class ViewHolderImgCtrl {
		/**
		 * Cached child views of one row, so recycled rows skip findViewById.
		 */
		TextView txtStandard;
		TextView txtRegional;
		TextView txtOthers;
		ImageView imgCheck;
		ImageView imgCtrlImg;
		TextView txtRank;

	}

}
