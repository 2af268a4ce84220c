package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

// SKELETON
public class Player extends Thread {
	public Player(AudioSignal signal) throws Exception { throw new UnsupportedOperationException(); }
}
