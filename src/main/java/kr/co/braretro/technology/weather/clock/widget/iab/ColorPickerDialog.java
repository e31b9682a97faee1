/*
 * Shows a ColorWheelView inside a dialog. The wheel reports a confirmed color to a
 * DialogColorListener, which passes it on to colorListener and then dismisses the dialog.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog {
	/**
	 * Package-visible so DialogColorListener can forward picks to it.
	 */
	ColorSelectionListener colorListener;
	private int initialColor;
	public ColorPickerDialog(Context context, ColorSelectionListener colorListener, int initialColor) {
		super(context);
		this.colorListener = colorListener;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogColorListener listener = new DialogColorListener(this);
		
		setContentView(new ColorWheelView(getContext() , listener, initialColor));
		setTitle("Pick a Color");
	}
}
