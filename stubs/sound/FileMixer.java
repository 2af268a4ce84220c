/*
 * Hands out a new capture or playback line on each request, for 16-bit signed little-endian PCM.
 */
package sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in for a sound device: the mixer of {@link FileMixerProvider}. It gives a new capture
 * line ({@link CaptureLine}) or playback line ({@link PlaybackLine}) on each request, for 16-bit
 * signed little-endian PCM at any rate and channel count.
 */
public class FileMixer implements Mixer {

	static final Mixer.Info INFO = new Mixer.Info("File sound device", "stubs",
			"Sound device stand-in: captures from sound.capture, plays into sound.playback", "1.0") {
	};

	private static final AudioFormat PCM16 = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
			AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
			AudioSystem.NOT_SPECIFIED, false);
	static final DataLine.Info CAPTURE = new DataLine.Info(TargetDataLine.class, PCM16);
	static final DataLine.Info PLAYBACK = new DataLine.Info(SourceDataLine.class, PCM16);

	@Override
	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	@Override
	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { PLAYBACK };
	}

	@Override
	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[] { CAPTURE };
	}

	@Override
	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return info.matches(PLAYBACK) ? getSourceLineInfo() : new Line.Info[0];
	}

	@Override
	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return info.matches(CAPTURE) ? getTargetLineInfo() : new Line.Info[0];
	}

	@Override
	public boolean isLineSupported(Line.Info info) {
		return info.matches(CAPTURE) || info.matches(PLAYBACK);
	}

	@Override
	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (info.matches(CAPTURE))
			return new CaptureLine();
		if (info.matches(PLAYBACK))
			return new PlaybackLine();
		throw new IllegalArgumentException("Line not supported: " + info);
	}

	@Override
	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	@Override
	public Line[] getSourceLines() {
		// Always empty here, even with lines open, unlike Java Sound mixers, which list their open
		// lines.
		return new Line[0];
	}

	@Override
	public Line[] getTargetLines() {
		return new Line[0];
	}

	@Override
	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	@Override
	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	@Override
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	@Override
	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}

	@Override
	public boolean isOpen() {
		// Always true and open/close do nothing, unlike a real mixer, which is open only between
		// open and close.
		return true;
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
