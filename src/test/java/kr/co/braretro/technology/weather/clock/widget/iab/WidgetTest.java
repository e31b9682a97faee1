/*
 * Exercises WeatherWidgetProvider as Android would: widgets are created on the shadow
 * AppWidgetManager, update alarms are fired by hand, and weather comes from a local
 * WeatherServiceStub reached through the system property. setUp disables the provider, clears the
 * static weather and billing ownership, starts a fresh stub and places a GPS location, so each
 * test begins with no weather and no premium. Weather arrives on another thread, so tests poll the
 * static weatherInfo while idling the main looper. tick then redraws the widget and returns its
 * view.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import kr.co.braretro.technology.weather.clock.widget.iab.billing.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget as the home screen and Android drive it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    private final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
    private WeatherServiceStub service;

    @Before
    public void setUp() throws Exception {
        // the provider keeps its state in statics, which outlive a test as they outlive a broadcast
        new WeatherWidgetProvider().disableWidget(context);
        // Tests wait for this field to turn non-null, so it has to start each test as null.
        WeatherWidgetProvider.weatherInfo = null;
        BillingHelper.ownForTest(null);
        service = new WeatherServiceStub(0);
        System.setProperty("weather.service.url", service.url());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.55);
        fix.setLongitude(126.99);
        fix.setTime(System.currentTimeMillis());
        // Every test starts with this location already known to the shadow LocationManager.
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        // Stops the stub that setUp started, so each test gets its own.
        service.stop();
    }

    /** The alarm's update broadcast, as Android sends it a second later; returns the widget's view. */
    private View tick(int id) {
        // Only the earliest scheduled alarm fires, and idling runs the broadcast it sends.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(appWidgetManager).getViewFor(id);
    }

    private void awaitWeather() throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds, idling the looper each round so the handler
        // can store the weather.
        for (int i = 0; i < 400 && WeatherWidgetProvider.weatherInfo == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no weather arrived", WeatherWidgetProvider.weatherInfo);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private int addWidget() {
        // createWidget binds a new id to the provider with the widget layout and runs its update,
        // as adding the widget to a home screen would.
        return shadowOf(appWidgetManager).createWidget(WeatherWidgetProvider.class, R.layout.weather_widget);
    }

    /** Opens the configure screen for the widget, presses the buttons, then Done. */
    private void configure(int id, int... buttons) {
        WeatherWidgetConfigure configure = Robolectric.buildActivity(WeatherWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        for (int button : buttons) {
            configure.findViewById(button).performClick();
        }
        configure.findViewById(R.id.btn_done).performClick();
        // Idling runs the update broadcast that Done sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clockFaceShowsTimeAmPmAndDateAndRefreshesEverySecond() {
        int id = addWidget();
        // The tick may cross a minute boundary, so the time read just before and just after are
        // both accepted.
        String before = new SimpleDateFormat("h:mm a").format(new Date());
        View widget = tick(id);
        String after = new SimpleDateFormat("h:mm a").format(new Date());
        String shown = text(widget, R.id.time_view) + " " + text(widget, R.id.am_pm);
        assertTrue(shown, Arrays.asList(before, after).contains(shown));
        // With no configured format the date view reads as full weekday, short month and two-digit
        // day.
        assertEquals(new SimpleDateFormat("EEEE, MMM dd").format(new Date()), text(widget, R.id.date_view));
        // The provider schedules its next update at most one second ahead, which keeps the clock
        // face moving.
        long next = shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue("next update in " + next + " ms", next > 0 && next <= 1000);

        // Ownership set before the screen opens is recognised at setup, so one press of the
        // 24-hour button is enough here.
        BillingHelper.ownForTest("premium");
        // A second widget left at 12-hour time shows that settings are kept per id.
        int other = addWidget();
        configure(id, R.id.btn_hour_24);
        before = new SimpleDateFormat("HH:mm").format(new Date());
        String before12 = new SimpleDateFormat("h:mm").format(new Date());
        shown = text(tick(id), R.id.time_view);
        after = new SimpleDateFormat("HH:mm").format(new Date());
        assertTrue(shown, Arrays.asList(before, after).contains(shown));
        // the other widget is redrawn too, with its own 12-hour setting
        shown = text(shadowOf(appWidgetManager).getViewFor(other), R.id.time_view);
        assertTrue(shown, Arrays.asList(before12, new SimpleDateFormat("h:mm").format(new Date())).contains(shown));
    }

    @Test
    public void weatherWherePhoneIsShowsPlaceTemperatureAndCondition() throws Exception {
        int id = addWidget();
        awaitWeather();
        View widget = tick(id);
        assertEquals("Seoul, South Korea", text(widget, R.id.location_view));
        assertTrue(text(widget, R.id.temp_view), text(widget, R.id.temp_view).matches("-?\\d+ºF"));
        assertEquals("Sunny", text(widget, R.id.condition_view));
        assertTrue(((ImageView) widget.findViewById(R.id.weather_view)).getDrawable() instanceof BitmapDrawable);

        // today's and tomorrow's codes each may be 3200 (not available) or empty
        for (String[] codes : new String[][] {{"32", "3200"}, {"32", ""}, {"3200", "30"}}) {
            WeatherInfo info = new WeatherInfo("Seoul", "South Korea", "-3", "41", "Sunny", codes[0], "", "C", "16");
            info.addForecast(new Forecast("Thu", "17 Dec 2026", "-7", "2", "Partly Cloudy", codes[1]));
            // Cleared first, so the non-null check proves that this message built a new bitmap.
            WeatherWidgetProvider.forecastBitmap = null;
            // Hands the weather message straight to ProviderHandler, without the network, once for
            // each pair of codes.
            new ProviderHandler(new WeatherWidgetProvider()).handleMessage(Message.obtain(null, 100, info));
            assertNotNull(Arrays.toString(codes), WeatherWidgetProvider.forecastBitmap);
        }
    }

    @Test
    public void refreshIntervalReachesClockAndItsTaskFetchesWeatherAgain() throws Exception {
        BillingHelper.ownForTest("premium");
        // The 40-minute button is index 2 in Clock's interval table, and the value reaches the
        // clock's settings.
        configure(addWidget(), R.id.btn_40min);
        assertEquals(2, WeatherWidgetProvider.clock.getSettings().updateTime);
        awaitWeather();

        WeatherWidgetProvider.weatherInfo = null;
        // Runs the refresh task directly instead of waiting 40 minutes; with weatherInfo cleared,
        // a new value proves that it fetched again.
        new ClockRefreshTask(WeatherWidgetProvider.clock).run();
        awaitWeather();
    }

    @Test
    public void iconTapTogglesTomorrowForPremiumAndOpensStoreOtherwise() throws Exception {
        int id = addWidget();
        awaitWeather();
        tick(id).findViewById(R.id.weather_view).performClick();
        Intent store = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));

        // Setting the flag in the "Clock" store directly makes the next tap toggle the forecast.
        new PrefsStore(context).putBoolean("Clock", "premium", true);
        tick(id).findViewById(R.id.weather_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shadowOf(appWidgetManager).getViewFor(id);
        // Forecast mode shows the forecast panel, the forecast's condition and H and L
        // temperatures with a degree sign.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.forecast_view).getVisibility());
        assertEquals("Partly Cloudy", text(widget, R.id.condition_view));
        assertTrue(text(widget, R.id.temp_hi_view), text(widget, R.id.temp_hi_view).matches("H-?\\d+º"));
        assertTrue(text(widget, R.id.temp_low_view), text(widget, R.id.temp_low_view).matches("L-?\\d+º"));

        // A second tap returns to the current weather and hides the panel again.
        widget.findViewById(R.id.weather_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        widget = shadowOf(appWidgetManager).getViewFor(id);
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.forecast_view).getVisibility());
        assertEquals("Sunny", text(widget, R.id.condition_view));
    }

    @Test
    public void removalClearsSettingsAndDisablingStopsClockAndAlarm() throws Exception {
        int id = addWidget();
        configure(id, R.id.btn_temp_c);
        assertEquals(1, WeatherWidgetConfigure.getTempUnit(context, id));
        // on Android onDisabled ends the process, so no request may still be under way here
        awaitWeather();

        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED, null, context, WeatherWidgetProvider.class);
        // DELETED for the one id clears its settings; DISABLED, sent when the last widget goes,
        // stops the clock and cancels the alarm.
        context.sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED, null, context, WeatherWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        // After removal the getter falls back to its default 0.
        assertEquals(0, WeatherWidgetConfigure.getTempUnit(context, id));
        assertNull(WeatherWidgetProvider.clock);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }
}
