package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Close the current audio signal and reset the signal panel.
 *
 */
public class ResetAudioSignalPanel implements ActionListener {
    /**
     * Session panel.
     */
    private SessionPanel sessionPanel;

    /**
     * Signal panel.
     */
    private SignalPanel signalPanel;

    /**
     * Reset audio signal panel.
     * @param sigPanel Signal Panel
     * @param sp Session Panel
     */
    public ResetAudioSignalPanel(final SignalPanel sigPanel,
            final SessionPanel sp) {
        sessionPanel = sp;
        signalPanel = sigPanel;
    }

    /**
     * Reset audio signal panel.
     * @param sigPanel Signal Panel
     */
    public ResetAudioSignalPanel(final SignalPanel sigPanel) {
        // Without a session panel, only the signal panel is reset.
        sessionPanel = null;
        signalPanel = sigPanel;
    }

    /**
     * Reset signal panel
     * @param sigPanel Signal Panel
     * @param sp Session panel
     */
    public static void reset(final SignalPanel sigPanel, final SessionPanel sp) {
        // The current signal is closed first. Its warn flag is true only when the panel's close
        // strategy compares equal to AUDIO_CLOSE_WARN_STRATEGY.
        CloseAudioSignal.close(sigPanel.getSignal(), 
                sigPanel, sigPanel.getAudioCloseStrategy()
                        .compareTo(ResourcePath.AUDIO_CLOSE_WARN_STRATEGY) == 0);
        // A fresh empty signal replaces the closed one. The panel is reset with it before the
        // session panels are redisplayed.
        AudioSignal audioSignal = new AudioSignal();
        sigPanel.setSignal(audioSignal);
        sigPanel.reset();
        sp.displayPanels();
        
    }
    
    /**
     * Reset signal panel
     * @param sigPanel Signal Panel
     */
    public static void reset(final SignalPanel sigPanel) {
        // Same close rule, but no session panel is redisplayed.
        CloseAudioSignal.close(sigPanel.getSignal(), 
                sigPanel, sigPanel.getAudioCloseStrategy()
                        .compareTo(ResourcePath.AUDIO_CLOSE_WARN_STRATEGY) == 0);
        AudioSignal audioSignal = new AudioSignal();
        sigPanel.setSignal(audioSignal);
        sigPanel.reset();
        
    }
    
    /**Reset signal panel and then set name
     * @param sigPanel Signal Panel
     * @param sp Session panel
     * @param name audio signal name
     */
    public static void reset(SignalPanel sigPanel,  
            SessionPanel sp, String name) {
        CloseAudioSignal.close(sigPanel.getSignal(), 
                sigPanel, sigPanel.getAudioCloseStrategy()
                        .compareTo(ResourcePath.AUDIO_CLOSE_WARN_STRATEGY) == 0);
        // Same close rule, but the empty signal gets the given name.
        AudioSignal audioSignal = new AudioSignal(name);
        sigPanel.setSignal(audioSignal);
        sigPanel.reset();
        sp.displayPanels();
    }
    
       
    /**
     * Event handler.
     * @param e action event
     */
    public void actionPerformed(final ActionEvent e) {
        // The reset used depends on whether a session panel was supplied.
        if (sessionPanel != null) {
            reset(signalPanel, sessionPanel);
        } else {
            reset(signalPanel);
        }
    }
}
