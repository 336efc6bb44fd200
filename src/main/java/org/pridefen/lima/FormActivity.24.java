/*
 * Builds the parts of a survey question screen inside the RelativeLayout held in parentLayout, and
 * writes a per-respondent XML summary of tagged answers. Views are stacked top to bottom: each new
 * view is placed BELOW the id in preViewId and then takes ++preViewId, so preViewId is state that
 * every builder reads and advances, and the builders must run in screen order. Question and
 * rotation data come from static arrays in ClsDeclaration and ClsRotation. Those arrays are
 * indexed either by the current rotation index or by the question's QREHeading entry in
 * ParentViewCollection, where parentId is 1-based. createTagDetailsXml reads the current data row
 * and the questionnaire rows and rewrites the XML file in place.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.pridefen.capi.classes.ClsAudioRecording;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsRotation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public class FormActivity extends Activity {

    /**
     * Container that every view built here is added to; ids assigned through preViewId are only
     * meaningful as anchors inside it.
     */
    RelativeLayout parentLayout;
    ClsFunction clsFn;
    /**
     * preViewId is the id of the last view added, so the next view anchors below it; formType 30
     * gives rotate labels a wrap-content width, while any other value uses
     * ClsBaseDesign.QuestionWd.
     */
    int preViewId = 0, formType;
    /**
     * A non-empty value makes createMediaView add a video capture view before the question media.
     */
    String AutoVideoCap = "";
    LinearLayout layout;
    ClsBaseDesign clsBase;
    /**
     * 1 shows a single language chosen by ClsDeclaration.gblnTranslation; 2 shows the standard and
     * regional texts together.
     */
    int reglangDisplay;

    // Show the rotate question; returns the rotate audio of the current rotation
    private String createRotateView(int parentId) {
        // mAnssize holds the rotate audio entry, which is handed to createVideoDisplay and
        // returned; capi is the image name and Dsize its "width,height" size. When rotation is
        // off, all three stay "" and "" is returned.
        String mAnssize = "", Dsize = "", capi = "";
        RelativeLayout.LayoutParams layoutParams;

        /**
         * Check if mRotateOn is true i.e the question is a rotate question
         */
        if (ClsDeclaration.mRotateOn) {

            // The three rotation arrays are read at the same mRotateIndex, so they must stay
            // parallel and the index must be within all three.
            capi = ClsRotation.mRotateImage[ClsDeclaration.mRotateIndex];
            Dsize = ClsRotation.mRotateImgSize[ClsDeclaration.mRotateIndex];
            mAnssize = ClsRotation.mRotateAudio[ClsDeclaration.mRotateIndex];

            // In two-language mode the statement is replaced twice, once with false and once with
            // true; otherwise the boolean simply follows gblnTranslation.
            if (reglangDisplay == 2) {

                clsBase.ReplaceRotateStmt(parentLayout, parentId, false, reglangDisplay);
                clsBase.ReplaceRotateStmt(parentLayout, parentId, true, reglangDisplay);
            } else {
                if (ClsDeclaration.gblnTranslation) {
                    clsBase.ReplaceRotateStmt(parentLayout, parentId, true, reglangDisplay);
                } else {
                    clsBase.ReplaceRotateStmt(parentLayout, parentId, false, reglangDisplay);
                }
            }

            // Null entries become "" so the equals checks below cannot throw.
            if (mAnssize == null) {
                mAnssize = "";
            }

            if (capi == null) {
                capi = "";
            }

            /**
             * Check if there is a video to be displayed in the rotate
             * question
             */
            Boolean CheckVideo = !(mAnssize.equals(""));

            /**
             * Check if there is a image to be displayed in the rotate
             * question
             */
            Boolean CheckImage = !(capi.equals(""));

            // The returned id becomes preViewId, so the image or label built next sits below the
            // video.
            if (CheckVideo) {
                // parentId - 1 indexes ParentViewCollection; a missing or non-numeric QREHeading
                // throws here and is not caught.
                int i = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(parentId - 1).get(
                        "QREHeading"));
                preViewId = clsBase.createVideoDisplay(mAnssize, FormActivity.this, parentLayout, parentId, preViewId, i);
            }
            // The image and the text label are alternatives: the label is built only when no image
            // name is set, while a video can accompany either.
            if (CheckImage) {// Display the initial capi image before
                // playing the rotation

                if (Dsize == null) {// Get the image size
                    Dsize = "";
                }

                String Im_SizeArr[] = null;

                // Dsize is split on commas into width and height in pixels, e.g. "300,200" gives a
                // 300 by 200 view; a value with fewer than two numeric parts throws when parsed
                // below.
                if (!Dsize.equals("")) {
                    Im_SizeArr = Dsize.split(",");

                }
                ImageView imgView = new ImageView(this);

                if (!Dsize.equals("")) {
                    layoutParams = new RelativeLayout.LayoutParams(Integer.parseInt(Im_SizeArr[0]),
                            Integer.parseInt(Im_SizeArr[1]));

                } else {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                }

                // Centres the image under the previous view, 10 px lower.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.BELOW, preViewId);
                layoutParams.setMargins(5, 10, 0, 0);

                // Pre-increment gives the image a fresh id, and preViewId now names it as the
                // anchor for the next view.
                imgView.setId(++preViewId);

                imgView.setLayoutParams(layoutParams);
                // Get the image from the assets and display
                String filePath = ClsDeclaration.ImageCapiPath + capi;
                try {
                    // The drawable is built once and captured by the click listener, so the zoom
                    // dialog shows the same image without reopening the asset.
                    final Drawable drawable = Drawable.createFromStream(
                            getApplicationContext().getAssets().open(filePath), null);
                    imgView.setImageDrawable(drawable);
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);

                    imgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the image opens a dialog with a transparent window showing
                            // the drawable as the zoom view's background; the close icon dismisses
                            // it.
                            Dialog dia = new Dialog(v.getContext());

                            dia.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            dia.setContentView(R.layout.zoomdialog);
                            ImageView iv = (ImageView) dia.findViewById(R.id.imgZoomView);

                            iv.setBackgroundDrawable(drawable);
                            dia.show();

                            ImageView close = (ImageView) dia.findViewById(R.id.imgZoomClose);

                            close.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dia.dismiss();
                                }
                            });
                        }
                    });

                } catch (Exception e) {
                    // A missing or unreadable asset only shows a short toast with the path tried.
                    Toast.makeText(getApplicationContext(), "Image not found " + filePath, Toast.LENGTH_SHORT)
                            .show();
                }

                // The view is added even when loading failed, so the id chain stays intact and
                // later views still find their anchor.
                parentLayout.addView(imgView);

            } else {
                // Text path: the rotation option is shown as a coloured label that plays the scale
                // animation.
                TextView tvrotate = new TextView(FormActivity.this);

                Animation animRotation;
                animRotation = AnimationUtils.loadAnimation(FormActivity.this, R.anim.scale);

                // formType 30 lets the label wrap its text; otherwise it takes the fixed question
                // width.
                if (FormActivity.this.formType == 30) {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams = layoutParams1;

                } else {
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                            ClsBaseDesign.QuestionWd, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams = layoutParams1;

                }

                layoutParams.setMargins(20, 10, 0, 0);

                // Besides the "Rotate"+parentId lookup tag, both language texts are stored under
                // keyed tags whichever one is displayed, so later code can read either.
                tvrotate.setTag("Rotate" + parentId);
                tvrotate.setTag(R.string.tagRotatestd, ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
                tvrotate.setTag(R.string.tagRotateReg, ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);

                // Single-language mode: one label, regional text when gblnTranslation is set,
                // standard text otherwise, always at 26 sp.
                if (reglangDisplay == 1) {
                    if (ClsDeclaration.gblnTranslation) {

                        tvrotate.setText(ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);

                        if (ClsDeclaration.ApplyFont) {
                            tvrotate.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
                        }
                        tvrotate.setTextSize(26.0F);

                    } else {
                        tvrotate.setText(ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);

                        if (ClsDeclaration.ApplyFont) {
                            tvrotate.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
                        }
                        tvrotate.setTextSize(26.0F);

                    }

                    layoutParams.addRule(RelativeLayout.BELOW, preViewId);
                    tvrotate.setId(++preViewId);

                    tvrotate.setBackgroundColor(getResources().getColor(R.color.rotatelbl));

                    tvrotate.setLayoutParams(layoutParams);
                    parentLayout.addView(tvrotate);

                    // The label is hidden while the animation is attached and started, then made
                    // visible; the sequence runs twice.
                    tvrotate.setVisibility(View.INVISIBLE);
                    tvrotate.startAnimation(animRotation);
                    animRotation.start();
                    tvrotate.setVisibility(View.VISIBLE);

                    tvrotate.setVisibility(View.INVISIBLE);
                    tvrotate.startAnimation(animRotation);
                    animRotation.start();
                    tvrotate.setVisibility(View.VISIBLE);

                } else if (reglangDisplay == 2) {
                    // Two-language mode: a standard label and a regional label below it, each
                    // taking its own id, so preViewId advances by two.
                    TextView tvrotatestd = new TextView(FormActivity.this);

                    if (FormActivity.this.formType == 30) {
                        RelativeLayout.LayoutParams layoutParams111 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams = layoutParams111;
                    } else {
                        RelativeLayout.LayoutParams layoutParams111 = new RelativeLayout.LayoutParams(
                                ClsBaseDesign.QuestionWd, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams = layoutParams111;
                    }

                    tvrotatestd.setText(ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
                    if (ClsDeclaration.ApplyFont) {
                        tvrotatestd.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
                    }
                    // The standard label uses the configured standard size, while the regional
                    // label below is fixed at 26 sp.
                    tvrotatestd.setTextSize(ClsDeclaration.standardFntSize);

                    layoutParams.addRule(RelativeLayout.BELOW, preViewId);

                    tvrotatestd.setId(++preViewId);

                    tvrotatestd.setBackgroundColor(getResources().getColor(R.color.rotatelbl));

                    layoutParams.setMargins(5, 0, 0, 0);
                    tvrotatestd.setLayoutParams(layoutParams);
                    parentLayout.addView(tvrotatestd);

                    TextView tvrotatelng = new TextView(FormActivity.this);
                    tvrotatelng.setText(ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);

                    if (ClsDeclaration.ApplyFont) {
                        tvrotatelng.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
                    }
                    tvrotatelng.setTextSize(26.0F);

                    // The regional label always uses QuestionWd, even when formType is 30.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                            ClsBaseDesign.QuestionWd, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    layoutParams = layoutParams1;

                    layoutParams.addRule(RelativeLayout.BELOW, preViewId);

                    layoutParams.setMargins(5, 10, 0, 0);

                    tvrotatelng.setId(++preViewId);

                    tvrotatelng.setBackgroundColor(getResources().getColor(R.color.rotatelbl));
                    tvrotatelng.setLayoutParams(layoutParams);

                    parentLayout.addView(tvrotatelng);
                    // Both labels share one Animation instance, so they scale in step.
                    tvrotatestd.setVisibility(View.INVISIBLE);
                    tvrotatelng.setVisibility(View.INVISIBLE);
                    tvrotatestd.startAnimation(animRotation);
                    tvrotatelng.startAnimation(animRotation);
                    animRotation.start();

                    tvrotatestd.setVisibility(View.VISIBLE);
                    tvrotatelng.setVisibility(View.VISIBLE);

                }
            }
        }
        // Returns the rotate audio entry, or "" when it was absent or rotation is off.
        return mAnssize;
    }

    // show the question media
    private int createMediaView(int parentId, String AddRecod) {
        // mediaId is the id returned by the video or image builder, or 0 when the question has
        // neither; it goes back to the caller rather than into preViewId.
        String imagePath = "", vidPath = "";
        int mediaId = 0;

        // Create an auto video capture view when it is set
        if (!AutoVideoCap.equals("")) {
            // The capture view is placed first and its returned id advances preViewId.
            preViewId = clsBase.createVideo(FormActivity.this, parentLayout, parentId, preViewId);
        }

        // get the header index of the corresponding quetions
        List<HashMap<String, String>> mapData1 = ClsDeclaration.ParentViewCollection;
        // parentId is 1-based, so entry parentId - 1 holds this question's QREHeading, which is
        // the row index into arrQreBinary.
        HashMap<String, String> map = (HashMap<String, String>) mapData1.get(Integer.parseInt(parentId + "") - 1);
        int Quesval = Integer.parseInt(map.get("QREHeading"));

        // Column 4 of the question row is the image path and column 30 the video path.
        imagePath = ClsDeclaration.arrQreBinary[Quesval][4];// get the image path
        vidPath = ClsDeclaration.arrQreBinary[Quesval][30];// get the video path

        // Initialize with empty string
        if (imagePath == null) {
            imagePath = "";
        }
        if (vidPath == null) {
            vidPath = "";
        }
        // When both paths are set, only the video is shown.
        if (!(vidPath.equals(""))) {
            mediaId = clsBase.createVideoDisplay(vidPath, FormActivity.this, parentLayout, parentId, preViewId,
                    Quesval);

        } else if (!(imagePath.equals(""))) {
            mediaId = clsBase.createImageDisplay(imagePath, FormActivity.this, parentLayout, parentId,
                    preViewId, Quesval);

        }

        // AddRecod "1" adds a row of record and play buttons; any other value skips it.
        if (AddRecod.equals("1")) {
            RelativeLayout.LayoutParams layoutParamsRecord;
            layoutParamsRecord = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The button row anchors below preViewId, which media created above in this method
            // does not change.
            layoutParamsRecord.addRule(RelativeLayout.BELOW, preViewId);
            // Marks column 0 of this question's arrRecord row, indexed parentId - 1, with "3".
            ClsAudioRecording.arrRecord[parentId - 1][0] = "3";
            final LinearLayout lnraudios = new LinearLayout(FormActivity.this);
            lnraudios.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons are 60 by 60 px; the play button gets a 20 px left margin to separate it
            // from record.
            LinearLayout.LayoutParams AudiolayoutParams = new LinearLayout.LayoutParams(60, 60);

            final ImageButton btnRecord1 = new ImageButton(FormActivity.this);
            btnRecord1.setBackgroundResource(R.drawable.record);
            btnRecord1.setLayoutParams(AudiolayoutParams);
            btnRecord1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap creates a new ClsAudioRecording and passes it the tapped button and
                    // the question's parentId.
                    ClsAudioRecording clsAudRec = new ClsAudioRecording();
                    clsAudRec.Record(v, parentId);
                }
            });

            lnraudios.addView(btnRecord1);
            final ImageButton btnPlay1 = new ImageButton(FormActivity.this);
            btnPlay1.setBackgroundResource(R.drawable.play);
            AudiolayoutParams = new LinearLayout.LayoutParams(60, 60);
            AudiolayoutParams.setMargins(20, 0, 0, 0);
            btnPlay1.setLayoutParams(AudiolayoutParams);
            lnraudios.addView(btnPlay1);
            lnraudios.setId(++preViewId);
            lnraudios.setLayoutParams(layoutParamsRecord);
            parentLayout.addView(lnraudios);

            btnPlay1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClsAudioRecording clsAudRec = new ClsAudioRecording();
                    clsAudRec.PlayAudio(v, parentId);
                }
            });
        }
        return mediaId;
    }

    //writing tag details to XMl file
    private void createTagDetailsXml(String XmlPath) {
        // doc stays null until parsing; startRow and endRow bound the questionnaire rows scanned
        // for each tag.
        Document doc = null;
        int startRow = 0, endRow = 0;

        try {
            String DbName = "";
            String Flname = XmlPath;
            File file = new File(Flname);
            XmlSerializer serializer = Xml.newSerializer();
            // A missing file is first created with an empty NewDataSet root, so the parse below
            // always has a document to load.
            if (!file.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(Flname);

                serializer.setOutput(fileOutputStream, "UTF-8");
                serializer.startDocument(null, true);
                // Indentation is switched on before the root tag is written, so the skeleton is
                // written indented.
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag(null, "NewDataSet");
                serializer.endTag(null, "NewDataSet");
                serializer.endDocument();
                serializer.flush();
                fileOutputStream.close();
            }

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(new File(Flname));

            Element rootElement = doc.getDocumentElement();

            // Any entry already stored for this project and respondent is removed, so that
            // rewriting does not leave two entries for the same respondent.
            Element diaryNode = doc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);

            if (diaryNode != null) {
                doc.getDocumentElement().removeChild(diaryNode);
            }

            // One element named after the project carries id "project_respId" and collects one
            // child per tagged field.
            Element tagDetailsElement = doc.createElement(ClsDeclaration.projectName);

            tagDetailsElement.setAttribute("id", ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
            int i;
            for (i = 0; i < ClsDeclaration.AudioImagetagName.size(); i++) {

                // Each AudioImagetagName entry is "DbName,calc,startRow,endRow"; e.g. "Q5,1,10,14"
                // checks arrQre rows 10 to 13 against field Q5. Short entries or non-numeric parts
                // throw and end the whole write.
                DbName = ClsDeclaration.AudioImagetagName.get(i).split(",")[0];
                Element tagName = doc.createElement(DbName);
                int calc = Integer.parseInt(ClsDeclaration.AudioImagetagName.get(i).split(",")[1]);
                startRow = Integer.parseInt(ClsDeclaration.AudioImagetagName.get(i).split(",")[2]);
                endRow = Integer.parseInt(ClsDeclaration.AudioImagetagName.get(i).split(",")[3]);

                // The respondent's stored answer for this field, from the first matching element
                // of the current data row; a missing field throws and is caught below.
                String checkedValue = ClsDeclaration.gdataRow.getElementsByTagName(DbName).item(0).getTextContent()
                        .toString();

                int codeLen = 0;
                String codeValue = "";
                String tagValue = "";

                // calc 10 copies the raw answer unchanged; any other value decodes the answer into
                // the codes it contains.
                if (calc != 10) {
                    for (int intrNo = startRow; intrNo < endRow; ++intrNo) {

                        // Column 3 of each row is its code, and the code's length is passed as the
                        // width for splitting the answer; every matched row appends "code-label ;"
                        // with the label from column 36, e.g. matches on 01 and 03 give "01-X
                        // ;03-Y ;".
                        codeValue = ClsDeclaration.arrQre[intrNo][3];

                        codeLen = codeValue.length();
                        if (clsFn.splittingByCodewidth(checkedValue, codeLen).containsValue(codeValue)) {
                            tagValue = tagValue + codeValue + "-" + ClsDeclaration.arrQre[intrNo][36] + " ;";
                        }

                    }
                } else {

                    tagValue = ClsDeclaration.gdataRow.getElementsByTagName(DbName).item(0).getTextContent()
                            .toString();
                }

                tagName.setTextContent(tagValue);
                tagDetailsElement.appendChild(tagName);
            } // end of for
            // The project element is attached only after all its children are built, so a failure
            // in the loop leaves the file unchanged.
            rootElement.appendChild(tagDetailsElement);

            DOMSource source = new DOMSource(doc);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            javax.xml.transform.Transformer transformer = transformerFactory.newTransformer();
            // The whole document is written back over the same file, replacing its earlier
            // contents.
            StreamResult result = new StreamResult(new File(Flname));
            transformer.transform(source, result);
        } catch (Exception e) {
            // Any failure is only printed; nothing is returned, so callers cannot tell whether the
            // file was updated.
            e.printStackTrace();
        }

    }

}
