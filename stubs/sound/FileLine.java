package sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/**
 * Stand-in for a sound device: what the capture and playback lines of {@link FileMixer} share.
 * A running line keeps real time: its clock counts the frames a device would have moved since
 * it started, and reads and writes wait for it.
 */
abstract class FileLine implements DataLine {

	private final DataLine.Info info;
	protected AudioFormat format = new AudioFormat(16000f, 16, 1, true, false);
	protected boolean open;
	protected boolean running;
	/** Frames read from or written to the line. */
	protected long position;
	/** System.nanoTime() of frame 0 while running. */
	private long base;

	FileLine(DataLine.Info info) {
		this.info = info;
	}

	/**
	 * Called by open once the format is set.
	 */
	protected abstract void opened() throws LineUnavailableException;

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		open(format);
	}

	public synchronized void open(AudioFormat format) throws LineUnavailableException {
		if (!AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding()) || format.getSampleSizeInBits() != 16
				|| format.isBigEndian())
			throw new LineUnavailableException("16-bit signed little-endian PCM only: " + format);
		this.format = format;
		position = 0;
		opened();
		open = true;
	}

	@Override
	public void open() throws LineUnavailableException {
		open(format);
	}

	@Override
	public synchronized void close() {
		stop();
		open = false;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public synchronized void start() {
		if (!running) {
			base = System.nanoTime() - (long) (position * 1e9 / format.getFrameRate());
			running = true;
		}
	}

	@Override
	public synchronized void stop() {
		running = false;
		notifyAll();
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public boolean isActive() {
		return running;
	}

	/**
	 * @return the frames of real time since frame 0 while running, else the position
	 */
	protected synchronized long clock() {
		return running ? (long) ((System.nanoTime() - base) * (double) format.getFrameRate() / 1e9) : position;
	}

	/**
	 * Waits until the clock reaches frame or the line stops.
	 */
	protected synchronized void waitFor(long frame) {
		long late;
		try {
			while (running && (late = frame - clock()) > 0)
				wait(Math.max(1, Math.min(20, late * 1000 / (long) format.getFrameRate())));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void drain() {
	}

	@Override
	public void flush() {
	}

	@Override
	public AudioFormat getFormat() {
		return format;
	}

	/** Half a second. */
	@Override
	public int getBufferSize() {
		return (int) format.getFrameRate() / 2 * format.getFrameSize();
	}

	@Override
	public int getFramePosition() {
		return (int) position;
	}

	@Override
	public long getLongFramePosition() {
		return position;
	}

	@Override
	public long getMicrosecondPosition() {
		return (long) (position * 1e6 / format.getFrameRate());
	}

	@Override
	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	@Override
	public DataLine.Info getLineInfo() {
		return info;
	}

	@Override
	public Control[] getControls() {
		return new Control[0];
	}

	@Override
	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	@Override
	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("No control " + control);
	}

	@Override
	public void addLineListener(LineListener listener) {
	}

	@Override
	public void removeLineListener(LineListener listener) {
	}
}
