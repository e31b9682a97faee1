/*
 * Bridges the wheel to the dialog: forwards each confirmed color to the dialog's colorListener,
 * then dismisses the dialog.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

class DialogColorListener implements ColorSelectionListener {
	final ColorPickerDialog dialog;

	DialogColorListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onColorPicked(int color) {
		dialog.colorListener.onColorPicked(color);
		dialog.dismiss();
	}
}
