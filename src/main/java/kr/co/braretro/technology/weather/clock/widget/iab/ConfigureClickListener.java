/*
 * Routes every button tap on the widget configuration screen into field updates on the shared
 * WeatherWidgetConfigure activity. Each option case recolours its button group so the chosen
 * button shows R.color.enable and the others R.color.disable, then stores a value in timeFormat,
 * tempUnit, selectedColor or updateTime. Premium-only taps start the purchase flow instead when
 * helperReady is false, so nothing changes on screen until a later tap after purchase. The done
 * button hands the four values to saveWidgetSettings, so the other taps must come before it to
 * take effect.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.graphics.Color;
import android.view.View;

class ConfigureClickListener implements View.OnClickListener {

    /**
     * The activity whose buttons, fields and billing helper every case reads and writes; this
     * listener keeps no state of its own.
     */
    final WeatherWidgetConfigure configure;

    ConfigureClickListener(WeatherWidgetConfigure configure) {
        this.configure = configure;
    }

    /**
     * Clock format, colour picking and forecast interval need helperReady. Otherwise the premium
     * purchase flow starts instead. Temperature unit and default colour are always available.
     * timeFormat 0/1 means 12h/24h, tempUnit 0/1 means F/C, and updateTime 0–3 matches the
     * 10min, 20min, 40min and hour buttons.
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's resource id; an id with no case falls through the switch
        // and does nothing.
        switch (v.getId()) {

            case R.id.btn_hour_12:

                // helperReady is read at tap time, so a purchase that completes later unlocks this
                // button without rebuilding the listener.
                if (configure.helperReady) {
                    configure.hour12Button.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                    configure.hour24Button.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.timeFormat = 0;
                } else {
                    // Arguments are the activity, the SKU "premium", request code 10001 (the same
                    // code ConfigureHandler reacts to), configure.inventoryListener as callback,
                    // and an empty string as the last argument.
                    configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001,
                            configure.inventoryListener, "");
                }
                break;
            case R.id.btn_hour_24:
                if (configure.helperReady) {
                    configure.hour12Button.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.hour24Button.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                    configure.timeFormat = 1;
                } else {
                    configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001,
                            configure.inventoryListener, "");
                }
                break;
            case R.id.btn_temp_f:
                // The temperature unit is switched without any helperReady check, so this pair
                // works for every user.
                configure.tempFButton.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                configure.tempCButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                configure.tempUnit = 0;
                break;
            case R.id.btn_temp_c:
                configure.tempFButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                configure.tempCButton.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                configure.tempUnit = 1;
                break;
            case R.id.btn_default_color:
                // Resets to white and paints the select button with that colour, so the button
                // previews selectedColor.
                configure.selectedColor = Color.WHITE;

                configure.defaultColorButton.setBackgroundColor(
                        configure.getResources().getColor(R.color.enable));
                configure.selectColorButton.setBackgroundColor(configure.selectedColor);
                break;
            case R.id.btn_select_color:
                if (configure.helperReady) {

                    // Opens the picker seeded with the current colour; the default button is
                    // marked disabled right away, before any colour is chosen in the dialog.
                    new ColorPickerDialog(configure, configure, configure.selectedColor).show();
                    configure.defaultColorButton.setBackgroundColor(
                            configure.getResources().getColor(R.color.disable));

                } else {
                    configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001, configure.inventoryListener, "");
                }
                break;
            // Each interval case repaints all four interval buttons, not just the tapped one, so
            // after any tap exactly one of them looks enabled.
            case R.id.btn_10min:
                if (configure.helperReady) {
                    configure.tenMinButton.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                    configure.twentyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.fortyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.hourButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.updateTime = 0;
                } else {
                    configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001, configure.inventoryListener, "");
                }
                break;
            case R.id.btn_20min:
                if (configure.helperReady) {
                    configure.tenMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.twentyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                    configure.fortyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.hourButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.updateTime = 1;
                } else {
                    configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001, configure.inventoryListener, "");

                }
                break;
            case R.id.btn_40min:
                if (configure.helperReady) {
                    configure.tenMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.twentyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.fortyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                    configure.hourButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.updateTime = 2;
                } else {
                    configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001, configure.inventoryListener, "");

                }
                break;
            case R.id.btn_hour:
                if (configure.helperReady) {
                    configure.tenMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.twentyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.fortyMinButton.setBackgroundColor(configure.getResources().getColor(R.color.disable));
                    configure.hourButton.setBackgroundColor(configure.getResources().getColor(R.color.enable));
                    configure.updateTime = 3;
                } else {
                    configure.iabHelper.launchPurchaseFlow(configure, "premium", 10001, configure.inventoryListener, "");

                }
                break;
            case R.id.btn_done:
                // Saves whatever the four fields hold now, including values never touched on this
                // screen; none of the taps above writes settings by itself.
                configure.saveWidgetSettings(configure, configure.timeFormat, configure.tempUnit,
                        configure.selectedColor, configure.updateTime);
                break;
        }

    }
}
