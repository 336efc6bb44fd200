/*
 * Holds one quota row: a routing number, display text, SQL and XML query strings, tag code, name
 * and text, sample size, an allow string, an active flag, achieved and pending counts, and a done
 * string. The constructor sets all thirteen fields at once. Each field also has a getter and a
 * setter.
 */
package org.pridefen.capi.model;

public class QuotaModelClass {

    int routingNo;
    String userTxt;
    String sqlQry;
    String xmlQry;
    String tagCode;
    String tagName;
    String tagTxt;
    /**
     * smplSize, achievedCnt and pendingCnt are stored independently. Nothing here computes one
     * from another, so callers must keep them consistent when updating one.
     */
    int smplSize;
    /**
     * Allow and done are free strings, and Active is the only boolean. The code shown does not
     * check what values they may take.
     */
    String Allow;
    boolean Active;
    int achievedCnt;
    int pendingCnt;
    String done;

    /**
     * Arguments are stored as given, with no null or range checks; a negative count or null query
     * is kept as is.
     */
    public QuotaModelClass(int routingNo, String userTxt, String sqlQry, String xmlQry, String tagCode
                    , String tagName, String tagTxt, int smplSize, String allow, boolean active, int achievedCnt
                    , int pendingCnt, String done) {
        this.routingNo = routingNo;
        this.userTxt = userTxt;
        this.sqlQry = sqlQry;
        this.xmlQry = xmlQry;
        this.tagCode = tagCode;
        this.tagName = tagName;
        this.tagTxt = tagTxt;
        this.smplSize = smplSize;
        Allow = allow;
        Active = active;
        this.achievedCnt = achievedCnt;
        this.pendingCnt = pendingCnt;
        this.done = done;
    }

    public int getRoutingNo() {
        return routingNo;
    }

    public void setRoutingNo(int routingNo) {
        this.routingNo = routingNo;
    }

    public String getUserTxt() {
        return userTxt;
    }

    public void setUserTxt(String userTxt) {
        this.userTxt = userTxt;
    }

    public String getSqlQry() {
        return sqlQry;
    }

    public void setSqlQry(String sqlQry) {
        this.sqlQry = sqlQry;
    }

    public String getXmlQry() {
        return xmlQry;
    }

    public void setXmlQry(String xmlQry) {
        this.xmlQry = xmlQry;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagTxt() {
        return tagTxt;
    }

    public void setTagTxt(String tagTxt) {
        this.tagTxt = tagTxt;
    }

    public int getSmplSize() {
        return smplSize;
    }

    public void setSmplSize(int smplSize) {
        this.smplSize = smplSize;
    }

    public String getAllow() {
        return Allow;
    }

    public void setAllow(String allow) {
        Allow = allow;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public int getAchievedCnt() {
        return achievedCnt;
    }

    public void setAchievedCnt(int achievedCnt) {
        this.achievedCnt = achievedCnt;
    }

    public int getPendingCnt() {
        return pendingCnt;
    }

    public void setPendingCnt(int pendingCnt) {
        this.pendingCnt = pendingCnt;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }
}
