package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action which changes the focus of a signal panel in the selected session
 * panel.
 */
public class UnfocusSignalPanel implements ActionListener {

    /**
     * Fixed at construction, like the signal panel below.
     */
    private SessionPanel sessionPanel;

    private SignalPanel signalPanel;

    /**
     * Creates a new UnfocusSignalPanel action.
     * 
     * @param signalPanel
     *            the signal panel whose focus is toggled
     * @param sessionPanel
     *            the session panel containing this signal panel
     */
    public UnfocusSignalPanel(SignalPanel signalPanel,
            SessionPanel sessionPanel) {
        this.sessionPanel = sessionPanel;
        this.signalPanel = signalPanel;
    }

    /**
     * Makes the given signal panel un-focused.
     * 
     * @param signalPanel
     *            signal panel to unfocus
     * @param sessionPanel
     *            session panel to act on
     */
    public static void unfocus(SignalPanel signalPanel,
            SessionPanel sessionPanel) {
        // Delegates entirely to the session panel. This method does not check whether the panel is
        // currently focused.
        sessionPanel.unfocusSignalPanel(signalPanel);
    }

    /**
     * Focuses or de-focuses the signal panel passed to the constructor.
     * 
     * @param e
     *            no data required
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Despite its name, this action toggles. A focused panel is unfocused, and any other panel
        // is focused through FocusSignalPanel.
        if (signalPanel.isFocused()) {
            unfocus(signalPanel, sessionPanel);
        } else {
            FocusSignalPanel.focus(signalPanel, sessionPanel);
        }
    }
}
