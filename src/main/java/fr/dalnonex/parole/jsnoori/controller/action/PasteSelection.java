/*
 * Pastes the signal held by the session panel into the signal panel's signal. If the current
 * signal is empty, the stored signal simply replaces it. Otherwise a new sample array is built
 * with the stored samples inserted at the vertical line, whose pixel position is turned into a
 * sample index with the panel resolution. The result becomes a new AudioSignal at the current
 * sample rate, with a region selection over the pasted part, and the panels are reset and
 * redisplayed.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Insert a previously cut and copied signal to the current signal.
 */
public class PasteSelection implements ActionListener {
    /**
     * Signal panel.
     */
    private SignalPanel signalPanel;

    /**
     * Session panel.
     */
    private SessionPanel sessionPanel;

    /**
     * Constructor.
     * @param sp session panel
     * @param sigPanel signal panel
     */
    public PasteSelection(final SessionPanel sp, final SignalPanel sigPanel) {
        sessionPanel = sp;
        signalPanel = sigPanel;
    }

    /**
     * Event handler.
     * @param e action event
     */
    public void actionPerformed(final ActionEvent e) {
        AudioSignal signal = signalPanel.getSignal();
        // With an empty current signal there is nothing to splice into, so the stored signal
        // object itself is put in the panel.
        if (signal.getLength() == 0) {
            AudioSignal audioSignalCopy = sessionPanel.getSignalTemp();
            signalPanel.setSignal(audioSignalCopy);
            signalPanel.reset();
            sessionPanel.displayPanels();
        } else {
            int positionVerticalLine = signalPanel.getVerticalLine()
                                       .getXCurrent();
            // A position of -1 is treated as "no line placed", so the paste goes at the very
            // start.
            if (positionVerticalLine == -1) {
                positionVerticalLine = 0;
            }
            // Resolution is samples per pixel. For example, a line at pixel 50 with resolution 160
            // gives sample 8000.
            int xPosition = positionVerticalLine * signalPanel.getResolution();
            AudioSignal audioSignal = signalPanel.getSignal();
            short[] audioSignalData = audioSignal.getSignal();
            AudioSignal audioSignalCopy = sessionPanel.getSignalTemp();
            try {
                // If the session panel holds no stored signal, this call throws
                // NullPointerException, which the catch below reports as nothing copied.
                short[] audioSignalCopyData = audioSignalCopy.getSignal();
                //get total signal length
                int lengthAudioSignal = audioSignal.getLength();
                int lengthAudioSignalCopy = audioSignalCopy.getLength();
                // Worked example: 20000 current samples plus 4000 pasted gives 24000. With
                // xPosition 8000, indices 0–7999 come from the original, 8000–11999 from the
                // pasted signal, and 12000–23999 from original 8000–19999.
                int lengthTotal = lengthAudioSignal + lengthAudioSignalCopy;
                short[] newSignalData = new short[lengthTotal];
                //until x position, order does not change
                for (int i = 0; i < xPosition; i++) {
                    newSignalData[i] = audioSignalData[i];
                }
                //new signal to copy is inserted at x position
                for (int i = xPosition;
                     i < xPosition + lengthAudioSignalCopy; i++) {
                    newSignalData[i] = audioSignalCopyData[i - xPosition];
                }
                //the rest of the signal is copied after inserted data
                for (int i = xPosition + lengthAudioSignalCopy;
                     i < lengthTotal; i++) {
                    // Subtracting the pasted length maps each tail index back to its original
                    // sample, e.g. 12000 maps to 8000.
                    newSignalData[i] = audioSignalData[i
                                                       - lengthAudioSignalCopy];
                }
                //replace old signal with new signal and reset panels
                AudioSignal newAudioSignal = new AudioSignal();   
                // The pasted samples are not resampled and take the current signal's sample rate.
                float sampleRate = signal.getSampleRate();
                newAudioSignal.setSignal(sampleRate, newSignalData);
                // The selection runs from the line's pixel to the end of the pasted block in
                // pixels. In the example, (8000+4000)/160 = 75, and integer division truncates.
                RegionSelection regionSelection = new RegionSelection(
                                          positionVerticalLine, (xPosition
                                          + lengthAudioSignalCopy)
                                          / signalPanel.getResolution());
                newAudioSignal.setRegionSelection(regionSelection);
                newAudioSignal.setRegionSelection(regionSelection);
                // The new signal replaces the old one before reset and redisplay, so the views
                // rebuild from the spliced data.
                signalPanel.setSignal(newAudioSignal);
                signalPanel.reset();
                sessionPanel.displayPanels();
                signalPanel.repaintDataComponents();
            } catch (NullPointerException npe) {
                //nothing has been copied
                JOptionPane.showMessageDialog(null, "No signal to copy");
            }
        }
    }
}
