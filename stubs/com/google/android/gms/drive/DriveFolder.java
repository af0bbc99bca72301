// Stand-in for Google Play services' DriveFolder (cloud service).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;

public interface DriveFolder {

    interface DriveFileResult extends Result {
    }
}
