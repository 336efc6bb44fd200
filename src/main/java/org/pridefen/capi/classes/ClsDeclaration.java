/*
 * Holds the app's settings and shared runtime state in public fields and defines no methods.
 * Storage paths are built once, when the class loads, from projectName and the external storage
 * directory, because static initializers run from top to bottom. The numeric constants give the
 * positions of cells in the routing, questionnaire and detail sheets, and the string constants are
 * keys and codes that are matched by their text. The mutable fields, such as page numbers,
 * rotation markers, language choices, GPS readings and upload counters, are shared by the whole
 * process, so a write from any class changes what every other reader sees. Only RespLibPath,
 * RoutingLibPath and QreLibPath are instance fields, and they need an object before they can be
 * read.
 */
package org.pridefen.capi.classes;

import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.pridefen.capi.adapter.PermissionListAdapter;
import org.pridefen.capi.helper.RecMicToMp3;
import org.pridefen.capi.model.Model_permission;
import org.pridefen.capi.model.QuotaModelClass;
import org.pridefen.capi.model.SynchFileDetails;
import org.pridefen.capi.model.VersionData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClsDeclaration {

	/**
	 * Every path derived from this name below reads it while the class is initializing, so
	 * assigning a new name later changes none of them; displayPrjName, for example, keeps the
	 * value it copied at load.
	 */
	public static String projectName = "Lima";

	public static String[] mailAddressTo ={"contact@mail.example", "team@mail.example"};
	public static String displayPrjName = projectName;
	/**
	 * Asks for the external storage root when the class loads and appends the project folder,
	 * giving <storage root>/Lima/ with a trailing slash, so a name appended straight to it, as in
	 * latLnginiPath, needs no separator of its own.
	 */
	public static String projectDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()	+ "/" + projectName + "/";
	public static String settingIni = "";
	public static String settingIniFileName = projectName+"_Setting.ini";
	public static String SQLSettingPath = "";
	public static String profileIniPath = projectDirectory + "/" + "Profile.ini";
	public static String RespRefPath = "";
	public static String ImageCapiPath = "";
	public static String ResImageCapiPath = "";
	public static String PhotoDirectory = "";
	public static String ScreenCapDirectory = "";
	public static String ScreenShotDirectory="";
	public static String BackupDirecotory = "";
	public static String VideoDirectory = "";
	public static String latLnginiFilename = projectName+"_LatLng.ini";
	public static String latLngXMLFileName = projectName+"_LatLng.xml";
	/**
	 * Joins projectDirectory with the INI name to give <storage root>/Lima/Lima_LatLng.ini; the
	 * XML path on the next line is built the same way and differs only in its extension.
	 */
	public static String latLnginiPath = projectDirectory + latLnginiFilename;
	public static String latLngXMLPath = projectDirectory + latLngXMLFileName;

	public static String mlatitudeEnd = "LatitudeEnd";
	public static String mlongitudeEnd = "LongitudeEnd";

	
	public static final String Synch_Type_of_Data = "";
	
	public static final String Send_Type_of_Data = "";
	
	public static String uniqRespId = "";
	public static String respName = "";
	public static String interviewerName = "";
	/**
	 * Read as a date pattern, this gives a two-digit day, an abbreviated month name, a four-digit
	 * year and then a 12-hour clock with an AM/PM marker; because hh runs 01 to 12, only the
	 * marker separates morning from evening. The same text is repeated in dtImageTimeEmbosePattern
	 * and emailTimePattern as separate fields, so editing one leaves the others unchanged.
	 */
	public static String timeformat = "dd-MMM-yyyy hh:mm:ss a";
	/**
	 * Built from the storage root instead of from projectDirectory, yet it names the same folder:
	 * <storage root>/Lima/Lima_UploadedRecords.txt. A change to how projectDirectory is built
	 * would not reach this path.
	 */
	public static String uploadRerdDetail = Environment.getExternalStorageDirectory().getAbsolutePath()	+ "/" + projectName + "/" + projectName+ "_UploadedRecords.txt";
	public static String terminateMsg = "Do you want to terminate?";
	public static String selectionMsg = "Please select/enter proper option to proceed";
	/**
	 * Twelve digits with a 24-hour hour field and minute precision, so two images stamped within
	 * the same minute get the same text; RectimePattern adds seconds to make fourteen digits.
	 */
	public static String dtImagePattern = "yyyyMMddHHmm";
	public static String dtImageTimeEmbosePattern = "dd-MMM-yyyy hh:mm:ss a";
	public static String DATAWEEK = "";
	/**
	 * These lengths are mutable ints, unlike lenIntCode and lenTLCode further down, which are
	 * final, so any class may reassign them at run time.
	 */
	public static int lenRespId = 8;
	public static String mCurrentDateBeingInterviewed = "";
	public static String RespRefID_NodeName = "";
	public static String interviewDetails = "";
	public static String LoginPwd = "";
	public static String Verification_Status = "";
	/**
	 * Verification codes are strings, so a check against Verification_Status must use equals and
	 * not ==; the field starts empty, which matches neither "1" nor "2".
	 */
	public static final String Verification_Status_Verified = "1";
	public static final String Verification_Status_InvalidCode = "2";
	public static int devIdLen = 3;
	public static String devId = "";
	public static String DevRegLat = "";
	public static String DevRegLng = "";
	public static String DevRegAddress = "Not Available";
	
	/**
	 * 0.0 is itself a valid latitude and longitude, so these defaults cannot, on their own, be
	 * told apart from a real reading.
	 */
	public static double lat = 0.0;
	public static double lng = 0.0;
	public static String gpsAddress = "";
	public static boolean misGPSEnabled = false;
	public static boolean mBlnGPSCheckONStart = true;
	public static String emailTimePattern = "dd-MMM-yyyy hh:mm:ss a";
	public static String emailFromId = "team@mail.example";
	public static String emailFromPwd = "EMAIL_PASSWORD";
	public static String portNo = "465";
	public static String mailhost = "smtp.mail.yahoo.com";
	public static boolean showEmailProgress = false;
	/**
	 * Starts at -1, which is not a valid zero-based list index, so it stays apart from every real
	 * adapter position until one is stored.
	 */
	public static int Permission_Pos_Adapter=-1;
	/**
	 * Equals the number of entries in serverName and serverShortName, each of which holds exactly
	 * one element here; the count and both arrays must change together to stay in step.
	 */
	public static int NoBaseServer = 1;
	public static String serverName[] = { "203.0.113.10" };
	public static String serverShortName[] = { "Big Rock Server" };
	public static String databaseName = "webstatus_db";
	public static String userName = "webstatus_user";
	public static String password = "DB_PASSWORD";
	/**
	 * These flags are kept as the text "1" and "0" and not as booleans, so any test on them is a
	 * string comparison.
	 */
	public static String DataBit = "1";
	public static String recordBit = "0";
	public static String ErrorBit = "0";
	public static String FTPVOPath = "";
	public static String FTPVOUName = "";
	public static String FTPVOPwd = "";
	public static String FTPRecPath = "";
	public static String FTPRecUName = "";
	public static String FTPRecPwd = "";
	
	public static final String FTPLink="https://survey-server.example/";
	
	public static String SynchSQLTableName = "";
	public static String SynchedFilePath = "";
	public static boolean isSynchAll = true ;
	/**
	 * The counters start at zero and, being static, keep their totals across screens until some
	 * code resets them.
	 */
	public static int SCount = 0;
	public static int UCount = 0;
	public static String UploadStatus = "Complete";
	public static int FreshCount = 0;
	public static int ModifyCount = 0;
	public static boolean blnUploadOn = false;
	public static String mEmailNo = "";
	public static int mEmailRunningId = 0;
	public static boolean showalldata =false;
	public static boolean isShowall =false;
	public static String disablemailbtn="";
	public static String emailID="2";
	public static String senddata1 = "Use this option only when Data Synch fails";
	public static String senddata2 = "Only Data will be sent.Audios,Videos and Images will not be sent ";
	public static String senddata3 = "Do you want to proceed? ";
	public static String livestatus="2";
	public static String dataSending="0";
	public static int gps_waitTime=30;
	public static String Tl_pass="";
	

	public static String projectsetting =  projectDirectory +"/"+ projectName+ "_CapiSetting.ini";
	public static String Dev_lastlocation="";
	
	public static String isLive="0";
	public static final String Livestatustblname = "Livestatus";
	/**
	 * Lists 22 column names in a fixed order. Ten of them (Respondent_Id, Respondent_name,
	 * CenterName, Tl_Name, Interviewer_Name, Device_Id, Start_Time, End_Time, Successful,
	 * Successful_Text) repeat the values of the field* constants further down as separate
	 * literals, so renaming a column means editing both places.
	 */
	public static String livestatusarr[]={"Respondent_Id","Respondent_name","Device_srno","CenterName","SWVersion","Tl_Name","Interviewer_Name","Interview_Date","Interview_Time","Device_Id","Start_Time","End_Time","Latitude","Longitude","Latitude_end","Longitude_end","Modified_Latitude","Modified_Longitude","Modified_Latitude_end","Modified_Longitude_end","Successful","Successful_Text"}; 
	
	/**
	 * The size limit is a double while the two qualities are ints, and thumbnails get the lower
	 * quality, 65 against 80 for full photos.
	 */
	public static final double maxPhotoSize = 1024;
	public static final int photoQuality = 80;
	public static final int tmbphotoQuality = 65;
	public static final boolean isPhotoEmbosing = true;


	public static final boolean isHostConfiguration = true;

	
	/**
	 * Begins and ends with a slash, so it can sit between a base directory and a file name without
	 * extra separators.
	 */
	public static final String BackUpFldName = "/LatestBackup/RespondentwiseBackup/";

	public static final boolean Applock = true;

	public static int autorespid;
	public static final boolean isCaptureScreenshot = true;
	public static final boolean isLastAccessedOn = false;

	public static final int lenIntCode = 5;
	public static final int lenTLCode = 5;
	
	/**
	 * Each folder name ends in a slash; the two that begin with an underscore read as suffixes, so
	 * projectName + ImageCapiFldName, for instance, would give Lima_Images_capi/.
	 */
	public static final String photoDirFldName = "ImageCapture/";
	public static final String ImageCapiFldName = "_Images_capi/";
	public static final String ResImageCapiFldName = "_Icons/";

	public static final String Edit_Record = "0";
	public static final String Edit_Both = "2";
	
	/**
	 * Holds the same text as RecExtn, but this field is mutable and RecExtn is final, so
	 * reassigning this one leaves recording extensions as they are.
	 */
	public static String mVOExtension = ".mp3";
	public static String VoiceOverDir = "";
	/**
	 * Built from the storage root like uploadRerdDetail, giving <storage root>/Lima/VOFiles/;
	 * VoiceOverDir starts empty and is a separate field.
	 */
	public static String VODirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + projectName + "/" + "VOFiles/";
	public static int mVideolooping = 0;
	public static AssetFileDescriptor afd = null;
	
	
	/**
	 * Declared with the raw Stack type, so items come back as Object and readers must cast them;
	 * both stacks stay null until assigned.
	 */
	public static Stack sequenceStack,LoopsequenceStack;
	public static final int mMaxLooping = 1;

	public static String DTXMLFile ="";

	public static String[] FieldsTag;
	public static String respId = "";

	/**
	 * Typefaces default to null and the int sizes below default to 0, so font setup has to run
	 * before any view reads them.
	 */
	public static Typeface regionalFnt;
	public static Typeface standardFnt;
	
	public static int standardFntSize;
	public static int regionalFntSize;
	
	/**
	 * The rotation markers all start at -1 with mRotateOn false; -1 can only read as "unset" as
	 * long as real page numbers and indexes are never negative.
	 */
	public static int mRotateIndex = -1;
	public static int mRotateFromPg = -1;
	public static int mRotateToPg = -1;
	public static int mRotateCurPg = -1;
	public static int mRotateCurPgPre = -1;
	public static boolean mRotateOn = false;
	public static boolean mRotateFirst = false;
	
	/**
	 * Filter and ordering codes are strings, "0" and "1" for the filter state and "2" and "3" for
	 * rotate and random, so they must be compared with equals.
	 */
	public static String FilterSelected = "0";
	public static String FilterNonSelected = "1";
	
	public static String DO_Rotate = "2";
	public static String DO_Random = "3";
	
	public static final int SwVersionExceRow=4;
	public static final int TranVersionExceRow=5;
	public static final int VersionCol = 5;
	public static final int qreStartRow = 8;
	
	public static String fntRegional;
	public static String fntStandard;
	
	/**
	 * DOM handles that are null until assigned; because they are static, every screen works on the
	 * same document and row element.
	 */
	public static Document gdoc,gbackdoc;
	public static Element gdataRow;
	public static HashMap<String, String> hpCalendarValue;
	public static int regionalViewFntSize;
	public static int standardViewFntSize;
	public static final String isTransOtherData="transData";
	
	public static final String strShortHeading="ShortHeading";
	public static final String strHeading = "Heading";
	public static final String strSubHeading = "SubHeading";
	public static final String strSideHeading = "sideHeading";
	public static final String strScales = "Scales";
	public static final String strListItem = "listItem";
	public static final String strDKCS = "DKCS";

	/**
	 * In the sheet widths, RoutingSheetColumn (42) equals the highest routing index, RIsRankQn,
	 * and DetailSheetColumn (15) equals NControlDatatagCol, while the last language column,
	 * QLanguage9Col at 45, sits one below QreSheetColumn.
	 */
	public static final int DetailSheetColumn = 15;
	public static final int RoutingSheetColumn = 42;
	public static final int QreSheetColumn = 46;
	
	public static final String strQTypeFilter = "Filter";
	
	public static int lstfilterStartAt=0;
	public static int lstfilterEndAt=0;
	public static int filterLblStartAt=0;
	
	public static boolean isgotoclick = false;
	public static boolean isGotoLoop = false;
	public static boolean isdeleteclick = false;
	public static int currentgridrowindex=0;
	public static int deletegridrowindex=0;
	public static String currentGridQName="";
	public static int CustomParentId;
	

	public static String mMinHeight = "";
	public static String mDisplQname = "";
	public static String mQname = "";
	
	public static String mTempLangCodeSel = "";
	public static String mTempLangSel = "";
	public static String langSel="";
	public static String langCodeSel="";
	public static String regLangName="";
	public static String stdLangName="English";
	/**
	 * Of the language fields in this group, only these two have non-empty defaults; langcode and
	 * stndlangcode further down carry their own en_GB default.
	 */
	public static String EnglishLangCode="01";
	public static boolean RegionalDisplay=true;
	public static boolean ApplyFont=false;
	public static boolean ApplyFontSizeToQuestionText=false;
	/**
	 * A two-part extension that still ends in .jpg, so a thumbnail keeps an image extension while
	 * .tmb marks it apart from the full photo.
	 */
	public static String thumbnailextension=".tmb.jpg";
	public static boolean isthumbnail=false;	
	public static boolean thumbnailupload=true;


	public static String gviewSize = "";
	/**
	 * Like most collections here these lists stay null until assigned, so readers must expect null
	 * before setup has run.
	 */
	public static ArrayList<String> arrRandRecQuestion; 
	public static ArrayList<String> arrRandomRecText;
	public static String isRandomRecOn = "0";
	public static String RandomRecordingTxt ="";
	public static boolean mBlnFulRec=false;
	public static String recordingPath="";
	
	
	
	public static NodeList ndPriorities=null;
   	
	public static String AlertmsgPath="";
	public static boolean isMulti_lang_alert=true;
	/**
	 * Created at class load, unlike most collections in this class, so these can be read before
	 * any setup runs; English and regional texts sit in separate maps with Integer keys, so one
	 * key can look up both.
	 */
	public static ArrayList<String> itemArrayMsgId = new ArrayList<String>();
	public static HashMap<Integer, String> itemArrayMsg_eng = new HashMap<Integer, String>();
    public static HashMap<Integer, String> itemArrayMsg_reg = new HashMap<Integer, String>();
    public static int terminateId=2;
	
	
	public static String VersionDetailsPath = "";
	public static String Clickcountpath = "";


	public static ArrayList<String> versionarr;

	public static ArrayList<HashMap<String, String>> Alertmsgs;
	/**
	 * Five tag names in a fixed order; any code that walks this array by position depends on that
	 * order.
	 */
	public static String[] versionDetailstag = new String[] {"Apkname", "Version", "English", "UploadDate", "UploadTime" };

	public static String QreTransFilePath = "";
	public static String TransDirectory = "";
	public static boolean isDownloadTranFile = false;
	public static String TransVersion = "";
	public static boolean gblnTranslation = false;
	public static boolean isDownloadFromUpdateSheet = false;
	/**
	 * View references stay null until a screen assigns them, and being static they remain set
	 * after that screen is gone.
	 */
	public static ImageButton gbtnNext = null;
	public static ImageButton gbtnPrevious = null;
	public static RelativeLayout gbtnVO = null;
	public static String PriorityPath = "";
	public static boolean loiXmlFiles = false;
	public static boolean checkstarttime = true;
	public static String swVersion = "";
	public static String intrwDetailsVersion = "";
	/**
	 * Starts at -1, outside any valid column index, until a regional column is found and stored.
	 */
	public static int regcolumnnumber = -1;


	public static ArrayList<String> AudioImagetagName = new ArrayList<String>();
	public static String QCTagDtlsPath = projectDirectory +"/"+ projectName + "_TagDetails_2018.xml"; 
	public static String maxDiffPath = "";

	// Column indexes of the routing and questionnaire sheets
	public static final int Qqnocol = 1;
	/**
	 * Routing (R-prefixed) indexes are all distinct and cover 1 and every value from 4 through 42,
	 * so a new routing column has no free slot except 2, 3 or beyond 42. Q-prefixed values repeat
	 * R ones, for example 1, 26, 27, 28 and 33; the prefix alone keeps the two sheets apart.
	 */
	public static final int RActiveCol = 1;
	public static final int RMaskCol = 29; 
	
	public static final int RLblZoomCol = 30;

	public static final int REnableCol=31;

	public static final int RDisplayQnameCol = 32;

	public static final int RCodeWidthCol = 34;
	
	public static final int RVoiceOverCol = 35;
	public static final int RVoiceOverCntcol = 36;

	public static final int RAutoRecording=37;
	
	public static final int RJumSec=38;
	public static final int RMultiGridInfo=39;
	
	public static final int ROrientation=41;
	
	public static final int RQuotaRoutingNo=40;

	public static final int RIsRankQn=42;

		
	/**
	 * Suffixes that begin with an underscore, so appending one to a name keeps the original text
	 * readable, e.g. Q5 becomes Q5_Random.
	 */
	public static final String rndTag = "_Random";
	public static final String rotTag = "_Rotate";
	
	public static final int RRowcol = 5;
	public static final int RFormTypecol = 4;

	/**
	 * Two constants in one declaration: the question name and the question type sit in adjacent
	 * columns 2 and 3.
	 */
	public static final int QQnameCol = 2, QQTypeCol = 3;
	public static final int QCtrlImgNameCol = 5;
	public static final int QCodeCol = 4;
	public static final int QctrlStyleCol = 7;

	public static final int QlanguageSupport = 26;

	
	public static final int QCheckCol = 27;
	
	public static final int RFilterCol = 26;
	
	public static final int RRotateCol = 27;
	
	public static final int QReflectCol = 28;
	public static final int RRecordCol = 28;
	
	public static final int RDataDescCol = 25;
    public static final int RDtagCol = 24;
	public static final int RViewZoomCol = 23;
	public static final int RViewFntCol = 22;
	public static final int RViewPosCol = 21;
	public static final int RViewSizeCol = 20;
	public static final int RRegLngCol = 19;
	public static final int RpgCol = 18;
	public static final int RLogicCol = 17;
	public static final int RReflectCol = 16;
	public static final int RSaveStyleCol = 15;
	public static final int RDispOrderCol = 14;
	public static final int RMaxSelCol = 13;
	public static final int RValidCol = 12;
	public static final int RQnameCol = 11;
	public static final int RQnoCol = 10;
	public static final int RPreCol = 9;
	public static final int RPostCol = 8;
	public static final int RCondIdCol = 7;
	

	public static final int QMotherCode = 6;
	public static final int QIsRegCol = 14;
	public static final int QGridConditionCol = 13;
	public static final int QGridCellSumCol = 10;
	public static final int QDisplayQnamCol = 12;
	/**
	 * These two are row numbers, not columns, even though they sit among the column constants.
	 */
	public static final int QFontSizRow = 3;
	public static final int QFontNameRow = 2;
	public static final int NControlNameCol = 1;
	public static final int NControlTypeCol = 2;
	public static final int NControlVisibleCol = 3;
	public static final int NControlPositionCol = 4;
	public static final int NControlWidthCol = 5;
	public static final int NControlHeightCol = 6;
	public static final int NControlMax_MinLengthCol = 7;
	public static final int NControlValidationCol = 8;
	public static final int NControlDisplayName_ImageName = 9;
	public static final int NControlLogicTypeCol = 10;
	public static final int QContainerCol = 24;
	public static final int QAssignRankCol = 25;
	
	
	public static final int QLblStyleCol = 9;
	public static final int QBorderCol = 11;
	public static final int NControlCompulsoryCol = 12;
	public static final int NControlHintCol = 13;
	public static final int NControlFontSizeCol = 14;
	public static final int NControlDatatagCol = 15;
	
	public static final int QFieldCol = 29;
	public static final int QMaskCol = 30;
	public static final int QMask2Col = 32;
	public static final int QPlayCol = 31;
	
	public static final int QLblAlignCol = 8;
	public static final int QLblsizePercCol = 15;
	
	public static final int RShowCardCol = 33;
	public static final int QRowHead = 33;
	public static final int QOtherTxt = 34;
	
	public static final int QVO = 35;
	/**
	 * The language columns are consecutive, so language n sits at 36 + n: language 3 is column 39
	 * and language 9 is column 45. No Q-prefixed constant uses 36.
	 */
	public static final int QLanguage1Col = 37;
	public static final int QLanguage2Col = 38;
	public static final int QLanguage3Col = 39;
	public static final int QLanguage4Col = 40;
	public static final int QLanguage5Col = 41;
	public static final int QLanguage6Col = 42;
	public static final int QLanguage7Col = 43;
	public static final int QLanguage8Col = 44;
	public static final int QLanguage9Col = 45;
	
	

	public static final int RColCol = 6;
	
	
	/**
	 * Several field names end in Index, yet the values are plain words such as QREStart; the code
	 * matches the text, so renaming a field is harmless but changing its value is not.
	 */
	public static final String tagQREStartIndex = "QREStart";
    public static final String tagQREEndIndex ="QREEnd";
    public static final String tagQREScStartIndex="QREScStart";
    public static final String tagQREScEndIndex="QREScEnd";
    public static final String tagQREHeadingIndex="QREHeading";
    public static final String tagQREShortStartIndex="QREShortheadingStart";
    public static final String tagQREShortEndIndex = "QREShortheadingEnd";
    public static final String tagQREListStartIndex ="QREListStart";
    public static final String tagQREListEndIndex = "QREListEnd";
    
	public static final String tagQreReflect = "QreReflect";
    public static final String tagQreReflectCnt = "QreReflectCnt";
    public static final String tagQreOther = "QreOther";
    public static final String tagQreOtherCnt = "QreOtherCnt";    
    
	public static final String tagExcelRow = "row1";
	public static final String tagTerminateFlag = "TerminateFlag";
	public static final String tagSubHeadingIndexStart="SubHeadingIndexStart";
	public static final String tagSubHeadingIndexEnd="SubHeadingIndexEnd";

	public static final String tagRecordState = "RecState";
	public static final String tagRecording = "Recording";
	public static final String tagTranslation = "Translate";
	public static final String tagOtherTextValue = "Others";
	
	public static final String tagQuestionStd = "Question";
    public static final String tagQuestionReg = "QuestionReg";
    public static final String tagShortQuestionStd = "ShortQuestion";
    public static final String tagShortQuestionReg = "ShortQuestionLang";
    public static final String tagShortQuestionStart = "ShortQuestionIndexStart";
    public static final String tagShowFrmNo = "ShowFrmNo";
    public static final String tagRegLangDisplay = "langDisplay";
    public static final String tagstdFntName = "stdFnt";
    public static final String tagstdFntSize = "stdFntSize";
    public static final String tagRegFntName = "RegFnt";
    public static final String tagRegFntSize = "RegFntSize";
    
    
    public static final String tagDisplQname = "DisplQname";
    
    public static final String tagReflect = "RReflect";
    
    
    public static final String tagRow = "row";

	public static final String tagLblAlignment = "LabelAlignment";
	public static final String tagLblStyle = "LabelStyle";
	public static final String tagLblPercent = "LblPercent";
	
	public static final String tagRViewSize = "mViewSize";
	public static final String tagRViewZoom = "mViewZoom";
	public static final String tagRIsGradient = "mIsGradient";
	public static final String tagRIsRank = "mIsRank";
	public static final String tagRDispOrder = "mRDO";
	public static final String tagRMaskFlag = "mRMask";
	public static final String tagREnableFlg = "REnableFlag";
	public static final String tagRFilter = "RFilter";
	public static final String tagRPosition = "ViewPos";
	public static final String tagBorderWd = "BorderWidth";
	public static final String tagFormType = "FormType";
	public static final String tagFormat = "Format";

	public static final String tagViewWidth = "ViewWidth";
	public static final String tagViewHeight = "ViewHeight";
	
	public static final String tagRCodeWidth = "CodeWidthSy";
	public static final String tagChecked = "mChecked";
	public static final String tagEnable = "mEnabled";
	public static final String tagQname = "Qname";
	public static final String tagCodewidth = "codewidth";
	
public static final String tagRValidation = "Validation";
public static final String tagGridCellCondition = "cellCondition";
	
public static final String tagCol = "column";
public static final String tagCtrlImgName = "ImageName";

public static final String tagMaxSelection = "MaxSelection";
public static final String tagNoSelection = "NoSelection";
	
public static final String tagRank = "Rank";
public static final String tagRMultiGridInfo = "mMultiGridInfo";


/**
 * The two table names differ only by the leading underscore, so the first can be appended to
 * another name while the second stands on its own.
 */
public static final String endRecSQLTableName = "_TBL4";
public static final String endRecSQLTableName_API = "TBL4";
public static final String fieldRec = "_Record";

public static String fieldEndRec = "EndRec";
public static String fieldRespid = "Respondent_Id";
public static String fieldRespName = "Respondent_name";
public static String fieldUniqRespId = "UniqueRespId";
public static String fieldTL_Name = "Tl_Name";
public static String fieldTl_Code = "Tl_Code";
public static String fieldInterviewerName = "Interviewer_Name";
public static String fieldInterviewer_Code = "Interviewer_Code";
public static String fieldCenterCode = "CenterCode";
public static String fieldCentreName = "CenterName";
public static String fieldDeviceId = "Device_Id";
public static String fieldProjName = "Project_Name";
public static String fieldSuccess = "Successful";
public static String fieldSuccessText = "Successful_Text";
public static String fieldStartTime = "Start_Time";
public static String fieldEndTime = "End_Time";
public static String fieldTimedifference = "Time_Difference";
public static String fieldModifiedStarttime = "Modified_Start_Time";
public static String fieldModifiedEndTime = "Modified_End_Time";
public static String fieldModifiedTimeDifference = "Modified_Time_Difference";
public static String fieldStartDate = "Start_Date";
public static String fieldStartTime1 = "Start_Time1";
public static String fieldEndTime1 = "End_Time1";
public static String dateformat = "dd-MMM-yyyy";
public static String time1format = "hh:mm:ss a";
	

/**
 * The menu ids are all distinct and leave 2, 7, 11 and 15 unused; a new entry needs a value that
 * does not clash with any of these.
 */
public static final int MENU_Synch = 1;
public static final int MENU_Synch_Status = 3;
public static final int MENU_Device_Quota = 4;
public static final int MENU_Overall_Quota = 5;
public static final int MENU_Email_Log = 6;
public static final int MENU_ChangeCenter = 8;
public static final int MENU_Interview_Profile = 9;
public static final int MENU_Server_Configure = 10;
public static final int MENU_Download_APP = 12;
public static final int MENU_Download_Trans = 13;
public static final int MENU_Version_Details = 14; 
public static final int MENU_Guide = 16;
public static final int MENU_Aboutus = 17;

/**
 * Request codes 0 and 1 differ, so a result handler can tell the permission response from the
 * image capture by code alone.
 */
public static final int APP_PERMISSIONS_REQUEST_RESULT = 0;
public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;

public static final int thenLength = 4;
public static ArrayList<String> arrRange;


public static String[] labelsQuestion;

/**
 * Save styles and label-display modes are ints, while display types are strings, so DT_ values
 * need equals and the others can go in a switch.
 */
public static final int SS_Fixed = 1, SS_Floating = 2, SS_BinarySpace = 3, SS_Binary = 4;
public static final String DT_Heading = "1",DT_SideHeading = "2",DT_Scales = "3",DT_Both = "4"; 
public static final int LD_OnButton = 1, LD_SideBySide = 2;

public static String[][] arrRespDetails;
public static String[][] arrQre;
public static String[][] arrQreBinary;
public static String[][] arrRouting;
public static String[] arrCalendar;
public static String regLangCode, regLangCodeCol;
public static int standardLangCol;

public static String langname[],langcode="en_GB",stndlangcode="en_GB";
public static HashMap<String, String> mlangdesc;   

public static final String RespRefFileName = "_RespRef.xml";

public static List<HashMap<String, String>> ParentViewCollection;
public static ArrayList<HashMap<String, String>>  mPriorityDs;
public static final boolean encryptQre = false;
public static final boolean encryptRespDetails = false;
public static Map<String, VersionData> mVersionDetails;
public static final boolean encryptRouting = false;

public static int QREHeadingIndex;

public final static int API_Without_SSL=1;
public final static int API_With_SSL=2;
/**
 * Defaults to API_With_SSL, value 2; assigning API_Without_SSL (1) is the only other defined
 * choice.
 */
public static int APIType=API_With_SSL;

public static String FTPType="1";  
public static int FTPVOPort=0;
public static boolean isQuotaCheckOn = false;
public static String quotaPath = "";
public static String quotaTableName = "";
public static String quotaCodeWidthPath = "";
public static String quotaCodeWidthTableName = "";
public static String quotatagName = "";
public static int quotaDoneCnt = 0;
public static String dtPattern = "dd/MMM/yyyy";
/**
 * Each _VKS URL holds exactly the same text as its _Client counterpart, so choosing one set over
 * the other makes no difference to the endpoints reached.
 */
public static final String DataSynch_API_URL_VKS = "https://survey-server.example/trial1/webtab023/api/DataSynch/Sync";
public static final String DataSynch_Active_API_URL_VKS = "https://survey-server.example/trial1/webtab023/api/DataSynch/CheckDeviceActiveStatus";
public static final String DataSynch_TblCreate_API_URL_VKS = "https://survey-server.example/trial1/webtab023/api/DataSynch/CreateTable";
public static final String DataSynch_API_URL_Client = "https://survey-server.example/trial1/webtab023/api/DataSynch/Sync";
public static final String DataSynch_Active_API_URL_Client = "https://survey-server.example/trial1/webtab023/api/DataSynch/CheckDeviceActiveStatus";
public static final String DataSynch_TblCreate_API_URL_Client ="https://survey-server.example/trial1/webtab023/api/DataSynch/CreateTable";
public static final String TF_12Hour = "1",TF_24Hour = "2";
public static final String API_Authentication_Code = "Basic API_CREDENTIALS";
public static final String RespDetailsSpinItemsPath = "_SpinnerItems.xml";
public static ArrayList<Model_permission> arrlstPermission;
public static PermissionListAdapter adpPermission;
/**
 * The three auto-capture codes and Voice_Recognition form the text sequence "1" to "4";
 * isVoiceRecognition is the string "0", not a boolean, so testing it needs a string comparison.
 */
public static final String QC_Auto_Audio_Record = "1",QC_Auto_Screen_Capture = "2",QC_Auto_Video_Record = "3";
public static final String Voice_Recognition = "4";
public static final String isVoiceRecognition = "0";
public static ArrayList<String> arrsyncfiles;
public static List<String> allemailid;
public static final String MailFlg = "1";
// Form types of a question
public static final int FT_Control = 1,FT_FGCheck = 2,FT_FGTick = 3,FT_FGColor = 4, FT_DGCheck = 5,
					    FT_DGColor = 6, FT_DGTick = 7, FT_RButton = 8, FT_CheckBox = 9,
					    FT_TextBox = 10,FT_FGTextBox = 11,FT_DGTextBox = 12,
					    FT_SectionForm = 13,FT_Custom = 14,FT_StarWithImage = 15,
					    FT_SmileyWithImage = 17,FT_Image_Drag = 19,FT_Priority = 20,
					    FT_Image_DragConsidration = 21,FT_NumberPicker = 22,
					    FT_TimePicker = 23, FT_DatePicker = 24, FT_DropDown = 25,
					    FT_MultiTypeGrid = 26, FT_PhotoCapture = 27, FT_Button = 28,
					    FT_Label = 29, FT_MaxDiff = 30, FT_Shelf = 31,FT_DragDrop = 32,
					    FT_PinOnImage = 33, FT_Highlighter = 34;
/**
 * A fixed count held as an int constant; any code that sizes a grid layout from it must change
 * when this value changes.
 */
public static final int MultiGridColSpanCnt = 25;
public static ArrayList<String> MultiTypeGridQuestions;
public static HashMap<String, Integer> hsQuotaCodeWidthRow;
public static HashMap<String, QuotaModelClass> hsQuotaRow;
public static HashMap<String, Integer> hsQuotaDoneTags;
public static ArrayList<String> TransQreHeader;
public static HashMap<String, String> hsVO;
public static HashMap<String, String> hsVOQuestion;
public static ArrayList<String> arrHSVOIndex;
/**
 * "HH" here is 24-hour, so a morning and an evening timestamp at the same clock time produce
 * different text.
 */
public static final String RectimePattern = "yyyyMMddHHmmss";
/**
 * Both recorder references are null until assigned and are static, so each one is shared by every
 * screen that uses it.
 */
public static RecMicToMp3 gRecorder, gRecorderQuestionWise;
/**
 * The recorder states are the strings "1" to "5", each distinct, so a state check must compare
 * text with equals.
 */
public static final String RecStart = "1",RecPause = "2",RecStop="3",RecPlay = "4",RecPlayStop = "5";
public static final String RecExtn = ".mp3",VidExtn = ".mp4";

public static String gdeviceId,gcentreCode,gcentreName;
public static ProgressDialog pgbDlg,pgbDlgRecUpload;
public static final String ReflectMsg = "This will clear all your selection. Do you want to continue?";
/**
 * Reflect modes are the strings "1" and "2"; other code compares against them by text.
 */
public static final String Reflect_None = "1",Reflect_Others = "2";
public static final String tagOpt = "opt";
public static final String tagCode = "code";
public static final String tagOptLang = "optLang";
public static final String tagDatatag = "datatag";
public static final String tagSaveStyle = "SaveStyle";
public static final String tagControlStyle = "ControlStyle";
public static final String tagLogic = "logic";
public static final String tagIsReg = "IsRegional";
public static final String tagSelRank = "selRank";
public static final String tagDesc = "description";
public static final String tagContainertype = "containertype";

public static int[] DKCSQREIndex;

public static final String MaxSelection = "Selection Exceed";
public static final String exceedMsg = "Selection Exceed Maximum Criteria";

/**
 * Defaults to 0 as a long; it holds no real time until some code stores one.
 */
public static long timeBefore;
public static final String timeMsg = "It Seems your tab Date/Time suddenly disturb. Please update proper Date/Time to Continue.";
public static String strSucessTxt = "Successful";
public static String strUnsuccesstxt="UnSuccessful";

public static String FestRating = "";
public static String synchStatusScreenshotName = "Sync Status";
public static String deviceQuotaScreenshotName = "Device Quota";

public static String sychStatusDataPath = "";
public static String deviceQuotaDataPath = "";

public static final boolean isDataSynch_By_API = true;

public static final String downloadAPKLink="https://play.google.com/store/apps/details?id=org.pridefen.lima";

public static ProgressDialog processDialog;
/**
 * Explicitly null, so code that reads the week list must check for null before indexing it.
 */
public static String [] arrWEEK = null;
public static final String transConst = "_transferother";
public static final String otherConst = "_otherspecify";

public static String [] arrQName;
public static ArrayList<String> arryQName;

/**
 * These three are instance fields, unlike everything else here, so reading them needs a new
 * ClsDeclaration object; each value starts with an underscore and reads as a suffix.
 */
public String RespLibPath = "_N.lib";
public String RoutingLibPath = "_R.lib";
public String QreLibPath = "_Q.lib";

public static final String mOfflineRegistartionCode = "OFFLINE_REGISTRATION_CODE";

public static List<SynchFileDetails> mSynchFileDetails;

	 
public static HashMap<String, String[][]> hsmaxDiff;

	public static HashMap<String, HashMap<String, String>> hsMultiTypeColGridStruct;
	public static HashMap<String, ArrayList<String>> hsarrGridFieldName;
	
	public static boolean isFillMaxDiff=false;

	/**
	 * Form and page counters start at 1 while pgEndIndex starts at -1, below pgStartIndex, so the
	 * page range reads as empty until an end index is set.
	 */
	public static int showFormNo = 1;

	public static int pgno = 1;
	public static int pgStartIndex = 1;
	public static int pgEndIndex = -1;
	public static boolean blnNext = false;
	public static boolean blnScreen = false;
	public static boolean blnLastActivity = false;
	public static boolean isInEditMode = false;
	public static boolean mBlnStartLastAccess = false;
	/**
	 * The Y/N switches are single-letter strings and not booleans, so tests on them compare text.
	 */
	public static String showPrevious = "Y";
	public static boolean mTestingMode = false;
	public static String scrVar = "N";
	/**
	 * Built from the storage root as <storage root>/Lima/LOI/ with a trailing slash, apart from
	 * projectDirectory.
	 */
	public static String edLoiFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + projectName + "/LOI/";
	public static String DataFileEditInfoFilePath = "";
	/**
	 * The file name resolves at load to Lima_DataFileSynchLog.xml, while its directory,
	 * DataFileEditInfoFilePath, starts empty and must be set before the two are joined.
	 */
	public static String DataFileEditInfoFileName = projectName + "_DataFileSynchLog.xml";

	/**
	 * The spinner maps stay null until assigned, and each maps a key to its own list.
	 */
	public static HashMap<String,ArrayList<String>> hsSpinnerItemText;
	public static HashMap<String,ArrayList<String>> hsSpinnerItemCode;
	public static HashMap<String,ArrayList<String>> hsSpinnerItemCenterCode;

	public static HashMap<String,ArrayList<String>> hsItemText;
	public static HashMap<String,ArrayList<String>> hsItemMethod;
	/**
	 * Begins with an underscore like RespDetailsSpinItemsPath and RespRefFileName, so it reads as
	 * a suffix to another name and not as a full path.
	 */
	public static final String voiceRecognitionItemsPath = "_VoiceItems.xml";

}
