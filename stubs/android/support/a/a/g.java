package android.support.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Android support library's dialog fragment, under the shrunk name the app
 * uses. It hands the work on to the framework's android.app.DialogFragment.
 */
public class g extends DialogFragment {
    /** -1 until the fragment is added to its activity. */
    public int n = -1;
    /** The fragment's arguments; kept as the framework's arguments when it is shown. */
    public Bundle p;

    /** The dialog to show; subclasses build their own. */
    public Dialog b() {
        return super.onCreateDialog(null);
    }

    /** The activity that hosts this fragment. */
    public final Activity g() {
        return getActivity();
    }

    /** Shows the dialog through the given manager. */
    public final void a(FragmentManager manager, String tag) {
        setArguments(p);
        show(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        n = 0;
        p = getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return b();
    }
}
