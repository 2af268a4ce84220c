/*
 * Lets the user pick an audio file and opens it as a new signal panel in an edition session. Raw
 * files are read by AudioFileReader and other files by WindowedAudioSignal. Any signal not at
 * 16000 Hz is resampled. The signal then gets the file's audio format, path and a session-unique
 * name before its panel is registered. The chosen directory is stored for the next dialog. Any
 * exception is reported in a warning dialog.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.audio.WindowedAudioSignal;
import fr.dalnonex.parole.jsnoori.util.AudioFileReader;
import fr.dalnonex.parole.jsnoori.util.Resampling;
import fr.dalnonex.parole.jsnoori.util.file.audio.AudioFileFilter;
import fr.dalnonex.parole.jsnoori.view.EditionSessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class OpenAudioSignal implements ActionListener {

	private EditionSessionPanel sessionPanel;
	
	public OpenAudioSignal(EditionSessionPanel sessionPanel) {
		this.sessionPanel = sessionPanel;
	}

	public static void open(EditionSessionPanel sessionPanel){
		JFileChooser fileChooser = new JFileChooser();
		FileFilter fileFilter = new AudioFileFilter();
		fileChooser.setFileFilter(fileFilter);
		// The last directory defaults to the user's home, and the check below falls back there too
		// when a stored directory no longer exists.
		String lastopendirpath = JSnooriProperties.properties.getProperty(ResourcePath.LAST_OPEN_SIG_DIR, System.getProperty("user.home"));
		File lastopendir = new File(lastopendirpath);
		if(!lastopendir.exists()){
			lastopendir = new File(System.getProperty("user.home"));
		}
		fileChooser.setCurrentDirectory(lastopendir);
		// Only APPROVE_OPTION proceeds, so cancelling or a dialog error leaves the session
		// unchanged.
		int status = fileChooser.showOpenDialog(sessionPanel);

		if(status == JFileChooser.APPROVE_OPTION){
			try {				 
				File file = fileChooser.getSelectedFile();
				AudioSignal audioSignal;
				// read the file according to its type. AudioFileReader reads raw files,
				// the others are handled by WindowedAudioSignal
				if(file.getName().toLowerCase().endsWith("raw")){
					// A raw file has no header, so an empty signal is created and filled by the
					// reader.
					audioSignal = new AudioSignal();				
					AudioFileReader.readRawFile(file, audioSignal);
				}else{
					audioSignal =new WindowedAudioSignal(file);					
				}

				//resampling signal to 16KHz
				if(audioSignal.getSampleRate() != 16000.0f){
					// The resampled signal replaces the one read. For example, a 44100 Hz file
					// becomes a 16000 Hz signal.
					Resampling resampler = new Resampling(audioSignal, 16000);
					resampler.exec();
					audioSignal = resampler.getResampledSignal();
				}

				//MAJ of audioSignal; a raw file has no header, its format is the one it is read with
				audioSignal.setFileAudioFormat(file.getName().toLowerCase().endsWith("raw")
						? new AudioFormat(16000, 16, 1, true, false) : AudioSystem.getAudioFileFormat(file).getFormat());
				audioSignal.setWaveFile(file.getPath());
				// The file name minus its extension, if it has one, is made unique within the session.
				int dotIndex = file.getName().lastIndexOf('.');
				audioSignal.setName(sessionPanel.getNextAvailableName(dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName()));

				SignalPanel signalPanel = new SignalPanel(
						sessionPanel.getSignalsContext(), audioSignal, sessionPanel);
				signalPanel.reset();
				
				sessionPanel.handleNewOpenSignalPanel(signalPanel);
				
				// Saved only after the panel has been registered, so a failed open does not change
				// the remembered directory.
				JSnooriProperties.properties.setProperty(ResourcePath.LAST_OPEN_SIG_DIR, file.getParent());
			} catch (Exception ae){
				ae.printStackTrace();
				// getMessage can be null, hence the guard. Only the exact message "File too big"
				// gets the size-specific text; all other errors show their own message.
				if(ae.getMessage() != null && ae.getMessage().equals("File too big")){
					JOptionPane.showMessageDialog(sessionPanel, "The file you want to open is too large for the application.",
							"ERROR",JOptionPane.WARNING_MESSAGE);
				}else{
					JOptionPane.showMessageDialog(sessionPanel, "Error while reading the file: "+ae.getMessage(),
							"ERROR",JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		open(sessionPanel);
	}
}
