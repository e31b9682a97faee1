/*
 * Second step of billing start-up: after setup succeeds it starts the asynchronous inventory query
 * with the activity's iabListener; on failure it reports the error and no query runs.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.util.Log;

import kr.co.braretro.technology.weather.clock.widget.iab.billing.BillingResult;
import kr.co.braretro.technology.weather.clock.widget.iab.billing.OnSetupFinishedListener;

class SetupCallback implements OnSetupFinishedListener {

    final WeatherWidgetConfigure configure;

    SetupCallback(WeatherWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d("WeatherWidgetConfigure", "Setup finished.");

        if (!result.isSuccess()) {
            configure.showError("Problem setting up in-app billing: " + result);
            return;
        }
        Log.d("WeatherWidgetConfigure", "Setup successful. Querying inventory.");
        // The query result arrives on configure.iabListener, not here.
        configure.iabHelper.queryInventoryAsync(configure.iabListener);
    }

}
