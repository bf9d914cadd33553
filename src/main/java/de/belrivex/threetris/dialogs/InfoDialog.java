/*
 * Shows a caption and a text with a single button that closes it. One create overload also takes a
 * Runnable that runs whenever the dialog is dismissed, so the caller can continue only after the
 * user has read the message.
 */
package de.belrivex.threetris.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.belrivex.threetris.GamesBase;
import de.belrivex.threetris.R;

public class InfoDialog extends CustomDialog {

	private final GamesBase c;

	private final String caption;
	private final String content;

	public static InfoDialog create(GamesBase c, String caption, String content) {
		InfoDialog d = new InfoDialog(c, caption, content);
		d.show();
		return d;
	}

	/**
	 * The listener fires on any dismissal, including the back key, not only the button.
	 */
	public static InfoDialog create(GamesBase c, String caption, String content, final Runnable onDismiss) {
		InfoDialog d = new InfoDialog(c, caption, content);
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// onDismiss must not be null; it is called without a check.
				onDismiss.run();
			}
		});
		d.show();
		return d;
	}

	public InfoDialog(GamesBase c, String caption, String content) {
		super(c, R.layout.infodialog);
		this.c = c;
		this.caption = caption;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.caption)).setText(caption);
		((TextView) findViewById(R.id.content)).setText(content);
		// Dismissing here also triggers any dismiss listener set by create.
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
