/*
 * Runs the configure screen for the widget id taken from the launching intent. It stores
 * per-widget settings in the "Widget" shared preferences under keys made of the setting name
 * followed by the id, such as "tempUnit7". Button presses go to one shared ConfigureClickListener,
 * and the package-visible fields hold the choices made so far. saveWidgetSettings writes them,
 * hands them to the provider, broadcasts an update for this id and finishes with RESULT_OK. The
 * static getters return defaults when nothing is stored, and clearAppWidgetId removes the keys.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import kr.co.braretro.technology.weather.clock.widget.iab.billing.BillingHelper;
import kr.co.braretro.technology.weather.clock.widget.iab.billing.Purchase;

/**
 * The widget's configure screen. It also keeps each widget's settings, which the provider reads
 * by widget id.
 */
public class WeatherWidgetConfigure extends Activity implements ColorSelectionListener {
    static boolean helperReady = false;
    /**
     * Static, so it outlives this activity; each onCreate replaces it with a store built on the
     * newest screen.
     */
    static PrefsStore locationHelper;

    BillingHelper iabHelper;
    final PurchaseCallback inventoryListener = new PurchaseCallback(this);
    final InventoryCallback iabListener = new InventoryCallback(this);

    Button hour12Button;
    Button hour24Button;
    Button tempFButton;
    Button tempCButton;
    Button defaultColorButton;
    Button selectColorButton;
    Button tenMinButton;
    Button twentyMinButton;
    Button fortyMinButton;
    Button hourButton;

    /**
     * 0 is 12-hour and 1 is 24-hour, matching how Clock.formatTime reads it.
     */
    int timeFormat = 0;
    /**
     * Stays 0 until a temperature button is pressed; WeatherInfo.convert changes values only for 1
     * and 2.
     */
    int tempUnit = 0;
    int selectedColor = Color.WHITE;
    /**
     * The weather update interval 0..3 of the interval buttons (10, 20, 40, 60 minutes).
     */
    int updateTime = 0;
    /**
     * Stays INVALID_APPWIDGET_ID, which is 0, when the intent carries no id, and every key then
     * ends in 0.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backing out before Done leaves the widget unadded.
        setResult(RESULT_CANCELED);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        setContentView(R.layout.weather_widget_configure);
        locationHelper = new PrefsStore(this);

        ConfigureClickListener listener = new ConfigureClickListener(this);
        hour12Button = listen(R.id.btn_hour_12, listener);
        hour24Button = listen(R.id.btn_hour_24, listener);
        tempFButton = listen(R.id.btn_temp_f, listener);
        tempCButton = listen(R.id.btn_temp_c, listener);
        defaultColorButton = listen(R.id.btn_default_color, listener);
        selectColorButton = listen(R.id.btn_select_color, listener);
        tenMinButton = listen(R.id.btn_10min, listener);
        twentyMinButton = listen(R.id.btn_20min, listener);
        fortyMinButton = listen(R.id.btn_40min, listener);
        hourButton = listen(R.id.btn_hour, listener);
        listen(R.id.btn_done, listener);

        iabHelper = new BillingHelper(this);
        // Billing setup starts as soon as the screen is created, and SetupCallback receives its
        // result.
        iabHelper.startSetup(new SetupCallback(this));

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The prompt appears only when GPS and network location are both off; either one alone is
        // enough to skip it.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // ConfigureTest checks that the positive button leads to the system location settings
            // screen.
            new AlertDialog.Builder(this)
                    .setMessage("Location is off. Turn it on to see the weather where you are.")
                    .setPositiveButton("Location settings", new DialogClickListener(this))
                    .show();
        }
    }

    private Button listen(int id, ConfigureClickListener listener) {
        // findViewById returns null for an id missing from the layout, and setOnClickListener
        // would then throw NullPointerException.
        Button button = findViewById(id);
        button.setOnClickListener(listener);
        return button;
    }

    void openLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    void showAlert(String message) {
        // The neutral button has no listener, so OK only dismisses the dialog.
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton("OK", null).show();
    }

    void showError(String message) {
        // Logs the message and also shows it, so every error reaches both logcat and the user.
        Log.e("WeatherWidgetConfigure", message);
        showAlert(message);
    }

    /**
     * A purchase is genuine when it carries the developer payload that the purchase flow sent.
     */
    boolean consumeItem(Purchase purchase) {
        return "".equals(purchase.getDeveloperPayload());
    }

    @Override
    public void onColorPicked(int color) {
        // Kept in the field until Done, while the button's background previews the colour.
        selectedColor = color;
        selectColorButton.setBackgroundColor(color);
    }

    /**
     * updateTime is passed on to the provider but never stored in preferences, so no getter below
     * reads an update-time key.
     */
    void saveWidgetSettings(Context context, int timeFormat, int tempUnit, int color, int updateTime) {
        // commit writes synchronously before the provider is told, so a read by widget id right
        // afterwards sees the new values.
        widgetPrefs(context).edit()
                .putInt("timeFormat" + appWidgetId, timeFormat)
                .putInt("tempUnit" + appWidgetId, tempUnit)
                .putInt("textColor" + appWidgetId, color)
                .commit();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        WeatherWidgetProvider.updateWidgetSettings(context, appWidgetManager, appWidgetId,
                timeFormat, tempUnit, color, updateTime);

        // ACTION_APPWIDGET_UPDATE for just this id reaches the provider's onUpdate, which redraws
        // this widget now instead of waiting for a scheduled update.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context,
                WeatherWidgetProvider.class);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
        context.sendBroadcast(update);

        // The host keeps the widget only on RESULT_OK with its id, which replaces the
        // RESULT_CANCELED set in onCreate.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }

    private static SharedPreferences widgetPrefs(Context context) {
        return context.getSharedPreferences("Widget", Context.MODE_PRIVATE);
    }

    static int getTimeFormat(Context context, int appWidgetId) {
        // A widget that was never configured reads 0 for time format and unit, and white for text
        // colour.
        return widgetPrefs(context).getInt("timeFormat" + appWidgetId, 0);
    }

    static int getTempUnit(Context context, int appWidgetId) {
        return widgetPrefs(context).getInt("tempUnit" + appWidgetId, 0);
    }

    static int getTextColor(Context context, int appWidgetId) {
        return widgetPrefs(context).getInt("textColor" + appWidgetId, Color.WHITE);
    }

    /**
     * 1 while the widget shows tomorrow's forecast, 0 while it shows the current weather.
     */
    static int getForecastView(Context context, int appWidgetId) {
        return widgetPrefs(context).getInt("forecastView" + appWidgetId, 0);
    }

    static void saveForecastView(Context context, int appWidgetId, int forecastView) {
        // commit writes at once, so the next getForecastView sees the toggle.
        widgetPrefs(context).edit().putInt("forecastView" + appWidgetId, forecastView).commit();
    }

    static void clearAppWidgetId(Context context, int appWidgetId) {
        // Removes all four keys for the id, including forecastView, which saveWidgetSettings never
        // writes; afterwards the getters return their defaults.
        widgetPrefs(context).edit()
                .remove("timeFormat" + appWidgetId)
                .remove("tempUnit" + appWidgetId)
                .remove("textColor" + appWidgetId)
                .remove("forecastView" + appWidgetId)
                .commit();
    }
}
