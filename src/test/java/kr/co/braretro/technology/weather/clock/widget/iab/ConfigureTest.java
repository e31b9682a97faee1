/*
 * Drives WeatherWidgetConfigure under Robolectric for widget id 7. Each test checks what a screen
 * path leaves behind: stored preferences, the activity result, the selected colour, alert texts or
 * started activities. BillingHelper.ownForTest sets what billing reports as owned; setUp resets it
 * to null so each test starts unpaid, and tests that need premium set it before opening the
 * screen. The helpers read the latest dialog's message and send synthetic touch events at view
 * coordinates.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.co.braretro.technology.weather.clock.widget.iab.billing.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The configure screen, its colour wheel, the premium purchase and the location prompt. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Statics outlive a test, so ownership set by an earlier test is reset here.
        BillingHelper.ownForTest(null);
    }

    private WeatherWidgetConfigure open() {
        return Robolectric.buildActivity(WeatherWidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).setup().get();
    }

    private static String latestAlert() {
        // Reads the message view of whichever dialog was shown last, so it must follow the action
        // that raised the alert.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; the event goes straight to the
        // view's dispatchTouchEvent, not through a window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void freeOptionsWorkUnpaidAndDoneStoresSettingsAndReturnsWidgetId() {
        WeatherWidgetConfigure configure = open();
        // Celsius and the default colour work without premium, unlike the 24-hour button in the
        // purchase test.
        configure.findViewById(R.id.btn_temp_c).performClick();
        configure.findViewById(R.id.btn_default_color).performClick();
        configure.findViewById(R.id.btn_done).performClick();

        // The Celsius button is stored as 1 under the key for id 7.
        assertEquals(1, WeatherWidgetConfigure.getTempUnit(context, 7));
        assertEquals(Color.WHITE, WeatherWidgetConfigure.getTextColor(context, 7));
        // Done finishes the screen and returns RESULT_OK, with the same id in the result intent.
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(7, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void colourWheelPreviewsOnTheRingAndPicksOnTheCentre() {
        // Here premium is owned before the screen opens, which the colour test relies on.
        BillingHelper.ownForTest("premium");
        WeatherWidgetConfigure configure = open();
        configure.findViewById(R.id.btn_select_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the wheel as its first child.
        View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);

        // a quarter turn on the ring: halfway from magenta to blue
        touch(wheel, MotionEvent.ACTION_DOWN, 200, 384);
        // A tap on the ring only previews a colour, so selectedColor stays white; pressing the
        // centre and releasing away from it picks nothing either.
        touch(wheel, MotionEvent.ACTION_UP, 200, 384);
        touch(wheel, MotionEvent.ACTION_DOWN, 200, 200);
        touch(wheel, MotionEvent.ACTION_UP, 300, 200);
        assertEquals("released outside the centre", Color.WHITE, configure.selectedColor);
        assertTrue(dialog.isShowing());

        // Press and release both at the centre pick the previewed colour and close the dialog.
        touch(wheel, MotionEvent.ACTION_DOWN, 200, 200);
        touch(wheel, MotionEvent.ACTION_UP, 200, 200);
        // Halfway between magenta (255, 0, 255) and blue (0, 0, 255) gives red 127.5, which the
        // wheel delivers as 128.
        assertEquals(Color.argb(255, 128, 0, 255), configure.selectedColor);
        assertEquals(configure.selectedColor, ((ColorDrawable) configure.selectColorButton.getBackground()).getColor());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void premiumButtonStartsPurchaseWhichFailsUnpaidAndUnlocksWhenPaid() {
        WeatherWidgetConfigure configure = open();
        // Unpaid, the 24-hour button starts a purchase that fails, leaving timeFormat at 0 and the
        // "premium" flag in the "Clock" store false.
        configure.findViewById(R.id.btn_hour_24).performClick();
        assertTrue(latestAlert(), latestAlert().startsWith("Error purchasing"));
        assertEquals(0, configure.timeFormat);
        assertFalse(new PrefsStore(context).getBoolean("Clock", "premium", false));

        // Once owned, the next press completes the purchase and sets the flag, and only the press
        // after that switches to 24-hour time.
        BillingHelper.ownForTest("premium");
        configure.findViewById(R.id.btn_hour_24).performClick();
        assertTrue(latestAlert(), latestAlert().startsWith("Thank you"));
        assertTrue(new PrefsStore(context).getBoolean("Clock", "premium", false));
        configure.findViewById(R.id.btn_hour_24).performClick();
        assertEquals(1, configure.timeFormat);
    }

    @Test
    public void locationOffPromptOpensLocationSettings() {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        // Both providers off is the one case in which onCreate shows the prompt.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        WeatherWidgetConfigure configure = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(configure).getNextStartedActivity().getAction());
    }
}
