// Stand-in for the store's in-app billing service, which is not rebuilt here (see README).
package kr.co.braretro.technology.weather.clock.widget.iab.billing;

public class BillingResult {
    private final int code;
    private final String message;

    BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response " + code + ")";
    }
}
