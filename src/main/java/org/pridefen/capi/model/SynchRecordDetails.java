/*
 * Carries details of one record during synchronisation: a DOM data row, file name and path, record
 * length and number, first- and last-record flags, response id, XML modification time, mCenter and
 * a day distance. There is no constructor, so every field starts at its Java default until set.
 */
package org.pridefen.capi.model;

import org.w3c.dom.Element;

public class SynchRecordDetails {

    Element nDataRow;
    String FileName;
    String FilePath;
    int RecLen;
    int RecNumber;
    /**
     * These two flags are public fields and also have accessors; code may change them either way
     * with the same effect.
     */
    public boolean isFirstRecord;
    public boolean isLastRecord;
    String RespId;
    String XML_ModifyTime;
    String mCenter;
    /**
     * Defaults to an empty string, unlike the other strings, which stay null until set.
     */
    String DistanceBWDay = "";

    public String getRespId() {
        return RespId;
    }

    public void setRespId(String respId) {
        RespId = respId;
    }

    /**
     * Both flags default to false, so a record is neither first nor last unless a caller marks it.
     */
    public boolean isFirstRecord() {
        return isFirstRecord;
    }

    public void setFirstRecord(boolean firstRecord) {
        isFirstRecord = firstRecord;
    }

    /**
     * Length and number are plain ints with no range checks; both read 0 until set.
     */
    public int getRecLen() {
        return RecLen;
    }

    public void setRecLen(int recLen) {
        RecLen = recLen;
    }

    public int getRecNumber() {
        return RecNumber;
    }

    public void setRecNumber(int recNumber) {
        RecNumber = recNumber;
    }

    public boolean isLastRecord() {
        return isLastRecord;
    }

    public void setLastRecord(boolean lastRecord) {
        isLastRecord = lastRecord;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    /**
     * Returns the stored element reference as supplied, or null if none was set.
     */
    public Element getnDataRow() {
        return nDataRow;
    }

    public void setnDataRow(Element nDataRow) {
        this.nDataRow = nDataRow;
    }

    public String getXML_ModifyTime() {
        return XML_ModifyTime;
    }

    public void setXML_ModifyTime(String XML_ModifyTime) {
        this.XML_ModifyTime = XML_ModifyTime;
    }

    public String getmCenter() {
        return mCenter;
    }

    public void setmCenter(String mCenter) {
        this.mCenter = mCenter;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    /**
     * Returns "" rather than null when no distance was set, so callers can concatenate it without
     * a null check.
     */
    public String getDistanceBWDay() {
        return DistanceBWDay;
    }

    public void setDistanceBWDay(String distance) {
        DistanceBWDay = distance;
    }
}
