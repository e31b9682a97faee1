/*
 * Receives the result of the billing inventory query and decides premium status from it, storing
 * the answer in the activity's helperReady and writing it through locationHelper under file
 * "Clock", key "premium".
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.util.Log;

import kr.co.braretro.technology.weather.clock.widget.iab.billing.BillingResult;
import kr.co.braretro.technology.weather.clock.widget.iab.billing.Inventory;
import kr.co.braretro.technology.weather.clock.widget.iab.billing.OnInventoryQueryListener;
import kr.co.braretro.technology.weather.clock.widget.iab.billing.Purchase;

class InventoryCallback implements OnInventoryQueryListener {

    final WeatherWidgetConfigure configure;

    InventoryCallback(WeatherWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
        Log.d("WeatherWidgetConfigure", "Query inventory finished.");

        if (result.isFailure()) {
            // On failure it returns after reporting, leaving helperReady and the stored flag as
            // they were.
            configure.showError("Failed to query inventory: " + result);
            return;
        }

        Log.d("WeatherWidgetConfigure", "Query inventory was successful.");

        Purchase premiumPurchase = inv.getPurchase("premium");

        // The && short-circuits, so consumeItem runs only when a "premium" purchase exists; it
        // must also return true for the user to count as premium.
        configure.helperReady = premiumPurchase != null &&
                configure.consumeItem(premiumPurchase);

        Log.d("WeatherWidgetConfigure", "User is " + (configure.helperReady ? "PREMIUM" : "NOT PREMIUM"));

        Log.d("WeatherWidgetConfigure", "Initial inventory query finished; enabling main UI.");

        // False is written too, so a failed check overwrites an earlier stored premium flag.
        configure.locationHelper.putBoolean("Clock",
                "premium", configure.helperReady);

    }

}
