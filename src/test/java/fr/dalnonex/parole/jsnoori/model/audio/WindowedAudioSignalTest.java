/*
 * Writes a signal longer than two WindowedAudioSignal windows to a WAV file, reads it back window
 * by window, and checks a part that starts just before a window boundary against the samples
 * written. Two more tests cover AudioSignal: split and splitMs include their last sample, and
 * copying a signal whose file is missing yields no segmentation list.
 */
package fr.dalnonex.parole.jsnoori.model.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowedAudioSignalTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void samplesReadByWindowsEqualTheWholeFile() throws Exception {
		// Two full windows plus 1000 samples, so reading crosses the window boundaries.
		short[] samples = new short[2 * WindowedAudioSignal.WINDOW_LENGTH + 1000];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) (i * 7);
		AudioSignal written = new AudioSignal();
		written.setSignal(16000, samples);
		File file = tmp.newFile("long.wav");
		written.saveWave(file);

		WindowedAudioSignal signal = new WindowedAudioSignal(file);
		assertEquals(samples.length, signal.getLength());
		// Starts 10 samples before the first window's end, so the part read begins in the first
		// window.
		int across = WindowedAudioSignal.WINDOW_LENGTH - 10;
		short[] part = signal.getSamples(across, WindowedAudioSignal.WINDOW_LENGTH + 20);
		for (int i = 0; i < part.length; i++)
			assertEquals(samples[across + i], part[i]);
		assertArrayEquals(samples, signal.copySignal());
	}

	/** A part taken in samples or in seconds starts at its first sample and may end at the last one. */
	@Test
	public void splitTakesTheSamplesFromBeginToEnd() {
		short[] samples = new short[16000];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) i;
		AudioSignal signal = new AudioSignal();
		signal.setSignal(16000, samples);
		// Samples 10 through 15999 inclusive, so the last sample is included.
		assertArrayEquals(Arrays.copyOfRange(samples, 10, 16000), signal.split(10, 15999).getSignal());
		// 0.5 s and 0.75 s at 16000 Hz are samples 8000 and 12000. Both are included, giving 4001
		// samples.
		assertArrayEquals(Arrays.copyOfRange(samples, 8000, 12001), signal.splitMs(0.5, 0.75).getSignal());
	}

	/** A signal whose file is missing has no segmentation list, and neither has its copy. */
	@Test
	public void signalOfAMissingFileIsCopied() {
		AudioSignal missing = new AudioSignal(new File(tmp.getRoot(), "missing.wav").getPath());
		// The copy constructor, given a signal that was never loaded, also leaves the list null.
		assertNull(new AudioSignal(missing).getSegmentationList());
	}
}
