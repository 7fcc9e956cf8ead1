// Stand-in for androidx.appcompat.app.AppCompatActivity (an AAR, which Maven does not put on the class path): the app
// uses only Activity members and needs no AppCompat theme.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
