/*
 * Builds survey question screens and moves between them, keeping most of its state in static
 * ClsDeclaration fields such as the routing table arrRouting, the page indexes, the XML data row
 * gdataRow and the sequence stacks. A photo question is built by createPhotoCapture, whose camera
 * button stores the target file details as tags on the image view and starts the camera with
 * request code 1. onActivityResult reads those tags back, stamps the respondent ID, name and time
 * onto the picture, and rewrites the file. onNextScreen picks the next start index from the
 * routing row. It calls onSaveofMultiGrid, which may replace that index after marking grid rows
 * complete in the XML data. It then clears parentLayout and rebuilds through onLoadofForm;
 * showClckQues jumps straight to a chosen question the same way.
 */
package org.pridefen.lima;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsCondtion;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsRotation;
import org.w3c.dom.Node;

public class FormActivity extends Activity {

    /**
     * Name/value pairs handed to clsFn.saveExistingData: each row is {element name, value}, and
     * the array is reallocated at each save.
     */
    String[][] arrFieldsValues;
    /**
     * Built containers indexed by question number minus one, so question 1 is stored at index 0.
     */
    LinearLayout[] linLay;
    RelativeLayout parentLayout;
    ClsCondtion clsCond;
    ClsFunction clsFn;
    Context context;
    /**
     * View-id counter: each new container is laid out BELOW the current preViewId, then takes the
     * next id, so controls stack in creation order. It is reset to 0 before a screen is rebuilt.
     */
    int preViewId = 0;
    boolean isChangeImg = true;
    String currentGridInfo;
    ClsRotation clsRotate;
    SpeechRecognizerManager mSpeechManager;
    ImageButton btnVoiceRecord;

    /**
     * When non-empty, onNextScreen captures the screen before leaving it.
     */
    String AutoScreenCap = "";

    //--------------------------------------------------------------------------------------------------------------

    private void Show_HideQuestion(HashMap<String, RelativeLayout> gChildlayout, String selectedMultilevel, String allow_same) {
        // Rule: unless allow_same is "E", every child layout is hidden and only the selected one
        // is shown. selectedMultilevel must be a key of the map, because its layout is fetched
        // without a null check.
        Set<String> set = gChildlayout.keySet();
        if (!allow_same.equals("E")) {
            for (String key : set) {
                gChildlayout.get(key).setVisibility(View.GONE);
            }
            gChildlayout.get(selectedMultilevel).setVisibility(View.VISIBLE);

        }
    }

    //--------------------------------------------------------------------------------------------------------------
    // builds question here for tag photo capture="2"
    private void createPhotoCapture(final int qno) {

        // The container is QuestionWd pixels wide and fills the parent's height.
        final int qWd = ClsBaseDesign.QuestionWd;

        // qno is 1-based, so ParentViewCollection and linLay are both read at qno - 1; "Qname" is
        // also the data element that holds the saved file name.
        final String mFname = ClsDeclaration.ParentViewCollection.get(qno - 1).get("Qname");
        final ImageView imgDisplay;

        setTranslationButtonVisiblity();
        CreateQuestionsLabels(mFname, qno);
        createRotateView(qno);

        RelativeLayout.LayoutParams lpee = new RelativeLayout.LayoutParams(qWd, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The rule uses preViewId before it is incremented, so the container sits below the last
        // view created by the label and rotate calls above it.
        lpee.addRule(RelativeLayout.BELOW, preViewId);
        lpee.setMargins(2, 2, 2, 2);

        final LinearLayout llChk = new LinearLayout(this);
        llChk.setOrientation(LinearLayout.VERTICAL);
        llChk.setWeightSum(10);
        preViewId++;
        llChk.setId(preViewId);

        LinearLayout.LayoutParams llControl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);// w,h

        // onActivityResult finds this view by the "imgDisplay" tag; with several photo questions
        // on one screen, the first match under parentLayout gets the result.
        imgDisplay = new ImageView(this);
        imgDisplay.setTag("imgDisplay");
// isPhotoTaken-0=not taken, 1 = already taken 2 onlin img
        imgDisplay.setTag(R.string.tagisPhotCapture, "2");
        imgDisplay.setTag(R.string.tagBrImage, "");
        imgDisplay.setTag(R.string.tagBrOldImageName, "");
        // Becomes "1" only after a successful capture in onActivityResult and is set back to "0"
        // when a cancel restores the old image.
        imgDisplay.setTag(R.string.tagisPhotCaptureNow, "0");



        // The data row must contain both the Qname element and its "_DateTime" companion; item(0)
        // on a missing element gives null, and the next call would throw.
        Node questionEle = ClsDeclaration.gdataRow.getElementsByTagName(mFname).item(0);
        String oldImage = questionEle.getTextContent();

        if (oldImage == null) {
            oldImage = "";
        }
        Node olddatetimeformatEle = ClsDeclaration.gdataRow.getElementsByTagName(mFname + "_DateTime").item(0);
        String olddatetimeformat = olddatetimeformatEle.getTextContent();
        if (olddatetimeformat == null) {
            olddatetimeformat = "";
        }

        // For a previously saved name, the file is decoded from PhotoDirectory + centre + "/" +
        // respId. Only a successful decode marks the photo as taken and records the old name and
        // time; otherwise the initial tags stay.
        if (!oldImage.equals("")) {
            try {

                Bitmap mBitmap = BitmapFactory.decodeFile(ClsDeclaration.PhotoDirectory
                        + ClsDeclaration.gcentreName
                        + "/" + ClsDeclaration.respId + "/" + oldImage);

                if (mBitmap != null) {
                    imgDisplay.setImageBitmap(mBitmap);
                    imgDisplay.setTag(R.string.tagisPhotCapture, "1");
                    imgDisplay.setTag(R.string.tagBrImage, oldImage);
                    imgDisplay.setTag(R.string.tagBrOldImageName, oldImage);
                    imgDisplay.setTag(R.string.tagOlddatetimeformat, olddatetimeformat);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // With a weight sum of 10, the image takes 9 parts and the button 1, so the image gets
        // about nine tenths of the height.
        llControl.weight = 9;
        imgDisplay.setLayoutParams(llControl);
        llChk.addView(imgDisplay);

        ImageButton imgbButton = new ImageButton(this);

        imgbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same folder layout as the saved-image lookup above; mkdirs creates the centre
                // and respondent folders on first use.
                String path = ClsDeclaration.PhotoDirectory
                        + ClsDeclaration.gcentreName
                        + "/" + ClsDeclaration.respId;

                File folder = new File(path);

                if (!folder.exists())
                    folder.mkdirs();

                // gcentreName must be at least 3 characters, or substring throws.
                String centreName1 = ClsDeclaration.gcentreName.substring(0, 3);

                Calendar c = Calendar.getInstance();
                Date todayDate = c.getTime();

                String todate =  clsFn.mFormatDate(todayDate, ClsDeclaration.dtImagePattern);
                String todatetimeformat = clsFn.mFormatDate(todayDate, ClsDeclaration.dtImageTimeEmbosePattern);


                String Brimg = "";
                // For example project "PRJ", formatted date D, respId "17", centre "Mumbai" and
                // question "Q5" give "PRJ_D_17_Mum_Q5.jpg".
                Brimg = ClsDeclaration.projectName + "_" + todate + "_"
                        + ClsDeclaration.respId + "_" + centreName1 + "_"
                        + mFname + ".jpg";


                String newPic = path + "/" + Brimg;
                File file = new File(newPic);

                // The camera returns no path when EXTRA_OUTPUT is set, so the URI, name, time text
                // and full path are kept on the view for onActivityResult to read back.
                imgDisplay.setTag(R.string.tagPhotoName, Uri.fromFile(file));
                imgDisplay.setTag(R.string.tagBrImage, Brimg);
                imgDisplay.setTag(R.string.tagdatetimeformat, todatetimeformat);
                imgDisplay.setTag(R.string.tagPhotoPath, newPic);

                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                } else {
                    cameraIntent
                            .putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    FileProvider
                                            .getUriForFile(
                                                    getApplicationContext(),
                                                    getApplicationContext()
                                                            .getPackageName()
                                                            + ".provider", file));
                }
                cameraIntent
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(cameraIntent, 1);
            }
        });





        imgbButton.setImageResource(R.drawable.screencapt);
        LinearLayout.LayoutParams llControl1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// w,h
        llControl1.gravity = Gravity.CENTER;
        llControl1.weight = 1;
        imgbButton.setLayoutParams(llControl1);

        llChk.addView(imgbButton);


        llChk.setLayoutParams(lpee);
        parentLayout.addView(llChk);

        linLay[qno - 1] = llChk;

    }

    //--------------------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                // The URI and path read here are the ones the camera button stored before
                // launching the camera.
                final ImageView img = (ImageView) parentLayout
                        .findViewWithTag("imgDisplay");
                Uri mUri = (Uri) img.getTag(R.string.tagPhotoName);
                ContentResolver mCrConntent = getContentResolver();

                try {
                    Bitmap mBitmap = android.provider.MediaStore.Images.Media
                            .getBitmap(mCrConntent, mUri);

                    // The length is divided by 1024 as a long before the cast, so the KB figure is
                    // truncated; 1,536,500 bytes gives 1500.0.
                    Double imgSize = (double) (new File(img.getTag(R.string.tagPhotoPath).toString())
                            .length() / 1024);
                    img.setTag(R.string.tagImageSize, imgSize);
                    String sz = img.getTag(R.string.tagImageSize).toString();


                    //get session identity details
                    Node nameelem = ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldRespName).item(0);
                    String RespName = nameelem.getTextContent();
                    String todatetimeformat = img.getTag(R.string.tagdatetimeformat).toString();
                    String path = img.getTag(R.string.tagPhotoPath).toString();

                    // Stamp text has the form "ID-<respId> Name-<name> Date-<capture time>", where
                    // the time was formatted with dtImageTimeEmbosePattern when the button was
                    // pressed.
                    String mtext = "ID-" + ClsDeclaration.respId + " Name-" + RespName + " Date-" + todatetimeformat;


                    Bitmap bm = mBitmap;
                    Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);//bitmap must be mutable in order to write the date_id stamp in it.
                    Canvas canvas = new Canvas(mutableBitmap);
                    Paint paint = new Paint();
                    paint.setTextSize(80);
                    paint.setColor(Color.BLUE);
                    paint.setStyle(Paint.Style.FILL);


                    canvas.drawBitmap(bm, 0, 0, null);
                    int withStamp = 20;
                    // The baseline sits at the measured width of "yY" at text size 80 plus 15 px,
                    // and the text starts 20 px from the left, so it lands near the top-left
                    // corner.
                    float heightStamp = paint.measureText("yY") + 15;
                    canvas.drawText(mtext, withStamp, heightStamp, paint);
                    try {
                        // Quality 100 overwrites the camera's file at the same path with the
                        // stamped bitmap.
                        mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(path)));

                        //thumbnail code
                        if (ClsDeclaration.thumbnailupload) {
                            // The thumbnail is decoded from the stamped file just written and
                            // scaled to 350 x 350 regardless of aspect ratio. It is saved at
                            // quality 65 under the same path with every ".jpg" replaced by
                            // thumbnailextension.
                            try {
                                int mHeight = 350;
                                int mWidth = 350;
                                InputStream in = new FileInputStream(path);
                                Bitmap decodedImg = BitmapFactory.decodeStream(in);
                                Bitmap decodedImgScaled = Bitmap.createScaledBitmap(decodedImg, mHeight, mWidth, false);
                                decodedImgScaled.compress(Bitmap.CompressFormat.JPEG, 65, new FileOutputStream(new File(path.replace(".jpg", ClsDeclaration.thumbnailextension))));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //thumbnail code

                        // recompress at lower quality when the image exceeds 1024 KB
                        File f = new File(path);//actual image
                        // File length is truncated to whole KB; 1,100,000 bytes gives 1074, which
                        // is over 1024. So the stamped bitmap is rewritten at quality 80, and the
                        // size is re-read from the file.
                        double kb = (f.length() / 1024);
                        if (kb > 1024.0) {
                            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(new File(path)));
                            kb = (f.length() / 1024);
                        }
                        img.setTag(R.string.tagImageSize, kb);
                        img.setImageBitmap(mutableBitmap);
                        String ssz = img.getTag(R.string.tagImageSize).toString();


                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Both flags are set after the stamping block even if writing the file failed,
                    // since that FileNotFoundException is caught inside.
                    img.setTag(R.string.tagisPhotCapture, "1");
                    img.setTag(R.string.tagisPhotCaptureNow, "1");

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the view's tags still point at the unused new name, so they are
                // pointed back at the old file. The old image is then reloaded and stamped again
                // with its stored old time. Nothing happens if no old image was recorded.
                final ImageView img = (ImageView) parentLayout.findViewWithTag("imgDisplay");
                String path = ClsDeclaration.PhotoDirectory
                        + ClsDeclaration.gcentreName
                        + "/" + ClsDeclaration.respId;
                String mOldImageName = img.getTag(R.string.tagBrOldImageName).toString();

                if (!mOldImageName.equals("")) {
                    String newPic = path + "/" + mOldImageName;
                    img.setTag(R.string.tagPhotoPath, newPic);
                    File fl = new File(newPic);
                    img.setTag(R.string.tagPhotoName, Uri.fromFile(fl));
                    Uri mUri = (Uri) img.getTag(R.string.tagPhotoName);
                    ContentResolver mCrConntent = getContentResolver();

                    try {
                        Bitmap mBitmap = android.provider.MediaStore.Images.Media
                                .getBitmap(mCrConntent, mUri);

                        //get session identity details
                        Node nameelem = ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldRespName).item(0);
                        String RespName = nameelem.getTextContent();
                        String todatetimeformat = img.getTag(R.string.tagOlddatetimeformat).toString();
                        String path1 = img.getTag(R.string.tagPhotoPath).toString();

                        String mtext = "ID-" + ClsDeclaration.respId + " Name-" + RespName + " Date-" + todatetimeformat;


                        Bitmap bm = mBitmap;
                        Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);//bitmap must be mutable in order to write the date_id stamp in it.
                        Canvas canvas = new Canvas(mutableBitmap);
                        Paint paint = new Paint();
                        paint.setTextSize(80);
                        paint.setColor(Color.BLUE);
                        paint.setStyle(Paint.Style.FILL);


                        canvas.drawBitmap(bm, 0, 0, null);
                        int withStamp = 20;
                        float heightStamp = paint.measureText("yY") + 15;
                        canvas.drawText(mtext, withStamp, heightStamp, paint);
                        try {
                            // The restamped old image is written back over its own file at quality
                            // 100.
                            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(path1)));
                            img.setImageBitmap(mutableBitmap);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        img.setTag(R.string.tagisPhotCaptureNow, "0");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else {
                // Any result code other than OK or CANCELED only shows this message; the view and
                // its tags are left unchanged.
                Toast.makeText(this, " Picture was not taken ", Toast.LENGTH_SHORT).show();
            }

        }

    }

    //--------------------------------------------------------------------------------------------------------------

    public void onSaveofMultiGrid(int currentIndex) {

        //==================================================
        //get information of last grid in which last loop was being imp
        //==================================================
        currentGridInfo = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][38];// gridinfo for previous screen

        // Routing column 3 is the control type and column 38 the grid info of the screen's start
        // row; type 26 with grid info set reaches the currentGridQName handling below.
        if (Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][3]) == 26 & currentGridInfo != null) {
            if (!ClsDeclaration.currentGridQName.equals(ClsDeclaration.currentGridQName)) {
                ClsDeclaration.currentGridQName = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][10];
            } else {
                ClsDeclaration.currentGridQName = "";
            }
        }
        // Grid info has the form "gridName;gridQName" or just "gridName". Here currentIndex is the
        // start index of the screen being left, passed in by onNextScreen.
        String gridinfo = ClsDeclaration.arrRouting[currentIndex][38];
        String currentGridName = "";
        String currentGridQName = "";
        String currentGridMaxRow = "";

        if (currentGridInfo == null) {
            currentGridInfo = "";
            ClsDeclaration.currentGridQName = "";
        }

        if (!currentGridInfo.equals("")) {

            if (currentGridInfo.contains(";")) {
                currentGridName = currentGridInfo.split(";")[0];
                currentGridMaxRow = currentGridInfo.split(";")[1];
            } else {
                currentGridName = currentGridInfo;
            }
        }

        if (gridinfo != null) {

            if (gridinfo.contains(";")) {
                currentGridName = gridinfo.split(";")[0];

                currentGridQName = gridinfo.split(";")[1];


            } else {
                currentGridName = gridinfo;

            }
        }

        // Runs only when the left screen's grid info has a q-name part and that q-name differs
        // from ClsDeclaration.currentGridQName.
        if (gridinfo != null & !currentGridQName.equals("")) {

            if (!ClsDeclaration.currentGridQName.equals(currentGridQName)) {
                //last row is here to update the grid q_name completed syntx to xml file
                // last label of that grid must be completed based on current index no of xml file
                arrFieldsValues = new String[2][2];
                // Marks the current row done: for q-name "G1" and currentgridrowindex 2, element
                // "G1_R2_Completed" is set to "1" and the XML file is written at once.
                arrFieldsValues[0][0] = currentGridQName + "_R"+ClsDeclaration.currentgridrowindex+"_Completed";
                arrFieldsValues[0][1] = "1";
                clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
                clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
                //last row is here to update the grid completed syntx to xml file
                int maxRow = 0;
                if (!currentGridName.equals("")) {
                    // The grid's row count is the integer stored in the data element named by
                    // gridName; a non-numeric value makes parseInt throw.
                    Node tagValue = ClsDeclaration.gdataRow.getElementsByTagName(currentGridName).item(0);// max row of that grid

                    String maxrow = tagValue.getTextContent();
                    maxRow = Integer.parseInt(maxrow.toString());
                }



                //store or update in xml

                arrFieldsValues[1][0] = currentGridQName + "_Completed";
                arrFieldsValues[1][1] = "1";


                //for checking all row completed of each loop and finally loop completed as gridqname completed *************

                int loop = 1;

                while (loop <= maxRow) {

                    String rowcmpltd = currentGridQName + "_R" + loop + "_Completed";
                    Node sampleelem0;

                    sampleelem0 = ClsDeclaration.gdataRow.getElementsByTagName(rowcmpltd).item(0);
                    if (!sampleelem0.getTextContent().toString().equals("1")) {
                        arrFieldsValues[1][1] = "0";
                    }
                    loop++;
                }

                clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
                clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
                String isLoopcompleted = "";


                isLoopcompleted = arrFieldsValues[1][1];
                if (isLoopcompleted.equals("1")) {

                    ClsDeclaration.isgotoclick = true;
                    arrFieldsValues = new String[1][2];
                    arrFieldsValues[0][0] = "GridButtonStatus";
                    if (ClsDeclaration.isgotoclick == true) {
                        arrFieldsValues[0][1] = "1";
                    } else {
                        arrFieldsValues[0][1] = "2";
                    }
                    clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
                    clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
                }
                else if (arrFieldsValues[0][1].equals("1")) {

                    ClsDeclaration.isgotoclick = false;
                    ClsDeclaration.isGotoLoop = false;
                    arrFieldsValues = new String[1][2];
                    arrFieldsValues[0][0] = "GridButtonStatus";
                    if (ClsDeclaration.isgotoclick == true) {
                        arrFieldsValues[0][1] = "1";
                    } else {
                        arrFieldsValues[0][1] = "2";
                    }
                    clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
                    clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
                }

                // Finds the grid's own routing row by matching column 10 (question name). Its
                // column 8 target is used when all rows are complete and column 7 otherwise, and
                // the result replaces the start index chosen by onNextScreen.
                int gridrowIndex = clsFn.getRowFromRouting(currentGridQName, 10);
                String tmpgoTo = "";
                if (isLoopcompleted.equals("1")) {

                    tmpgoTo = ClsDeclaration.arrRouting[gridrowIndex][8];
                } else {
                    tmpgoTo = ClsDeclaration.arrRouting[gridrowIndex][7];
                }

                ClsDeclaration.pgStartIndex = clsCond.condition(tmpgoTo);
                if (isLoopcompleted.equals("1")) {
                    ClsDeclaration.isGotoLoop = false;
                    // Both branches pop the sequence stack; completion additionally clears
                    // isGotoLoop.
                    ClsDeclaration.sequenceStack.pop();
                } else {
                    ClsDeclaration.sequenceStack.pop();
                }


            }

        }

    }

    //-----------
    public void sendCaptureScreenshot(final Context context, boolean _longTouch, final String currentqname) {

        ((Activity) context).getActionBar().setDisplayOptions(((Activity) context).getActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

        final ImageView imageView = new ImageView(((Activity) context).getActionBar().getThemedContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.screenshotcap);
        // Right-aligned and vertically centred, with a 10 px right margin.
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        //Provide the margin for your custom layout
        params.rightMargin = 10;
        LinearLayout frameLayout = new LinearLayout(context);
        frameLayout.setLayoutParams(params);
        frameLayout.setGravity(Gravity.RIGHT);
        frameLayout.setOrientation(LinearLayout.HORIZONTAL);
        frameLayout.addView(imageView);
        ((Activity) context).getActionBar().setCustomView(frameLayout);

        final ClsFunction clsfn = new ClsFunction();

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap forwards the question name to ClsFunction.onScreenClick with true as the
                // last argument.
                clsfn.onScreenClick(context, currentqname, true);
            }
        });


    }

    //--------------------------------------------------------------------------------------------------------------

    public void showClckQues(String qskey) {

        // "Not Selected" is the placeholder choice and causes no navigation.
        if (!qskey.equals("Not Selected")) {
            // Looks up the chosen question's routing row by column 10; column 17 of that row is
            // its page number.
            int selDropDownquesrowno = clsFn.getRowFromRouting(qskey, Integer.parseInt("10"));
            int spage = Integer.parseInt(ClsDeclaration.arrRouting[selDropDownquesrowno][17]);
            preViewId = 0;
            ClsDeclaration.pgno = spage;
            ClsDeclaration.pgStartIndex = selDropDownquesrowno;

            // Views are cleared and preViewId reset before onLoadofForm, so the new screen's ids
            // start again from 1.
            parentLayout.removeAllViews();

            onLoadofForm(false);

        }

    }
//--------------------------------------------------------------------------------------------------------------

    public void onNextScreen() {

        // Captured before the animation and teardown so the outgoing screen is what gets recorded.
        if(!AutoScreenCap.equals("")){
            clsFn.screenCapture((Activity) FormActivity.this);
        }

        Animation animation = AnimationUtils.loadAnimation(FormActivity.this, R.anim.lefttoright);
        parentLayout.startAnimation(animation);

        //-----------------------------------------//
        //---code for stop recording is storing time
        //-----------------------------------------//

        if (RecorderService.recordingStatus == true) {
            Intent i = new Intent(FormActivity.this, RecorderService.class);
            stopService(i);
        }

        try {
            // Time-taken bookkeeping is wrapped in a catch so a failure there does not block
            // navigation.
            String timetaken = InterviewTimeTakenInSec();
            if (ClsDeclaration.loiXmlFiles) {
                updateLOIFiles(timetaken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //---code for stop recording ends

        String qKey = "";

        // Outside a goto loop, every left screen is pushed on sequenceStack. Inside one, it goes
        // on LoopsequenceStack, and only if sequenceStack does not already hold it.
        if (!ClsDeclaration.isGotoLoop) {

            ClsDeclaration.sequenceStack.push(ClsDeclaration.pgStartIndex);
        } else {
            if (!ClsDeclaration.sequenceStack.contains(ClsDeclaration.pgStartIndex))
                ClsDeclaration.LoopsequenceStack.push(ClsDeclaration.pgStartIndex);

        }
        int prevlastcontrolid = ClsDeclaration.pgStartIndex;
        // Column 6 of the screen's last routing row picks the navigation mode: "1" jumps by the
        // condition in column 7; otherwise the next active index after pgEndIndex is used, except
        // in the rotation case below.
        qKey = ClsDeclaration.arrRouting[ClsDeclaration.pgEndIndex][6];
        if (ClsDeclaration.mRotateOn == true) {

            // On the last rotation item (index 2 when mRotateCode has 3 entries), mode "1" is
            // turned into "2" so the rotation's exit target is taken instead of its jump.
            if (ClsDeclaration.mRotateIndex == (ClsRotation.mRotateCode.length - 1)) {

                if (qKey.equals("1")) {
                    qKey = "2";
                }

            }
        }

        if (qKey.equals("1")) {

            qKey = ClsDeclaration.arrRouting[ClsDeclaration.pgEndIndex][7];
            ClsDeclaration.pgStartIndex = clsCond.condition(qKey);
        } else if (qKey.equals("2")) {
            if (ClsDeclaration.mRotateOn == true) {

                if (ClsDeclaration.mRotateIndex == (ClsRotation.mRotateCode.length - 1)) {

                    // At the last rotation item, column 8 gives the exit condition; "0" there
                    // means continue with the next active index after pgEndIndex.
                    qKey = ClsDeclaration.arrRouting[ClsDeclaration.pgEndIndex][8];
                    if (qKey.equals("0")) {
                        ClsDeclaration.pgStartIndex = clsFn.getActivePgIndex((ClsDeclaration.pgEndIndex + 1));

                    } else {
                        ClsDeclaration.pgStartIndex = clsCond.condition(qKey);

                    }

                } else {
                    ClsDeclaration.pgStartIndex = clsFn.getActivePgIndex((ClsDeclaration.pgEndIndex + 1));

                }

            }


        } else {
            ClsDeclaration.pgStartIndex = clsFn.getActivePgIndex((ClsDeclaration.pgEndIndex + 1));

        }


        // Must run after the next index is chosen, because a completed or looping grid overwrites
        // pgStartIndex with its own target.
        onSaveofMultiGrid(prevlastcontrolid);

        preViewId = 0;


        // pgno is taken from column 17 of the final start row, after any grid override.
        ClsDeclaration.pgno = Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);

        //===========
        //{ Following code calls the zoom activity for the question control type 30 }
        //===========
        if(Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][3])==30 && !ClsDeclaration.isFillMaxDiff) {

            String strzoomspec = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][29];
            String currentqname = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][10];

            if(!strzoomspec.equals("0")) {
                String[] arr = strzoomspec.split(",");

                Fillmaxdiffarr(Integer.parseInt(arr[0]),Integer.parseInt(arr[1]), Integer.parseInt(arr[2]), currentqname);

            }else{
                Toast.makeText(context, "In Routing LabelZoom column must have syntax written", Toast.LENGTH_LONG).show();
            }

        }

        clsRotate.onRotateN();


        ClsFunction.StopRecordingQuestionWise();

        // An active speech session is destroyed and the mic icon reset so the next screen starts
        // idle.
        if (mSpeechManager != null) {

            btnVoiceRecord.setImageResource(R.drawable.mic1);
            mSpeechManager.destroy();
            isChangeImg = true;

        }

        parentLayout.removeAllViews();


        // Marks the load as forward navigation before onLoadofForm rebuilds the screen into the
        // emptied parentLayout.
        ClsDeclaration.scrVar = "N";

        onLoadofForm(false);

    }

    //--------------------------------------------------------------------------------------------------------------

}
