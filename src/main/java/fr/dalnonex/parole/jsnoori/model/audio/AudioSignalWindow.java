package fr.dalnonex.parole.jsnoori.model.audio;

/**
 * A block of samples from a WindowedAudioSignal, stamped with the time of its last use so that
 * windows can be ordered by recency.
 */
public class AudioSignalWindow implements Comparable<AudioSignalWindow> {

	/**
	 * Index (in samples) of the first sample of this window, starting from the first active window of the AudioSignal.
	 */
	protected int startIndex;
	
	/**
	 * Index (in samples) of the first sample of this window, starting from the beginning of the AudioSignal.
	 */
	protected int startIndexFile;
	
	/**
	 * Actual length (in samples) of this window
	 */
	protected int length; 


	/**
	 * The samples for this window
	 */
	protected short[] samples;
	
	/**
	 * True if some samples has been changed in this window
	 */
	protected boolean hasChanged;	
	
	/** 
	 * Reference to the Windowed AudioSignal it belongs to
	 */
	protected WindowedAudioSignal was;

	/**
	 * Timestamp of the last use of this Window
	 */
	protected long lastTimeUse;

	
	/**
	 * Constructs a new AudioSignalWindow with the given parameters.
	 * 
	 * @param was The WindowedAudioSignal in which this window is used. 
	 * @param startIndex
	 *            The index of samples at which the windows starts (relative to the start of the audio signal)
	 * @param startIndexFile
	 *            The index of samples at which the windows starts in raw file
	 * @param samples
	 *            The actual samples this window is storing
	 */
	public AudioSignalWindow(WindowedAudioSignal was, int startIndex, int startIndexFile, short[] samples) {

		this.was = was;
		this.startIndex = startIndex;
		this.startIndexFile = startIndexFile;
		// The samples array is kept, not copied, and length is fixed from it here.
		this.length = samples.length;

		this.samples = samples;
		
		hasChanged = false;
		lastTimeUse = System.currentTimeMillis();
	}

	/**
	 * @return Returns the length in samples (regarding to bits per sample) getLength of this audio signal window.
	 */
	public int getLength() {
		return length;
	}

	public short[] getSamples() {

		return samples;
	}

	/**
	 * @return the startIndex of this AudioSignalWindow.
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @return the last sample position in the whole AudioSignal 
	 */
	public int getLastIndex() {
		// Inclusive: a window starting at 100 with 50 samples ends at 149.
		return startIndex + length - 1;
	}

	/**
	 * @return whether some values of this Window have been changed
	 */
	public boolean hasChanged() {
		return hasChanged;
	}


	/**
	 * Refresh the lastTimeUse to the current time
	 */
	public void refreshUse() {
		lastTimeUse = System.currentTimeMillis();
	}
	
	/**
	 * @return the lastTimeUse
	 */
	public long getLastTimeUse() {
		return lastTimeUse;
	}

	/**
	 * Compare this AudioSignalWindow with another one o, by the date of their last use
	 * @return 0 if they have used at the same time, a positive value if this Window has been used more recently than o, a negative value otherwise
	 */
	@Override
	public int compareTo(AudioSignalWindow o) {
		// Ascending order puts the least recently used window first.
		return new Long(lastTimeUse).compareTo(o.getLastTimeUse());
	}
	
	/**
	 * @return the window that follows this one in the windowed audio signal
	 * @throws Exception if the window cannot be obtained
	 */
	public AudioSignalWindow getNextWindow() throws Exception {
		// The next window starts just past this one: start 100 with length 50 gives 150.
		return was.getWindow(startIndex+length);
	}
}
