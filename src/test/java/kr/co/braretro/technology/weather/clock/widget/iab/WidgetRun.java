/*
 * Runs the widget end to end against a local weather stub and prints its face instead of asserting
 * anything. It places a GPS location at -Dlat and -Dlon, or at the stub's first place, then adds a
 * widget and completes the configure screen. It waits up to 10 seconds for weather, fires the next
 * alarm to redraw, and prints each text view and whether an icon bitmap is shown.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): does the host's part, as Android would, and prints what the widget
 * shows. Run by name: mvn -B test -Dtest=WidgetRun [-Dlat=.. -Dlon=..] [-Dunit=c]
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRun {

    @Test
    public void run() throws Exception {
        WeatherServiceStub service = new WeatherServiceStub(0);
        // WeatherRepository reads this property on every request, so setting it first sends all
        // requests to the stub.
        System.setProperty("weather.service.url", service.url());
        Context context = RuntimeEnvironment.getApplication();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Entries 3 and 4 of a stub place are parsed as latitude and longitude when no property
        // overrides them.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", service.places.get(0)[3])));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon", service.places.get(0)[4])));
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager then reports this location as the device's position.
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int id = shadowOf(appWidgetManager).createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);
        WeatherWidgetConfigure configure = Robolectric.buildActivity(WeatherWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // -Dunit=c presses the Celsius button; any other value or none keeps the default unit.
        if ("c".equals(System.getProperty("unit"))) {
            configure.findViewById(R.id.btn_temp_c).performClick();
        }
        configure.findViewById(R.id.btn_done).performClick();

        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper so that messages posted from the request thread are handled; the
        // loop stops when weatherInfo is set or 10 seconds pass, and the run goes on either way.
        while (WeatherWidgetProvider.weatherInfo == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the alarm's next update broadcast redraws the face
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // The view shown for this id after the last update.
        View widget = shadowOf(appWidgetManager).getViewFor(id);
        int[] ids = {R.id.time_view, R.id.am_pm, R.id.date_view, R.id.location_view, R.id.temp_view,
                R.id.condition_view, R.id.update_view};
        String[] names = {"time", "AM/PM", "date", "place", "temperature", "condition", "updated"};
        for (int i = 0; i < ids.length; i++) {
            System.out.println(names[i] + ": " + ((TextView) widget.findViewById(ids[i])).getText());
        }
        // Any BitmapDrawable counts as shown; a missing or different drawable prints none.
        boolean icon = ((ImageView) widget.findViewById(R.id.weather_view)).getDrawable() instanceof BitmapDrawable;
        System.out.println("weather icon: " + (icon ? "shown" : "none"));
        service.stop();
    }
}
