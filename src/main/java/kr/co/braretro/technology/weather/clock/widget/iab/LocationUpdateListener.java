/*
 * Forwards each location that Android delivers straight to the provider's updateLocation, keeping
 * no state of its own.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.location.Location;
import android.location.LocationListener;

class LocationUpdateListener implements LocationListener {

    final WeatherWidgetProvider provider;

    LocationUpdateListener(WeatherWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLocationChanged(Location location) {
        provider.updateLocation(location);
    }
}
