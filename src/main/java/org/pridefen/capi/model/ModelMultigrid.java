/*
 * Holds one cell of a multi-column grid: a data value string, a view-type string, and how many
 * columns the cell spans. The constructor sets all three fields, and each has a plain getter and
 * setter.
 */
package org.pridefen.capi.model;

public class ModelMultigrid {
    String mDataValue;
    String mViewType;
    int colSpan;

    public ModelMultigrid(String mDataValue, String mViewType, int colSpan) {
        this.mDataValue = mDataValue;
        this.mViewType = mViewType;
        this.colSpan = colSpan;
    }

    public String getmDataValue() {
        return mDataValue;
    }

    public void setmDataValue(String mDataValue) {
        this.mDataValue = mDataValue;
    }

    public String getmViewType() {
        return mViewType;
    }

    public void setmViewType(String mViewType) {
        this.mViewType = mViewType;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }
}
