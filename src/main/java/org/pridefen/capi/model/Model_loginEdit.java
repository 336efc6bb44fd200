/*
 * Holds one interview record's status details: interview and sync status, ids, respondent name,
 * interview date, data file and node names, and an editing flag. The constructor fills six string
 * fields. The data file name, node name and editing flag are set only through setters.
 */
package org.pridefen.capi.model;

public class Model_loginEdit {
    /**
     * Each string field starts as an empty string, so getters for fields never set return ""
     * rather than null.
     */
    String mInterviewStatus = "";
    String mSyncStatus = "";
    String mCapiId = "";
    String mRespName = "";
    String mIntDate = "";
    String mCAPIRunningID = "";
    String mDataFileName = "";
    String mDateNodeName = "";
    /**
     * Defaults to false, so editing is off until setmAllowEditing(true) is called.
     */
    boolean mAllowEditing;

    /**
     * Fills six fields; mDataFileName and mDateNodeName keep their empty-string defaults.
     */
    public Model_loginEdit(String InterviewStatus, String SyncStatus, String CapiId, String RespName, String IntDate, String CAPIRunningID) {
        mInterviewStatus = InterviewStatus;
        mSyncStatus = SyncStatus;
        mCapiId = CapiId;
        mRespName = RespName;
        mIntDate = IntDate;
        mCAPIRunningID = CAPIRunningID;
    }

    public String getmInterviewStatus() {
        return mInterviewStatus;
    }

    public void setmInterviewStatus(String mInterviewStatus) {
        this.mInterviewStatus = mInterviewStatus;
    }

    public String getmSyncStatus() {
        return mSyncStatus;
    }

    public void setmSyncStatus(String mSyncStatus) {
        this.mSyncStatus = mSyncStatus;
    }

    public String getmCapiId() {
        return mCapiId;
    }

    public void setmCapiId(String mCapiId) {
        this.mCapiId = mCapiId;
    }

    public String getmRespName() {
        return mRespName;
    }

    public void setmRespName(String mRespName) {
        this.mRespName = mRespName;
    }

    public String getmIntDate() {
        return mIntDate;
    }

    public void setmIntDate(String mIntDate) {
        this.mIntDate = mIntDate;
    }

    public String getmCAPIRunningID() {
        return mCAPIRunningID;
    }

    public void setmCAPIRunningID(String mCAPIRunningID) {
        this.mCAPIRunningID = mCAPIRunningID;
    }

    public String getmDataFileName() {
        return mDataFileName;
    }

    public void setmDataFileName(String mDataFileName) {
        this.mDataFileName = mDataFileName;
    }

    public String getmDateNodeName() {
        return mDateNodeName;
    }

    public void setmDateNodeName(String mDateNodeName) {
        this.mDateNodeName = mDateNodeName;
    }

    public boolean ismAllowEditing() {
        return mAllowEditing;
    }

    public void setmAllowEditing(boolean mAllowEditing) {
        this.mAllowEditing = mAllowEditing;
    }
}
