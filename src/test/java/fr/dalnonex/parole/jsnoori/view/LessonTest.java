/*
 * Runs learning sessions through the real interface. Each test opens a session from the Signal
 * edition menu, loads a lesson, and records the learner by pointing the sound.capture property at
 * a WAV file. It then submits and walks through Retry, Next and the end screens.
 * feedbackOnDifferingTiers instead builds FeedbackComputer objects directly on segmented cuts of
 * one recording. The helpers wait on the Swing state with time limits. backToEdition, run after
 * every test, clears the capture property and returns to the edition session so the next test
 * starts there.
 */
package fr.dalnonex.parole.jsnoori.view;

import static fr.dalnonex.parole.jsnoori.TestGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.OpenLesson;
import fr.dalnonex.parole.jsnoori.controller.action.lesson.OpenOnlineLesson;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.model.teacher.feedback.FeedbackComputer;
import fr.dalnonex.parole.jsnoori.model.teacher.lesson.Lesson;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.lesson.EndLessonPanel;
import fr.dalnonex.parole.jsnoori.view.lesson.FeedbackExercisePanel;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The learning sessions, from the Signal edition menu: the demo lesson, recording the learner
 * through the sound device stand-in, the feedback, Retry, Next and the end of the lesson.
 */
public class LessonTest {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so the lesson copied
	 * there does not outlive its test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void backToEdition() throws Exception {
		// Cleared before anything else, so it does not carry over to the next test even when the
		// switch below fails.
		System.clearProperty("sound.capture");
		SessionPanel s = session();
		if (!(s instanceof EditionSessionPanel)) {
			// The text of the session's first menu is read on the event thread and used as the
			// menu that holds the "Signal edition" entry.
			String current = call(() -> ((JMenuBar) s.getComponent(0)).getMenu(0).getText());
			clickLater(s, current, "Signal edition");
			// A started lesson asks before it is left.
			waitFor(() -> dialogShowing() || quietly(() -> session() instanceof EditionSessionPanel), 10000);
			// The dialog is answered only if it came up; otherwise the wait above already saw the
			// edition session.
			if (dialogShowing())
				answer("Yes");
			waitFor(() -> quietly(() -> session() instanceof EditionSessionPanel), 10000);
		}
	}

	/**
	 * True as soon as any dialog window of the process is showing, whatever its title.
	 */
	private static boolean dialogShowing() {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				return true;
		return false;
	}

	/**
	 * Lets lambdas given to waitFor call code that declares checked exceptions; such an exception
	 * becomes an AssertionError that fails the test.
	 */
	private static boolean quietly(java.util.concurrent.Callable<Boolean> c) {
		try {
			return c.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static LearningSessionPanel startSession(String name) throws Exception {
		clickLater(app(), "Signal edition", name);
		// The menu entry is expected to open a LearningSessionPanel; if it does not, the wait
		// gives up after 20 s.
		waitFor(() -> quietly(() -> session() instanceof LearningSessionPanel), 20000);
		return (LearningSessionPanel) session();
	}

	/** Records the learner from a WAV through the stand-in and waits until the recording ends. */
	private static void record(LearningSessionPanel lesson, File wav) throws Exception {
		// The recording reads this file through the property, so it has to be set before Record is
		// clicked.
		System.setProperty("sound.capture", wav.getPath());
		SignalPanel learner = lesson.getLearnerSignalPanel();
		JButton rec = null;
		// The last button whose tooltip is "Record" wins; with none, rec stays null and building
		// the method reference below throws a NullPointerException.
		for (JButton b : all(learner.getToolBar(), JButton.class))
			if ("Record".equals(b.getToolTipText()))
				rec = b;
		SwingUtilities.invokeLater(rec::doClick);
		// The recording shows this dialog, and it must appear within 10 s of the click.
		Dialog popup = dialog("Information", 10000);
		// A tenth of a second past the end of the file.
		long samples = new fr.dalnonex.parole.jsnoori.model.audio.AudioSignal("w", wav.getPath()).getLength();
		// 1600 samples is that tenth of a second at 16 kHz; waiting until the learner signal
		// passes the file length by that much lets the whole file in before OK stops the
		// recording.
		waitFor(() -> learner.getSignal().getLength() > samples + 1600, 20000);
		answer("OK");
		// Both conditions are awaited, since the dialog closing does not by itself show that the
		// signal is closed.
		waitFor(() -> !popup.isShowing() && learner.getSignal().isClosed(), 10000);
	}

	/** Submit; returns the feedback of the exercise. */
	private static FeedbackComputer submit(LearningSessionPanel lesson) throws Exception {
		clickLater(lesson, "Submit");
		// The feedback panel appears once the feedback is computed, which is given up to 60 s.
		waitFor(() -> !all(lesson, FeedbackExercisePanel.class).isEmpty(), 60000);
		return lesson.getTeacher().getFeedBackComputer();
	}

	@Test
	public void offlineDemoLessonFromStartToEnd() throws Exception {
		LearningSessionPanel lesson = startSession("Learning session (offline)");
		clickLater(lesson, "Lesson", "Demos", "English demo");
		waitFor(() -> all(lesson, JButton.class).stream().anyMatch(b -> "Start".equals(b.getText())), 10000);
		clickLater(lesson, "Start");
		// The test records only once the teacher's signal has a positive length, that is once the
		// exercise is loaded.
		waitFor(() -> lesson.getTeacherSignalPanel().getSignal().getLength() > 0, 10000);

		// A close imitation, the teacher's own speech, then a clearly slower one.
		record(lesson, resource("/lessons/demo_en/hello_world.wav"));
		FeedbackComputer close = submit(lesson);
		// The learner here is the lesson's own example file, so the timing score must be exactly
		// 1.
		assertEquals(1.0f, close.getTimingScore(), 1e-6);
		assertTrue(close.isTransformation_done());
		// The report is the text of the first JTextArea inside the first feedback panel, read on
		// the event thread.
		String report = call(() -> all(all(lesson, FeedbackExercisePanel.class).get(0), JTextArea.class).get(0).getText());
		assertTrue(report, report.contains("The duration of the vowels is right."));

		clickLater(lesson, "Retry");
		// Retry removes the feedback panel, which is how the test knows it may record again.
		waitFor(() -> all(lesson, FeedbackExercisePanel.class).isEmpty(), 10000);
		record(lesson, resource("/wav/hello_slow.wav"));
		FeedbackComputer slow = submit(lesson);
		assertTrue(slow.getTimingScore() < close.getTimingScore());
		// 1 in every entry is the value this test reads as "to be shortened" for each vowel of the
		// slower recording.
		int[] fb = slow.getTimeFeedback().getvowelsFB();
		for (int f : fb)
			assertEquals("every vowel is to be shortened", 1, f);
		// The target feedback signal built for the learner comes out shorter than the slow
		// recording it was made from.
		assertTrue(lesson.getTargetFeedbackSignalPanel().getSignal().getLength() < lesson.getLearnerSignalPanel().getSignal().getLength());
		// The first vowel's begin is marked on the learner's spectrogram, 256 samples later for the filter.
		SpectrogramView view = lesson.getLearnerSignalPanel().getSpectrogram();
		int r = lesson.getLearnerSignalPanel().getResolution();
		// Example: if the vowel begin converts to sample 8000 and the resolution is 64, the column
		// is 8000 / 64 + 256 / 64 = 125 + 4 = 129, both divisions being integer ones.
		int x = TimeConversion.enEchtf_OS(slow.getTimeFeedback().getvowelsBegin_trial()[0], 16000L) / r + 256 / r;
		BufferedImage image = call(() -> {
			BufferedImage i = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			view.paint(i.createGraphics());
			return i;
		});
		int blue = 0;
		// A pixel counts as blue when its red and green bytes are 0 and its blue byte is above
		// 200.
		for (int y = 0; y < image.getHeight(); y++)
			blue += (image.getRGB(x, y) & 0xFFFF00) == 0 && (image.getRGB(x, y) & 0xFF) > 200 ? 1 : 0;
		// More than half of that column must be blue, so a mark drawn in another column fails.
		assertTrue(blue + " at " + x, blue > image.getHeight() / 2);

		clickLater(lesson, "Next");
		// Next is done once the current exercise's transcription has changed to the second
		// sentence.
		waitFor(() -> lesson.getTeacher().getCurrentExercise().getTranscription().equals("the cat sat on the mat"), 10000);
		record(lesson, resource("/lessons/demo_en/the_cat.wav"));
		// its pauses between words are left out of the syllables and phones compared
		FeedbackComputer cat = submit(lesson);
		// Six vowels are expected in the learner's trial of the second sentence.
		assertEquals(6, cat.getFeedback().getNb_vowels_trial());
		assertEquals(1.0f, cat.getPitchScore(), 1e-6);
		clickLater(lesson, "Next");
		waitFor(() -> !all(lesson, EndLessonPanel.class).isEmpty(), 10000);
		String end = call(() -> all(all(lesson, EndLessonPanel.class).get(0), JTextArea.class).get(0).getText());
		// The first exercise was submitted twice, yet the count is 2.
		assertEquals(2, lesson.getTeacher().getExerciseDoneCount());
		assertTrue(end, end.contains("Average"));
		// The percentage is truncated by the int cast: a timing score of 0.876 must appear as 87%.
		assertTrue(end, end.contains("GLOBAL TIMING : " + (int) (100 * lesson.getTeacher().getTimingScore()) + "%"));
	}

	@Test
	public void onlineSessionShowsItsMessages() throws Exception {
		LearningSessionPanel lesson = startSession("Learning session (online)");
		clickLater(lesson, "Lesson", "Demos", "English demo");
		// The online session asks to connect once the lesson is chosen; OK accepts.
		dialog("Connect to the server", 10000);
		answer("OK");
		waitFor(() -> all(lesson, JButton.class).stream().anyMatch(b -> "Start".equals(b.getText())), 10000);
		clickLater(lesson, "Start");
		waitFor(() -> lesson.getTeacherSignalPanel().getSignal().getLength() > 0, 10000);
		record(lesson, resource("/lessons/demo_en/hello_world.wav"));
		submit(lesson);
		clickLater(lesson, "Next");
		// After each Next the online session shows the message it sends, which must hold a
		// CORRECTNESS line.
		Dialog sent = dialog("Send message to the server", 10000);
		assertTrue(all(sent, JOptionPane.class).get(0).getMessage().toString().contains("CORRECTNESS: "));
		answer("OK");
		waitFor(() -> lesson.getTeacherSignalPanel().getSignal().getLength() > 0, 10000);
		record(lesson, resource("/lessons/demo_en/the_cat.wav"));
		submit(lesson);
		clickLater(lesson, "Next");
		dialog("Send message to the server", 10000);
		answer("OK");
		Dialog end = dialog("Disconnect from the server", 10000);
		// After the last exercise the disconnect dialog carries the global score, truncated the
		// same way: 0.912 gives 91.
		assertTrue(all(end, JOptionPane.class).get(0).getMessage().toString().contains("GLOBAL CORRECTNESS : " + (int) (lesson.getTeacher().getScore() * 100.0f)));
		answer("OK");
		waitFor(() -> !all(lesson, EndLessonPanel.class).isEmpty(), 10000);
	}

	private static boolean started(LearningSessionPanel lesson) {
		// A lesson counts as ready when any button labelled Start is present.
		return all(lesson, JButton.class).stream().anyMatch(b -> "Start".equals(b.getText()));
	}

	/** The demo lesson copied to a folder whose name has a space opens from its URL, offline and online. */
	@Test
	public void lessonInAFolderWithASpaceOpensFromItsUrl() throws Exception {
		// File.toURI encodes the space in "demo en" as %20, so both session kinds are given an
		// encoded URL.
		File dir = tmp.newFolder("demo en");
		for (File f : resource("/lessons/demo_en").listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		URL url = new File(dir, "lesson.xml").toURI().toURL();
		LearningSessionPanel offline = startSession("Learning session (offline)");
		// Opened on the event thread; the test only waits for the Start button to show the lesson
		// loaded.
		SwingUtilities.invokeLater(() -> OpenLesson.open(offline, url));
		waitFor(() -> started(offline), 10000);

		// Called here to leave the offline session before the online one starts; the @After call
		// runs again at the end.
		backToEdition();
		OnlineLearningSessionPanel online = (OnlineLearningSessionPanel) startSession("Learning session (online)");
		SwingUtilities.invokeLater(() -> OpenOnlineLesson.open(online, url));
		dialog("Connect to the server", 10000);
		answer("OK");
		waitFor(() -> started(online), 10000);
	}

	@Test
	public void aLessonWithoutTranscriptionShowsTheError() throws Exception {
		LearningSessionPanel lesson = startSession("Learning session (offline)");
		clickLater(lesson, "Lesson", "Open");
		// The lesson file is picked in the dialog that Open brings up.
		chooseFile(resource("/lessons/no_transcription.xml"));
		Dialog error = dialog("Lesson component not found", 10000);
		assertTrue(all(error, JOptionPane.class).get(0).getMessage().toString().contains("No transcription found"));
		answer("OK");
	}

	@Test
	public void aLessonWithoutSegmentationsLoads() throws Exception {
		// A lesson file without segmentations still yields one exercise.
		assertEquals(1, new Lesson(resource("/lessons/no_segmentations.xml").getPath()).exerciseCount());
	}

	/** The teacher's "hello world" up to ms, with the tiers given as "name begin end ..." in ms. */
	private static AudioSignal hello(int ms, String phones, String syllables) throws Exception {
		// s receives the cut samples; wav is only read from.
		AudioSignal s = new AudioSignal(), wav = new AudioSignal("w", resource("/lessons/demo_en/hello_world.wav").getPath());
		// 16 samples per ms at 16 kHz, so ms = 1250 gives 20001 as the second argument.
		s.setSignal(16000, wav.getSamples(0, ms * 16 + 1));
		s.setSegmentationList(new SegmentationList(s));
		String[] names = { "phones", "syllables" }, tiers = { phones, syllables };
		for (int t = 0; t < 2; t++) {
			// Each tier is split on single spaces into triples of name, begin and end in ms, e.g.
			// "h 38 68" becomes a segment named h from 0.038 to 0.068 s; a null tier gives no
			// words.
			String[] w = tiers[t] == null ? new String[0] : tiers[t].split(" ");
			// Words past the last full triple are dropped by the integer division.
			Segment[] segments = new Segment[w.length / 3];
			for (int i = 0; i < segments.length; i++)
				segments[i] = new Segment(Integer.parseInt(w[3 * i + 1]) / 1000.0, Integer.parseInt(w[3 * i + 2]) / 1000.0, w[3 * i]);
			// A tier with no segments is not added, so the signal then lacks that tier altogether.
			if (segments.length > 0)
				s.getSegmentationList().addSegmentation(new Segmentation(names[t], segments));
		}
		return s;
	}

	/** The feedback of trials whose tiers differ from the example's, as a learner's may. */
	@Test
	public void feedbackOnDifferingTiers() throws Exception {
		// The example's phones and syllables of "hello world" in ms, with silences at both ends
		// and the end at 1250 ms.
		String phones = "SIL 0 38 h 38 68 ʌ 68 118 ɫ 118 208 oʊ 208 348 w 348 498 ɝ 498 688 ɫ 688 818 d 818 848 SIL 848 1250";
		String syllables = "SIL 0 38 hʌ 38 118 ɫoʊ 118 348 wɝɫd 348 848 SIL 848 1250";
		AudioSignal example = hello(1250, phones, syllables);
		// a pause between the words
		FeedbackComputer pause = new FeedbackComputer(hello(1250, phones.replace("w 348", "SIL 348 400 w 400"),
				syllables.replace("wɝɫd 348", "SIL 348 400 wɝɫd 400")), example, Language.ENGLISH);
		// The report is read without a call to computeFeedback; it must still pass the second
		// check despite the 52 ms silence inserted from 348 to 400 ms.
		assertTrue(pause.getFeedbackReport(), pause.getFeedbackReport().contains("2 : Number of phonemes in each syllable is ok"));
		// "hello", stressed on its last syllable
		String hel = phones.substring(0, phones.indexOf(" w ")), lo = "SIL 0 38 hʌ 38 118 ɫoʊ 118 348";
		// Trial and example are the same 348 ms cut, which ends with the last syllable of hello.
		FeedbackComputer last = new FeedbackComputer(hello(348, hel, lo), hello(348, hel, lo), Language.ENGLISH);
		last.computeFeedback();
		assertEquals(1.0f, last.getPitchScore(), 1e-6);
		// hello in one syllable, and no final silence
		FeedbackComputer fewer = new FeedbackComputer(hello(1250, phones, "SIL 0 38 hʌɫoʊ 38 348 wɝɫd 348 1250"), example, Language.ENGLISH);
		fewer.computeFeedback();
		// hʌ and ɫoʊ merge into hʌɫoʊ, and wɝɫd runs to 1250 ms; the report must give 1 as the
		// number of different syllables and go on to the phones.
		assertTrue(fewer.getFeedbackReport(), fewer.getFeedbackReport().contains("1 : Number of different syllables : 1\n2 : Number of different phones : "));
		// the loudest syllables, hʌ and hʌɫoʊ, differ
		assertEquals(0.1f, fewer.getEnergyScore(), 1e-6);
		// no syllable tier in the trial
		FeedbackComputer noSyllable = new FeedbackComputer(hello(1250, phones, null), example, Language.ENGLISH);
		noSyllable.computeFeedback();
		// Without a syllable tier in the trial the energy score is the same 0.1.
		assertEquals(0.1f, noSyllable.getEnergyScore(), 1e-6);
		// no phone tier in the example
		assertTrue(new FeedbackComputer(example, hello(1250, null, syllables), Language.ENGLISH).getFeedbackReport().contains("2 : No phone segmentation"));
		// a shorter trial, with fewer pitch frames than the example
		FeedbackComputer shorter = new FeedbackComputer(hello(1000, phones.replace("1250", "1000"), syllables.replace("1250", "1000")), example, Language.ENGLISH);
		// The trial stops at 1000 ms while the example runs to 1250, so it has fewer pitch frames;
		// the transformation must still be done.
		shorter.computeFeedback();
		assertTrue(shorter.isTransformation_done());
	}
}
