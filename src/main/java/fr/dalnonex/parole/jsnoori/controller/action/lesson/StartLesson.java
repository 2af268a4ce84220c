package fr.dalnonex.parole.jsnoori.controller.action.lesson;

import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action which starts a lesson in the associated session panel
 */
public class StartLesson implements ActionListener {

    private LearningSessionPanel sessionPanel;

    /**
     * Creates a new StartLesson action.
     * 
     * @param sessionPanel
     *            the session panel needing to start the lesson
     */
    public StartLesson(LearningSessionPanel sessionPanel) {
        // Fixed at construction. Every activation starts this panel's lesson.
        this.sessionPanel = sessionPanel;
    }

    /**
     * Start the lesson.
     * 
     * @param sessionPanel
     *            session panel containing the lesson
     */
    public static void start(LearningSessionPanel sessionPanel) {
        // Starting is left entirely to the session panel.
        sessionPanel.startLesson();
    }

    /**
     * Starts the lesson.
     * 
     * @param e
     *            no data required
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event carries nothing needed here.
        start(sessionPanel);
    }
}
