package fr.dalnonex.parole.jsnoori.controller.action.lesson;

import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action which evaluates the current exercise in the associated session
 * panel.
 */
public class EvaluateExercise implements ActionListener {

    private LearningSessionPanel sessionPanel;

    /**
     * Creates a new evaluate exercise action.
     * 
     * @param sessionPanel
     *            the session panel containing the exercise
     */
    public EvaluateExercise(LearningSessionPanel sessionPanel) {
        // Fixed at construction. Every activation evaluates this panel's current exercise.
        this.sessionPanel = sessionPanel;
    }

    /**
     * Evaluates an exercise contained in a learning session panel.
     * 
     * @param sessionPanel
     *            session panel containing the exercise
     */
    public static void evaluate(LearningSessionPanel sessionPanel) {
        // All evaluation logic belongs to the session panel. This action only triggers it.
        sessionPanel.evaluateExercise();
    }

    /**
     * Evaluates the exercise displayed in the session panel passed to this
     * action's constructor.
     * 
     * @param e
     *            no data is needed
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event carries nothing needed here.
        evaluate(sessionPanel);
    }
}
