/*
 * Wraps the parent's lesson flow with server notices. Each open shows a connect dialog before
 * loading, and each move to the next exercise first reports the current exercise score. Finishing
 * the lesson reports the global score after the end panel is shown. Its "Lesson" menu opens
 * lessons through OpenOnlineLesson and lists the same demo lessons as the offline panel.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.OpenOnlineLesson;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.teacher.feedback.FeedbackComputer;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

public class OnlineLearningSessionPanel extends LearningSessionPanel
{
	private static final long serialVersionUID = -8318781858632785156L;

	/**
	 * @param application
	 * @param signalsContext
	 */
	public OnlineLearningSessionPanel(JSnooriApplication application,
			SignalsContext signalsContext)
	{
		super(application, signalsContext);
	}

	@Override
	public void openLesson(String configPath)
	{
    	// The dialog is modal, so the lesson loads only after the user dismisses it.
    	JOptionPane.showMessageDialog(this, "We connect to the server...\n" +
				  				            "See Maurice for help and the package he sent us.\n",
				  				            "Connect to the server", JOptionPane.WARNING_MESSAGE);
		System.out.println("ghjkgh");
		super.openLesson(configPath);
	}

	@Override
	public void openLesson(File configFile)
	{
	 	JOptionPane.showMessageDialog(this, "We connect to the server...\n" +
				               "See Maurice for help and the package he sent us.\n",
				               "Connect to the server", JOptionPane.WARNING_MESSAGE);
	 	System.out.println("ghjkgh");
		super.openLesson(configFile);
	}

	@Override
	public void nextExercise()
	{
		// With no feedback computer the score dialog is skipped and only the parent's advance
		// runs. The score is truncated to a whole percent, so a global score of 0.873 shows 87%.
		FeedbackComputer fc=teacher.getFeedBackComputer();
		if (fc != null)
			JOptionPane.showMessageDialog(this, "We send the score of the exercise to the server\n" +
		   							"CORRECTNESS: "+(int)(fc.getGlobalScore()*100.0f)+"%",
		   							"Send message to the server",
				  				JOptionPane.WARNING_MESSAGE);
		super.nextExercise();
	}
		
	@Override
    /** {@inheritDoc} */
	protected void buildMenu()
	{
	    super.buildMenu();

	    JMenu learningSessionMenu = new JMenu("Lesson");
	    JMenuItem startMenuItem = new JMenuItem("Open");
	    startMenuItem.addActionListener(new OpenOnlineLesson(this));
	    learningSessionMenu.add(startMenuItem);

	    learningSessionMenu.add(new JSeparator());

	    // start building demo menu
	    final JMenu demoMenu = new JMenu("Demos");
	    // demo lessons; a single disabled "empty" entry when there is none
	    int count = addDemoLessons(demoMenu);

	    if (count == 0)
	    {
	        JMenuItem lessonItem = new JMenuItem("empty");
	        lessonItem.setEnabled(false);
	        demoMenu.add(lessonItem);
	    }

	    learningSessionMenu.add(demoMenu);
	    menuBar.add(learningSessionMenu);
	}
	
	@Override
	public void finalizeLesson()
	{
		super.finalizeLesson();
       	// This runs after super.finalizeLesson, so the end-of-lesson panel is already shown and
       	// the lesson is marked as not started. The score is scaled by 100 and truncated, so 0.64
       	// gives 64.
       	JOptionPane.showMessageDialog(this, 
       								"We send the global lesson score to the server :\n" +
       								"   GLOBAL CORRECTNESS : "+(int)(teacher.getScore()*100.0f)+"\n"+
       								"We disconnect from the server...\n",
       								"Disconnect from the server", 
       								JOptionPane.WARNING_MESSAGE);
	}
}
