package fr.dalnonex.parole.jsnoori.view;

import static fr.dalnonex.parole.jsnoori.TestGui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.OpenLesson;
import fr.dalnonex.parole.jsnoori.controller.action.lesson.OpenOnlineLesson;
import fr.dalnonex.parole.jsnoori.model.teacher.feedback.FeedbackComputer;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;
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

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void backToEdition() throws Exception {
		System.clearProperty("sound.capture");
		SessionPanel s = session();
		if (!(s instanceof EditionSessionPanel)) {
			String current = call(() -> ((JMenuBar) s.getComponent(0)).getMenu(0).getText());
			clickLater(s, current, "Signal edition");
			// A started lesson asks before it is left.
			waitFor(() -> dialogShowing() || quietly(() -> session() instanceof EditionSessionPanel), 10000);
			if (dialogShowing())
				answer("Yes");
			waitFor(() -> quietly(() -> session() instanceof EditionSessionPanel), 10000);
		}
	}

	private static boolean dialogShowing() {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing())
				return true;
		return false;
	}

	private static boolean quietly(java.util.concurrent.Callable<Boolean> c) {
		try {
			return c.call();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static LearningSessionPanel startSession(String name) throws Exception {
		clickLater(app(), "Signal edition", name);
		waitFor(() -> quietly(() -> session() instanceof LearningSessionPanel), 20000);
		return (LearningSessionPanel) session();
	}

	/** Records the learner from a WAV through the stand-in and waits until the recording ends. */
	private static void record(LearningSessionPanel lesson, File wav) throws Exception {
		System.setProperty("sound.capture", wav.getPath());
		SignalPanel learner = lesson.getLearnerSignalPanel();
		JButton rec = null;
		for (JButton b : all(learner.getToolBar(), JButton.class))
			if ("Record".equals(b.getToolTipText()))
				rec = b;
		SwingUtilities.invokeLater(rec::doClick);
		Dialog popup = dialog("Information", 10000);
		// A tenth of a second past the end of the file.
		long samples = new fr.dalnonex.parole.jsnoori.model.audio.AudioSignal("w", wav.getPath()).getLength();
		waitFor(() -> learner.getSignal().getLength() > samples + 1600, 20000);
		answer("OK");
		waitFor(() -> !popup.isShowing() && learner.getSignal().isClosed(), 10000);
	}

	/** Submit; returns the feedback of the exercise. */
	private static FeedbackComputer submit(LearningSessionPanel lesson) throws Exception {
		clickLater(lesson, "Submit");
		waitFor(() -> !all(lesson, FeedbackExercisePanel.class).isEmpty(), 60000);
		return lesson.getTeacher().getFeedBackComputer();
	}

	@Test
	public void offlineDemoLessonFromStartToEnd() throws Exception {
		LearningSessionPanel lesson = startSession("Learning session (offline)");
		clickLater(lesson, "Lesson", "Demos", "English demo");
		waitFor(() -> all(lesson, JButton.class).stream().anyMatch(b -> "Start".equals(b.getText())), 10000);
		clickLater(lesson, "Start");
		waitFor(() -> lesson.getTeacherSignalPanel().getSignal().getLength() > 0, 10000);

		// A close imitation, the teacher's own speech, then a clearly slower one.
		record(lesson, resource("/lessons/demo_en/hello_world.wav"));
		FeedbackComputer close = submit(lesson);
		assertEquals(1.0f, close.getTimingScore(), 1e-6);
		assertTrue(close.isTransformation_done());
		String report = call(() -> all(all(lesson, FeedbackExercisePanel.class).get(0), JTextArea.class).get(0).getText());
		assertTrue(report, report.contains("The duration of the vowels is right."));

		clickLater(lesson, "Retry");
		waitFor(() -> all(lesson, FeedbackExercisePanel.class).isEmpty(), 10000);
		record(lesson, resource("/wav/hello_slow.wav"));
		FeedbackComputer slow = submit(lesson);
		assertTrue(slow.getTimingScore() < close.getTimingScore());
		int[] fb = slow.getTimeFeedback().getvowelsFB();
		for (int f : fb)
			assertEquals("every vowel is to be shortened", 1, f);
		assertTrue(lesson.getTargetFeedbackSignalPanel().getSignal().getLength() < lesson.getLearnerSignalPanel().getSignal().getLength());
		// The first vowel's begin is marked on the learner's spectrogram, 256 samples later for the filter.
		SpectrogramView view = lesson.getLearnerSignalPanel().getSpectrogram();
		int r = lesson.getLearnerSignalPanel().getResolution();
		int x = TimeConversion.enEchtf_OS(slow.getTimeFeedback().getvowelsBegin_trial()[0], 16000L) / r + 256 / r;
		BufferedImage image = call(() -> {
			BufferedImage i = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			view.paint(i.createGraphics());
			return i;
		});
		int blue = 0;
		for (int y = 0; y < image.getHeight(); y++)
			blue += (image.getRGB(x, y) & 0xFFFF00) == 0 && (image.getRGB(x, y) & 0xFF) > 200 ? 1 : 0;
		assertTrue(blue + " at " + x, blue > image.getHeight() / 2);

		clickLater(lesson, "Next");
		waitFor(() -> lesson.getTeacher().getCurrentExercise().getTranscription().equals("the cat sat on the mat"), 10000);
		record(lesson, resource("/lessons/demo_en/the_cat.wav"));
		submit(lesson);
		clickLater(lesson, "Next");
		waitFor(() -> !all(lesson, EndLessonPanel.class).isEmpty(), 10000);
		String end = call(() -> all(all(lesson, EndLessonPanel.class).get(0), JTextArea.class).get(0).getText());
		assertEquals(2, lesson.getTeacher().getExerciseDoneCount());
		assertTrue(end, end.contains("Average"));
		assertTrue(end, end.contains("GLOBAL TIMING : " + (int) (100 * lesson.getTeacher().getTimingScore()) + "%"));
	}

	@Test
	public void onlineSessionShowsItsMessages() throws Exception {
		LearningSessionPanel lesson = startSession("Learning session (online)");
		clickLater(lesson, "Lesson", "Demos", "English demo");
		dialog("Connect to the server", 10000);
		answer("OK");
		waitFor(() -> all(lesson, JButton.class).stream().anyMatch(b -> "Start".equals(b.getText())), 10000);
		clickLater(lesson, "Start");
		waitFor(() -> lesson.getTeacherSignalPanel().getSignal().getLength() > 0, 10000);
		record(lesson, resource("/lessons/demo_en/hello_world.wav"));
		submit(lesson);
		clickLater(lesson, "Next");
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
		assertTrue(all(end, JOptionPane.class).get(0).getMessage().toString().contains("GLOBAL CORRECTNESS : " + (int) (lesson.getTeacher().getScore() * 100.0f)));
		answer("OK");
		waitFor(() -> !all(lesson, EndLessonPanel.class).isEmpty(), 10000);
	}

	private static boolean started(LearningSessionPanel lesson) {
		return all(lesson, JButton.class).stream().anyMatch(b -> "Start".equals(b.getText()));
	}

	/** The demo lesson copied to a folder whose name has a space opens from its URL, offline and online. */
	@Test
	public void lessonInAFolderWithASpaceOpensFromItsUrl() throws Exception {
		File dir = tmp.newFolder("demo en");
		for (File f : resource("/lessons/demo_en").listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		URL url = new File(dir, "lesson.xml").toURI().toURL();
		LearningSessionPanel offline = startSession("Learning session (offline)");
		SwingUtilities.invokeLater(() -> OpenLesson.open(offline, url));
		waitFor(() -> started(offline), 10000);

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
		chooseFile(resource("/lessons/no_transcription.xml"));
		Dialog error = dialog("Lesson component not found", 10000);
		assertTrue(all(error, JOptionPane.class).get(0).getMessage().toString().contains("No transcription found"));
		answer("OK");
	}
}
