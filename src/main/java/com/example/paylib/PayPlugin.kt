/*
 * Bridges Flutter to two native checkout SDKs: "EasyPay" and "Pay" calls on the "paylib" method
 * channel start a payment against the current activity and are answered at once. The outcome comes
 * back separately, as a JSON string pushed by send through the "paylibEventChannel" stream. The
 * event sink and the host activity's class name sit in the companion object, so PaySuccessActivity
 * can report results and reopen the host activity without the plugin instance.
 */
package com.example.paylib

import android.app.Activity
import android.os.Build
import android.util.Log
import app.cashier.CashierConfig
import app.cashier.CashierPayment
import app.cashier.EasyPayComponent
import app.cashier.EasyPayConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.util.Locale
import org.json.JSONObject
import payment.PayResult

/** PayPlugin */
class PayPlugin :
    FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Set in onAttachedToActivity and cleared in onDetachedFromActivity; both payment starters
     * need it to be non-null.
     */
    var activity: Activity? = null
        private set
    private lateinit var channel: MethodChannel
    private var eventChannel: EventChannel? = null
    companion object {
        /**
         * Held statically so send works from anywhere; it is set only while a Dart listener is
         * subscribed.
         */
        private var eventSink: EventSink? = null
        private var activityName : String? = null
        fun getActivityName():String?{
            return activityName
        }
        /**
         * Serialises the result as a JSON object with "msg" and "code" keys, for example code 1
         * with msg SDK_PAYMENT_SUCCESSFUL; nothing is emitted while no listener is attached.
         */
        fun send(data: PayResult) {
            val json = JSONObject()
            json.put("msg",data.msg)
            json.put("code",data.code)
            eventSink?.success(json.toString())
        }
    }


    class EventStreamHandler : StreamHandler {
        override fun onListen(arguments: Any?, sink: EventSink?) {
            eventSink = sink
        }

        override fun onCancel(arguments: Any?) {
            eventSink = null
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "paylib")
        channel.setMethodCallHandler(this)
        setupEventChannel(flutterPluginBinding)
    }

    /**
     * Without an activity, the failure goes out on the event stream as code 0 with msg "activity
     * null", and onMethodCall still answers success afterwards.
     */
    fun startEasyPay(sessionData: String){

        if(activity == null){
            send(PayResult(0,"activity null"))
            return
        }
        activity?.let {
            val config = EasyPayConfig()
            config.setLocale(Locale.CHINA)
            config.setParam("showLoading","true")
            // Maps the SDK's state string to the event code: only SDK_PAYMENT_SUCCESSFUL yields 1,
            // and any other state yields 0; the callback's second argument is ignored.
            config.setResultCallback { state, _ ->
//        1 成功  0 失败
                Log.d("eventResult2",": $state")
                when(state){
                    "SDK_PAYMENT_SUCCESSFUL" -> send(PayResult(1,state!!))
                    else -> send(PayResult(0,state!!))
                }
            }
            EasyPayComponent.EasyPayComponentBuilder(activity, config).build()
                .startPayment(activity, sessionData)
        }
    }

    /**
     * Same flow as startEasyPay, but it drives the CashierPayment SDK and starts it with
     * createComponent instead of startPayment.
     */
    fun startPay(sessionData: String){
        if(activity == null){
            send(PayResult(0,"activity null"))
            return
        }
        activity?.let {
            val config = CashierConfig()
            config.setLocale(Locale.CHINA)
            config.setParam("showLoading","true")
            config.setResultCallback{state, _ ->
//        1 成功  0 失败
                Log.d("eventResult2",": $state")
                when(state){
                    "SDK_PAYMENT_SUCCESSFUL" -> send(PayResult(1,state!!))
                    else -> send(PayResult(0,state!!))
                }
            }
            val payment = CashierPayment.CashierPaymentBuilder(activity, config).build()
            // 创建并开始支付组件
            payment.createComponent(activity, sessionData)
        }

    }
    private fun setupEventChannel(flutterPluginBinding: FlutterPluginBinding) {
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "paylibEventChannel")
        eventChannel?.setStreamHandler(EventStreamHandler())

    }
    /**
     * Payment calls are answered immediately with an empty string while their outcome follows on
     * the event stream; a null argument becomes the text "null" through toString.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "EasyPay") {
            val sessionData = call.arguments.toString()
            startEasyPay(sessionData)
            result.success("")
        } else if(call.method == "Pay"){
            val sessionData = call.arguments.toString()
            startPay(sessionData)
            result.success("")
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
    }
    /**
     * Records the host activity for the payment SDKs and its class name for PaySuccessActivity to
     * reopen.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Fully qualified, so that it can be resolved with Class.forName
        activityName = activity?.javaClass?.name
    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {
        activity = null
    }


}
