/*
 * Shows one full-screen button. Tapping it shows a short toast, finishes the activity and sends a
 * "jump2" message through AppInitializer.logToChannel.
 */
package com.dorrovik.playlet.xxbb.view

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import app.bootstrap.AppInitializer

class TestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 创建测试按钮
        val testButton = Button(this).apply {
            text = "测试跳转"
            setOnClickListener {
                Toast.makeText(this@TestActivity, "我跳转了", Toast.LENGTH_SHORT).show()
                // logToChannel still runs after finish(), because finish only schedules the
                // activity's teardown.
                finish()
                AppInitializer.logToChannel("jump2", "来自原生的跳转")
            }
        }

        setContentView(testButton)
    }
}
