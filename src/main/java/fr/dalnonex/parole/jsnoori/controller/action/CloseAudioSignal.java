package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import javax.swing.JOptionPane;

/**
 * The step before a signal is replaced or its panel closed: with the warn strategy, a modified
 * signal is offered for saving first.
 */
public class CloseAudioSignal {

	/**
	 * Asks whether to save the signal when warn is set and the signal is modified and not empty,
	 * and saves it on "Yes". The signal itself is left as it is.
	 * 
	 * @param signal the signal about to be closed
	 * @param panel the panel that shows it, parent of the question
	 * @param warn true for the warn close strategy
	 */
	public static void close(AudioSignal signal, SignalPanel panel, boolean warn) {
		if (warn && signal.isModified() && signal.getLength() > 0
				&& JOptionPane.showConfirmDialog(panel, "The signal " + signal.getName()
						+ " has been modified.\nDo you want to save it?", "Close signal",
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			SaveAudioSignal.save(signal);
		}
	}
}
