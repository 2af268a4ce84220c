package fr.dalnonex.parole.jsnoori.model.screen;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

/**
 * What the screens share: a stretch of signal of width samples from firstSample, computed one
 * column of resolution samples at a time by a DisplayDataComputer.<br>
 * While the signal is still open (live), a screen spans its whole width and waits for the
 * samples to come; once the signal is closed, it ends with the signal.
 */
public abstract class Screen {
	protected AudioSignal signal;
	protected long firstSample;
	protected int resolution;
	protected int width;
	/** Number of columns the data array holds. */
	protected int nbColumns;
	/** Absolute column being computed. */
	protected long currentColumn;
	/** Start of the last column computed, -1 for none. */
	protected long lastSampleComputed;

	/**
	 * @param localWidth the samples of the signal that the screen covers now
	 * @param width the samples of a whole screen
	 */
	protected Screen(AudioSignal signal, long firstSample, int resolution, int localWidth, int width) {
		this.signal = signal;
		this.firstSample = firstSample;
		this.resolution = resolution;
		this.width = width;
		int samples = signal.isClosed() ? Math.max(0, localWidth) : width;
		nbColumns = (samples + resolution - 1) / resolution;
		currentColumn = getFirstColumn();
		lastSampleComputed = -1;
	}

	/**
	 * The samples the screen covers now: its whole width while the signal is open, else up to the
	 * end of the signal.
	 */
	public int getLocalWidth() {
		long w = signal.isClosed() ? Math.min(width, signal.getLength() - firstSample) : width;
		return (int) Math.max(0, Math.min(w, (long) nbColumns * resolution));
	}

	/**
	 * True once the column of every resolution samples of the local width is computed.
	 */
	public boolean isComputed() {
		long next = lastSampleComputed == -1 ? firstSample : lastSampleComputed + resolution;
		return next >= firstSample + getLocalWidth();
	}

	public long getFirstSample() {
		return firstSample;
	}

	public int getResolution() {
		return resolution;
	}

	public long getLastSampleComputed() {
		return lastSampleComputed;
	}

	public void setLastSampleComputed(long lastSampleComputed) {
		this.lastSampleComputed = lastSampleComputed;
	}

	public long getFirstColumn() {
		return firstSample / resolution;
	}

	public long getCurrentColumn() {
		return currentColumn;
	}

	public long getLastColumn() {
		return getFirstColumn() + Math.max(0, (getLocalWidth() + resolution - 1) / resolution - 1);
	}

	public void incrementCurrentCol() {
		currentColumn++;
	}
}
