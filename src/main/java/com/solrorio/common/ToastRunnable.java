package com.solrorio.common;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

    ToastRunnable(Context c, String msg, int len) {
        context = c;
        message = msg;
        duration = len;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(context, message, duration).show();
        } catch (Throwable t) {
        }
    }

    private Context context;
    private String message;
    private int duration;

}
