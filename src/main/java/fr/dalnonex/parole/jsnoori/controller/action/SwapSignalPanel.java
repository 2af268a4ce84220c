package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action which changes the vertical order of two signal panels.
 */
public class SwapSignalPanel implements ActionListener {

    /**
     * The pair and the session panel are fixed at construction, so every activation acts on this
     * same pair in this same session panel.
     */
    private EditionSessionPanel sessionPanel;

    private SignalPanel signalPanel1;

    private SignalPanel signalPanel2;

    /**
     * Creates a new SwapSignalPanel action, with two signal panel and a session
     * panel.
     * 
     * @param signalPanel1
     *            signal panel #1
     * @param signalPanel2
     *            signal panel #2
     * @param sessionPanel
     *            session panel containing both signal panels
     */
    public SwapSignalPanel(SignalPanel signalPanel1, SignalPanel signalPanel2,
            EditionSessionPanel sessionPanel) {
        this.sessionPanel = sessionPanel;
        this.signalPanel1 = signalPanel1;
        this.signalPanel2 = signalPanel2;
    }

    /**
     * Swaps two signals panels in the given session panel.
     * 
     * @param signalPanel1
     *            signal panel #1
     * @param signalPanel2
     *            signal panel #2
     * @param sessionPanel
     *            session panel containing both signal panels
     */
    public static void swap(SignalPanel signalPanel1, SignalPanel signalPanel2,
            EditionSessionPanel sessionPanel) {
        // All reordering is delegated to the session panel. This class holds only the three
        // references.
        sessionPanel.swapSignalPanels(signalPanel1, signalPanel2);
    }

    /**
     * Swaps the signal panels.
     *
     * @param e no data is needed
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Uses the panels captured by the constructor. Nothing is read from the event.
        swap(signalPanel1, signalPanel2, sessionPanel);
    }
}
