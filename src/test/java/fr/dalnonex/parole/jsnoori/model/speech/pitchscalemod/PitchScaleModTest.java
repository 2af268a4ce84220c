/*
 * Checks pitch-scale and time-scale modification on a synthetic pulse train whose pitch marks and
 * frames are set exactly. Unchanged targets must give back the same samples, and a higher target
 * on the first half of the frames shortens the period only there. A time factor of 2 doubles the
 * length at the same period. Each period is measured by an autocorrelation peak.
 */
package fr.dalnonex.parole.jsnoori.model.speech.pitchscalemod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.pitch.Pitch;

import java.util.Arrays;

import org.junit.Test;

/**
 * PitchScaleMod on a 16 kHz "voice" at 100 Hz (a decaying 800 Hz resonance every 160 samples),
 * with its pitch marks on the pulses and one 100 Hz pitch frame every 160 samples.
 */
public class PitchScaleModTest {

	private static final int LEN = 16000;

	private AudioSignal voice() {
		short[] x = new short[LEN];
		for (int n = 0; n < LEN; n++)
			x[n] = (short) (8000 * Math.exp(-(n % 160) / 30.0) * Math.cos(2 * Math.PI * 800 * (n % 160) / 16000));
		AudioSignal signal = new AudioSignal();
		signal.setSignal(16000f, x);
		// 16000 / 160 gives 100 frames, one per period, each holding its start sample and 100 Hz.
		// The 99 marks sit at 160, 320, ... 15840, on every pulse after sample 0.
		int[][] pitch = new int[LEN / 160][];
		int[] marks = new int[LEN / 160 - 1];
		for (int i = 0; i < pitch.length; i++)
			pitch[i] = new int[] { i * 160, 100 };
		for (int i = 0; i < marks.length; i++)
			marks[i] = (i + 1) * 160;
		signal.setPitch(new Pitch(), pitch);
		signal.setPitchMarks(marks);
		return signal;
	}

	/** The lag of the autocorrelation peak over [from, from+2000), between 2 and 12.5 ms. */
	private static int period(short[] x, int from) {
		// Reads up to x[from + 2199], so from must not exceed x.length - 2200. Lags 32 and 200 are
		// 2 and 12.5 ms at 16 kHz, and the strict > below keeps the shortest lag on ties.
		int best = 0;
		double bestC = Double.NEGATIVE_INFINITY;
		for (int lag = 32; lag <= 200; lag++) {
			double c = 0;
			for (int n = from; n < from + 2000; n++)
				c += x[n] * (double) x[n + lag];
			if (c > bestC) {
				bestC = c;
				best = lag;
			}
		}
		return best;
	}

	/**
	 * One factor per sample of the original length, all equal to f.
	 */
	private static float[] factors(float f) {
		float[] t = new float[LEN];
		Arrays.fill(t, f);
		return t;
	}

	@Test
	public void unchangedPitchAndTimeGiveTheSameSamples() {
		AudioSignal signal = voice();
		short[] before = signal.copySignal();
		int[] desiredPitch = new int[signal.getPitch().length];
		Arrays.fill(desiredPitch, 100);
		// Every frame's target equals its own 100 Hz and the time factor is 1, so the output is
		// compared sample by sample with the input.
		new PitchScaleMod().pitchScaleMod(signal, true, desiredPitch, factors(1f));
		assertArrayEquals(before, signal.getSignal());
	}

	@Test
	public void onlyFramesGivenAnotherPitchChangeIt() {
		AudioSignal signal = voice();
		int[] desiredPitch = new int[signal.getPitch().length];
		Arrays.fill(desiredPitch, 100);
		// First half a third higher, second half unchanged.
		Arrays.fill(desiredPitch, 0, desiredPitch.length / 2, 133);
		new PitchScaleMod().pitchScaleMod(signal, true, desiredPitch, factors(1f));
		assertEquals(LEN, signal.getLength());
		// Frames 0 to 49, samples 0 to 7999, target 133 Hz, and 16000 / 133 is about 120.3
		// samples, so sample 2000 shows a period near 120 while sample 11000, in the unchanged
		// half, keeps 160.
		assertEquals(120, period(signal.getSignal(), 2000), 2);
		assertEquals(160, period(signal.getSignal(), 11000), 2);
	}

	@Test
	public void timeFactorTwoDoublesTheLengthAndKeepsThePitch() {
		AudioSignal signal = voice();
		int[] desiredPitch = new int[signal.getPitch().length];
		Arrays.fill(desiredPitch, 100);
		new PitchScaleMod().pitchScaleMod(signal, true, desiredPitch, factors(2f));
		// The length doubles to 32000 samples while the period measured at sample 10000 stays 160
		// samples.
		assertEquals(2 * LEN, signal.getLength());
		assertEquals(160, period(signal.getSignal(), 10000), 2);
	}
}
