/*
 * Lets the user set music and sound effect volumes with two seek bars. When the dialog is created
 * each bar is set from the game's current volume, and each move of a bar passes the new value
 * straight to the launcher, so changes take effect at once and the close button only dismisses.
 */
package de.belrivex.threetris.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import de.belrivex.threetris.AndroidLauncher;
import de.belrivex.threetris.R;

public class OptionsDialog extends CustomDialog {

	private final AndroidLauncher c;

	private SeekBar musicBar, sfxBar;

	public static OptionsDialog create(AndroidLauncher c) {
		OptionsDialog d = new OptionsDialog(c);
		d.show();
		return d;
	}

	public OptionsDialog(AndroidLauncher c) {
		super(c, R.layout.optionsdialog);
		this.c = c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		musicBar = findViewById(R.id.seekBar1);
		sfxBar = findViewById(R.id.seekBar2);

		// A volume from 0 to 1 becomes progress out of 100, truncated: 0.757 gives 75.
		musicBar.setProgress((int) (c.getGame().getMusicManager().getVolume() * 100f));
		// The listener is attached after setProgress, so setting the initial position does not
		// write the volume back.
		musicBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Progress turns back into a 0 to 1 volume, so 50 gives 0.5; this runs on every
				// step of a drag, not only on release.
				c.setMusicVolume(1f * i / 100f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Same 0 to 100 scaling as the music bar, using the sound manager's volume.
		sfxBar.setProgress((int) (c.getGame().getSoundManager().getVolume() * 100f));
		sfxBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				c.setSfxVolume(1f * i / 100f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
