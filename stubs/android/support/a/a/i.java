package android.support.a.a;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the Android support library's fragment activity, under the shrunk name the app
 * uses: the framework's Activity, whose fragment manager shows g dialogs.
 */
public class i extends Activity {
    /** The manager that g.a(manager, tag) takes. */
    public final FragmentManager b() {
        return getFragmentManager();
    }
}
