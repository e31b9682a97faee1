/*
 * Plain holder of display options with a few accessors. The provider's updateWidgetSettings writes
 * the hours unit, temperature unit, text color and update time through the setters. updateWeather
 * reads the temperature unit, where 0 means Fahrenheit and any other value Celsius.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.graphics.Paint;

/**
 * Mutable display options shared through Clock's settings; fields are public and read directly.
 */
public class WidgetSettings {
    public int layout = 0;
    public int textColor = 0xFFFFFFFF;
    public int updateTime = 0;
    public int showDate = 0;
    public String dateFormat = "EEEEEEEE, MMM dd";
    public int hoursUnit = 0;
    public int reserved = 0;
    public int temperatureUnit = 0;
    public float textScale = 1.0f;
    public Paint.Align alignment = Paint.Align.RIGHT;

    /**
     * Sets layout and textColor to the same values as their initializers, so a new instance
     * matches the field defaults.
     */
    WidgetSettings() {
        this.layout = 0;
        this.textColor = 0xFFFFFFFF;
    }

    public int getHoursUnit() {
        return hoursUnit;
    }

    public void setHoursUnit( int unit ) {
        hoursUnit = unit;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setTemperatureUnit(int unit) {
        temperatureUnit = unit;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public  void setUpdateTime(int time) {
        updateTime = time;
    }
}
