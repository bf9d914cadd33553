/*
 * Base for the app's dialogs: applies the customdialog style, inflates the layout given to the
 * constructor when the dialog is created, removes the title bar and sets the window animation.
 * Touches outside the dialog do not close it.
 */
package de.belrivex.threetris.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import de.belrivex.threetris.R;

public class CustomDialog extends Dialog {

	protected final Context c;
	private final int layout;

	public CustomDialog(Context c, int layout) {
		super(c, R.style.customdialog);
		this.c = c;
		this.layout = layout;
		// Outside taps are ignored, so the dialog closes only through its own buttons or the back
		// key.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		getWindow().setWindowAnimations(R.style.DialogAnimation);
	}

}
