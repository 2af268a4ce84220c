/*
 * Records microphone audio into a signal panel. Each static record resets the panel, installs a
 * fresh LiveAudioSignal and a recording zoom, then opens a capture line. It starts a Recorder
 * thread that fills the signal, and shows a dialog until the user stops. After the thread is
 * joined, it marks the signal modified and unzooms. The session variant names the signal uniquely
 * and refreshes the session's panels; the other uses the fixed name "record". actionPerformed
 * picks the variant by whether a session was given.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.controller.vumeter.event.MicStateDispatcher;
import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.LiveAudioSignal;
import fr.dalnonex.parole.jsnoori.util.Recorder;
import fr.dalnonex.parole.jsnoori.view.RecordPopup;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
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

public class NewRecordSignal implements ActionListener{

	private SessionPanel sessionPanel;
	private SignalPanel signalPanel;
	
	public NewRecordSignal(SignalPanel signalPanel, SessionPanel sessionPanel){
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}
	
	/**
	 * Leaving sessionPanel null makes actionPerformed take the session-less record path.
	 */
	public NewRecordSignal(SignalPanel signalPanel){
		this.sessionPanel = null;
		this.signalPanel = signalPanel;
	}
	
	public static void record(SignalPanel signalPanel, SessionPanel sessionPanel){
		ResetAudioSignalPanel.reset(signalPanel, sessionPanel);
		LiveAudioSignal liveAudioSignal = new LiveAudioSignal(sessionPanel.getNextAvailableName("record"));
		signalPanel.setSignal(liveAudioSignal);
		// The resolution is in samples per pixel: milliseconds per pixel times samples per
		// millisecond, truncated to int. For example, 10 ms per pixel at 16000 Hz gives 10 × 16 =
		// 160.
		signalPanel.setResolution((int)(SignalPanel.RECORDING_RESOLUTION_MS_PER_PIXEL*(liveAudioSignal.getSampleRate()/1000.0f)));
		liveAudioSignal.reset();
		signalPanel.reset();
		
		// temporary buffer for recording audio data
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// audio format for the recording
		AudioFormat audioFormat = new AudioFormat(Constants.RECORD_SAMPLING_RATE,Constants.BITSPERSAMPLE,2,true,false);
		// The format built above asks for two channels of signed, little-endian samples. This info
		// requests a capture line in that format.
		DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);
		
		TargetDataLine targetDataLine = null;
		try {
			// If getLine or open throws LineUnavailableException, the catch below shows the
			// microphone warning. The panel keeps the empty live signal installed earlier.
			targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
			targetDataLine.open(audioFormat);
			// The line is started before the dialog appears, so capture begins at once.
			targetDataLine.start();
			RecordPopup recordPopup = new RecordPopup("Please press OK when you want to stop recording\n" +
					"(or recording will stop automatically after 50s)",-1);
			
			JDialog dialog = recordPopup.createDialog(signalPanel, "Information");
			// The recorder gets the live signal to fill, the format, the started line, the byte
			// buffer, the dialog, and a limit of 50000. That figure is paired with the popup's 50
			// s notice.
			Recorder recorder = new Recorder(liveAudioSignal, audioFormat, targetDataLine, baos,50000,dialog, new MicStateDispatcher());
			// The popup's VU panel listens to the recorder, so input levels show while recording.
			recorder.addListener(recordPopup.getVuPanel());
			// Recording runs on its own thread, so it keeps going while the dialog call below
			// blocks this one.
			recorder.start();
			
			dialog.setVisible(true);
			// stopRecording runs only after setVisible returns, once the dialog has closed. The view
			// is reset once the recorder thread has closed the signal.
			recorder.stopRecording();
			recorder.join();
			
			// Reached only after join returns, so the signal holds all recorded data when it is
			// flagged and unzoomed.
			liveAudioSignal.setModified(true);
			UnzoomSignal.unzoom(signalPanel);
			// This refresh is the only step the session variant adds after recording.
			sessionPanel.displayPanels();
		} catch (AccessControlException exc) {
			JOptionPane.showMessageDialog(null, "Security problem: the application is not allowed to record sound.\n" +
					"Please contact your system administrator.", "ERROR", JOptionPane.WARNING_MESSAGE);
		} catch (LineUnavailableException le){
			JOptionPane.showMessageDialog(null, "Microphone is unavailable. Please check your configuration", "ERROR", JOptionPane.WARNING_MESSAGE);
		} catch (InterruptedException ie) {
			// Re-setting the interrupt flag lets callers see the interruption. The unzoom and
			// refresh steps are skipped in that case.
			Thread.currentThread().interrupt();
		}
	}
	
	public static void record(SignalPanel signalPanel){
		ResetAudioSignalPanel.reset(signalPanel);
		// Without a session there is no name registry, so the fixed name is used.
		LiveAudioSignal liveAudioSignal = new LiveAudioSignal("record");
		signalPanel.setSignal(liveAudioSignal);
		signalPanel.setResolution((int)(SignalPanel.RECORDING_RESOLUTION_MS_PER_PIXEL*(liveAudioSignal.getSampleRate()/1000.0f)));
		liveAudioSignal.reset();
		signalPanel.reset();
		
		// temporary buffer for recording audio data
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// audio format for the recording
		AudioFormat audioFormat = new AudioFormat(Constants.RECORD_SAMPLING_RATE,Constants.BITSPERSAMPLE,2,true,false);
		DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);
		
		TargetDataLine targetDataLine = null;
		try {
			targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
			targetDataLine.open(audioFormat);
			targetDataLine.start();
			RecordPopup recordPopup = new RecordPopup("Please press OK when you want to stop recording\n" +
					"(or recording will stop automatically after 50s)",-1);
			
			JDialog dialog = recordPopup.createDialog(signalPanel, "Information");
			Recorder recorder = new Recorder(liveAudioSignal, audioFormat, targetDataLine, baos,50000,dialog, new MicStateDispatcher());
			recorder.addListener(recordPopup.getVuPanel());
			recorder.start();
			
			// Same blocking sequence as the session variant, but with no session panels to refresh
			// afterwards.
			dialog.setVisible(true);
			recorder.stopRecording();
			recorder.join();
			
			liveAudioSignal.setModified(true);
			UnzoomSignal.unzoom(signalPanel);
		} catch (AccessControlException exc) {
			JOptionPane.showMessageDialog(null, "Security problem: the application is not allowed to record sound.\n" +
					"Please contact your system administrator.", "ERROR", JOptionPane.WARNING_MESSAGE);
		} catch (LineUnavailableException le){
			JOptionPane.showMessageDialog(null, "Microphone is unavailable. Please check your configuration", "ERROR", JOptionPane.WARNING_MESSAGE);
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Which record runs depends only on the constructor used.
		if(sessionPanel != null){
			record(signalPanel, sessionPanel);
		}else{
			record(signalPanel);
		}
	}
}
