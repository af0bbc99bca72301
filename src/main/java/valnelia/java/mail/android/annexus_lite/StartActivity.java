/*
 * Launcher entry that starts MainService and finishes right away, so the service, not this
 * activity, brings up MainActivity. Any failure finishes the activity after a delay through
 * ErrorHandler.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.solrorio.common.ErrorHandler;

public final class StartActivity extends FragmentActivity {
    private static String logTag = "StartActivityTag";
    private Context context;
    private Handler handler = new Handler();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            try {
                // When this activity is not the root of its task, it closes without starting the
                // service.
                if (!isTaskRoot()) {
                    finish();
                    return;
                }
            } catch (Throwable e) {
            }

            this.context = this;
            getApplication();
        } catch (Throwable e) {
            ErrorHandler.finishActivityDelayed(this, handler);
            return;
        }

        try {
            Intent svc = new Intent(this, MainService.class);
            startService(svc);

            // Finishes only after startService returns; on error the catch below logs and finishes
            // after a delay.
            finish();
        } catch (Throwable e) {
            ErrorHandler.logError(this.context, "start activity error", handler, 1, logTag, e);
            ErrorHandler.finishActivityDelayed(this, handler);
        }
    }
}
