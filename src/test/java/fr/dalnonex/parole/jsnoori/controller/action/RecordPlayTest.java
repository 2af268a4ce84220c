package fr.dalnonex.parole.jsnoori.controller.action;

import static fr.dalnonex.parole.jsnoori.TestGui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.audio.LiveAudioSignal;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Recording and playing through the sound device stand-in of stubs/sound, whose capture line
 * delivers the WAV named by sound.capture and whose playback line writes to sound.playback.
 */
public class RecordPlayTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startWithNoPanel() throws Exception {
		// Reuses SignalPanelsTest's setup, which opens the application, turns off the close
		// warning and closes any leftover panel, so the first panel below is the recorded one.
		new SignalPanelsTest().startWithNoPanel();
	}

	@After
	public void unsetDevice() {
		// Cleared so a later test does not record from or play into this test's files.
		System.clearProperty("sound.capture");
		System.clearProperty("sound.playback");
	}

	@Test
	public void recordShowsTheCapturedSpeechThenSilenceUntilStopped() throws Exception {
		File wav = resource("/wav/hello.wav");
		short[] speech = SignalPanelsTest.samples(wav);
		System.setProperty("sound.capture", wav.getPath());

		clickLater(app(), "Signals", "Record");
		// The dialog stays open while capture runs, and its OK ends the recording, as the later
		// wait for isClosed shows.
		dialog("Information", 10000);
		SignalPanel p = SignalPanelsTest.panels()[0];
		AudioSignal s = p.getSignal();
		assertTrue(s instanceof LiveAudioSignal);
		// Half a second of silence after the speech.
		waitFor(() -> !s.isClosed() && s.getLength() > speech.length + 8000, 10000);
		answer("OK");
		waitFor(s::isClosed, 10000);
		assertTrue(wholeSignalShown(p));

		short[] recorded = SignalPanelsTest.samples(s);
		// The capture delivers the WAV's samples first, then zeros for as long as recording
		// continues.
		assertArrayEquals(speech, Arrays.copyOf(recorded, speech.length));
		assertArrayEquals(new short[recorded.length - speech.length],
				Arrays.copyOfRange(recorded, speech.length, recorded.length));
		// The segmentation list's length is in seconds at 16000 samples per second, so for example
		// 24000 recorded samples give 1.5.
		assertEquals(recorded.length / 16000.0, s.getSegmentationList().getLength(), 1e-6);
		assertTrue(s.isModified());

		// The panel's record button records again into the same panel.
		File cat = resource("/wav/cat.wav");
		System.setProperty("sound.capture", cat.getPath());
		// invokeLater keeps the test thread free to find and answer the dialog the click opens.
		SwingUtilities.invokeLater(SignalPanelsTest.toolButton(p, "Record")::doClick);
		dialog("Information", 10000);
		// Waits for a new signal object in the same panel, grown past the 25065 samples compared
		// below, so silence has started.
		waitFor(() -> p.getSignal() != s && p.getSignal().getLength() > 25065, 10000);
		answer("OK");
		waitFor(p.getSignal()::isClosed, 10000);
		assertTrue(wholeSignalShown(p));
		short[] again = SignalPanelsTest.samples(p.getSignal());
		assertArrayEquals(SignalPanelsTest.samples(cat), Arrays.copyOf(again, 25065));
		// Recording from the panel's button replaces that panel's signal rather than adding a
		// panel.
		assertEquals(1, SignalPanelsTest.panels().length);
	}

	/** After Stop, the panel shows the whole closed signal from its start, within its view. */
	private static boolean wholeSignalShown(SignalPanel p) throws Exception {
		// Resolution is in samples per pixel, so at resolution 10 a view 800 pixels wide covers
		// 8000 samples. The reads run through call.
		return call(() -> {
			Rectangle view = p.getVisualizationPanelScrollPane().getViewport().getViewRect();
			return view.x == 0 && p.getVisualizationPanel().getWidth() <= view.width
					&& (long) p.getResolution() * view.width >= p.getSignal().getLength();
		});
	}

	@Test
	public void playWritesTheSignalOrOnlyTheSelection() throws Exception {
		SignalPanel p = SignalPanelsTest.open(resource("/wav/hello.wav"));
		short[] all = SignalPanelsTest.samples(p.getSignal());
		File played = new File(tmp.getRoot(), "played.wav");
		System.setProperty("sound.playback", played.getPath());

		clickLater(p, "Edit", "Play");
		// Playback produces the file named by sound.playback, so its existence marks that playing
		// has been done.
		waitFor(played::exists, 10000);
		assertArrayEquals(all, SignalPanelsTest.samples(played));

		// Deleted so the next wait only succeeds once the second play has written a new file.
		assertTrue(played.delete());
		int r = p.getResolution();
		SignalPanelsTest.select(p, 20, 60);
		SwingUtilities.invokeLater(SignalPanelsTest.toolButton(p, "Play")::doClick);
		waitFor(played::exists, 10000);
		// Pixels 20 to 60 map to samples 20r up to but not including 60r, so at r = 100 samples
		// 2000 to 5999 are played.
		assertArrayEquals(Arrays.copyOfRange(all, 20 * r, 60 * r), SignalPanelsTest.samples(played));

		// A standalone panel, as Save selection builds one, plays from its Edit menu too.
		assertTrue(played.delete());
		File hello = resource("/wav/hello.wav");
		// A panel built outside the session, so no session menu or list is involved. call
		// constructs it.
		SignalPanel alone = call(() -> new SignalPanel(new AudioSignal("hello", hello.getPath())));
		// The inner button call finds the Edit menu, the outer one its Play item.
		edt(() -> button(button(alone, "Edit"), "Play").doClick(0));
		waitFor(played::exists, 10000);
		assertArrayEquals(all, SignalPanelsTest.samples(played));
	}
}
