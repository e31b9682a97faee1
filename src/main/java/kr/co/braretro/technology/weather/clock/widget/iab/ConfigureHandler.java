/*
 * Handles messages posted to the configuration activity: what 10001, the purchase request code,
 * starts the "premium" purchase flow; any other what is logged and ignored.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * As a Handler built with no Looper argument, it runs handleMessage on the thread that constructed
 * it.
 */
class ConfigureHandler extends Handler {

    final WeatherWidgetConfigure configure;

    ConfigureHandler(WeatherWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d("WeatherWidgetConfigure", "handleMessage msg=" + msg.what);
        switch (msg.what) {

            case 10001:
                configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001,
                        configure.inventoryListener, "");
                break;

            default:
                break;
        }

    }
}
