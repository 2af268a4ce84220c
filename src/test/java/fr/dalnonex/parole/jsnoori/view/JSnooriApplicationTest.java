/*
 * Starts the application and checks what the start leaves behind. The saved properties hold the
 * title and the edition session as default, and the English and French dictionary and filler files
 * exist. The edition session panel is shown with its menus.
 */
package fr.dalnonex.parole.jsnoori.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

public class JSnooriApplicationTest {

	@Test
	public void startCreatesUserDataAndShowsTheDefaultSession() throws Exception {
		TestGui.app();
		Properties saved = new Properties();
		// The properties are read back from the file on disk, so the values checked are the ones
		// written there, not ones held in memory.
		try (FileInputStream in = new FileInputStream(ResourcePath.PROPERTIES_FILE_PATH)) {
			saved.load(in);
		}
		assertEquals("JSnoori", saved.getProperty("app.title"));
		assertEquals(ResourcePath.EDITION_SESSION, saved.getProperty(ResourcePath.DEFAULT_SESSION_PROPERTY));
		// isFile requires each path to name a regular file; a directory or a missing entry fails
		// with the path as the message.
		for (String f : new String[] { ResourcePath.DICT_ENTENSION_EN, ResourcePath.FILLER_ENTENSION_EN,
				ResourcePath.DICT_ENTENSION_FR, ResourcePath.FILLER_ENTENSION_FR })
			assertTrue(f, new File(f).isFile());
		assertTrue(TestGui.session() instanceof EditionSessionPanel);
		// Each call is given the main frame and the text of an entry the test expects to find
		// there.
		TestGui.button(TestGui.app(), "Signals");
		TestGui.button(TestGui.app(), "Signal edition");
	}
}
