/*
 * Keeps a reference to the configuration activity for a billing-ready listener that declares no
 * methods of its own.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import kr.co.braretro.technology.weather.clock.widget.iab.billing.OnBillingReadyListener;

class BillingCallback implements OnBillingReadyListener {

    final WeatherWidgetConfigure configure;

    BillingCallback(WeatherWidgetConfigure configure) {
        this.configure = configure;
    }

}
