package com.solrorio.common;

import android.content.DialogInterface;

final class EulaCancelListener implements DialogInterface.OnCancelListener {

    EulaCancelListener(final ErrorHandler parent) {
        owner = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.host.finish();
    }

    private ErrorHandler owner;

}
