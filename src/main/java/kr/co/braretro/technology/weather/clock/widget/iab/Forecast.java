/*
 * Holds one day's forecast strings and an optional icon bitmap; the constructor logs all six
 * values and assigns each, so the field initialisers are always replaced and only icon stays null.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.graphics.Bitmap;
import android.util.Log;

public class Forecast {
    public String day = "";
    public String date = "";
    public String low = "-";
    public String high = "";
    public String text = "";
    public String code = "";
    public Bitmap icon = null;

    public Forecast(String day, String date, String low, String high, String text, String code) {
        Log.d("Forecast", "Forecast day=" + day + ", date=" + date + ", low=" + low + ", high=" + high + ", text=" + text + ", code=" + code);
        this.day = day;
        this.date = date;
        this.low = low;
        this.high = high;
        this.text = text;
        this.code = code;
    }
}
