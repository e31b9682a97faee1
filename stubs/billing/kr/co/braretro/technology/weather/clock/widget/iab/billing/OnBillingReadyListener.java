// Stand-in for the store's in-app billing service, which is not rebuilt here (see README).
package kr.co.braretro.technology.weather.clock.widget.iab.billing;

public interface OnBillingReadyListener {
}
