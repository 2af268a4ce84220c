/*
 * Copies the selected region of a panel's signal into a new AudioSignal, asks for a WAV file and
 * writes that copy there, leaving the source signal as it is. The selection ends are given in
 * panel coordinates and are scaled by the panel resolution into sample positions. With a session
 * container, the samples are copied here and the saved copy opens in a new SignalPanel handed to
 * the edition session. Without one, the copy comes from AudioSignal.split and no session is
 * involved.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.file.audio.WavFileFilter;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <p><b>SaveAudioSignalSelection</b></p>
 * SaveAudioSignalSelection implements an {@link ActionListener} 
 * which saves the content of an {@link AudioSignal} selection 
 * into a wavefile.
 * <br/>
 * <p>A region of the signal must be selected.</p>
 * 
 * @see SignalPanel
 * @see SessionPanel
 * @see AudioSignal
 * @see ActionListener
 */
public class SaveAudioSignalSelection implements ActionListener {

	private AudioSignal audioSignal;
	
	/**
	 * Holds the session panel or null. Besides choosing the save path, it parents the dialogs of
	 * the session save.
	 */
	private Container container;
	
	private SignalPanel signalPanel;
	
	/*
	 * Constructor
	 */
	public SaveAudioSignalSelection(SignalPanel signalPanel, SessionPanel sessionPanel) {
		super();
		
		container = sessionPanel;
		
		// Only a starting value: actionPerformed reads the panel's signal again before each save.
		audioSignal = signalPanel.getSignal();
		
		this.signalPanel = signalPanel;
		
	}
	
	/*
	 * Constructor
	 */
	public SaveAudioSignalSelection(SignalPanel signalPanel) {
		super();
		
		container = null;
		
		audioSignal = signalPanel.getSignal();
		
		this.signalPanel = signalPanel;
		
	}
	
	/*
	 * Saves the selection and opens it in a new signal panel of the session
	 */
	public static void save(AudioSignal audioSignal, Container container, SignalPanel signalPanel) throws Exception {

		// Unlike SaveAudioSignal, an empty signal or a missing selection is reported to the user
		// before returning.
		if(audioSignal.getLength()==0){
			// The signal is empty
			JOptionPane.showMessageDialog(null, "The signal length = 0 !");
			return;
		}
		
		if(audioSignal.getRegionSelection().hasSelection()==false){
			// error, there is no selection
			JOptionPane.showMessageDialog(null, "There is no selection !");
			return;
		}

		AudioSignal audioSignalSelection = new AudioSignal();
		
		short[] signalData = audioSignal.getSignal();
		
		double xRFirst = audioSignal.getRegionSelection().getXOrig();
		double xRLast = audioSignal.getRegionSelection().getXEnd();
		
		// Panel x times resolution gives a sample position: a selection starting at x 125 with
		// resolution 2.0 starts at sample 250.0.
		double xf = xRFirst * signalPanel.getResolution();
		double xl = xRLast * signalPanel.getResolution();
		
		// Both ends are truncated before subtracting, so the end sample is included. For example,
		// xf 250.0 and xl 260.7 give 260 - 250 + 1 = 11 samples, indices 250 to 260.
		int lengthSelection = ((int)xl)-((int)xf)+1;
		// The copy holds lengthSelection samples read from the source starting at index (int)xf,
		// so element 0 is sample 250 in the example above.
		short[] signalSelectionData = new short[lengthSelection];
		
		for (int i = 0; i < lengthSelection; i++) {
			
			signalSelectionData[i] = signalData[i+((int)xf)];
			
		}
		
		float sampleRate = audioSignal.getSampleRate();
		
		// The copy keeps the source sample rate, so its duration matches the selected span.
		audioSignalSelection.setSignal(sampleRate, signalSelectionData);
		
		try {
			
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setApproveButtonText("Save");
			fileChooser.setFileFilter(new WavFileFilter());

			// The proposed file comes from the source signal's wave file and name, not from the
			// selection. When the source file exists, keeping the proposal leads to the overwrite
			// prompt below.
			File lastsavefile = (audioSignal.getWaveFile() != null) ? new File(audioSignal.getWaveFile()) : null;

			if (lastsavefile == null || !lastsavefile.exists()) {
				String lastopendirpath = JSnooriProperties.properties.getProperty(ResourcePath.LAST_SAVE_SIG_DIR,
						System.getProperty("user.home"));
				File lastsavedir = new File(lastopendirpath);
				if (lastsavedir.exists()) {
					lastsavefile = new File(lastopendirpath + ResourcePath.FILE_SEP + audioSignal.getName() + ".wav");
				} else {
					lastsavefile = new File(System.getProperty("user.home") + ResourcePath.FILE_SEP
							+ audioSignal.getName() + ".wav");
				}
			}

			fileChooser.setSelectedFile(lastsavefile);

			int status = fileChooser.showSaveDialog(container);

			if (status == JFileChooser.APPROVE_OPTION) {

				File file = fileChooser.getSelectedFile();

				if (!file.exists()
						|| JOptionPane.showConfirmDialog(null, "file:\n" + file + "\nOverwrite existing file ?",
								"warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

					audioSignalSelection.saveWave(file); // save the file

					// Shares LAST_SAVE_SIG_DIR with SaveAudioSignal, so either action opens where
					// the other last saved.
					JSnooriProperties.properties.setProperty(ResourcePath.LAST_SAVE_SIG_DIR, file.getParent());

					int dotIndex = file.getName().lastIndexOf('.');
					// The copy is named after the chosen file without its last extension, and the
					// source keeps its own name.
					audioSignalSelection.setName(dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName());

					audioSignalSelection.setModified(false); // not modified anymore
					
					// The container must be an EditionSessionPanel, since it is cast to
					// SessionPanel here and to EditionSessionPanel below. The new panel is reset
					// before the session takes it.
					SignalPanel signalPanel2 = new SignalPanel(((SessionPanel) container).getSignalsContext(), audioSignalSelection, (SessionPanel) container);
					signalPanel2.reset(); // reset the signalpanel
					
					((EditionSessionPanel) container).handleNewOpenSignalPanel(signalPanel2);

				}

			}

		} catch (FileNotFoundException fe) {

			// A FileNotFoundException is only shown, while any other exception is printed and then
			// shown.
			JOptionPane.showMessageDialog(container, "Error while save the file: " + fe.getMessage(), "ERROR",
					JOptionPane.WARNING_MESSAGE);

		} catch (Exception exc) {

			exc.printStackTrace();

			JOptionPane.showMessageDialog(container, "Error while save the file: " + exc.getMessage(), "ERROR",
					JOptionPane.WARNING_MESSAGE);

		}
		
	}
	
	/*
	 * Saves the selection without a session panel
	 */
	public static void save(AudioSignal audioSignal, SignalPanel signalPanel) throws Exception {

		if(audioSignal.getLength()==0){
			// The signal is empty
			JOptionPane.showMessageDialog(null, "The signal length = 0 !");
			return;
		}
		
		if(audioSignal.getRegionSelection().hasSelection()==false){
			// error, there is no selection
			JOptionPane.showMessageDialog(null, "There is no selection !");
			return;
		}
		
		double xRFirst = audioSignal.getRegionSelection().getXOrig();
		double xRLast = audioSignal.getRegionSelection().getXEnd();
		
		double xf = xRFirst * signalPanel.getResolution();
		double xl = xRLast * signalPanel.getResolution();
		
		// The same sample positions go to AudioSignal.split, which builds the copy itself instead
		// of using the loop from the session save.
		AudioSignal audioSignalSelection = audioSignal.split(xf, xl);
		
		try {
			
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setApproveButtonText("Save");
			fileChooser.setFileFilter(new WavFileFilter());

			File lastsavefile = (audioSignal.getWaveFile() != null) ? new File(audioSignal.getWaveFile()) : null;

			if (lastsavefile == null || !lastsavefile.exists()) {
				String lastopendirpath = JSnooriProperties.properties.getProperty(ResourcePath.LAST_SAVE_SIG_DIR,
						System.getProperty("user.home"));
				File lastsavedir = new File(lastopendirpath);
				if (lastsavedir.exists()) {
					lastsavefile = new File(lastopendirpath + ResourcePath.FILE_SEP + audioSignal.getName() + ".wav");
				} else {
					lastsavefile = new File(System.getProperty("user.home") + ResourcePath.FILE_SEP
							+ audioSignal.getName() + ".wav");
				}
			}

			fileChooser.setSelectedFile(lastsavefile);

			// With no container, the dialogs here have no parent component.
			int status = fileChooser.showSaveDialog(null);

			if (status == JFileChooser.APPROVE_OPTION) {

				File file = fileChooser.getSelectedFile();

				if (!file.exists()
						|| JOptionPane.showConfirmDialog(null, "file:\n" + file + "\nOverwrite existing file ?",
								"warning", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

					audioSignalSelection.saveWave(file); // save the file

					JSnooriProperties.properties.setProperty(ResourcePath.LAST_SAVE_SIG_DIR, file.getParent());

					int dotIndex = file.getName().lastIndexOf('.');
					audioSignalSelection.setName(dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName());

					audioSignalSelection.setModified(false); // not modified anymore
					
					// The new panel is built from the copy alone, with no session context.
					SignalPanel signalPanel2 = new SignalPanel(audioSignalSelection);
					signalPanel2.reset(); // reset the signalpanel

				}

			}

		} catch (FileNotFoundException fe) {

			JOptionPane.showMessageDialog(null, "Error while save the file: " + fe.getMessage(), "ERROR",
					JOptionPane.WARNING_MESSAGE);

		} catch (Exception exc) {

			exc.printStackTrace();

			JOptionPane.showMessageDialog(null, "Error while save the file: " + exc.getMessage(), "ERROR",
					JOptionPane.WARNING_MESSAGE);

		}
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		// Both save methods declare Exception. Anything they rethrow is only printed here, with no
		// dialog. The signal is the one the panel holds now.
		audioSignal = signalPanel.getSignal();
		// A container is present only when the session constructor was used, and that path also
		// opens the saved copy in the session.
		if (container != null) {
			
			try {
				save(audioSignal, container, signalPanel);
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			
		} else {
			
			try {
				save(audioSignal, signalPanel);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}

	}

}
