// Stand-in for Google Play services' Drive API entry points (cloud service).
package com.google.android.gms.drive;

public final class Drive {
    public static final String API = "drive";
    public static final String SCOPE_FILE = "https://www.googleapis.com/auth/drive.file";
    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appfolder";
    public static final DriveApi DriveApi = new DriveApi();
}
