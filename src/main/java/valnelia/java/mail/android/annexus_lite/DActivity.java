package valnelia.java.mail.android.annexus_lite;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public final class DActivity extends FragmentActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            finish();
        } catch (Throwable t) {
        }
    }

}
