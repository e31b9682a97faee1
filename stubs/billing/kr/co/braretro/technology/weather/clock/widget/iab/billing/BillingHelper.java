// Stand-in for the store's in-app billing service, which is not rebuilt here (see README).
// It answers unpaid: setup succeeds, the inventory owns nothing and every purchase fails. Only a
// test's own call to ownForTest makes it own a SKU and sell it.
package kr.co.braretro.technology.weather.clock.widget.iab.billing;

import android.app.Activity;

public class BillingHelper {
    private static String ownedSku = null;

    public BillingHelper(Activity activity) {
    }

    /**
     * For tests only: the stand-in owns sku from now on (none again with null).
     */
    public static void ownForTest(String sku) {
        ownedSku = sku;
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(0, "Setup successful"));
    }

    public void queryInventoryAsync(OnInventoryQueryListener listener) {
        Purchase owned = ownedSku == null ? null : new Purchase(ownedSku, "");
        listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refreshed"), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) {
        if (sku.equals(ownedSku)) {
            listener.onPurchaseFinished(new BillingResult(0, "Purchased"), new Purchase(sku, payload));
        } else {
            listener.onPurchaseFinished(new BillingResult(1, "Not paid: no store here"), null);
        }
    }
}
