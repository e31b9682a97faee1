/*
 * Callback that receives the picked color as a packed ARGB int.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

public interface ColorSelectionListener {
	void onColorPicked(int color);
}
