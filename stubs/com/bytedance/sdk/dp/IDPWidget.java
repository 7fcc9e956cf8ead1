// Stand-in for the ByteDance DP SDK's IDPWidget: a content view, as a platform Fragment.
package com.bytedance.sdk.dp;

import android.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void destroy();
}
