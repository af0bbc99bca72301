/*
 * Drive result callback that reports the outcome of a file creation as a toast, either an error or
 * Backup complete, posted through the activity's handler.
 */
package valnelia.java.mail.android.annexus_lite;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveFolder;
import com.solrorio.common.ErrorHandler;

final class DriveFileCallback implements ResultCallback {
    private MainActivity activity;

    DriveFileCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Result result) {
        // The cast requires this callback to be registered only for a file-creation call; any
        // other result type throws ClassCastException.
        Status status = ((DriveFolder.DriveFileResult) result).getStatus();
        if (!status.isSuccess()) {
            ErrorHandler.showToast(this.activity.context, "error uploading file", this.activity.handler, 1);
        } else {
            ErrorHandler.showToast(this.activity.context, "Backup complete", this.activity.handler, 1);
        }
    }
}
