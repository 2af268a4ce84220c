/*
 * Builds a signal panel on a live signal and drives its waveform computer by hand. compute reports
 * true when it made progress. The single screen stays unfinished while the signal is open, and
 * closing the signal lets the screen finish at the last written sample.
 */
package fr.dalnonex.parole.jsnoori.model.screen.computer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.audio.LiveAudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.WaveformScreen;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import org.junit.Test;

public class DisplayDataComputerTest {

	/** While a signal is recorded, its screen waits for the samples; once closed, it ends with the signal. */
	@Test
	public void liveScreenWaitsForSamplesAndEndsWithTheClosedSignal() throws Exception {
		LiveAudioSignal signal = new LiveAudioSignal("live");
		signal.reset();
		SignalPanel panel = TestGui.call(() -> new SignalPanel(signal));
		WaveformComputer computer = panel.getWaveformComputer();
		assertTrue(computer.compute(0, 999, 100)); // creates the first screen
		// With no samples yet there is nothing more to do, so a second call over the same range
		// reports no work.
		assertFalse(computer.compute(0, 999, 100));

		// Four bytes per stereo frame, so this is 500 frames, all zero except the one byte set
		// below.
		byte[] frames = new byte[4 * 500];
		frames[4 * 300 + 1] = 0x10; // left channel 4096 at sample 300
		signal.writeStereo(frames, frames.length);
		assertTrue(computer.compute(0, 999, 100));
		WaveformScreen screen = computer.getScreens(0, 999).get(0);
		assertFalse(screen.isComputed());
		// The expected 2048 is half of the 4096 written to the left channel, with the right
		// channel left at 0. Column 300 here matches sample 300.
		assertEquals(2048, screen.getData()[300][1]);

		signal.close();
		// Repeats until compute reports no more work; if it kept returning true the test would
		// never end.
		while (computer.compute(0, 999, 100))
			;
		assertTrue(screen.isComputed());
		// The 500 written samples end at column 499, so the finished screen stops there and not at
		// the requested 999.
		assertEquals(499, screen.getLastColumn());
	}
}
