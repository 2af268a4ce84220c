/*
 * Opens signals through the edition session and checks what a signal panel computes and draws. The
 * checks cover the waveform extremes, spectrogram darkness in a low and a high band, and the pitch
 * over the voiced part. They also cover mouse selection with zoom, the energy and pitch overlays,
 * and a standalone spectrogram drawing. Other tests cover a short signal, a window longer than the
 * FFT, language switching and a file that is not audio. computed counts a computer as done only
 * once it has at least one screen and every screen is finished.
 */
package fr.dalnonex.parole.jsnoori.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.PitchScreen;
import fr.dalnonex.parole.jsnoori.model.screen.Screen;
import fr.dalnonex.parole.jsnoori.model.screen.SpectrogramScreen;
import fr.dalnonex.parole.jsnoori.model.screen.WaveformScreen;
import fr.dalnonex.parole.jsnoori.model.screen.computer.DisplayDataComputer;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;
import fr.dalnonex.parole.jsnoori.util.lang.Language;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;

import org.junit.Test;

public class SignalDisplayTest {

	/** Signals > Open hello.wav: its waveform, spectrogram and pitch are computed from the signal,
	 * a selection and Zoom In zoom on it, Zoom Out comes back, Display energy and Display Pitch draw. */
	@Test
	public void openedSignalIsDisplayedAndZoomed() throws Exception {
		JFrame app = TestGui.app();
		EditionSessionPanel session = (EditionSessionPanel) TestGui.session();
		// The new panel is expected at the index equal to the old count, that is at the end of the
		// list.
		int before = TestGui.call(() -> session.getSignalPanelList().length);
		TestGui.clickLater(app, "Signals", "Open");
		TestGui.chooseFile(TestGui.resource("/wav/hello.wav"));
		TestGui.waitFor(() -> session.getSignalPanelList().length > before, 10000);
		SignalPanel panel = session.getSignalPanelList()[before];
		AudioSignal signal = panel.getSignal();
		int length = signal.getLength();
		// All three computers must have finished every screen, and the pitch computation must be
		// over, before any data are read; 60 s covers that background work.
		TestGui.waitFor(() -> computed(panel.getWaveformComputer(), length) && computed(panel.getSpectrogramComputer(), length)
				&& computed(panel.getPitchComputer(), length) && !panel.isPitchBeingComputed(), 60000);

		// the waveform columns hold the extremes of the signal
		int min = 0, max = 0, wmin = 0, wmax = 0;
		// min and max start at 0, so a signal that stays above or below zero still compares as 0
		// on that side.
		for (short s : signal.getSamples(0, length)) {
			min = Math.min(min, s);
			max = Math.max(max, s);
		}
		// Each waveform column holds its minimum at index 0 and its maximum at index 1; the
		// overall extremes must equal those of the samples.
		for (WaveformScreen screen : panel.getWaveformComputer().getScreens(0, length))
			for (int[] column : screen.getData()) {
				wmin = Math.min(wmin, column[0]);
				wmax = Math.max(wmax, column[1]);
			}
		assertEquals(min, wmin);
		assertEquals(max, wmax);

		// the formants make the spectrogram dark under 1 kHz, not at 5-6 kHz (bins of 62.5 Hz)
		int low = 0, high = 0;
		for (SpectrogramScreen screen : panel.getSpectrogramComputer().getScreens(0, length))
			for (int[] column : screen.getData())
				for (int bin = 2; bin < 16; bin++) {
					// Each column holds three values per bin, with bin 0 at index 127 * 3. Bins 2
					// to 15 span 125 to 937.5 Hz at 62.5 Hz per bin, and bins 80 to 93 span 5000
					// to 5812.5 Hz. A value above 0 and under 128 counts as dark.
					low += column[(127 - bin) * 3] > 0 && column[(127 - bin) * 3] < 128 ? 1 : 0;
					high += column[(127 - bin - 78) * 3] > 0 && column[(127 - bin - 78) * 3] < 128 ? 1 : 0;
				}
		// More than 2000 dark low cells are needed, and fewer than a tenth as many dark high ones.
		assertTrue(low + " " + high, low > 2000 && high < low / 10);

		// the pitch is voiced where the voice is (70-690 ms), at a man's f0, unvoiced in the final silence
		int points = 0, voiced = 0;
		for (PitchScreen screen : panel.getPitchComputer().getScreens(0, length))
			for (int i = 0; i < screen.getData().length; i++) {
				// 16 samples per ms at 16 kHz: e.g. first sample 0, resolution 128 and i = 10 give
				// sample 1280, that is 80 ms.
				long ms = (screen.getFirstSample() + i * screen.getResolution()) / 16;
				if (ms > 150 && ms < 600) {
					points++;
					voiced += screen.getData()[i] > 80 && screen.getData()[i] < 200 ? 1 : 0;
				}
				// After 800 ms every pitch value must be zero or below, that is unvoiced.
				if (ms > 800)
					assertTrue(screen.getData()[i] <= 0);
			}
		assertTrue(points > 50);
		// Every point between 150 and 600 ms must lie strictly between 80 and 200 Hz.
		assertEquals(points, voiced);
		assertTrue(signal.hasPitch());

		// select 150..450 with the mouse after a selection dragged leftwards, zoom in, zoom out
		int resolution = panel.getResolution();
		// A first selection dragged right to left, from 300 to 100, comes before the one checked,
		// so the second one must replace it.
		SpeechAnalysisTest.drag(panel.getSpectrogram(), 300, 50, 100, 50);
		TestGui.edt(() -> {
			SpectrogramView view = panel.getSpectrogram();
			// Events go straight to the view on the event thread: press at 150, drag to 450,
			// release there.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 150, 50, 1, false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 450, 50, 1, false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 450, 50, 1, false, MouseEvent.BUTTON1));
		});
		// The selection is kept in the view's x coordinates.
		assertEquals(150, signal.getRegionSelection().getXOrig());
		assertEquals(450, signal.getRegionSelection().getXEnd());
		TestGui.clickLater(panel, "Zoom In");
		// Zoom In must lower the panel resolution and raise the zoom level above 2.
		TestGui.waitFor(() -> panel.getResolution() < resolution && panel.getZoomLevel() > 2, 5000);
		int zoomed = panel.getResolution();
		// Waits until a waveform screen covers pixels 200 to 300 at the new resolution, computed
		// at that resolution rather than the old one.
		TestGui.waitFor(() -> !panel.getWaveformComputer().getScreens(200 * zoomed, 300 * zoomed).isEmpty()
				&& panel.getWaveformComputer().getScreens(200 * zoomed, 300 * zoomed).get(0).getResolution() == zoomed, 5000);
		TestGui.clickLater(panel, "Zoom Out");
		// Zoom Out restores the first resolution and a zoom level of exactly 1.0.
		TestGui.waitFor(() -> panel.getResolution() == resolution && panel.getZoomLevel() == 1.0, 5000);

		TestGui.clickLater(panel, "Energy", "Display energy");
		TestGui.waitFor(() -> panel.getToolBar().isEnergyDisplayed(), 5000);
		// The energy curve is counted as pure green pixels, more than 100, in an offscreen paint
		// of the spectrogram view.
		assertTrue(TestGui.call(() -> pixels(panel.getSpectrogram(), 0x00FF00)) > 100);
		TestGui.clickLater(panel, "Pitch", "Display Pitch");
		TestGui.waitFor(() -> panel.getToolBar().isYinPitchDisplayed(), 5000);
		// Likewise the pitch curve, as pure red pixels.
		assertTrue(TestGui.call(() -> pixels(panel.getSpectrogram(), 0xFF0000)) > 100);

		// SpectrogramDrawing draws the spectrogram into an image, its columns in gray levels
		BufferedImage image = new BufferedImage(300, 128, BufferedImage.TYPE_INT_RGB);
		// drawSpectro paints into a separate 300 by 128 image on the event thread.
		TestGui.edt(() -> new SpectrogramDrawing(panel).drawSpectro(signal, image, image.createGraphics(), 300, 128));
		int white = 0, dark = 0;
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 128; y++) {
				white += image.getRGB(x, y) == 0xFFFFFFFF ? 1 : 0;
				// Both the pure white pixels and the pixels whose blue byte is under 128 must
				// number more than 1000.
				dark += (image.getRGB(x, y) & 0xFF) < 128 ? 1 : 0;
			}
		assertTrue(white + " " + dark, white > 1000 && dark > 1000);
		// the spectrum legend shows its buttons
		TestGui.button(TestGui.call(() -> new SpectrumPanelLegend(panel)), "LPC");
	}

	/** Signals > Open on a 0.2 s signal, shorter than its pitch arrays' headroom: all its screens are
	 * computed. */
	@Test
	public void shortSignalIsWhollyComputed() throws Exception {
		File wav = File.createTempFile("short", ".wav");
		// The temporary file is removed when the JVM exits.
		wav.deleteOnExit();
		try (AudioInputStream in = AudioSystem.getAudioInputStream(TestGui.resource("/wav/hello.wav"))) {
			// skip counts bytes while the AudioInputStream length counts frames, so 3200 frames
			// are written whatever the frame size.
			in.skip(3200);
			AudioSystem.write(new AudioInputStream(in, in.getFormat(), 3200), AudioFileFormat.Type.WAVE, wav);
		}
		EditionSessionPanel session = (EditionSessionPanel) TestGui.session();
		int before = TestGui.call(() -> session.getSignalPanelList().length);
		TestGui.clickLater(TestGui.app(), "Signals", "Open");
		TestGui.chooseFile(wav);
		TestGui.waitFor(() -> session.getSignalPanelList().length > before, 10000);
		SignalPanel panel = session.getSignalPanelList()[before];
		// At 16 kHz these 3200 samples are the 0.2 s of the description.
		assertEquals(3200, panel.getSignal().getLength());
		// Every screen of all three computers must finish even for this short signal.
		TestGui.waitFor(() -> computed(panel.getWaveformComputer(), 3200) && computed(panel.getSpectrogramComputer(), 3200)
				&& computed(panel.getPitchComputer(), 3200) && !panel.isPitchBeingComputed(), 20000);
	}

	/** A window longer than the FFT order is cut to it, its weights and dB correction too. */
	@Test
	public void windowLongerThanTheFftIsCut() {
		AudioSignal hello = new AudioSignal("hello", "src/test/resources/wav/hello.wav");
		// The two spectrograms differ only in the third argument, 256 or 512; their spectra at
		// sample 4000 over 129 points must match within 1e-9.
		assertArrayEquals(new Spectrogram(hello, 256, 256).computeSpectrum(4000, 129),
				new Spectrogram(hello, 256, 512).computeSpectrum(4000, 129), 1e-9);
	}

	/** Language > French sets the language of the context; a file that is not audio shows the error. */
	@Test
	public void languageAndNonAudioFile() throws Exception {
		JFrame app = TestGui.app();
		SignalsContext context = TestGui.session().getSignalsContext();
		// The wait checks the context's current language; the test switches back to English so
		// later tests run in English.
		TestGui.clickLater(app, "French");
		TestGui.waitFor(() -> context.getCurrentLanguage() == Language.FRENCH, 5000);
		TestGui.clickLater(app, "English");
		TestGui.waitFor(() -> context.getCurrentLanguage() == Language.ENGLISH, 5000);

		File text = File.createTempFile("notaudio", ".wav");
		text.deleteOnExit();
		// The file has a .wav name but plain text inside, so opening it must fail on the content.
		Files.write(text.toPath(), "not a sound".getBytes());
		TestGui.clickLater(app, "Signals", "Open");
		TestGui.chooseFile(text);
		// The dialog titled ERROR must appear within 10 s; OK closes it.
		TestGui.dialog("ERROR", 10000);
		TestGui.answer("OK");
	}

	private static boolean computed(DisplayDataComputer<? extends Screen> computer, int length) {
		for (Screen screen : computer.getScreens(0, length))
			if (!screen.isComputed())
				return false;
		// Returns false when the computer has no screen yet for the range, so a computer that has
		// not started is not taken as done.
		return !computer.getScreens(0, length).isEmpty();
	}

	private static int pixels(SpectrogramView view, int rgb) {
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The clip is set to the view's size before painting, and the loop then counts pixels
		// whose 24-bit colour equals rgb exactly.
		g.setClip(0, 0, view.getWidth(), view.getHeight());
		view.paint(g);
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xFFFFFF) == rgb)
					count++;
		return count;
	}
}
