package fr.dalnonex.parole.jsnoori.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.UIConversion;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JViewport;

import org.junit.Test;

/**
 * The Speech analysis menu and the pitch/time edition of a signal panel.
 */
public class SpeechAnalysisTest {

	/** Signals > Open a test WAV; returns its panel once its pitch is computed. */
	static SignalPanel open(String wav) throws Exception {
		JFrame app = TestGui.app();
		EditionSessionPanel session = (EditionSessionPanel) TestGui.session();
		int before = TestGui.call(() -> session.getSignalPanelList().length);
		TestGui.clickLater(app, "Signals", "Open");
		TestGui.chooseFile(TestGui.resource(wav));
		TestGui.waitFor(() -> session.getSignalPanelList().length > before, 10000);
		SignalPanel panel = session.getSignalPanelList()[before];
		TestGui.waitFor(() -> panel.getSignal().hasPitch() && !panel.isPitchBeingComputed(), 60000);
		// laid out: the whole signal fits the view, as the user sees it before using the menus
		JViewport view = panel.getVisualizationPanelScrollPane().getViewport();
		TestGui.waitFor(() -> view.getWidth() > 0
				&& panel.getResolution() == (int) Math.ceil((float) panel.getSignal().getLength() / view.getWidth()), 10000);
		return panel;
	}

	static void mouse(Component view, int id, int x, int y) throws Exception {
		TestGui.edt(() -> view.dispatchEvent(new MouseEvent(view, id, 0,
				id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
				x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** Presses at (x0, y0), drags to (x1, y1) and releases. */
	static void drag(Component view, int x0, int y0, int x1, int y1) throws Exception {
		mouse(view, MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(view, MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	/** Burst segmentation without a selection shows the message; on a selection around the "k" of
	 * "cat" (closure 110-150 ms, burst at 150 ms) it reports a burst inside the selection. */
	@Test
	public void burstSegmentationLocatesTheBurstOfK() throws Exception {
		SignalPanel panel = open("/wav/cat.wav");
		TestGui.clickLater(panel, "Speech analysis", "Burst segmentation");
		assertEquals("There is no selection !",
				TestGui.all(TestGui.dialog(null, 10000), JOptionPane.class).get(0).getMessage());
		TestGui.answer("OK");

		int res = panel.getResolution();
		drag(panel.getSpectrogram(), 100 * 16 / res, 50, 220 * 16 / res, 50);
		// the code reports on System.out
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			TestGui.clickLater(panel, "Speech analysis", "Burst segmentation");
			TestGui.edt(() -> { });
		} finally {
			System.setOut(out);
		}
		String report = printed.toString();
		Matcher onset = Pattern.compile("debut reel du burst : (\\d+) ms").matcher(report);
		Matcher best = Pattern.compile("Best segmentations ([\\d.]+) ([\\d.]+) ms").matcher(report);
		assertTrue(report, onset.find() && best.find());
		int burst = Integer.parseInt(onset.group(1));
		assertTrue(report, burst >= 140 && burst <= 170);
		for (int i = 1; i <= 2; i++) {
			double limit = Double.parseDouble(best.group(i));
			assertTrue(report, limit >= burst && limit <= 220);
		}
	}

	/** The spectral slice at the cursor in the vowel of "cat" has its peaks on the harmonics of the
	 * measured f0, and it follows the cursor. */
	@Test
	public void spectralSliceShowsTheHarmonicsAtTheCursor() throws Exception {
		SignalPanel panel = open("/wav/cat.wav");
		int res = panel.getResolution();
		int x = 250 * 16 / res;
		mouse(panel.getSpectrogram(), MouseEvent.MOUSE_MOVED, x, 20);
		TestGui.clickLater(panel, "Speech analysis", "Spectral slice");
		TestGui.waitFor(() -> sliceFrame() != null, 10000);
		SpectrumPanel sp = TestGui.all(sliceFrame(), SpectrumPanel.class).get(0);
		JLabel label = TestGui.all(sp, JLabel.class).get(0);
		TestGui.waitFor(() -> label.getText().equals("" + x), 5000);

		// f0 of the pitch frame nearest to the middle of the 32 ms window
		int f0 = 0;
		for (int[] frame : panel.getSignal().getPitch())
			if (Math.abs(frame[0] - (x * res + 256)) <= res)
				f0 = frame[1];
		assertTrue(f0 > 60);
		// peaks between 300 and 2000 Hz (the curve spans 0-8 kHz) lie within f0/4 of a harmonic
		int[] top = curve(sp);
		double hzPerPixel = 8000.0 / top.length;
		int peaks = 0, onHarmonic = 0;
		for (int i = (int) (300 / hzPerPixel); i < 2000 / hzPerPixel; i++)
			if (top[i] > top[i - 1] && top[i] >= top[i + 1] && top[i] > top[i - 2] && top[i] >= top[i + 2]) {
				peaks++;
				double h = i * hzPerPixel / f0;
				if (Math.abs(h - Math.round(h)) * f0 < f0 / 4.0)
					onHarmonic++;
			}
		assertTrue(peaks + " peaks, " + onHarmonic + " on harmonics of " + f0,
				peaks >= 1700 / f0 - 2 && onHarmonic >= peaks * 0.8);

		// the cursor in the closure of "k": the slice follows it and changes
		int x2 = 110 * 16 / res;
		mouse(panel.getSpectrogram(), MouseEvent.MOUSE_MOVED, x2, 20);
		TestGui.waitFor(() -> label.getText().equals("" + x2), 5000);
		int[] top2 = curve(sp);
		int vowel = 0, closure = 0;
		for (int i = 0; i < top.length; i++) {
			vowel += top[i];
			closure += top2[i];
		}
		assertTrue(vowel + " " + closure, closure < vowel / 2);
		TestGui.edt(sliceFrame()::dispose);
	}

	/** Mean f0 of the voiced frames, as the program measures it. */
	static double meanF0(AudioSignal signal) {
		AudioSignal copy = new AudioSignal(signal);
		copy.computePitch(-1);
		double sum = 0;
		int n = 0;
		for (int[] frame : copy.getPitch())
			if (frame[1] > 0) {
				sum += frame[1];
				n++;
			}
		return sum / n;
	}

	/** Edit > Pitch/Time on hello.wav, then a line drawn at y across the spectrogram in the mode
	 * of the radio button, then the button that ends the edition. */
	static void edit(SignalPanel panel, String mode, double hz, String end) throws Exception {
		PitchTimeScaleEdition pte = panel.getToolBar().getPsmEdition();
		TestGui.clickLater(panel, "Edit", "Pitch/Time ");
		TestGui.waitFor(() -> pte.isEditing() && pte.getListener().getDesiredPitchLine().length > 0, 30000);
		TestGui.clickLater(panel, mode);
		SpectrogramView view = panel.getSpectrogram();
		UIConversion ui = new UIConversion();
		ui.setHeight(view.getHeight());
		int y = ui.hzToY((int) Math.round(hz));
		TestGui.waitFor(() -> pte.getModType().name().equals(mode.trim().toUpperCase()), 5000);
		drag(view, 0, y, view.getWidth() - 1, y);
		// the view turns the pitch line into desired pitches when it paints
		TestGui.edt(() -> view.paintImmediately(0, 0, view.getWidth(), view.getHeight()));
		TestGui.clickLater(panel, end);
		TestGui.waitFor(() -> !pte.isEditing(), 30000);
		TestGui.edt(() -> { });
	}

	/** A pitch line a third above the measured pitch raises it by a third and keeps the length. */
	@Test
	public void pitchLineAThirdAboveRaisesThePitch() throws Exception {
		SignalPanel panel = open("/wav/hello.wav");
		AudioSignal signal = panel.getSignal();
		int length = signal.getLength();
		double f0 = meanF0(signal);
		edit(panel, "Pitch ", f0 * 4 / 3, "Apply");
		assertEquals(length, signal.getLength(), length / 100);
		assertEquals(f0 * 4 / 3, meanF0(signal), f0 * 0.08);
	}

	/** A time line at the top ("Time x2") doubles the length and keeps the pitch. */
	@Test
	public void timeLineAtTwiceDoublesTheLength() throws Exception {
		SignalPanel panel = open("/wav/hello.wav");
		AudioSignal signal = panel.getSignal();
		int length = signal.getLength();
		double f0 = meanF0(signal);
		edit(panel, "Time ", 500, "Apply");
		assertEquals(2 * length, signal.getLength(), length / 50);
		assertEquals(f0, meanF0(signal), f0 * 0.08);
	}

	/** Cancel leaves the signal as it was. */
	@Test
	public void cancelLeavesTheSignal() throws Exception {
		SignalPanel panel = open("/wav/hello.wav");
		short[] before = panel.getSignal().copySignal();
		edit(panel, "Pitch ", 300, "Cancel");
		assertArrayEquals(before, panel.getSignal().getSignal());
	}

	static SpectrumSliceFrame sliceFrame() {
		for (Frame f : Frame.getFrames())
			if (f instanceof SpectrumSliceFrame && f.isShowing())
				return (SpectrumSliceFrame) f;
		return null;
	}

	/** The top of the curve in each pixel column of the spectrum panel (0 where there is none). */
	static int[] curve(SpectrumPanel sp) throws Exception {
		return TestGui.call(() -> {
			BufferedImage im = new BufferedImage(sp.getWidth(), sp.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			sp.paint(g);
			int[] top = new int[im.getWidth()];
			for (int x = 0; x < top.length; x++)
				for (int y = 1; y < im.getHeight() - 1 && top[x] == 0; y++)
					if ((im.getRGB(x, y) & 0xFFFFFF) == 0)
						top[x] = im.getHeight() - y;
			return top;
		});
	}
}
