package fr.dalnonex.parole.jsnoori.model.audio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * An audio signal backed by its file: samples are read from the file by windows when they are
 * asked for, and only the most recently used windows are kept in memory. The whole signal is
 * loaded when it is asked for as a whole (getSignal, copySignal, the bytes) or by loadWholeFile.
 * The samples are 16-bit signed little-endian, the first channel of the file.
 */
public class WindowedAudioSignal extends AudioSignal {

	/** Samples per window. */
	public static final int WINDOW_LENGTH = 1 << 16;

	/** Windows kept in memory; the least recently used one is dropped first. */
	public static final int MAX_WINDOWS = 32;

	/** Same limit as AudioFileReader: two hours of 16-bit 16 kHz audio. */
	private static final long MAX_BYTES = 32000L * 60 * 60 * 2;

	private File file;
	private Map<Integer, AudioSignalWindow> windows = new HashMap<Integer, AudioSignalWindow>();

	/**
	 * Reads the file's format and length; no sample is read yet.
	 * 
	 * @throws Exception "File too big" beyond two hours of audio, or when it is no audio file
	 */
	public WindowedAudioSignal(File file) throws Exception {
		super();
		this.file = file;
		AudioInputStream ais = openStream();
		long frames = ais.getFrameLength();
		sampleRate = ais.getFormat().getSampleRate();
		ais.close();
		if (frames * 2 > MAX_BYTES)
			throw new Exception("File too big");
		length = (int) frames;
	}

	/**
	 * @return a stream of the file's samples as 16-bit signed little-endian PCM
	 */
	private AudioInputStream openStream() throws Exception {
		AudioInputStream ais = AudioSystem.getAudioInputStream(file);
		AudioFormat f = ais.getFormat();
		AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
		return f.matches(pcm) ? ais : AudioSystem.getAudioInputStream(pcm, ais);
	}

	/**
	 * Reads samples from the file.
	 */
	private short[] read(int start, int len) throws Exception {
		AudioInputStream ais = openStream();
		int frameSize = ais.getFormat().getFrameSize();
		try {
			long toSkip = (long) start * frameSize;
			while (toSkip > 0) {
				long n = ais.skip(toSkip);
				if (n <= 0)
					throw new IOException("Cannot reach sample " + start);
				toSkip -= n;
			}
			byte[] bytes = new byte[len * frameSize];
			int off = 0, n;
			while (off < bytes.length && (n = ais.read(bytes, off, bytes.length - off)) > 0)
				off += n;
			ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			short[] samples = new short[off / frameSize];
			for (int i = 0; i < samples.length; i++)
				samples[i] = bb.getShort(i * frameSize);
			return samples;
		} finally {
			ais.close();
		}
	}

	/**
	 * @return the window holding the sample startIndex, read from the file if it is not in memory,
	 *         or null past the end of the signal
	 */
	public synchronized AudioSignalWindow getWindow(int startIndex) throws Exception {
		if (startIndex < 0 || startIndex >= length)
			return null;
		int start = startIndex - startIndex % WINDOW_LENGTH;
		AudioSignalWindow window = windows.get(start);
		if (window == null) {
			if (windows.size() >= MAX_WINDOWS)
				windows.values().remove(Collections.min(windows.values()));
			window = new AudioSignalWindow(this, start, start, read(start, Math.min(WINDOW_LENGTH, length - start)));
			windows.put(start, window);
		}
		window.refreshUse();
		return window;
	}

	/**
	 * Reads the whole file into memory; the signal then behaves as a plain AudioSignal.
	 */
	public synchronized void loadWholeFile() throws Exception {
		if (signal != null)
			return;
		short[] samples = read(0, length);
		signalByBytes = new byte[2 * samples.length];
		ByteBuffer.wrap(signalByBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
		length = samples.length;
		signal = samples;
		windows.clear();
	}

	private void load() {
		try {
			loadWholeFile();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
	}

	/**
	 * A windowed signal always has its samples, in memory or in its file.
	 */
	@Override
	public boolean hasSignal() {
		return true;
	}

	@Override
	public short[] getSignal() {
		load();
		return super.getSignal();
	}

	@Override
	public short[] copySignal() {
		load();
		return super.copySignal();
	}

	@Override
	public byte[] getSignalByBytes() {
		load();
		return super.getSignalByBytes();
	}

	@Override
	public byte[] copySignalByBytes() {
		load();
		return super.copySignalByBytes();
	}

	/**
	 * Reads the samples from the windows while the file is not wholly loaded.
	 */
	@Override
	public synchronized short[] getSamples(int startIndex, int len) {
		if (signal != null)
			return super.getSamples(startIndex, len);
		short[] samples = new short[len];
		try {
			int i = 0;
			AudioSignalWindow w = getWindow(startIndex);
			while (i < len) {
				int from = startIndex + i - w.getStartIndex();
				int n = Math.min(len - i, w.getLength() - from);
				System.arraycopy(w.getSamples(), from, samples, i, n);
				i += n;
				if (i < len)
					w = w.getNextWindow();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		return samples;
	}
}
