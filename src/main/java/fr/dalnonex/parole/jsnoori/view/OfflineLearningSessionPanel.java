/*
 * Offline lesson panel: it keeps the parent's lesson flow and adds a "Lesson" menu whose "Open"
 * item runs the OpenLesson action and whose "Demos" submenu lists the bundled demo lessons.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.OpenLesson;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * OfflineLearningSessionPanel
 */
public class OfflineLearningSessionPanel extends LearningSessionPanel
{
	private static final long serialVersionUID = -8318781858632785156L;

	/**
	 * @param application
	 * @param signalsContext
	 */ 
	public OfflineLearningSessionPanel(JSnooriApplication application,
			SignalsContext signalsContext)
	{
		super(application, signalsContext);
	}

	@Override
	public void openLesson(String configPath)
	{
		super.openLesson(configPath);
	}

	@Override
	public void openLesson(File configFile)
	{
		super.openLesson(configFile);
	}

    @Override
    /** {@inheritDoc} */
	protected void buildMenu()
	{
	    // The parent menu is built first, so the "Lesson" menu is appended after anything the
	    // parent put on menuBar.
	    super.buildMenu();

	    JMenu learningSessionMenu = new JMenu("Lesson");
	    JMenuItem startMenuItem = new JMenuItem("Open");
	    startMenuItem.addActionListener(new OpenLesson(this));
	    learningSessionMenu.add(startMenuItem);

	    learningSessionMenu.add(new JSeparator());

	    // start building demo menu
	    final JMenu demoMenu = new JMenu("Demos");
	    // demo lessons; a single disabled "empty" entry when there is none
	    int count = addDemoLessons(demoMenu);

	    // addDemoLessons returns how many items it added. Zero, as with an empty demo list or one
	    // that fails to load before its first entry, gets one disabled placeholder so the submenu
	    // never opens blank.
	    if (count == 0)
	    {
	        JMenuItem lessonItem = new JMenuItem("empty");
	        lessonItem.setEnabled(false);
	        demoMenu.add(lessonItem);
	    }

	    learningSessionMenu.add(demoMenu);
	    menuBar.add(learningSessionMenu);
	}
}
