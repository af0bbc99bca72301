package valnelia.java.mail.android.annexus_lite;

import android.media.MediaScannerConnection;
import android.net.Uri;

import org.apache.commons.lang3.exception.ExceptionUtils;

import com.solrorio.common.ErrorHandler;

final class DownloadThread extends Thread {

    DownloadThread(MainActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        try {
            ImapDownloader.runDownload(activity.app, activity.context, activity.handler, activity);
        } catch (Throwable e) {
            activity.app.cancelled = true;
            ErrorHandler.logError(activity.context, "unexpected error", activity.handler, 1, MainActivity.TAG, e);
            try {
                activity.app.webView.loadUrl("javascript:dlStatus['status']='<span style=\"color : #f44336;\">ERROR <BR> Oops! (i) A possible workaround can be to remove the current email from the account, if not a connectivity issue.</span> <BR><textarea style=\"background-color : #333333 ; width : 80% ; height : 200px ; color : #f44336; border : 1px solid #f44336 ; \">" + ExceptionUtils.getStackTrace(e).replaceAll("\n", "").replaceAll("\r", "").replaceAll("'", "`").replaceAll("\"", "`") + "</textarea>';");
                activity.app.webView.loadUrl("javascript:dlStatus['indeterminate']='';");
                activity.app.webView.loadUrl("javascript:console.debug('loading dl template');");
                activity.app.webView.loadUrl("javascript:loadDlTemplate();console.debug('dl template loaded');");
                activity.app.webView.scrollTo(0, 0);
            } catch (Throwable e2) {
            }
            ErrorHandler.closeMailStores(activity.app);
            ErrorHandler.vibrate(activity.context, 200);
            App.writeErrorLog(ExceptionUtils.getStackTrace(e), activity.app, activity.context);
        } finally {
            try {
                activity.context.unregisterReceiver(activity.cancelReceiver);
            } catch (Throwable e4) {
            }
            try {
                MediaScannerConnection.scanFile(activity.context, new String[] {Uri.parse("file://" + activity.app.settings.path).getPath()}, null, null);
            } catch (Throwable e3) {
            }
        }
    }

    private MainActivity activity;

}
