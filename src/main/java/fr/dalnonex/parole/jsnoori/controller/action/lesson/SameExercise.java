package fr.dalnonex.parole.jsnoori.controller.action.lesson;

import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action which starts the same exercise (exercise specifications and setup
 * are not changed) in the associated session panel, with a newly generated
 * exercise file.
 */
public class SameExercise implements ActionListener {

    private LearningSessionPanel sessionPanel;

    /**
     * Creates a new SameExercise action.
     * 
     * @param sessionPanel
     *            the session panel needing to generate a new exercise
     */
    public SameExercise(LearningSessionPanel sessionPanel) {
        // Fixed at construction, so every activation regenerates this panel's exercise.
        this.sessionPanel = sessionPanel;
    }

    /**
     * Generate a new exercise.
     * 
     * @param sessionPanel
     *            session panel containing the exercise
     */
    public static void start(LearningSessionPanel sessionPanel) {
        // Calls sameExercise rather than nextExercise, so the exercise specification and setup
        // stay as they are.
        sessionPanel.sameExercise();
    }

    /**
     * Generates a new exercise.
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
