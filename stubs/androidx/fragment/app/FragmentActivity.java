// Stand-in for androidx.fragment.app.FragmentActivity (an AAR, which Maven does not put on the class path): the app
// uses only Activity members.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
