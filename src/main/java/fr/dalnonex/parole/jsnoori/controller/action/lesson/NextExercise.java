package fr.dalnonex.parole.jsnoori.controller.action.lesson;

import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action which starts the next exercise in the associated session panel
 */
public class NextExercise implements ActionListener {

    private LearningSessionPanel sessionPanel;

    /**
     * Creates a new NextExercise action.
     * 
     * @param sessionPanel
     *            the session panel needing to generate a new exercise
     */
    public NextExercise(LearningSessionPanel sessionPanel) {
        // Fixed at construction, so every activation targets this same panel.
        this.sessionPanel = sessionPanel;
    }

    /**
     * Generate a new exercise.
     * 
     * @param sessionPanel
     *            session panel containing the exercise
     */
    public static void start(LearningSessionPanel sessionPanel) {
        // Unlike SameExercise, this calls nextExercise rather than sameExercise.
        sessionPanel.nextExercise();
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
