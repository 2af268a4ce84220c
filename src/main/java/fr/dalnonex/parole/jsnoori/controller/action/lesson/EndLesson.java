package fr.dalnonex.parole.jsnoori.controller.action.lesson;

import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action which ends a lesson in the associated session panel
 */
public class EndLesson implements ActionListener {

    /**
     * Fixed at construction. Every activation ends the lesson of this same panel.
     */
    private LearningSessionPanel sessionPanel;

    /**
     * Creates a new EndLesson action.
     * 
     * @param sessionPanel
     *            the session panel needing to end the lesson
     */
    public EndLesson(LearningSessionPanel sessionPanel) {
        this.sessionPanel = sessionPanel;
    }

    /**
     * End the lesson.
     * 
     * @param sessionPanel
     *            session panel containing the lesson
     */
    public static void end(LearningSessionPanel sessionPanel) {
        // The boolean returned by exitLesson, which OpenLesson uses to stop early, is not used
        // here.
        sessionPanel.exitLesson();
    }

    /**
     * Ends the lesson associated with the session panel passed to the
     * constructor of this action.
     * 
     * @param e
     *            no data required
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event carries nothing needed here.
        end(sessionPanel);
    }
}
