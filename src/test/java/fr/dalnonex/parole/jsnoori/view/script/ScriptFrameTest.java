/*
 * Exercises the script window against the running application's session. Each test builds a
 * ScriptFrame around the session's signals context, sets its text and runs the Script menu items.
 * Results are read from the frame's title, which the scripts set, from an error dialog for a
 * syntax error, and from a temporary file for the save and open round trip. Each test disposes of
 * its frame at the end.
 */
package fr.dalnonex.parole.jsnoori.view.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptFrameTest {

	/**
	 * TemporaryFolder gives each test a fresh directory that is removed afterwards, so the saved
	 * script never carries over between runs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call builds a new frame bound to the shared session's signals context, and callers
	 * dispose of it themselves.
	 */
	private static ScriptFrame frame() throws Exception {
		SignalsContext context = TestGui.session().getSignalsContext();
		return TestGui.call(() -> new ScriptFrame(context));
	}

	@Test
	public void aScriptRunsOnTheFrameAndAnErrorIsShown() throws Exception {
		ScriptFrame frame = frame();
		// The script computes 6 * 7 = 42 and formats it into "x%d", so the title becomes "x42"
		// only if the script really ran with the name frame bound.
		TestGui.edt(() -> frame.setText("frame.setTitle('x%d' % (6 * 7))"));
		TestGui.clickLater(frame.getJMenuBar(), "Script", "Execute");
		TestGui.waitFor(() -> "x42".equals(frame.getTitle()), 60000);

		// the script reaches the program's signals context
		TestGui.edt(() -> frame.setText("frame.setTitle(signalsContext.getCurrentLanguage().code())"));
		TestGui.clickLater(frame.getJMenuBar(), "Script", "Execute");
		// The expected code is read from the same context the frame was built on, so the check
		// holds for whatever language is current.
		String language = TestGui.session().getSignalsContext().getCurrentLanguage().code();
		TestGui.waitFor(() -> language.equals(frame.getTitle()), 10000);

		// The unclosed parameter list is a syntax error, and the expected result is a dialog
		// titled "ERROR" whose message starts with "Error:".
		TestGui.edt(() -> frame.setText("def broken(:"));
		TestGui.clickLater(frame.getJMenuBar(), "Script", "Execute");
		Dialog error = TestGui.dialog("ERROR", 60000);
		assertTrue(TestGui.all(error, JOptionPane.class).get(0).getMessage().toString().startsWith("Error:"));
		TestGui.answer("OK");
		TestGui.edt(frame::dispose);
	}

	@Test
	public void saveThenOpenGivesTheScriptBack() throws Exception {
		ScriptFrame frame = frame();
		File file = new File(tmp.getRoot(), "script.py");
		TestGui.edt(() -> frame.setText("print(1)\nprint(2)\n"));
		TestGui.clickLater(frame.getJMenuBar(), "Script", "Save");
		TestGui.chooseFile(file);
		TestGui.waitFor(file::exists, 10000);
		assertEquals("print(1)\nprint(2)\n", new String(Files.readAllBytes(file.toPath())));

		// Clearing the text first means the later match can only come from Open reading the saved
		// file.
		TestGui.edt(() -> frame.setText(""));
		TestGui.clickLater(frame.getJMenuBar(), "Script", "Open");
		TestGui.chooseFile(file);
		TestGui.waitFor(() -> frame.getText().equals("print(1)\nprint(2)\n"), 10000);
		TestGui.edt(frame::dispose);
	}
}
