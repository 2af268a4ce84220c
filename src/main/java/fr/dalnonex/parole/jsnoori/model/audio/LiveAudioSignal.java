package fr.dalnonex.parole.jsnoori.model.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * An audio signal that grows while it is recorded. The Recorder appends what the line captures
 * with writeStereo; from reset() to close() the signal is open ({@link #isClosed()} is false), so
 * the display computers and AsyncPitch wait for the samples still to come.
 */
public class LiveAudioSignal extends AudioSignal {

	/**
	 * An empty signal with this name; no file is read.
	 */
	public LiveAudioSignal(String name) {
		super();
		setName(name);
	}

	/**
	 * Empties the signal and opens it for recording.
	 */
	public synchronized void reset() {
		signal = new short[0];
		signalByBytes = new byte[0];
		length = 0;
		pitch = null;
		pitchMarks = null;
		closed = false;
	}

	/**
	 * Appends recorded frames: 16-bit signed little-endian, 2 channels. Each sample is the mean of
	 * the two channels. The new samples are visible at once through getLength and getSamples.
	 */
	public synchronized void writeStereo(byte[] buffer, int nbBytes) {
		int nbFrames = nbBytes / 4;
		short[] grown = Arrays.copyOf(signal, length + nbFrames);
		for (int i = 0; i < nbFrames; i++) {
			int left = (short) ((buffer[4 * i] & 0xFF) | (buffer[4 * i + 1] << 8));
			int right = (short) ((buffer[4 * i + 2] & 0xFF) | (buffer[4 * i + 3] << 8));
			grown[length + i] = (short) ((left + right) / 2);
		}
		signal = grown;
		length = grown.length;
	}

	/**
	 * Ends the recording: the signal is closed, gets its bytes, and its segmentation list is
	 * sized to what was recorded.
	 */
	public synchronized void close() {
		signalByBytes = new byte[2 * length];
		ByteBuffer.wrap(signalByBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(signal, 0, length);
		getSegmentationList().setLength(length / sampleRate);
		closed = true;
	}

	/**
	 * Synchronized with writeStereo, so a window within getLength() is always there.
	 */
	@Override
	public synchronized short[] getSamples(int startIndex, int len) {
		return super.getSamples(startIndex, len);
	}
}
