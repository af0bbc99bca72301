/*
 * Drive API callback that starts the zip-and-upload worker thread once new file contents are
 * created; on failure it only shows a toast and starts no thread.
 */
package valnelia.java.mail.android.annexus_lite;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;

final class DriveContentsCallback implements ResultCallback {
    /**
     * Package-visible so ZipUploadThread can reach the activity's context, backup files, account
     * and app state through this callback.
     */
    final MainActivity activity;

    DriveContentsCallback(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onResult(Result result) {
        DriveApi.DriveContentsResult contentsResult = (DriveApi.DriveContentsResult) result;
        Status status = contentsResult.getStatus();
        if (!status.isSuccess()) {
            com.solrorio.common.ErrorHandler.showToast(this.activity.context, "problem uploading file", activity.handler, 1);

            return;
        }

        contentsResult.getDriveContents();
        this.activity.app.worker = new ZipUploadThread(this);
        this.activity.app.worker.start();
    }
}
