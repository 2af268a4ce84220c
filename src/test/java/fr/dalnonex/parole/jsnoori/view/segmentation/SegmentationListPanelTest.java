/*
 * Drives the segmentation tiers of one opened signal as a user would: through Segmentations menu
 * items, file choosers, synthetic mouse events on the tier panel, its popup menu, and the save and
 * delete buttons in each tier's row. The signal panel is static, so hello.wav is opened once for
 * the class, and each test starts by deleting every tier and clearing the undo history. Times
 * become pixels as time × 16000 / resolution, so the signal is taken as 16 kHz. Most steps wait
 * for the tier count to change before reading the list.
 */
package fr.dalnonex.parole.jsnoori.view.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.controller.undoredo.UndoRedoManager;
import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SegmentationFileUtils;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The segmentation jobs of a signal panel, driven as a user does: the Segmentations menu, the
 * mouse on the tiers and the buttons beside them.
 */
public class SegmentationListPanelTest {
	/**
	 * Static so it survives across instances; JUnit makes a new instance per test, and reopening
	 * the WAV each time would add another signal panel.
	 */
	private static SignalPanel signalPanel;
	private SegmentationListPanel panel;
	private SegmentationList list;

	/** Opens hello.wav once with Signals > Open, then starts each test with no tier. */
	@Before
	public void openSignalWithoutTiers() throws Exception {
		if (signalPanel == null) {
			JFrame app = TestGui.app();
			// The panels before Open are recorded, and removeAll on the later list leaves only the
			// new panel, whatever panels other tests left in the application.
			List<SignalPanel> before = TestGui.call(() -> TestGui.all(app, SignalPanel.class));
			TestGui.clickLater(app, "Signals", "Open");
			TestGui.chooseFile(TestGui.resource("/wav/hello.wav"));
			TestGui.waitFor(() -> TestGui.all(app, SignalPanel.class).size() > before.size(), 20000);
			List<SignalPanel> after = TestGui.call(() -> TestGui.all(app, SignalPanel.class));
			after.removeAll(before);
			signalPanel = after.get(0);
			// Waiting for a nonzero width ensures the panel is laid out before any mouse position
			// is computed against it.
			TestGui.waitFor(() -> signalPanel.getVisualizationPanel().getWidth() > 0, 20000);
		}
		panel = signalPanel.getSegmentationListPanel();
		list = signalPanel.getSignal().getSegmentationList();
		TestGui.edt(() -> {
			// Deletes at index 0 until the list is empty, since each deletion shifts the rest;
			// clearing the undo history after this means an Undo can only reverse the current
			// test's own edits.
			while (list.getSegmentationCount() > 0)
				list.deleteSegmentation(list.getSegmentation(0));
			UndoRedoManager.clear();
		});
	}

	@Test
	public void newAndOpenedFilesBecomeTiers() throws Exception {
		TestGui.clickLater(signalPanel, "Segmentations", "New");
		TestGui.answer("OK");
		open("/seg/hello.seg");
		open("/seg/hello.phon");
		open("/seg/hello.TextGrid");
		// One new tier, one each from .seg and .phon, and two from the TextGrid give 1 + 1 + 1 + 2
		// = 5.
		assertEquals(5, list.getSegmentationCount());
		// The new tier holds a single unnamed segment spanning the whole list length.
		assertTiers(list.getSegmentation(0), list.getLength(), (String) null);
		assertEquals("seg", list.getSegmentation(0).getName());
		assertTiers(list.getSegmentation(1), 0.15, "#", 0.5, "hello", 0.9, "world", 1.051, "#");
		assertTiers(list.getSegmentation(2), 0.15, "sil", 0.33, "hE", 0.5, "loU", 1.051, "w3rld");
		// The point tier between the two interval tiers is left out.
		assertEquals("words hello", list.getSegmentation(3).getName());
		assertTiers(list.getSegmentation(3), 0.15, null, 0.5, "hello", 0.9, "world", 1.05, null);
		assertEquals("phones hello", list.getSegmentation(4).getName());
		assertTiers(list.getSegmentation(4), 0.5, "h@\"loU", 1.05, "w3rld");
		// The panel grows by TIER_HEIGHT per tier, so five tiers give 5 × TIER_HEIGHT.
		assertEquals(5 * SegmentationListPanel.TIER_HEIGHT, TestGui.call(() -> panel.getHeight()).intValue());
	}

	/** A file without extension opens with the format chosen in the chooser, named after the file. */
	@Test
	public void fileWithoutExtensionOpensWithTheChosenFormat() throws Exception {
		// An empty suffix leaves the temporary file without an extension, so the format must come
		// from the chooser's filter.
		File plain = File.createTempFile("hello", "");
		Files.copy(TestGui.resource("/seg/hello.seg").toPath(), plain.toPath(), StandardCopyOption.REPLACE_EXISTING);
		plain.deleteOnExit();
		TestGui.clickLater(signalPanel, "Segmentations", "Open");
		Dialog d = TestGui.dialog(null, 10000);
		TestGui.waitFor(() -> !TestGui.all(d, JFileChooser.class).isEmpty(), 10000);
		JFileChooser chooser = TestGui.all(d, JFileChooser.class).get(0);
		TestGui.edt(() -> {
			// Filter index 2 is the one whose reading gives the .seg segments asserted below.
			chooser.setFileFilter(SegmentationFileUtils.types[2]);
			chooser.setSelectedFiles(new File[] { plain });
			chooser.approveSelection();
		});
		TestGui.waitFor(() -> list.getSegmentationCount() == 1, 10000);
		assertEquals(plain.getName(), list.getSegmentation(0).getName());
		assertTiers(list.getSegmentation(0), 0.15, "#", 0.5, "hello", 0.9, "world", 1.051, "#");
	}

	/** Isolating 0.3 s to 0.7 s keeps the two words and pads them with silences, as a change. */
	@Test
	public void isolatedPartIsPaddedUpToItsSegments() throws Exception {
		open("/seg/hello.seg");
		Segmentation seg = list.getSegmentation(0);
		// The bounds 0.3 and 0.7 fall inside "hello" (0.15-0.5) and "world" (0.5-0.9), so both
		// whole segments are kept and the boundaries equal the file's; isModified shows the call
		// still counts as a change.
		TestGui.edt(() -> list.isolatePartialSegmentations("part", 0.3, 0.7));
		assertTiers(seg, 0.15, "#", 0.5, "hello", 0.9, "world", 1.051, "#");
		assertTrue(seg.isModified());
	}

	/** A new tier's unnamed segment is neither found by a name nor taken for a silence. */
	@Test
	public void unnamedSegmentIsSearchedAndCounted() throws Exception {
		TestGui.clickLater(signalPanel, "Segmentations", "New");
		TestGui.answer("OK");
		TestGui.waitFor(() -> list.getSegmentationCount() == 1, 10000);
		// A syllable count of 1 for the single unnamed segment shows it is not taken for a
		// silence.
		assertNull(list.getSegmentation(0).getSegmentByName("hello"));
		assertEquals(1, list.getSegmentation(0).countNbSyllables());
	}

	@Test
	public void mouseEditsAreUndone() throws Exception {
		open("/seg/hello.seg");
		open("/seg/hello.phon");
		Segmentation seg = list.getSegmentation(0), phon = list.getSegmentation(1);
		// Seconds per pixel, the tolerance for mouse-set positions; for example, resolution 32
		// gives 32 / 16000 = 0.002 s.
		double pixel = signalPanel.getResolution() / 16000.0;

		// Dragging the seg boundary at 0.5 s takes the phon boundary at the same time along.
		mouse(MouseEvent.MOUSE_PRESSED, 0.5, 1, false);
		mouse(MouseEvent.MOUSE_DRAGGED, 0.6, 1, false);
		mouse(MouseEvent.MOUSE_RELEASED, 0.6, 1, false);
		// The seg boundary lands within two pixels of 0.6 s, and the phon boundary must equal it
		// exactly, so both tiers hold the same moved value.
		assertEquals(0.6, seg.getSegment(1).getEnd(), 2 * pixel);
		assertEquals(seg.getSegment(1).getEnd(), phon.getSegment(2).getEnd(), 0);
		// One Undo must restore both tiers, the phon boundary included.
		popup(0.2, "Undo");
		assertTiers(seg, 0.15, "#", 0.5, "hello", 0.9, "world", 1.051, "#");
		assertEquals(0.5, phon.getSegment(2).getEnd(), 0);

		// A boundary at 0.3 s splits "hello" (0.15-0.5), so four segments become five, with a new
		// end at 0.3.
		popup(0.3, "Add boundary");
		assertEquals(5, seg.getSegmentCount());
		assertEquals(0.3, seg.getSegment(1).getEnd(), pixel);
		popup(0.2, "Undo");
		assertTiers(seg, 0.15, "#", 0.5, "hello", 0.9, "world", 1.051, "#");

		// A click count of 2 at 0.3 s, on "hello", brings up the rename dialog answered below.
		mouse(MouseEvent.MOUSE_CLICKED, 0.3, 2, false);
		Dialog d = TestGui.dialog(null, 10000);
		JTextField field = TestGui.all(d, JTextField.class).get(0);
		TestGui.edt(() -> field.setText("HELLO"));
		TestGui.answer("OK");
		assertEquals("HELLO", seg.getSegment(1).getName());
		popup(0.2, "Undo");
		assertEquals("hello", seg.getSegment(1).getName());

		// Removing "world" at 0.7 s leaves "hello" ending at 0.9, so the removed span joins the
		// segment before it; Redo after Undo applies that again.
		popup(0.7, "Remove segment");
		assertTiers(seg, 0.15, "#", 0.9, "hello", 1.051, "#");
		popup(0.2, "Undo");
		assertTiers(seg, 0.15, "#", 0.5, "hello", 0.9, "world", 1.051, "#");
		popup(0.2, "Redo");
		assertTiers(seg, 0.15, "#", 0.9, "hello", 1.051, "#");
	}

	@Test
	public void savedTierOpensAgainWithTheSameSegments() throws Exception {
		open("/seg/hello.TextGrid");
		// Deleted first so that a nonzero length proves this run wrote the file.
		File out = new File(System.getProperty("java.io.tmpdir"), "saved.TextGrid");
		out.delete();
		// Button 0 in the row of the TextGrid's second tier is its save button.
		click(rowButton(list.getSegmentation(1), 0));
		TestGui.chooseFile(out);
		TestGui.waitFor(() -> out.length() > 0, 10000);
		open(out.getPath());
		// The TextGrid gave two tiers, and the reopened file adds a third; ends are compared with
		// zero tolerance, so boundaries must survive saving and loading exactly.
		assertEquals(3, list.getSegmentationCount());
		Segmentation saved = list.getSegmentation(1), reopened = list.getSegmentation(2);
		assertEquals(saved.getSegmentCount(), reopened.getSegmentCount());
		for (int i = 0; i < saved.getSegmentCount(); i++) {
			assertEquals(saved.getSegment(i).getEnd(), reopened.getSegment(i).getEnd(), 0);
			assertEquals(saved.getSegment(i).getName(), reopened.getSegment(i).getName());
		}
	}

	@Test
	public void malformedFileShowsTheErrorDialog() throws Exception {
		TestGui.clickLater(signalPanel, "Segmentations", "Open");
		// chooseFiles is used instead of open, since open waits for the count to rise, which a
		// malformed file never makes it do.
		chooseFiles(TestGui.resource("/seg/bad.TextGrid"));
		Dialog d = TestGui.dialog("Error", 10000);
		String message = (String) TestGui.all(d, JOptionPane.class).get(0).getMessage();
		assertTrue(message, message.startsWith("File Not Correct"));
		TestGui.answer("OK");
		assertEquals(0, list.getSegmentationCount());
	}

	@Test
	public void deleteButtonRemovesTheTierAskingWhenModified() throws Exception {
		// The warn strategy makes the Close segmentation question appear below; the property is
		// global and stays set for later tests.
		JSnooriProperties.properties.setProperty(ResourcePath.SEG_CLOSE_STRATEGY_PROPERTY, ResourcePath.SEG_CLOSE_WARN_STRATEGY);
		open("/seg/hello.seg");
		TestGui.clickLater(signalPanel, "Segmentations", "New");
		TestGui.answer("OK");
		TestGui.waitFor(() -> list.getSegmentationCount() == 2, 10000);
		Segmentation unsaved = list.getSegmentation(1);
		// The new tier is unsaved: Cancel keeps it, and No closes it without saving.
		click(rowButton(unsaved, 1));
		TestGui.dialog("Close segmentation", 10000);
		TestGui.answer("Cancel");
		assertEquals(2, list.getSegmentationCount());
		click(rowButton(unsaved, 1));
		TestGui.dialog("Close segmentation", 10000);
		TestGui.answer("No");
		TestGui.waitFor(() -> list.getSegmentationCount() == 1, 10000);
		// An unmodified tier goes without a question.
		click(rowButton(list.getSegmentation(0), 1));
		TestGui.waitFor(() -> list.getSegmentationCount() == 0, 10000);
		// With no tiers left, the toolbar container holds no row buttons.
		assertEquals(0, TestGui.call(() -> TestGui.all(signalPanel.getSegmentationToolBarContainer(), JButton.class)).size());
	}

	/** Segmentations > Open with this file (a resource path or a file path). */
	private void open(String path) throws Exception {
		// The count before opening is the baseline for the wait, since one file may add more than
		// one tier.
		int count = list.getSegmentationCount();
		// Paths under /seg/ are test resources; anything else, such as the saved TextGrid, is used
		// as a file path.
		File f = path.startsWith("/seg/") ? TestGui.resource(path) : new File(path);
		TestGui.clickLater(signalPanel, "Segmentations", "Open");
		chooseFiles(f);
		TestGui.waitFor(() -> list.getSegmentationCount() > count, 10000);
		// The empty event-thread task lets work already queued by the open finish before the
		// caller asserts.
		TestGui.edt(() -> {});
	}

	/** Answers the multiple-selection chooser of Segmentations > Open, as a user selecting files. */
	private static void chooseFiles(File... files) throws Exception {
		Dialog d = TestGui.dialog(null, 10000);
		TestGui.waitFor(() -> !TestGui.all(d, JFileChooser.class).isEmpty(), 10000);
		JFileChooser chooser = TestGui.all(d, JFileChooser.class).get(0);
		TestGui.edt(() -> {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
	}

	/** Checks the tier's segments, given as end time and name pairs. */
	private static void assertTiers(Segmentation s, Object... endsAndNames) {
		// Arguments come in pairs, so eight of them mean four segments.
		assertEquals(endsAndNames.length / 2, s.getSegmentCount());
		for (int i = 0; i < s.getSegmentCount(); i++) {
			// Each segment must begin exactly where the previous one ends, and the first at 0, so
			// any gap or overlap fails.
			assertEquals(i == 0 ? 0 : s.getSegment(i - 1).getEnd(), s.getSegment(i).getBegin(), 0);
			// Ends are compared within 1e-9 and names exactly, with null standing for an unnamed
			// segment.
			assertEquals(((Number) endsAndNames[2 * i]).doubleValue(), s.getSegment(i).getEnd(), 1e-9);
			assertEquals(endsAndNames[2 * i + 1], s.getSegment(i).getName());
		}
	}

	/** Sends a mouse event at this time in the first tier, on the event thread, and waits for it. */
	private void mouse(int id, double time, int clicks, boolean popupTrigger) throws Exception {
		// Pixel x = time × 16000 / resolution; for example, 0.5 s at resolution 32 gives 250.
		int x = (int) Math.round(time * 16000 / signalPanel.getResolution());
		int button = popupTrigger ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int mask = popupTrigger ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// The button mask is set only on press and drag, since no button is down on release or
		// click; y at half TIER_HEIGHT hits the first tier.
		SwingUtilities.invokeLater(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : mask, x,
				SegmentationListPanel.TIER_HEIGHT / 2, clicks, popupTrigger, button)));
		// Dispatching through invokeLater keeps a modal dialog opened by the handler, such as the
		// rename one, from blocking this thread, and the empty task then waits for the event.
		TestGui.edt(() -> {});
	}

	/** Right-clicks at this time in the first tier and clicks the menu item whose text starts so. */
	private void popup(double time, String item) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, time, 1, true);
		JMenuItem found = TestGui.call(() -> {
			// The item is looked up in the popup on the current menu selection path opened by the
			// right press, and matching by prefix lets "Undo" match a longer label.
			for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
				if (m instanceof JPopupMenu)
					for (MenuElement e : m.getSubElements())
						if (((JMenuItem) e).getText().startsWith(item))
							return (JMenuItem) e;
			return null;
		});
		// The selection path is cleared so the popup is closed before the item is clicked.
		TestGui.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		assertTrue(item, found != null && found.isEnabled());
		click(found);
	}

	private static void click(AbstractButton b) throws Exception {
		// doClick is queued rather than waited on, since a click may open a modal chooser or
		// question that must be answered next.
		SwingUtilities.invokeLater(b::doClick);
		TestGui.edt(() -> {});
	}

	/** The save (0) or delete (1) button beside the tier. */
	private AbstractButton rowButton(Segmentation s, int index) throws Exception {
		return TestGui.call(() -> {
			// Rows are matched on their first component, a label holding the tier's name, so when
			// two tiers share a name the first row is returned.
			for (Component row : signalPanel.getSegmentationToolBarContainer().getComponents())
				if (((JLabel) ((JPanel) row).getComponent(0)).getText().equals(s.getName()))
					return TestGui.all(row, JButton.class).get(index);
			throw new AssertionError("no row for " + s.getName());
		});
	}
}
