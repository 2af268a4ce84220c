package sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound device: the playback line of {@link FileMixer}. Once started it consumes
 * what is written in real time, and on close writes all it received, in the line's format, to
 * the WAV file named by the system property sound.playback. Without the property the data is
 * discarded.
 */
class PlaybackLine extends FileLine implements SourceDataLine {

	private ByteArrayOutputStream received;

	PlaybackLine() {
		super(FileMixer.PLAYBACK);
	}

	@Override
	protected void opened() {
		received = new ByteArrayOutputStream();
	}

	/**
	 * Takes whole frames and blocks while more than a buffer of them is waiting to be played.
	 */
	@Override
	public int write(byte[] b, int off, int len) {
		int frames = len / format.getFrameSize();
		synchronized (this) {
			received.write(b, off, frames * format.getFrameSize());
			position += frames;
		}
		waitFor(position - getBufferSize() / format.getFrameSize());
		return frames * format.getFrameSize();
	}

	/**
	 * Blocks until everything written has been played.
	 */
	@Override
	public void drain() {
		waitFor(position);
	}

	@Override
	public synchronized int available() {
		return (int) Math.max(0, getBufferSize() / format.getFrameSize() - (position - clock())) * format.getFrameSize();
	}

	@Override
	public synchronized void close() {
		super.close();
		String path = System.getProperty("sound.playback");
		if (path == null || received == null)
			return;
		byte[] bytes = received.toByteArray();
		received = null;
		File file = new File(path).getAbsoluteFile();
		File part = new File(file.getPath() + ".part");
		try {
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format,
					bytes.length / format.getFrameSize()), AudioFileFormat.Type.WAVE, part);
			// Moved into place at once, so a reader never sees a half-written file.
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
