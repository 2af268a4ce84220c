package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

// SKELETON
public class CloseAudioSignal {
	public static boolean close(AudioSignal signal, SignalPanel panel, boolean warn) { throw new UnsupportedOperationException(); }
}
