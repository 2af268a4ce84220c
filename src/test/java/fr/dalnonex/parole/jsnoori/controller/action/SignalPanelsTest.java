/*
 * Drives the edition session's signal panels through their menus and buttons and checks the
 * results as samples and grid rows. The static helpers are shared with RecordPlayTest. panels
 * reads the session's panel list through call. open goes through Signals > Open and the file
 * chooser. samples reads either a signal or a WAV file. select sets a selection in pixels. row
 * reads a panel's GridBagLayout row. A pixel stands for r samples, where r is the panel's
 * resolution, and cut, copy and save selection take samples xOrig*r through xEnd*r inclusive.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import static fr.dalnonex.parole.jsnoori.TestGui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.SpectrogramView;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The edition session's signal panels: cut, copy, paste, save selection, close and layout, each
 * through its menu item or button.
 */
public class SignalPanelsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startWithNoPanel() throws Exception {
		// Creates the main window first if needed, since every later step clicks its menus.
		app();
		// With the warning off, Close All does not stop on a Close signal dialog for a modified
		// signal left by an earlier test.
		setWarn(false);
		if (panels().length > 0) {
			clickLater(app(), "Signals", "Close All");
			waitFor(() -> quietly(() -> panels().length == 0), 10000);
		}
	}

	static EditionSessionPanel edition() throws Exception {
		return (EditionSessionPanel) session();
	}

	static SignalPanel[] panels() throws Exception {
		EditionSessionPanel session = edition();
		// The panel list is read through call rather than directly from the test thread.
		return call(() -> session.getSignalPanelList());
	}

	/**
	 * Turns any exception from a check into an AssertionError, so conditions that call panels or
	 * row fit in a lambda that declares none.
	 */
	static boolean quietly(java.util.concurrent.Callable<Boolean> c) {
		try {
			return c.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Signals > Open on a file; returns the new panel. */
	static SignalPanel open(File wav) throws Exception {
		// Counted first so the wait recognizes exactly one new panel. The new panel is taken to be
		// the last in the list.
		int before = panels().length;
		clickLater(app(), "Signals", "Open");
		chooseFile(wav);
		waitFor(() -> quietly(() -> panels().length == before + 1), 10000);
		// Lets the new panel's first paint set its resolution.
		edt(() -> {});
		edt(() -> {});
		SignalPanel[] all = panels();
		return all[all.length - 1];
	}

	static short[] samples(AudioSignal s) throws Exception {
		// Keeps only the first getLength values of the signal's array, so arrays of different
		// sizes compare by their real samples.
		return call(() -> Arrays.copyOf(s.getSignal(), s.getLength()));
	}

	static short[] samples(File wav) {
		// Reads a file by loading it into a throwaway AudioSignal.
		return new AudioSignal("read", wav.getPath()).getSignal();
	}

	/** Selects the pixels from xOrig to xEnd of the panel's signal. */
	static void select(SignalPanel p, int xOrig, int xEnd) throws Exception {
		edt(() -> {
			// Both ends are pixels. The EDT block sets them together.
			p.getSignal().getRegionSelection().setXOrig(xOrig);
			p.getSignal().getRegionSelection().setXEnd(xEnd);
		});
	}

	/** Signal edition > Preferences, sets the audio close warning, Close. */
	static void setWarn(boolean warn) throws Exception {
		clickLater(app(), "Signal edition", "Preferences");
		Dialog d = dialog("Preferences", 10000);
		JCheckBox box = (JCheckBox) button(d, "Warn unsafe audio signal close");
		edt(() -> box.setSelected(warn));
		AbstractButton close = button(d, "Close");
		// Clicked later so the test thread can wait for the dialog to hide.
		SwingUtilities.invokeLater(close::doClick);
		waitFor(() -> !d.isShowing(), 10000);
		// The checkbox is stored as the property value "warn" or "nowarn".
		assertEquals(warn ? "warn" : "nowarn",
				JSnooriProperties.properties.getProperty(ResourcePath.AUDIO_CLOSE_STRATEGY_PROPERTY));
	}

	static JButton toolButton(SignalPanel p, String tip) {
		// Buttons are matched by tooltip. With no match the lookup fails with an AssertionError.
		for (JButton b : all(p.getToolBar(), JButton.class))
			if (tip.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no tool button " + tip);
	}

	/** The panel's row in the session, or -1 when it is not displayed. */
	static int row(SignalPanel p) throws Exception {
		return call(() -> {
			Container c = p.getParent();
			// A panel without a parent has been removed from the session's grid. Otherwise its row
			// is the gridy of its constraints, which assumes the parent uses a GridBagLayout.
			return c == null ? -1 : ((GridBagLayout) c.getLayout()).getConstraints(p).gridy;
		});
	}

	static boolean dialogShowing() {
		// True if any window, of any owner, is a showing dialog.
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				return true;
		return false;
	}

	/** A selection dragged into the blank part of the view, after the signal's end, is cut up to
	 * the last sample. */
	@Test
	public void selectionDraggedPastTheEndIsCut() throws Exception {
		SignalPanel p = open(resource("/wav/hello.wav"));
		int length = p.getSignal().getLength(), r = p.getResolution();
		edt(() -> {
			SpectrogramView view = p.getSpectrogram();
			// Presses at pixel 100 and drags and releases at the view's last pixel, past the
			// signal's end. The events are dispatched on the EDT.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED })
				view.dispatchEvent(new MouseEvent(view, id, 0, 0, id == MouseEvent.MOUSE_PRESSED ? 100 : view.getWidth() - 1,
						50, 1, false, MouseEvent.BUTTON1));
		});
		clickLater(p, "Edit", "Cut");
		// The selection ends at pixel (length-1)/r, whose first sample is cut and whose later
		// samples stay. For example, with length 2005 and r 10 the cut takes samples 1000 to 2000,
		// so 1000 + 4 = 1004 samples remain.
		waitFor(() -> p.getSignal().getLength() == 100 * r + length - 1 - (length - 1) / r * r, 10000);
	}

	@Test
	public void cutFromOnePanelIsPastedAtTheCursorOfAnother() throws Exception {
		SignalPanel from = open(resource("/wav/hello.wav"));
		SignalPanel to = open(resource("/wav/cat.wav"));
		short[] fromBefore = samples(from.getSignal());
		short[] toBefore = samples(to.getSignal());
		int rf = from.getResolution(), rt = to.getResolution();
		// Selects from a quarter to a half of the signal, in pixels.
		int xOrig = fromBefore.length / 4 / rf, xEnd = fromBefore.length / 2 / rf;
		select(from, xOrig, xEnd);
		int line = toBefore.length / 3 / rt;
		// The vertical line is the paste cursor. Pasting inserts at sample line*rt.
		edt(() -> to.getVerticalLine().setXCurrent(line));

		clickLater(from, "Edit", "Cut");
		waitFor(() -> from.getSignal().getLength() != fromBefore.length, 10000);
		clickLater(to, "Edit", "Paste");
		waitFor(() -> to.getSignal().getLength() != toBefore.length, 10000);

		// The cut includes the first sample of the end pixel, hence the +1.
		short[] cut = Arrays.copyOfRange(fromBefore, xOrig * rf, xEnd * rf + 1);
		short[] rest = samples(from.getSignal());
		assertEquals(fromBefore.length - cut.length, rest.length);
		// Only the samples before the selection are compared with the original.
		assertArrayEquals(Arrays.copyOf(fromBefore, xOrig * rf), Arrays.copyOf(rest, xOrig * rf));
		short[] pasted = samples(to.getSignal());
		assertEquals(toBefore.length + cut.length, pasted.length);
		int at = line * rt;
		assertArrayEquals(cut, Arrays.copyOfRange(pasted, at, at + cut.length));
		// The pasted samples are inserted at the cursor, and the rest of the target is shifted
		// after them.
		assertArrayEquals(Arrays.copyOfRange(toBefore, at, toBefore.length),
				Arrays.copyOfRange(pasted, at + cut.length, pasted.length));
	}

	@Test
	public void copyKeepsTheSignalAndIsPastedIntoTheSamePanelOrAnEmptyOne() throws Exception {
		SignalPanel p = open(resource("/wav/hello.wav"));
		short[] before = samples(p.getSignal());
		int r = p.getResolution();
		select(p, 10, 40);
		clickLater(p, "Edit", "Copy");
		// Copy fills the session's shared signalTemp. Pixels 10 to 40 hold 30r + 1 samples, for
		// example 3001 at r = 100.
		waitFor(() -> quietly(() -> edition().getSignalTemp() != null
				&& edition().getSignalTemp().getLength() == 30 * r + 1), 10000);
		assertEquals(before.length, p.getSignal().getLength());

		// Cursor at 0 puts the copy in front of the whole original.
		edt(() -> p.getVerticalLine().setXCurrent(0));
		clickLater(p, "Edit", "Paste");
		waitFor(() -> p.getSignal().getLength() != before.length, 10000);
		short[] after = samples(p.getSignal());
		short[] copy = Arrays.copyOfRange(before, 10 * r, 40 * r + 1);
		assertArrayEquals(copy, Arrays.copyOf(after, copy.length));
		assertArrayEquals(before, Arrays.copyOfRange(after, copy.length, after.length));

		// Signals > Empty: pasted into an empty signal, the copy becomes the signal.
		clickLater(app(), "Signals", "Empty");
		waitFor(() -> quietly(() -> panels().length == 2), 10000);
		// The empty signal's panel is the second in the list.
		SignalPanel empty = panels()[1];
		assertEquals(0, empty.getSignal().getLength());
		clickLater(empty, "Edit", "Paste");
		waitFor(() -> empty.getSignal().getLength() != 0, 10000);
		// Pasting into an empty signal leaves exactly the copied samples.
		assertArrayEquals(copy, samples(empty.getSignal()));
	}

	@Test
	public void saveSelectionWritesAWavThatOpensWithTheSelectedSamples() throws Exception {
		SignalPanel p = open(resource("/wav/cat.wav"));
		short[] all = samples(p.getSignal());
		int r = p.getResolution();
		// Selects from a third to two thirds of the signal, in pixels.
		int xOrig = all.length / 3 / r, xEnd = all.length * 2 / 3 / r;
		select(p, xOrig, xEnd);
		File saved = new File(tmp.getRoot(), "selection.wav");

		clickLater(p, "File", "Save selection as");
		chooseFile(saved);
		// Saving the selection also adds a panel to the session.
		waitFor(() -> quietly(() -> panels().length == 2), 10000);

		short[] selection = Arrays.copyOfRange(all, xOrig * r, xEnd * r + 1);
		assertArrayEquals(selection, samples(saved));
		assertArrayEquals(selection, samples(open(saved).getSignal()));
	}

	/** A panel's File > Open reads a WAV whose fmt chunk has the 2-byte extension of 18-byte headers. */
	@Test
	public void wavWithAnExtendedFmtChunkOpensInAPanel() throws Exception {
		SignalPanel p = open(resource("/wav/cat.wav"));
		// The offsets follow the canonical 44-byte PCM header. The fmt chunk's size field at bytes
		// 16 to 19 is rewritten as 18. The 16-byte format body is copied. Two zero bytes are added
		// for the extension. Everything from the data chunk on is kept.
		byte[] wav = Files.readAllBytes(resource("/wav/hello.wav").toPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(wav, 0, 16);
		out.write(new byte[] { 18, 0, 0, 0 });
		out.write(wav, 20, 16);
		out.write(new byte[2]);
		out.write(wav, 36, wav.length - 36);
		File extended = new File(tmp.getRoot(), "extended.wav");
		Files.write(extended.toPath(), out.toByteArray());
		clickLater(p, "File", "Open");
		chooseFile(extended);
		short[] hello = samples(resource("/wav/hello.wav"));
		// The open replaces this panel's signal, so the wait is on its length.
		waitFor(() -> p.getSignal().getLength() == hello.length, 10000);
		assertArrayEquals(hello, samples(p.getSignal()));
	}

	/** A headerless raw file opens with its samples, through Signals > Open and a panel's File > Open. */
	@Test
	public void rawFileOpensWithItsSamples() throws Exception {
		File raw = new File(tmp.getRoot(), "hello.raw");
		// The audio stream yields only the sample frames, so the copy is a file without a header.
		try (AudioInputStream in = AudioSystem.getAudioInputStream(resource("/wav/hello.wav"))) {
			Files.copy(in, raw.toPath());
		}
		short[] hello = samples(resource("/wav/hello.wav"));
		assertArrayEquals(hello, samples(open(raw).getSignal()));

		SignalPanel p = open(resource("/wav/cat.wav"));
		clickLater(p, "File", "Open");
		chooseFile(raw);
		// The wait uses the panel's file path, since the new signal's length alone might not
		// differ.
		waitFor(() -> raw.getPath().equals(p.getSignal().getWaveFile()), 10000);
		assertArrayEquals(hello, samples(p.getSignal()));
	}

	@Test
	public void aModifiedSignalIsOfferedForSavingBeforeItIsReplacedOrClosedOnlyWithTheWarnStrategy()
			throws Exception {
		SignalPanel warned = open(resource("/wav/hello.wav"));
		SignalPanel quiet = open(resource("/wav/cat.wav"));
		edt(() -> {
			// Marked as modified so that closing or replacing either signal can trigger the
			// warning.
			warned.getSignal().setModified(true);
			quiet.getSignal().setModified(true);
		});

		setWarn(true);
		clickLater(warned, "File", "Open");
		dialog("Close signal", 10000);
		// No skips saving, and the open continues to its file chooser.
		answer("No");
		chooseFile(resource("/wav/bonjour.wav"));
		// Waits until bonjour.wav, 16630 samples long, has replaced the signal.
		waitFor(() -> warned.getSignal().getLength() == 16630, 10000);

		// Marked again so that Close asks as well.
		edt(() -> warned.getSignal().setModified(true));
		clickLater(warned, "Window", "Close");
		dialog("Close signal", 10000);
		// The panel stays in the session while the question is open.
		assertEquals(2, panels().length);
		// Yes leads to a save chooser, and the panel closes after the save.
		answer("Yes");
		File saved = new File(tmp.getRoot(), "bonjour.wav");
		chooseFile(saved);
		waitFor(() -> quietly(() -> panels().length == 1), 10000);
		assertArrayEquals(samples(resource("/wav/bonjour.wav")), samples(saved));

		setWarn(false);
		// With the nowarn strategy, neither Empty nor Close asks anything about the modified
		// signal.
		clickLater(quiet, "File", "Empty");
		waitFor(() -> quiet.getSignal().getLength() == 0, 10000);
		SwingUtilities.invokeLater(toolButton(quiet, "Close")::doClick);
		waitFor(() -> quietly(() -> panels().length == 0), 10000);
		assertFalse(dialogShowing());
	}

	@Test
	public void closeAllLeavesNoPanel() throws Exception {
		open(resource("/wav/hello.wav"));
		open(resource("/wav/cat.wav"));
		clickLater(app(), "Signals", "Close All");
		waitFor(() -> quietly(() -> panels().length == 0), 10000);
		// With no panel left, Close All is disabled.
		assertFalse(button(app(), "Close All").isEnabled());
	}

	@Test
	public void hideShowSwapAndFocusChangeTheLayout() throws Exception {
		SignalPanel a = open(resource("/wav/hello.wav"));
		SignalPanel b = open(resource("/wav/cat.wav"));
		// A new panel hides the others.
		assertEquals(-1, row(a));
		assertEquals(0, row(b));

		// Show All lays the panels out in the order they were opened.
		clickLater(app(), "Signals", "Show All");
		waitFor(() -> quietly(() -> row(a) == 0 && row(b) == 1), 10000);

		SwingUtilities.invokeLater(toolButton(a, "Hide")::doClick);
		waitFor(() -> quietly(() -> row(a) == -1 && row(b) == 0), 10000);
		assertTrue(a.isHidden());

		// The path goes through the Displayed list submenu, then the signal's name, then Show.
		clickLater(app(), "Signals", "Displayed list", a.getSignal().getName(), "Show");
		waitFor(() -> quietly(() -> row(b) == 0 && row(a) == 1), 10000);

		// Swapping exchanges the two panels' rows.
		clickLater(b, "Swap with", a.getSignal().getName());
		waitFor(() -> quietly(() -> row(a) == 0 && row(b) == 1), 10000);

		clickLater(b, "Window", "Focus");
		// Focus shows only the focused panel. Focus/Unfocus then clears the focus and restores
		// both rows.
		waitFor(() -> quietly(() -> row(b) == 0 && row(a) == -1), 10000);
		assertSame(b, edition().getFocusedSignalPanel());
		SwingUtilities.invokeLater(toolButton(b, "Focus/Unfocus")::doClick);
		waitFor(() -> quietly(() -> row(a) == 0 && row(b) == 1), 10000);
		assertNull(edition().getFocusedSignalPanel());

		clickLater(app(), "Signals", "Hide All");
		waitFor(() -> quietly(() -> row(a) == -1 && row(b) == -1), 10000);
	}
}
