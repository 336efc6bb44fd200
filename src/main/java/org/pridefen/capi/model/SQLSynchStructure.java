/*
 * Pairs a field name with a table name through getters and setters; misFixed defaults to false.
 */
package org.pridefen.capi.model;

public class SQLSynchStructure {
    String mFieldName;
    String mTableName;
    boolean misFixed;

    public String getmFieldName() {
        return mFieldName;
    }

    public void setmFieldName(String mFieldName) {
        this.mFieldName = mFieldName;
    }

    public String getmTableName() {
        return mTableName;
    }

    public void setmTableName(String mTableName) {
        this.mTableName = mTableName;
    }
}
