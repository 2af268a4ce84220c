/*
 * Writes an AudioSignal to a WAV file the user picks, and the other save actions reuse it through
 * the static save. The dialog starts on the signal's own wave file when that file exists.
 * Otherwise it starts on a file named after the signal in the last save directory. After a
 * confirmed write the signal takes the file's base name, is marked unmodified, and the directory
 * is remembered for the next save.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.file.audio.WavFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveAudioSignal implements ActionListener {

	private AudioSignal audioSignal;
	
	public SaveAudioSignal(AudioSignal audioSignal) {
		super();
		this.audioSignal = audioSignal;
	}
	
	
	public static void save(AudioSignal audioSignal) {
		
		// An empty signal returns silently, with no dialog and no message.
		if(audioSignal.getLength()==0){
			// the signal is empty
			return;
		}
		
		try {
			
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setApproveButtonText("Save");
			fileChooser.setFileFilter(new WavFileFilter());
			
			File lastsavefile = (audioSignal.getWaveFile()!=null)? 
					new File(audioSignal.getWaveFile()) : null;
			
			// Fallback order: the stored last save directory, then the user's home when that
			// directory no longer exists. A signal named rec1 is proposed as rec1.wav there.
			if(lastsavefile==null || !lastsavefile.exists()){
				String lastopendirpath = JSnooriProperties.properties.getProperty(ResourcePath.LAST_SAVE_SIG_DIR, System.getProperty("user.home"));
	    		File lastsavedir = new File(lastopendirpath);
	    		if(lastsavedir.exists()){
	    			lastsavefile = new File(lastopendirpath+ResourcePath.FILE_SEP+audioSignal.getName()+".wav");
	    		}else{
	    			lastsavefile = new File(System.getProperty("user.home")+ResourcePath.FILE_SEP+audioSignal.getName()+".wav");
	    		}
			}
			
			fileChooser.setSelectedFile(lastsavefile);
			
			int status = fileChooser.showSaveDialog(null);

			if (status == JFileChooser.APPROVE_OPTION) {

				File file = fileChooser.getSelectedFile();

				// The confirmation is asked only for a file that already exists. Cancel leaves
				// both the file and the signal unchanged.
				if (!file.exists() || JOptionPane.showConfirmDialog(null,"file:\n" + file + "\nOverwrite existing file ?", "warning",JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
					
					audioSignal.saveWave(file); // save the file
					
					JSnooriProperties.properties.setProperty(ResourcePath.LAST_SAVE_SIG_DIR, file.getParent());

					int dotIndex = file.getName().lastIndexOf('.');
					// Only the last extension is dropped: take.one.wav gives take.one, and a name
					// with no dot is kept whole.
					audioSignal.setName(dotIndex >= 0 ? file.getName().substring(0, dotIndex) : file.getName());
					
					audioSignal.setModified(false); // not modified anymore
					
				}

			}
			
		}
		catch (Exception exc) {
					
			exc.printStackTrace();
			
			JOptionPane.showMessageDialog(null, "Error while save the file: " + exc.getMessage(), "ERROR", JOptionPane.WARNING_MESSAGE);
			
		}
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		 
		save(audioSignal);
		
	}

}
