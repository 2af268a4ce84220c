package fr.dalnonex.parole.jsnoori.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;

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

import org.junit.Test;

/**
 * The Speech analysis menu and the pitch/time edition of a signal panel.
 */
public class SpeechAnalysisTest {

	/** Signals > Open a test WAV; returns its panel once its display is computed. */
	static SignalPanel open(String wav) throws Exception {
		JFrame app = TestGui.app();
		EditionSessionPanel session = (EditionSessionPanel) TestGui.session();
		int before = TestGui.call(() -> session.getSignalPanelList().length);
		TestGui.clickLater(app, "Signals", "Open");
		TestGui.chooseFile(TestGui.resource(wav));
		TestGui.waitFor(() -> session.getSignalPanelList().length > before, 10000);
		SignalPanel panel = session.getSignalPanelList()[before];
		TestGui.waitFor(() -> panel.getSignal().hasPitch() && !panel.isPitchBeingComputed(), 60000);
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

	/** Runs an action with System.out captured, and returns what it printed. */
	static String printed(Callable action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	interface Callable {
		void run() throws Exception;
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
		String report = printed(() -> {
			TestGui.clickLater(panel, "Speech analysis", "Burst segmentation");
			TestGui.edt(() -> { });
		});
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
