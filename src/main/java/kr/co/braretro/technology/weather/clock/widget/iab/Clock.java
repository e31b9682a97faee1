/*
 * Holds the instant the widget shows in a volatile field, which updateTime replaces and the three
 * format methods read, so a value written on one thread is seen by readers on another.
 * startLocationTimer starts a daemon Timer that runs one task at once and another every 1000 ms.
 * startOptionTimer starts a second daemon Timer whose first run and period are both the chosen
 * interval, and stopTimer cancels that one. onBind returns null, so nothing binds to this service.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

/**
 * Keeps the time that the widget shows and its settings, and runs the timers whose tasks post to
 * the provider's handler: the location message once and a tick every second, and the weather
 * refresh every 10, 20, 40 or 60 minutes for update times 0 to 3.
 */
public class Clock extends Service {
    /**
     * Indexed by the update time 0..3; any other value makes startOptionTimer throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] UPDATE_MINUTES = {10, 20, 40, 60};

    Handler handler;
    private final WidgetSettings settings = new WidgetSettings();
    private volatile Date time = new Date();
    private Timer optionTimer = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public WidgetSettings getSettings() {
        return settings;
    }

    void updateTime() {
        time = new Date();
    }

    /**
     * Format 0 is 12-hour time, 1 is 24-hour time.
     */
    public String formatTime(int format) {
        // SimpleDateFormat keeps mutable state, so each call builds a new one and shares nothing
        // between threads; 13:05 gives 1:05 for format 0 and 13:05 for any other value.
        return new SimpleDateFormat(format == 0 ? "h:mm" : "HH:mm").format(time);
    }

    public String getAmPm() {
        // Locale.US keeps the marker as AM or PM whatever the device language.
        return new SimpleDateFormat("a", Locale.US).format(time);
    }

    public String getDateText() {
        return new SimpleDateFormat(settings.getDateFormat()).format(time);
    }

    public void startLocationTimer() {
        Timer timer = new Timer(true);
        timer.schedule(new ClockMessageTask(this), 0);
        timer.schedule(new ClockTickTask(this), 0, 1000);
    }

    public void startOptionTimer(int updateTime) {
        // Update time 2 gives 40 * 60 * 1000 = 2,400,000 ms; the L suffix makes the product a
        // long.
        long period = UPDATE_MINUTES[updateTime] * 60 * 1000L;
        optionTimer = new Timer(true);
        // The first refresh waits a full period rather than running at once.
        optionTimer.schedule(new ClockRefreshTask(this), period, period);
    }

    public void stopTimer() {
        if (optionTimer != null) {
            optionTimer.cancel();
        }
    }
}
