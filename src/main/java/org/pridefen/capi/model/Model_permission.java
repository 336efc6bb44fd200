/*
 * Describes one permission entry: icon id, display name, description, platform permission name,
 * granted state and mAdpPosition. An object is built empty and then filled, either by
 * setModel_permission for the first three fields or by individual setters.
 */
package org.pridefen.capi.model;

public class Model_permission {

    int mPermissionIconId;
    String mPermissionName;
    String mPermissionDesc;
    String mPermissionAndroidName;
    /**
     * Stored as an int rather than a boolean and defaults to 0; the code shown does not interpret
     * the value.
     */
    int mIsPermissonGranted;
    int mAdpPosition;

    public Model_permission() {
    }

    /**
     * Sets only icon, name and description. The platform name, granted state and mAdpPosition must
     * be set separately and stay null or 0 until then.
     */
    public void setModel_permission(int permissionIcon, String permissionName, String permissionDesc) {
        this.mPermissionIconId = permissionIcon;
        this.mPermissionName = permissionName;
        this.mPermissionDesc = permissionDesc;
    }

    public int getmPermissionIconId() {
        return mPermissionIconId;
    }

    public void setmPermissionIconId(int mPermissionIconId) {
        this.mPermissionIconId = mPermissionIconId;
    }

    public String getmPermissionName() {
        return mPermissionName;
    }

    public void setmPermissionName(String mPermissionName) {
        this.mPermissionName = mPermissionName;
    }

    public String getmPermissionDesc() {
        return mPermissionDesc;
    }

    public void setmPermissionDesc(String mPermissionDesc) {
        this.mPermissionDesc = mPermissionDesc;
    }

    /**
     * Returns the int granted value despite the "is" prefix, so callers compare it as a number.
     */
    public int ismIsPermissonGranted() {
        return mIsPermissonGranted;
    }

    public void setmIsPermissonGranted(int mIsPermissonGranted) {
        this.mIsPermissonGranted = mIsPermissonGranted;
    }

    public String getmPermissionAndroidName() {
        return mPermissionAndroidName;
    }

    public void setmPermissionAndroidName(String mPermissionAndroidName) {
        this.mPermissionAndroidName = mPermissionAndroidName;
    }

    public int getmAdpPosition() {
        return mAdpPosition;
    }

    public void setmAdpPosition(int mAdpPosition) {
        this.mAdpPosition = mAdpPosition;
    }
}
