// Stand-in for androidx.fragment.app.FragmentActivity (an AAR, not on Maven Central): the app uses only Activity members.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
