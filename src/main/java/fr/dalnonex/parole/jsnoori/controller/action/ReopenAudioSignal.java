/*
 * Loads an audio file into a signal panel, either a file passed in or one picked in a dialog that
 * shows audio files and opens in the last used directory. Two static reopen variants follow the
 * same steps: close and reset the current signal, read the file as raw or wav/sph, resample to
 * 16000 Hz if needed, record the file format and path, name the signal, and put it in the panel.
 * The session variant names the signal through the session panel and redisplays panels, while the
 * panel-only variant uses the bare file name. actionPerformed picks the variant by whether a
 * session panel was given.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.audio.WindowedAudioSignal;
import fr.dalnonex.parole.jsnoori.util.AudioFileReader;
import fr.dalnonex.parole.jsnoori.util.Resampling;
import fr.dalnonex.parole.jsnoori.util.file.audio.AudioFileFilter;
import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Open contents of selected file in the signal panel.
 */
public class ReopenAudioSignal implements ActionListener {
    /**
     * Session panel.
     */
    private SessionPanel sessionPanel;

    /**
     * Signal panel.
     */
    private SignalPanel signalPanel;

    /**
     * Constructor.
     * @param sp session panel
     * @param sigPanel signal panel
     */
    public ReopenAudioSignal(final SignalPanel sigPanel,
                             final SessionPanel sp) {
        sessionPanel = sp;
        signalPanel = sigPanel;
    }

    /**
     * Creates a ReopenAudioSignal action listener.
     * @param sigPanel signal panel
     */
    public ReopenAudioSignal(final SignalPanel sigPanel) {
        // A null session panel makes actionPerformed use the panel-only reopen.
        sessionPanel = null;
        signalPanel = sigPanel;
    }

    /**
     * reopen.
     * @param sp session panel
     * @param sigPanel signal panel
     * @param archivedFile file to open, or null to choose one in a dialog
     */
    public static void reopen(final SignalPanel sigPanel,
                              final SessionPanel sp, final File archivedFile) {

        // The reset runs before the dialog opens, so the current signal is closed and replaced by
        // an empty one even if the user then cancels.
        ResetAudioSignalPanel.reset(sigPanel, sp);
        JFileChooser fileChooser = null;
        // The status starts as APPROVE_OPTION, so when a file is passed in, the approve branch
        // runs with no dialog.
        int status = JFileChooser.APPROVE_OPTION;
        File selectedFile = null;
        boolean useFileChooser = (archivedFile == null);

        if (useFileChooser) {
            fileChooser = new JFileChooser();
             
            FileFilter fileFilter = new AudioFileFilter();
            fileChooser.setFileFilter(fileFilter);
            // The last directory comes from the application properties and defaults to the user's
            // home.
            String lastopendirpath = JSnooriProperties.properties.getProperty(
                    ResourcePath.LAST_OPEN_SIG_DIR, 
                    System.getProperty("user.home"));
            File lastopendir = new File(lastopendirpath);
            // A stored directory that no longer exists falls back to the home directory.
            if (!lastopendir.exists()) 
                lastopendir= new File(System.getProperty("user.home"));
            fileChooser.setCurrentDirectory(lastopendir);
            // Only a dialog approval keeps status at APPROVE_OPTION; cancelling leaves the panel
            // holding the empty signal from the reset.
            status = fileChooser.showOpenDialog(sp);
        }
        
        if (status == JFileChooser.APPROVE_OPTION) {
            try {
                AudioSignal audioSignal;
                if (useFileChooser) {
                   selectedFile = fileChooser.getSelectedFile();  
                } else {
                    // The passed file is used as given. If it is missing or unreadable, the read
                    // throws into the catch below.
                    selectedFile = archivedFile;                                
                }
                //Raw file ?
                if (selectedFile.getName().toLowerCase()
                                .endsWith("raw")) {
                    audioSignal = new AudioSignal();
                    AudioFileReader.readRawFile(selectedFile, audioSignal);
                } else {
                    //Wav or Sph file
                    audioSignal = new AudioSignal();
                    // readWavFile fills a plain AudioSignal first. The signal kept is then a
                    // WindowedAudioSignal built on the same file, and its sample rate is the one
                    // checked next.
                    AudioFileReader.readWavFile(selectedFile, audioSignal);
                    audioSignal = new WindowedAudioSignal(selectedFile);
                }
                float sampleRate = audioSignal.getSampleRate();
                //need to resample signal ?
                if  (sampleRate != 16000) {
                    final Resampling resampler = 
                        new Resampling(audioSignal, 16000);
                    resampler.exec();
                    audioSignal = resampler.getResampledSignal();
                }
                // Store the audio format; a raw file has no header, its format is the one it is
                // read with
                audioSignal.setFileAudioFormat(selectedFile.getName().toLowerCase().endsWith("raw")
                                ? new AudioFormat(16000, 16, 1, true, false)
                                : AudioSystem.getAudioFileFormat(selectedFile).getFormat());
                //Store the wave file name
                audioSignal.setWaveFile(selectedFile.getPath());
                // The name is the file name without its extension, if it has one, made unique by
                // the session.
                int dotIndex = selectedFile.getName().lastIndexOf('.');
                // Example: "take.01.wav" gives "take.01" because lastIndexOf finds the last dot,
                // and "noext" is used whole.
                audioSignal.setName(sp.getNextAvailableName(dotIndex >= 0
                        ? selectedFile.getName().substring(0, dotIndex) : selectedFile.getName()));
                // The signal goes into the panel before reset and redisplay, so both rebuild from
                // the new data.
                sigPanel.setSignal(audioSignal);
                sigPanel.reset();
                sp.displayPanels();

                // The directory is remembered only for dialog picks, so reopening a passed file
                // never changes it.
                if (useFileChooser) {
                    JSnooriProperties.properties
                            .setProperty(ResourcePath.LAST_OPEN_SIG_DIR,
                                    selectedFile.getParent());
                }

            } catch (Exception ae) {
                ae.printStackTrace();
                // Messages are checked for null first. Only an exact "File too big" gets the size
                // warning, and every other failure shows its message.
                if (ae.getMessage() != null
                        && ae.getMessage().equals("File too big")) {
                    JOptionPane.showMessageDialog(sp, "The file you want to open "
                            + "is too large for the application.", "ERROR",
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(sp, "Error while reading the file: "
                            + ae.getMessage(), "ERROR",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    /**
     * reopen without a session panel.
     * @param sigPanel signal panel
     * @param archivedFile file to open, or null to choose one in a dialog
     */
    public static void reopen(final SignalPanel sigPanel,
                              final File archivedFile) {
        
        // Panel-only variant: the same steps as above, but with no session panel to name the
        // signal or redisplay panels.
        ResetAudioSignalPanel.reset(sigPanel);
        JFileChooser fileChooser = null;
        int status = JFileChooser.APPROVE_OPTION;
        File selectedFile = null;
        boolean useFileChooser = (archivedFile == null);

        if (useFileChooser) {
            fileChooser = new JFileChooser();
         
            FileFilter fileFilter = new AudioFileFilter();
            fileChooser.setFileFilter(fileFilter);
            String lastopendirpath = JSnooriProperties.properties.getProperty(
                    ResourcePath.LAST_OPEN_SIG_DIR, 
                    System.getProperty("user.home"));
            File lastopendir = new File(lastopendirpath);
            if (!lastopendir.exists()) 
                lastopendir= new File(System.getProperty("user.home"));
            fileChooser.setCurrentDirectory(lastopendir);
            // With no session panel, the dialog has no parent component.
            status = fileChooser.showOpenDialog(null);
        }

        if (status == JFileChooser.APPROVE_OPTION) {
            try {
                AudioSignal audioSignal;
                if (useFileChooser) {
                    selectedFile = fileChooser.getSelectedFile();
                } else {
                    selectedFile = archivedFile;
                }
                if (selectedFile.getName().toLowerCase().endsWith("raw")) {
                    audioSignal = new AudioSignal();
                    AudioFileReader.readRawFile(selectedFile, audioSignal);
                } else {
                    audioSignal = new AudioSignal();
                    AudioFileReader.readWavFile(selectedFile, audioSignal);
                    audioSignal = new WindowedAudioSignal(selectedFile);
                }
                float sampleRate = audioSignal.getSampleRate();
                //need to resample signal ?
                if  (sampleRate != 16000) {
                    final Resampling resampler = 
                        new Resampling(audioSignal, 16000);
                    resampler.exec();
                    audioSignal = resampler.getResampledSignal();
                }
                audioSignal.setFileAudioFormat(selectedFile.getName().toLowerCase().endsWith("raw")
                        ? new AudioFormat(16000, 16, 1, true, false)
                        : AudioSystem.getAudioFileFormat(selectedFile).getFormat());
                audioSignal.setWaveFile(selectedFile.getPath());
                // The full file name, extension included, becomes the signal name, with no
                // uniqueness check.
                audioSignal.setName(selectedFile.getName());
                sigPanel.setSignal(audioSignal);
                // Only the panel is reset here, since there are no session panels to redisplay.
                sigPanel.reset();
                
                if (useFileChooser) {
                    JSnooriProperties.properties
                            .setProperty(ResourcePath.LAST_OPEN_SIG_DIR,
                                    selectedFile.getParent());
                }

            } catch (Exception ae) {
                ae.printStackTrace();
                if (ae.getMessage() != null
                        && ae.getMessage().equals("File too big")) {
                    JOptionPane.showMessageDialog(null, "The file you want to open "
                            + "is too large for the application.", "ERROR",
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(null, "Error while reading the file: "
                            + ae.getMessage(), "ERROR",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }
    
    /**
     * Re-open a file chosen in a dialog.
     * @param e action event
     */
    public void actionPerformed(final ActionEvent e) {
        // The constructor used decides the branch: the two-argument one sets sessionPanel, the
        // one-argument one leaves it null.
        if (sessionPanel != null) {
            reopen(signalPanel, sessionPanel, null);
        } else {
            reopen(signalPanel, null);
        }
    }
}
