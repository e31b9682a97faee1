// Stand-in for the store's in-app billing service, which is not rebuilt here (see README).
package kr.co.braretro.technology.weather.clock.widget.iab.billing;

public class Inventory {
    private final Purchase owned;

    Inventory(Purchase owned) {
        this.owned = owned;
    }

    /**
     * Null when the SKU is not owned.
     */
    public Purchase getPurchase(String sku) {
        return owned != null && owned.getSku().equals(sku) ? owned : null;
    }
}
