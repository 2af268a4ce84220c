package fr.dalnonex.parole.jsnoori.model.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowedAudioSignalTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void samplesReadByWindowsEqualTheWholeFile() throws Exception {
		short[] samples = new short[2 * WindowedAudioSignal.WINDOW_LENGTH + 1000];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) (i * 7);
		AudioSignal written = new AudioSignal();
		written.setSignal(16000, samples);
		File file = tmp.newFile("long.wav");
		written.saveWave(file);

		WindowedAudioSignal signal = new WindowedAudioSignal(file);
		assertEquals(samples.length, signal.getLength());
		int across = WindowedAudioSignal.WINDOW_LENGTH - 10;
		short[] part = signal.getSamples(across, WindowedAudioSignal.WINDOW_LENGTH + 20);
		for (int i = 0; i < part.length; i++)
			assertEquals(samples[across + i], part[i]);
		assertArrayEquals(samples, signal.copySignal());
	}
}
