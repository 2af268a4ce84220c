/*
 * Routes the commands of the pitch and time editing dialogue to the signal panel. "commit" and
 * "cancel" leave editing mode and turn region selection back on. Commit also runs a pitch-scale
 * modification on the panel's signal with the desired pitch and time, then marks the signal
 * modified. Both then reset the panel to zoom 1.0 and unzoom the view. Any other command enters
 * editing mode with selection turned off: "edit" waits for pitch computation before setting up the
 * dialogue's signal, while "pitch" and "time" choose the modification type.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;
import fr.dalnonex.parole.jsnoori.model.speech.pitchscalemod.PitchScaleMod;
import fr.dalnonex.parole.jsnoori.view.PitchTimeScaleEdition;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action for pitch and time modification.
 */
public class PitchTimeScaleEditionAction implements ActionListener {
    /**
     * PitchTimeScaleEdition contains all the methods for dialogue.
     */
    private PitchTimeScaleEdition pitchTimeScaleEdition;

    /**
     * Panel in which the signal is displayed.
     */
    private SignalPanel signalPanel;

    /**
     * Creates a PitchTimeScaleEditionAction.
     * @param sigPanel Panel in which the signal is displayed
     * @param pte Interface for pitch and time modification
     */
    public PitchTimeScaleEditionAction(final SignalPanel sigPanel,
                               final PitchTimeScaleEdition pte) {
        signalPanel = sigPanel;
        pitchTimeScaleEdition = pte;
    }

    /**
     * Called when an action occurs.
     * @param e Action command
     */
    public void actionPerformed(final ActionEvent e) {
        // An empty signal makes every command a no-op, so the region selection below is never used
        // for it.
        if (signalPanel.getSignal().getLength() <= 0) {
            return;
        }

        RegionSelection regionSelection = signalPanel.getSignal()
                                                     .getRegionSelection();

        if (e.getActionCommand().equals("commit")
                || e.getActionCommand().equals("cancel")) {
            signalPanel.setEditing(false);
            // Selection is turned off for the whole editing session and turned back on here for
            // both commit and cancel.
            regionSelection.setSelecting(true);

            if (e.getActionCommand().equals("commit")) {
                pitchTimeScaleEdition.getDesiredPitch();
                // The desired time is computed before getDesiredTime is read in the call below, so
                // the value passed reflects the current dialogue state.
                pitchTimeScaleEdition.computeDesiredTime();
                PitchScaleMod pitchScaleMod = new PitchScaleMod();
                pitchScaleMod.pitchScaleMod(signalPanel.getSignal(), false,
                                            pitchTimeScaleEdition
                                                .getDesiredPitch(),
                                            pitchTimeScaleEdition
                                            .getDesiredTime());
                // Only a commit marks the signal modified, since cancel leaves the samples
                // untouched.
                signalPanel.getSignal().setModified(true);
            }

            signalPanel.reset();
            // Zoom level 1.0 with offset 0, together with unzoom, brings the panel and
            // visualization back to the full signal.
            signalPanel.setZoomLevel(1.0, 0);
            signalPanel.getVisualizationPanel().unzoom();
        } else {
            signalPanel.setEditing(true);
            // Selection stays off until a later commit or cancel turns it back on.
            regionSelection.setSelecting(false);
            signalPanel.getSpectrogram().repaint();

            if (e.getActionCommand().equals("edit")) {
                // This polls every 16 ms on the thread delivering the event, normally the Swing
                // event thread, so the interface stalls until pitch computation ends.
                // Interruptions are ignored.
                while (signalPanel.isPitchBeingComputed()) {
                    try {
                    Thread.sleep(16);
                    } catch (Exception e1) { }
                }

                // wait one more frame
                try {
                    // One more 16 ms pause after the flag clears, before the dialogue reads the
                    // signal.
                    Thread.sleep(16);
                    } catch (Exception e1) { }

                pitchTimeScaleEdition.setupSignal();
            } else if (e.getActionCommand()
                    .equals("pitch")) {
                // Commands other than "edit", "pitch" and "time" only switch on editing mode.
                pitchTimeScaleEdition.setModType(PitchTimeScaleEdition
                                                 .ModType.PITCH);
            } else if (e.getActionCommand()
                    .equals("time")) {
                pitchTimeScaleEdition.setModType(PitchTimeScaleEdition
                                                 .ModType.TIME);
            }
        }
    }
}
