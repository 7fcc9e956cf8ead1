/*
 * Wraps the DPSdk entry points behind one shared instance for a Flutter plugin. initSdk reads
 * "debug" and "configFileName" from a method-channel call and builds a config with the luck
 * feature turned off. It initialises the SDK from "<configFileName>.json", then starts it and
 * answers the Flutter call from the start callback. The remaining methods pass widget parameters
 * straight to the SDK widget factory.
 */
package alralin

import android.app.Application
import android.util.Log

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.sdk.dp.DPWidgetBannerParams
import com.bytedance.sdk.dp.DPWidgetBubbleParams
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.DPWidgetGridParams
import com.bytedance.sdk.dp.DPWidgetTextChainParams
import com.bytedance.sdk.dp.DPWidgetVideoCardParams
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams
import com.bytedance.sdk.dp.IDPWidget
import com.bytedance.sdk.dp.IDPWidgetFactory

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AlralinSdkWrapper private constructor() {
    companion object {
        /**
         * One instance is built on first access, under a lock, so concurrent first calls all get
         * the same object.
         */
        val instance: AlralinSdkWrapper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AlralinSdkWrapper()
        }
    }
    /**
     * The getter calls DPSdk.factory() on every read, so no factory reference is kept here.
     */
    val _factory: IDPWidgetFactory get() = DPSdk.factory()

    fun initSdk(
        application: Application,
        call: MethodCall,
        result:MethodChannel.Result
    ) {
        // A missing or null argument makes this cast throw, so the Flutter side must send both
        // keys.
        val debug = call.argument<Boolean>("debug") as Boolean
        val configFileName = call.argument<String>("configFileName") as String

        val builder = DPSdkConfig.Builder()
            .debug(debug)
            .luckConfig(
                DPSdkConfig.LuckConfig()
                .application(application)
                .enableLuck(false)
            )
        // The extension is appended here, so a configFileName of "abc" loads "abc.json".
        DPSdk.init(application, "$configFileName.json", builder.build())
        // The Flutter result is answered only inside this callback. Dart waits until start
        // reports, receives the success flag, and the message is only logged.
        DPSdk.start{ success, message ->
            Log.d("flutter_pangrowth初始化", message)
            result.success(success);
        }
    }
    /**
     * Creation returns the widget at once, unlike the load methods below.
     */
    fun createDrawWidget(param: DPWidgetDrawParams): IDPWidget {
        return _factory.createDraw(param)
    }
    fun createGridWidget(param: DPWidgetGridParams): IDPWidget {
        return _factory.createGrid(param)
    }

    /**
     * Load methods return nothing; their outcome arrives through dpWidgetListener.
     */
    fun loadCustomVideoCard(
        params: DPWidgetVideoCardParams,
        dpWidgetListener: IDPWidgetFactory.Callback
    ) {
        return _factory.loadCustomVideoCard(params, dpWidgetListener)
    }

    fun loadBubble(params: DPWidgetBubbleParams, dpWidgetListener: IDPWidgetFactory.Callback ) {
        return _factory.loadBubble(params, dpWidgetListener)
    }

    fun loadBanner(params: DPWidgetBannerParams, dpWidgetListener: IDPWidgetFactory.Callback ) {
        return _factory.loadBanner(params, dpWidgetListener)
    }

    fun loadTextChain(params: DPWidgetTextChainParams, dpWidgetListener: IDPWidgetFactory.Callback ) {
        return _factory.loadTextChain(params, dpWidgetListener)
    }

    fun loadVideoSingleCard(params: DPWidgetVideoSingleCardParams, dpWidgetListener: IDPWidgetFactory.Callback ) {
        return _factory.loadVideoSingleCard(params, dpWidgetListener)
    }

    fun loadVideoSingleCard4News(params: DPWidgetVideoSingleCardParams, dpWidgetListener: IDPWidgetFactory.Callback ) {
        return _factory.loadVideoSingleCard4News(params, dpWidgetListener)
    }
}
