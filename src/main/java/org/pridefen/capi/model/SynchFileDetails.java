/*
 * Carries one file's state during synchronisation: name, path, size, status, selection, progress,
 * response id, success and failure counts, three visit counts, modification time, distance, FTP
 * path, sync status, full name, and a DOM element and document. Only the five constructor values
 * are set at creation. Every other field keeps its Java default (null, 0 or false) until its
 * setter is called.
 */
package org.pridefen.capi.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SynchFileDetails {

    String sFileName;
    String sFilePath;
    /**
     * Size is a long, so file sizes beyond the int range are kept without overflow.
     */
    long sFileSize;
    String sFileStatus;
    boolean sIsFileSelected;
    /**
     * Progress and maximum progress are set separately and never checked against each other. A
     * caller computing a percentage must guard against a max of 0.
     */
    int sFileProgress;
    int sFileMaxProgress;
    String sRespID;
    int sSuccessCount;
    int sUnsuccessCount;
    /**
     * The three visit counters and the success and failure counts start at 0 and are changed only
     * by their setters, never incremented here.
     */
    int Visit1_Count;
    int Visit2_Count;
    int Visit3_Count;
    String sFileModifiedTime;
    String sDistance;
    String sFTPFilePath;
    String sSynchStatus;
    String sFullFileName;
    /**
     * Holds a reference to a DOM element and its document as supplied. This object does not build
     * or parse them, and both are null until set.
     */
    Element nDataRow;

    Document nDataDoc;


    /**
     * Sets name, path, size, status and selection. The path has no setter, so it stays fixed after
     * construction.
     */
    public SynchFileDetails(String fileName, String filePath, long fileSize, String fileStatus, boolean isFileSelected) {
        sFileName = fileName;
        sFilePath = filePath;
        sFileSize = fileSize;
        sFileStatus = fileStatus;
        sIsFileSelected = isFileSelected;
    }

    public void setFileName(String fileName) {
        sFileName = fileName;
    }

    public String getFileName() {
        return sFileName;
    }

    public void setFileSize(long fileSize) {
        sFileSize = fileSize;
    }

    public long getFileSize() {
        return sFileSize;
    }

    public void setFileStatus(String fileStatus) {
        sFileStatus = fileStatus;
    }

    public String getFileStatus() {
        return sFileStatus;
    }

    public void setIsFileSelected(boolean isFileSelected) {
        sIsFileSelected = isFileSelected;
    }

    public boolean getIsFileSelected() {
        return sIsFileSelected;
    }

    public void setProgress(int progress) {
        sFileProgress = progress;
    }

    public int getProgress() {
        return sFileProgress;
    }

    /**
     * Despite the parameter name, this stores the maximum, not the current progress.
     */
    public void setMaxProgress(int progress) {
        sFileMaxProgress = progress;
    }

    public int getMaxProgress() {
        return sFileMaxProgress;
    }

    public String getsFilePath() {
        return sFilePath;
    }

    public String getsRespID() {
        return sRespID;
    }

    public void setsRespID(String sRespID) {
        this.sRespID = sRespID;
    }

    public int getsSuccessCount() {
        return sSuccessCount;
    }

    public void setsSuccessCount(int sSuccessCount) {
        this.sSuccessCount = sSuccessCount;
    }

    public int getsUnsuccessCount() {
        return sUnsuccessCount;
    }

    public void setsUnsuccessCount(int sUnsuccessCount) {
        this.sUnsuccessCount = sUnsuccessCount;
    }

    public int getVisit1_Count() {
        return Visit1_Count;
    }

    public void setVisit1_Count(int visit1_Count) {
        Visit1_Count = visit1_Count;
    }

    public int getVisit2_Count() {
        return Visit2_Count;
    }

    public void setVisit2_Count(int visit2_Count) {
        Visit2_Count = visit2_Count;
    }

    public int getVisit3_Count() {
        return Visit3_Count;
    }

    public void setVisit3_Count(int visit3_Count) {
        Visit3_Count = visit3_Count;
    }

    /**
     * Modification time and distance are kept as strings, exactly as the caller formats them.
     */
    public void setFile_Modified_Time(String fileModifiedTime) {
        sFileModifiedTime = fileModifiedTime;
    }

    public String getFile_Modified_Time() {
        return sFileModifiedTime;
    }

    public void setDistance(String Distance) {
        sDistance = Distance;
    }

    public String getDistance() {
        return sDistance;
    }

    public void setFTPFilePath(String filePath) {
        sFTPFilePath = filePath;
    }

    public String getFTPFilePath() {
        return sFTPFilePath;
    }

    public void setSynchStatus(String SynchStatus) {
        sSynchStatus = SynchStatus;
    }

    public String getSynchStatus() {
        return sSynchStatus;
    }

    public void setFullFileName(String FullFileName) {
        sFullFileName = FullFileName;
    }

    public String getFullFileName() {
        return sFullFileName;
    }

    public void setnDataRow(Element nDataRow) {
        this.nDataRow = nDataRow;
    }

    public Element getnDataRow() {
        return nDataRow;
    }

    public void setnDataDoc(Document nDataDoc) {
        this.nDataDoc = nDataDoc;
    }

    public Document getnDataDoc() {
        return nDataDoc;
    }
}
