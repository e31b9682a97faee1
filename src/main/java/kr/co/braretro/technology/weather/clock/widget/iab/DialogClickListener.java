/*
 * Opens the device location settings through the activity whenever any dialog button is pressed;
 * which button it was is ignored.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final WeatherWidgetConfigure configure;

    DialogClickListener(WeatherWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        configure.openLocationSettings();
    }
}
