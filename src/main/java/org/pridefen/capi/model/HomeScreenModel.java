/*
 * Holds one entry for a home screen list: whether the entry is a header, its text, and an icon
 * resource id. Plain getters and setters expose the three package-visible fields.
 */
package org.pridefen.capi.model;

public class HomeScreenModel {
    boolean isHeader;
    String ContentText;
    int IconID;

    public HomeScreenModel(boolean isHeader, String contentText, int iconID) {
        this.isHeader = isHeader;
        ContentText = contentText;
        IconID = iconID;
    }

    public boolean getisHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getContentText() {
        return ContentText;
    }

    public void setContentText(String contentText) {
        ContentText = contentText;
    }

    public int getIconID() {
        return IconID;
    }

    public void setIconID(int iconID) {
        IconID = iconID;
    }
}
