/*
 * WebView chrome client that shows JavaScript console errors as long toasts when the flag is set,
 * then hands every message to the default handling.
 */
package valnelia.java.mail.android.annexus_lite;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.Toast;

final class ConsoleErrorClient extends WebChromeClient {
    private boolean allowErrorToasts;
    private Context context;

    ConsoleErrorClient(boolean allowDebugToasts, Context context) {
        this.allowErrorToasts = allowDebugToasts;
        this.context = context;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR) && allowErrorToasts) {
            // Toast text has the form source:line message, for example app.js:12 x is undefined.
            Toast.makeText(this.context, consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message(), Toast.LENGTH_LONG).show();
        }

        return super.onConsoleMessage(consoleMessage);
    }
}
