package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

public class PitchTest {

	private static final int VOICE_START = 4800, VOICE_END = 12800;

	/**
	 * 0.3 s of white noise (of standard deviation noise), 0.5 s of a harmonic voice at f0 Hz, 0.3
	 * s of noise, at 16 kHz
	 */
	private static AudioSignal voice(double f0, double noise) {
		short[] s = new short[VOICE_END + VOICE_START];
		Random random = new Random(1);
		for (int i = 0; i < s.length; i++) {
			double v = 0;
			for (int k = 1; k * f0 < 4000; k++)
				v += Math.sin(2 * Math.PI * k * f0 * i / 16000) / k;
			s[i] = (short) (i >= VOICE_START && i < VOICE_END ? 3000 * v : noise * random.nextGaussian());
		}
		AudioSignal signal = new AudioSignal();
		signal.setSignal(16000, s);
		return signal;
	}

	private static int f0InVoice(AudioSignal signal, int sexe) {
		Pitch pitch = new Pitch();
		pitch.computePitch(signal, sexe);
		return pitch.getf0(8000);
	}

	@Test
	public void voiceIsFoundAtItsF0AndNoiseIsUnvoiced() {
		Pitch pitch = new Pitch();
		int[][] rows = pitch.computePitch(voice(120, 1500), -1);
		int voiced = 0;
		for (int[] row : rows) {
			int fen = pitch.getTailleFenPitch();
			if (row[0] >= VOICE_START && row[0] + fen <= VOICE_END) {
				assertEquals("frame at " + row[0], 120, row[1], 3);
				voiced++;
			} else if (row[0] + fen <= VOICE_START || row[0] >= VOICE_END)
				assertTrue("frame at " + row[0] + ": " + row[1], row[1] < 1);
		}
		assertTrue(voiced > 40);
		assertEquals(120, pitch.getf0(8000), 3);
		assertTrue(pitch.getf0(2000) < 1);
		assertTrue(pitch.getf0(VOICE_END + VOICE_START + 5000) < 1);
	}

	@Test
	public void sexeSelectsTheF0Range() {
		// unknown and male voices go down to 65 Hz, female ones only to 100 Hz
		assertEquals(80, f0InVoice(voice(80, 0), -1), 2);
		assertEquals(80, f0InVoice(voice(80, 0), 1), 2);
		assertEquals(160, f0InVoice(voice(80, 0), 0), 3);
		// female and unknown voices go up to 700 and 800 Hz, male ones only to 400 Hz
		assertEquals(500, f0InVoice(voice(500, 0), 0), 5);
		assertEquals(500, f0InVoice(voice(500, 0), -1), 5);
		assertTrue(f0InVoice(voice(500, 0), 1) < 1);
		// any other value: an unknown voice's range
		assertEquals(80, f0InVoice(voice(80, 0), 2), 2);
	}

	/** The first and last frames left out of the smoothed path are filled too. */
	@Test
	public void completePitchFillsTheFirstAndLastFrames() {
		int[] pitch = { -1, 120, 130, -1 };
		new LissagePitch(new Pitch(), new TabLis(4, 4)).completePitch(pitch, 4);
		assertArrayEquals(new int[] { 0, 120, 130, 130 }, pitch);
	}

	/** A lone slope that the smoothing removes leaves the stretch unstylized. */
	@Test
	public void aSmoothedAwaySlopeIsNotStylized() {
		float[] f0 = { 0, 20, 21, 22, 0, 0 };
		assertArrayEquals(new float[6], new LinearStylization(f0, 10, 2).ComputeLinearStylizationF0(), 0);
	}

	/** A voiced frame shorter than two periods gets one mark, and the marks go on after it. */
	@Test
	public void aShortVoicedRunGetsOneMark() {
		AudioSignal signal = voice(120, 1500);
		Pitch pitch = new Pitch();
		int[][] rows = pitch.computePitch(signal, -1);
		for (int i = 0; i < rows.length; i++)
			if (i != 50)
				rows[i][1] = 0;
		signal.setPitch(pitch, rows);
		int[] marks = new PitchMarking().mark(signal, -1, 80, 0, signal.getLength() - 1, PitchMarking.BETA, 0, null);
		for (int i = 1; i < marks.length; i++)
			assertTrue(i + ": " + marks[i - 1] + " " + marks[i], Math.abs(marks[i]) > Math.abs(marks[i - 1]));
		assertTrue(marks.length + " marks", marks.length > 200);
	}

	@Test
	public void speechIsVoicedOnlyWhereTheVoiceIs() {
		AudioSignal hello = new AudioSignal("hello", "src/test/resources/wav/hello.wav");
		hello.computePitch(-1);
		int voiced = 0;
		for (int[] row : hello.getPitch()) {
			if (row[1] > 0) {
				assertTrue("f0 " + row[1], row[1] >= 65 && row[1] <= 200);
				voiced++;
			}
			// espeak-ng is silent from 0.75 s
			if (row[0] >= 12000)
				assertTrue(row[1] < 1);
		}
		assertTrue("voiced frames " + voiced, voiced > 40);
	}
}
