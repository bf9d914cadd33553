/*
 * Modal dialog with a caption, a text body, a cancel button and an OK button. The texts are held
 * in fields and written into the views in onCreate, which runs when show is first called. Only the
 * OK button runs the onOk callback, and it runs it before the dialog closes; the cancel button
 * just dismisses.
 */
package de.belrivex.threetris.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.belrivex.threetris.AndroidLauncher;
import de.belrivex.threetris.GamesBase;
import de.belrivex.threetris.R;

public class ConfirmationDialog extends CustomDialog {

	private final GamesBase c;

	private final String caption;
	private final String content;
	private final Runnable onOk;

	/**
	 * Builds and shows in one step and returns the dialog so the caller can dismiss it later.
	 */
	public static ConfirmationDialog create(GamesBase c, String caption, String content, Runnable onOk) {
		ConfirmationDialog d = new ConfirmationDialog(c, caption, content, onOk);
		d.show();
		return d;
	}

	public ConfirmationDialog(GamesBase c, String caption, String content, Runnable onOk) {
		super(c, R.layout.confirmdialog);
		this.c = c;
		this.caption = caption;
		this.content = content;
		this.onOk = onOk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.caption)).setText(caption);
		((TextView) findViewById(R.id.content)).setText(content);
		// Cancel path: closes without running onOk.
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		findViewById(R.id.okbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// onOk runs first, so if it throws the dialog stays open.
				onOk.run();
				dismiss();
			}
		});
	}

	/**
	 * Same as the other create but relabels the OK button; it returns nothing, so the caller
	 * cannot keep a handle to this dialog.
	 */
	public static void create(AndroidLauncher c, String caption, String content, String okButton, Runnable onOk) {
		ConfirmationDialog d = new ConfirmationDialog(c, caption, content, onOk);
		// the content view only exists once the dialog has been shown
		d.show();
		Button okB = d.findViewById(R.id.okbutton);
		okB.setText(okButton);
	}
}
