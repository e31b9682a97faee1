/*
 * Drives the widget provider's update chain: what 1 picks the last known location, what 2 starts a
 * WeatherRequestTask lookup for it, and what 100 stores the WeatherInfo that task posts back and
 * redraws the widget.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProviderHandler extends Handler {

    final WeatherWidgetProvider provider;

    ProviderHandler(WeatherWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d("WeatherWidgetProvider", "handlerMessage what=" + msg.what);
        switch (msg.what) {
            case 1:
                provider.selectLastLocation();
                break;
            case 2:
                if (WeatherWidgetProvider.lastLocation != null) {
                    provider.requestTask = new WeatherRequestTask(WeatherWidgetProvider.context,
                            provider.updateHandler);
                    // The text holds "latitude,longitude", e.g. 37.5 and 127.0 give
                    // text='37.5,127.0'.
                    String query = "select * from geo.placefinder where text='"
                            + WeatherWidgetProvider.lastLocation.getLatitude() + ","
                            + WeatherWidgetProvider.lastLocation.getLongitude() + "' and gflags='R'";
                    provider.requestTask.execute(query);
                    // ready is set and location updates are stopped only once a task has started;
                    // with no location yet nothing happens and updates keep running.
                    provider.ready = true;
                    provider.removeLocationUpdates();
                }
                break;
            case 100:
                // msg.obj must be a WeatherInfo, as WeatherRequestTask sends with what 100; it is
                // stored in the static field before updateWeather runs.
                WeatherWidgetProvider.weatherInfo = (WeatherInfo) msg.obj;
                provider.updateWeather();
                break;
            default:
                break;
        }
    }
}
