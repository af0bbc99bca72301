// Stand-in for the Android support library's FragmentActivity: the app uses no fragments, so a plain Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
