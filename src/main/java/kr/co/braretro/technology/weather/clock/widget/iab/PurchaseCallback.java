/*
 * Finishes a purchase started from the configuration screen: failures and purchases that
 * consumeItem rejects end with an error message, while a successful "premium" purchase thanks the
 * user, sets helperReady and writes it through locationHelper under "premium" in "Clock".
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.util.Log;

import kr.co.braretro.technology.weather.clock.widget.iab.billing.BillingResult;
import kr.co.braretro.technology.weather.clock.widget.iab.billing.OnPurchaseFinishedListener;
import kr.co.braretro.technology.weather.clock.widget.iab.billing.Purchase;

class PurchaseCallback implements OnPurchaseFinishedListener {

    final WeatherWidgetConfigure configure;

    PurchaseCallback(WeatherWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("WeatherWidgetConfigure", "Purchase finished: " + result + ", purchase: " + purchase);

        if (result.isFailure()) {
            configure.showError("Error purchasing: " + result);
            return;
        }

        // consumeItem returning false is reported as an authenticity failure, and premium is not
        // granted.
        if (!configure.consumeItem(purchase)) {
            configure.showError("Error purchasing. Authenticity verification failed.");
            return;
        }

        Log.d("WeatherWidgetConfigure", "Purchase successful.");

        // Other SKUs pass the checks above but change nothing.
        if (purchase.getSku().equals("premium")) {
            configure.showAlert("Thank you for your Purchase! You can use full option,");
            WeatherWidgetConfigure.helperReady = true;
            WeatherWidgetConfigure.locationHelper.putBoolean("Clock",
                    "premium", WeatherWidgetConfigure.helperReady);
        }
    }
}
