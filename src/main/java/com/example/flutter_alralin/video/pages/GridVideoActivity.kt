/*
 * Shows the video SDK's grid widget full screen. It is created in onCreate, placed over the
 * window's content, and destroyed in onDestroy.
 */
package com.example.flutter_alralin.video.pages

import alralin.AlralinSdkWrapper
import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.dp.DPWidgetGridParams
import com.bytedance.sdk.dp.IDPWidget

/** Full-screen page showing the video SDK's widget. */
class GridVideoActivity : Activity() {
    private lateinit var widget: IDPWidget

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        widget = AlralinSdkWrapper.instance.createGridWidget(DPWidgetGridParams())
        // Replacing android.R.id.content makes the widget's fragment the page's whole visible
        // content.
        fragmentManager.beginTransaction().replace(android.R.id.content, widget.fragment).commit()
    }

    override fun onDestroy() {
        widget.destroy()
        super.onDestroy()
    }
}
