package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.controller.vumeter.event.MicStateDispatcher;
import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.LiveAudioSignal;
import fr.dalnonex.parole.jsnoori.util.Recorder;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.RecordPopup;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.security.AccessControlException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Action to record an audio signal.
 */
public class RecordAudioSignal implements ActionListener {
    /**
     * Session panel.
     */
    private EditionSessionPanel sessionPanel;

    /**
     * Constructor.
     * @param sp session panel
     */
    public RecordAudioSignal(final EditionSessionPanel sp) {
        sessionPanel = sp;
    }

    /**
     * Record.
     * @param sessionPanel session panel
     */
    public static void record(final EditionSessionPanel sessionPanel) {
        // Each recording gets a new live signal under the next free "record" name.
        LiveAudioSignal liveAudioSignal = new LiveAudioSignal(
                sessionPanel.getNextAvailableName("record"));
        SignalPanel signalPanel = new SignalPanel(sessionPanel
                .getSignalsContext(), liveAudioSignal, sessionPanel);
        // Set the default resolution 6 ms
        signalPanel
                .setResolution((int) (SignalPanel.RECORDING_RESOLUTION_MS_PER_PIXEL * (liveAudioSignal.getSampleRate() / 1000f)));
        // The panel is registered with the session before recording starts, so it exists even if
        // opening the line fails.
        sessionPanel.handleNewRecordSignalPanel(signalPanel);

        // Turn on the signal panel
        liveAudioSignal.reset();
        signalPanel.reset();

        // Make a buffer for audio input
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Define the audio format
        AudioFormat audioFormat = new AudioFormat(Constants.RECORD_SAMPLING_RATE, Constants.BITSPERSAMPLE, 2, true, false);
        
        // The line must support 16000 Hz, 16-bit, 2-channel, signed, little-endian audio.
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);
        TargetDataLine targetDataLine = null;
        try {
            // getLine and open throw LineUnavailableException when no matching microphone line can
            // be had; it is reported below.
            targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
            targetDataLine.open(audioFormat);
            targetDataLine.start();

            RecordPopup recordPopup = new RecordPopup(
                    "Please press OK when you want to stop recording"
                            + "\n(or recording will stop automatically after "
                            + "50s)", -1);

            JDialog dialog = recordPopup.createDialog(signalPanel,
                    "Information");

            // The 50000 passed here matches the 50 s limit announced in the popup.
            Recorder recorder = new Recorder(liveAudioSignal, audioFormat,
                    targetDataLine, baos, 50000, dialog,
                    new MicStateDispatcher());
            recorder.addListener(recordPopup.getVuPanel());

            recorder.start();

            // The dialog from JOptionPane.createDialog is modal, so this call blocks until it is
            // closed, and only then is recording stopped. The view is reset once the recorder
            // thread has closed the signal.
            dialog.setVisible(true);
            recorder.stopRecording();
            recorder.join();

            //from now signal can not be reset
            liveAudioSignal.setModified(true);
            
            // The view is unzoomed before the session panels are redisplayed.
            UnzoomSignal.unzoom (signalPanel);
            sessionPanel.displayPanels();
 
        } catch (AccessControlException exc) {
                JOptionPane.showMessageDialog(null,
                        "Security problem: "
                                + "the application is not allowed to record sound."
                                + "\nPlease contact your system administrator.",
                        "ERROR", JOptionPane.WARNING_MESSAGE);
        } catch (LineUnavailableException le) {
            JOptionPane.showMessageDialog(null, "Microphone " 
                    + "is unavailable. Please check your configuration", "ERROR",
                    JOptionPane.WARNING_MESSAGE); 
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        } 
    }

    /**
     * Called when an action occurs.
     * @param e action command
     */
    public void actionPerformed(final ActionEvent e) {
        RecordAudioSignal.record(sessionPanel);
    }
}
