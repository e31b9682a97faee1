// Stand-in for the store's in-app billing service, which is not rebuilt here (see README).
package kr.co.braretro.technology.weather.clock.widget.iab.billing;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
