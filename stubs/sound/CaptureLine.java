package sound;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in for a sound device: the capture line of {@link FileMixer}. Once started it delivers,
 * in real time, the first channel of the WAV file named by the system property sound.capture,
 * brought to the line's rate and copied to each of its channels, then silence. Without the
 * property it delivers silence.
 */
class CaptureLine extends FileLine implements TargetDataLine {

	private short[] samples;

	CaptureLine() {
		super(FileMixer.CAPTURE);
	}

	@Override
	protected void opened() throws LineUnavailableException {
		String path = System.getProperty("sound.capture");
		samples = new short[0];
		if (path == null)
			return;
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
			AudioFormat f = in.getFormat();
			AudioInputStream pcm = AudioSystem.getAudioInputStream(
					new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false), in);
			ShortBuffer file = ByteBuffer.wrap(pcm.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
			int channels = f.getChannels();
			int n = file.remaining() / channels;
			double step = f.getSampleRate() / format.getSampleRate();
			samples = new short[(int) (n / step)];
			// Linear interpolation between the file's samples; at the same rate they are copied.
			for (int i = 0; i < samples.length; i++) {
				int j = (int) (i * step);
				double frac = i * step - j;
				int a = file.get(j * channels);
				int b = j + 1 < n ? file.get((j + 1) * channels) : a;
				samples[i] = (short) Math.round(a + (b - a) * frac);
			}
		} catch (Exception e) {
			throw new LineUnavailableException("Cannot read sound.capture " + path + ": " + e);
		}
	}

	/**
	 * Blocks until the frames asked for have been captured; fewer when the line stops.
	 */
	@Override
	public synchronized int read(byte[] b, int off, int len) {
		int channels = format.getChannels();
		int frames = len / format.getFrameSize();
		waitFor(position + frames);
		frames = (int) Math.min(frames, clock() - position);
		for (int k = 0; k < frames; k++) {
			long i = position + k;
			short s = i < samples.length ? samples[(int) i] : 0;
			for (int c = 0; c < channels; c++) {
				int at = off + 2 * (k * channels + c);
				b[at] = (byte) s;
				b[at + 1] = (byte) (s >> 8);
			}
		}
		position += frames;
		return frames * format.getFrameSize();
	}

	@Override
	public synchronized int available() {
		return (int) Math.min(clock() - position, getBufferSize() / format.getFrameSize()) * format.getFrameSize();
	}
}
