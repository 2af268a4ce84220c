package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Thread that plays an audio signal through Java Sound, as 16-bit signed little-endian mono at the
 * signal's rate.
 */
public class Player extends Thread {

	private SourceDataLine line;
	private byte[] data;

	/**
	 * Takes the samples and opens the line, so a missing sound device is reported here, before
	 * the thread starts.
	 * 
	 * @throws Exception when no playback line can be had
	 */
	public Player(AudioSignal signal) throws Exception {
		data = new byte[2 * signal.getLength()];
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(signal.getSignal(), 0, signal.getLength());
		AudioFormat format = new AudioFormat(signal.getSampleRate(), 16, 1, true, false);
		line = AudioSystem.getSourceDataLine(format);
		line.open(format);
	}

	@Override
	public void run() {
		line.start();
		line.write(data, 0, data.length);
		line.drain();
		line.close();
	}
}
