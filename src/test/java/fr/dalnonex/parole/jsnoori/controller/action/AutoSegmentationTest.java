/*
 * Drives the running program through TestGui the way a user would. Each case opens a wav through
 * Signals > Open and the file chooser, clicks Segmentations > Auto on that signal panel, answers
 * the "Input" transcription dialog, and waits for tiers to appear in the signal's segmentation
 * list. The unknown-word cases also answer the "New dictionary entry" dialog by pressing phonetic
 * keys. One program window is shared by every test in the JVM, so French tests switch back to
 * English in finally, and the dictionary extension file is written back after use. Alignment waits
 * allow up to 60 s.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.dictionary.ExtensibleDictionary;
import fr.dalnonex.parole.jsnoori.model.dictionary.JDialDictionaryFeeder;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.JSnooriApplication;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticKeyBoardLoicVersion;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticKeyboardPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import edu.cmu.sphinx.linguist.acoustic.UnitManager;

/**
 * Segmentations > Auto on a signal panel: the forced aligners of both languages, the dictionary
 * feeder and the syllabifiers.
 */
public class AutoSegmentationTest {

	/** Auto > All on "hello world": phone, syllable and word tiers where the words are, hello in two syllables. */
	@Test
	public void englishAllTiers() throws Exception {
		// autoAll returns once three tiers exist; they are then looked up by name.
		SegmentationList list = autoAll("/wav/hello.wav", "hello world");
		Segmentation phones = list.getSegmentation("phones"), syllables = list.getSegmentation("syllables");
		Segmentation words = list.getSegmentation("words");
		assertEquals(Arrays.asList("SIL", "hello", "world", "SIL"), names(words));
		assertEquals("h", phones.getSegment(1).getName());
		Segment hello = words.getSegment(1), world = words.getSegment(2);
		// The bounds are loose ranges in seconds, in which the aligner places these words for this
		// recording.
		assertTrue(hello.getBegin() > 0.01 && hello.getBegin() < 0.1 && hello.getEnd() > 0.2 && hello.getEnd() < 0.4);
		assertTrue(world.getEnd() > 0.6 && world.getEnd() < 0.85);
		assertEquals(Arrays.asList("SIL", "hʌ", "ɫoʊ", "wɝɫd", "SIL"), names(syllables));
		// Hello's two syllables must start and end where the word does, within 1e-6 s.
		assertEquals(hello.getBegin(), syllables.getSegment(1).getBegin(), 1e-6);
		assertEquals(hello.getEnd(), syllables.getSegment(2).getEnd(), 1e-6);
		assertEquals(words.getLength(), phones.getLength(), 1e-6);
	}

	/** Auto > Word on digital silence gives the failure message, and leaves the aligner ready: the
	 * next signal aligns at once. */
	@Test
	public void silenceFailsAndTheNextSignalAligns() throws Exception {
		File silence = File.createTempFile("silence", ".wav");
		silence.deleteOnExit();
		// 16000 Hz, 16-bit, mono, signed, little-endian: 48000 zero bytes are 24000 two-byte
		// frames, 1.5 s of digital silence.
		AudioFormat format = new AudioFormat(16000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[48000]), format, 24000),
				AudioFileFormat.Type.WAVE, silence);
		TestGui.clickLater(open(silence), "Segmentations", "Auto", "Word");
		transcribe("hello world");
		// The failure dialog is looked up by its exact title, as the program spells it.
		TestGui.dialog("Automatic alignement failure", 60000);
		TestGui.answer("OK");

		// A second alignment right after the failure shows that the aligner was left usable.
		SignalPanel panel = open("/wav/hello.wav");
		TestGui.clickLater(panel, "Segmentations", "Auto", "Word");
		transcribe("hello world");
		SegmentationList list = panel.getSignal().getSegmentationList();
		// The wait also ends if SignalPanelsTest.dialogShowing() holds, so an unexpected dialog
		// leads to a failed assertion instead of a 60 s timeout.
		TestGui.waitFor(() -> list.getSegmentationCount() == 1 || SignalPanelsTest.dialogShowing(), 60000);
		assertEquals(1, list.getSegmentationCount());
		assertEquals(Arrays.asList("SIL", "hello", "world", "SIL"), names(list.getSegmentation(0)));
	}

	/** A word the dictionary lacks is asked in the feeder dialog, used, and then found in the dictionary. */
	@Test
	public void unknownWordGoesThroughTheFeeder() throws Exception {
		SignalPanel panel = open("/wav/hello.wav");
		TestGui.clickLater(panel, "Segmentations", "Auto", "Word");
		transcribe("hello wurld");
		// "wurld" is missing from the dictionary, which makes the aligner open the feeder dialog.
		Dialog feeder = TestGui.dialog("New dictionary entry", 60000);
		// the keys send key-typed events: each symbol, then a space
		List<Integer> ids = new ArrayList<Integer>();
		// The listener is attached on the event thread, before any key is pressed, so every event
		// the keys send is recorded.
		PhoneticKeyboardPanel keyboard = TestGui.all(feeder, PhoneticKeyboardPanel.class).get(0);
		TestGui.edt(() -> keyboard.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				ids.add(e.getID());
			}
		}));
		for (String symbol : new String[] { "w", "ɝ", "ɫ", "d" })
			TestGui.edt(() -> key(feeder, symbol).doClick());
		TestGui.edt(() -> TestGui.button(feeder, "Add").doClick());
		// The next showing dialog after Add is answered with OK, and answer waits for it to close.
		TestGui.answer("OK");
		// Four keys at two key-typed events each give 8.
		assertEquals(Collections.nCopies(8, KeyEvent.KEY_TYPED), ids);
		SegmentationList list = panel.getSignal().getSegmentationList();
		TestGui.waitFor(() -> list.getSegmentationCount() == 1, 60000);
		assertEquals(Arrays.asList("SIL", "hello", "wurld", "SIL"), names(list.getSegmentation(0)));

		SignalsContext context = TestGui.session().getSignalsContext();
		// getSyllable is given the word followed by its phones; the new word comes back as
		// entered.
		assertEquals("W ER L D", context.getAligner().getDictionary().getSyllable("wurld W ER L D").toString());
		// saved as the "always" strategy does it; the file is put back for the next runs
		File extension = new File(ResourcePath.DICT_ENTENSION_EN);
		// The file's bytes are kept before saveNewWords changes it, and finally writes them back
		// whether or not the assertion passes.
		byte[] saved = Files.readAllBytes(extension.toPath());
		try {
			context.getAligner().getDictionary().saveNewWords();
			assertTrue(Files.readAllLines(extension.toPath()).contains("wurld W ER L D"));
		} finally {
			Files.write(extension.toPath(), saved);
		}
	}

	/** The dictionary, with its feeder, is read again after it was freed. */
	@Test
	public void dictionaryAllocatesAgainAfterDeallocate() throws Exception {
		ExtensibleDictionary dictionary = TestGui.session().getSignalsContext().getAligner().getDictionary();
		// Freeing and allocating again, then finding hello in its syllabified form, shows the
		// entries were read back.
		dictionary.deallocate();
		dictionary.allocate();
		assertEquals("HH AH - L OW", dictionary.getSyllable("hello HH AH L OW").toString());
	}

	/** With silence-ended pronunciations, a new word is saved beside the words of the extension file. */
	@Test
	public void newWordIsSavedBesideSilenceEndedPronunciations() throws Exception {
		// A dictionary of one hyphenated entry and a filler file with a single silence entry, both
		// deleted when the JVM exits.
		File dict = File.createTempFile("dict", ".txt"), filler = File.createTempFile("filler", ".txt");
		dict.deleteOnExit();
		filler.deleteOnExit();
		Files.write(dict.toPath(), "hello HH AH - L OW\n".getBytes());
		Files.write(filler.toPath(), "<sil> SIL\n".getBytes());
		UnitManager units = new UnitManager();
		// The dictionary is built straight from the temporary files, with an English JDial feeder
		// that shares its UnitManager; no alignment runs here.
		ExtensibleDictionary dictionary = new ExtensibleDictionary(dict.toURI().toURL(), dict.toURI().toURL(),
				filler.toURI().toURL(), filler.toURI().toURL(), null, new JDialDictionaryFeeder(units, "en"), true, units);
		dictionary.allocate();
		// getWord runs on its own thread, because the feeder dialog it opens is answered from this
		// thread.
		Thread asking = new Thread(() -> dictionary.getWord("wurld"));
		asking.start();
		Dialog feeder = TestGui.dialog("New dictionary entry", 10000);
		for (String symbol : new String[] { "w", "ɝ", "ɫ", "d" })
			TestGui.edt(() -> key(feeder, symbol).doClick());
		TestGui.edt(() -> TestGui.button(feeder, "Add").doClick());
		TestGui.answer("OK");
		// The join waits at most 10 s before the new words are saved.
		asking.join(10000);
		dictionary.saveNewWords();
		// The original line stays first, and the new word is added after it.
		assertEquals(Arrays.asList("hello HH AH - L OW", "wurld W ER L D"), Files.readAllLines(dict.toPath()));
	}

	/** The IPA keyboard types key-typed events, a combining mark right after its base symbol. */
	@Test
	public void ipaKeyboardTypesSymbolsAndMarks() throws Exception {
		JFrame app = TestGui.app();
		StringBuilder typed = new StringBuilder();
		TestGui.edt(() -> {
			PhoneticKeyBoardLoicVersion keyboard = new PhoneticKeyBoardLoicVersion(app);
			keyboard.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Any event other than key-typed would put '?' in the text and fail the
					// comparison.
					typed.append(e.getID() == KeyEvent.KEY_TYPED ? e.getKeyChar() : '?');
				}
			});
			// doClick(0) presses without delay; the base symbol is pressed first, then the nasal
			// mark, so U+0303 must follow U+0251.
			TestGui.button(keyboard, "\u0251").doClick(0);
			TestGui.button(keyboard, "nasalized").doClick(0);
			keyboard.dispose();
		});
		assertEquals("\u0251\u0303", typed.toString());
	}

	/** An empty transcription adds no tier. */
	@Test
	public void emptyTranscriptionAddsNothing() throws Exception {
		SignalPanel panel = open("/wav/hello.wav");
		TestGui.clickLater(panel, "Segmentations", "Auto", "All");
		transcribe("");
		// This empty task runs only after the events already queued on the event thread, so the
		// tier count is read once the dialog's work there has been handled.
		TestGui.edt(() -> {
		});
		assertEquals(0, panel.getSignal().getSegmentationList().getSegmentationCount());
	}

	/** In French, Auto > All on "bonjour le monde": the words in order, syllables from the French syllabifier. */
	@Test
	public void frenchAllTiers() throws Exception {
		SignalsContext context = TestGui.session().getSignalsContext();
		// The language is switched through the main window's menu item, and the test waits until
		// the context reports French.
		TestGui.clickLater(TestGui.app(), "French");
		TestGui.waitFor(() -> context.getCurrentLanguage() == Language.FRENCH, 5000);
		try {
			SegmentationList list = autoAll("/wav/bonjour.wav", "bonjour le monde");
			Segmentation words = list.getSegmentation("words");
			List<String> spoken = names(words);
			// Silences are removed so that only the spoken words are compared, wherever the
			// aligner puts silence.
			spoken.removeAll(Arrays.asList("SIL"));
			assertEquals(Arrays.asList("bonjour", "le", "monde"), spoken);
			assertTrue(words.getSegment(1).getBegin() < 0.1 && words.getSegment(1).getEnd() > 0.2 && words.getSegment(1).getEnd() < 0.4);
			// Only the first eight phones are checked: the leading silence and "bonjour le".
			assertEquals(Arrays.asList("SIL", "b", "ɔ̃", "ʒ", "u", "ʁ", "l", "ə"), names(list.getSegmentation("phones")).subList(0, 8));
			// In French the syllable tier is named "syllable", while the English test looks up
			// "syllables".
			List<String> syllables = names(list.getSegmentation("syllable"));
			assertEquals(Arrays.asList("SIL", "bɔ̃", "ʒuʁ", "lə"), syllables.subList(0, 4));
			assertTrue(syllables.contains("mɔ̃d"));
			// The second syllable must end with the first word, within 1 ms.
			assertEquals(words.getSegment(1).getEnd(), list.getSegmentation("syllable").getSegment(2).getEnd(), 0.001);
		} finally {
			// English is restored even when an assertion fails, because later tests share the same
			// window.
			TestGui.clickLater(TestGui.app(), "English");
			TestGui.waitFor(() -> context.getCurrentLanguage() == Language.ENGLISH, 5000);
		}
	}

	/** A French word the French dictionary lacks opens the feeder dialog with the French symbols. */
	@Test
	public void frenchUnknownWordGoesThroughTheFeeder() throws Exception {
		SignalsContext context = TestGui.session().getSignalsContext();
		TestGui.clickLater(TestGui.app(), "French");
		TestGui.waitFor(() -> context.getCurrentLanguage() == Language.FRENCH, 5000);
		try {
			SignalPanel panel = open("/wav/bonjour.wav");
			TestGui.clickLater(panel, "Segmentations", "Auto", "Word");
			transcribe("bonjour le monde entier");
			Dialog feeder = TestGui.dialog("New dictionary entry", 60000);
			// "entier" is the word the French dictionary lacks; its phones are typed on the French
			// keys.
			for (String symbol : new String[] { "ɑ̃", "t", "j", "e" })
				TestGui.edt(() -> key(feeder, symbol).doClick());
			TestGui.edt(() -> TestGui.button(feeder, "Add").doClick());
			TestGui.answer("OK");
			SegmentationList list = panel.getSignal().getSegmentationList();
			TestGui.waitFor(() -> list.getSegmentationCount() == 1, 60000);
			assertTrue(names(list.getSegmentation(0)).contains("entier"));
			assertEquals("an t j e", context.getAligner().getDictionary().getSyllable("entier an t j e").toString());
		} finally {
			TestGui.clickLater(TestGui.app(), "English");
			TestGui.waitFor(() -> context.getCurrentLanguage() == Language.ENGLISH, 5000);
		}
	}

	/** Closing a window while its two aligners are still loading deallocates them without an exception. */
	@Test
	public void closingTheWindowDeallocatesTheAligners() throws Exception {
		TestGui.app();
		// Frames are recorded before a second start, so the new window is the one not in this
		// list.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		TestGui.edt(() -> {
			try {
				// main is called on the event thread and runs while the first window stays open.
				JSnooriApplication.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JFrame second = null;
		// The new window is the frame that was not there before and whose content pane is a
		// SessionPanel.
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof SessionPanel)
				second = (JFrame) f;
		SignalsContext context = ((SessionPanel) second.getContentPane()).getSignalsContext();
		final JFrame window = second;
		// the program's own closing listener, without the exit that follows it
		TestGui.edt(() -> {
			for (WindowListener listener : window.getWindowListeners())
				listener.windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			window.dispose();
		});
		// After closing, lookups in both languages' dictionaries give null.
		assertNull(context.getAligners().getALigner(Language.ENGLISH).getDictionary().getSyllable("hello HH AH L OW"));
		assertNull(context.getAligners().getALigner(Language.FRENCH).getDictionary().getSyllable("le l swa"));
	}

	private static SegmentationList autoAll(String wav, String transcription) throws Exception {
		SignalPanel panel = open(wav);
		TestGui.clickLater(panel, "Segmentations", "Auto", "All");
		transcribe(transcription);
		SegmentationList list = panel.getSignal().getSegmentationList();
		// Auto > All adds three tiers; up to 60 s is allowed for alignment.
		TestGui.waitFor(() -> list.getSegmentationCount() == 3, 60000);
		return list;
	}

	private static SignalPanel open(String wav) throws Exception {
		return open(TestGui.resource(wav));
	}

	private static SignalPanel open(File wav) throws Exception {
		EditionSessionPanel session = (EditionSessionPanel) TestGui.session();
		// The count of signal panels before opening gives the index of the new panel, which is
		// appended at that position.
		int before = TestGui.call(() -> session.getSignalPanelList().length);
		TestGui.clickLater(TestGui.app(), "Signals", "Open");
		TestGui.chooseFile(wav);
		TestGui.waitFor(() -> session.getSignalPanelList().length > before, 10000);
		// The new panel is read at the index equal to the old count.
		return session.getSignalPanelList()[before];
	}

	/** Answers the transcription dialog. */
	private static void transcribe(String text) throws Exception {
		Dialog input = TestGui.dialog("Input", 10000);
		// The transcription is typed into the dialog's first text field.
		TestGui.edt(() -> TestGui.all(input, JTextField.class).get(0).setText(text));
		// OK is clicked later on the event thread, so that a modal dialog opened by the click does
		// not block the test.
		SwingUtilities.invokeLater(TestGui.button(input, "OK")::doClick);
		TestGui.waitFor(() -> !input.isShowing(), 10000);
	}

	/** The phonetic keyboard key of a symbol. */
	private static AbstractButton key(Dialog feeder, String symbol) {
		for (AbstractButton b : TestGui.all(feeder, AbstractButton.class))
			if (b.getText().trim().equals(symbol))
				return b;
		throw new AssertionError("no key " + symbol);
	}

	/**
	 * Segment names in tier order, with null for an unnamed segment.
	 */
	private static List<String> names(Segmentation segmentation) {
		List<String> names = new ArrayList<String>();
		for (Segment segment : segmentation)
			names.add(segment.getName());
		return names;
	}
}
