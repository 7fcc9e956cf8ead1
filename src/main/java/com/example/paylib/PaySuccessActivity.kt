/*
 * Reports a success result through PayPlugin's event stream, then reopens the activity class
 * recorded by the plugin, if there is one, and finishes itself.
 */
package com.example.paylib

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import payment.PayResult

class PaySuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        PayPlugin.send(PayResult(1, "成功"))
        val name  = PayPlugin.getActivityName()
        if(name !=null) {
            startActivity(Intent(this, Class.forName(name)))
        }
        finish()

    }
}
