package fr.dalnonex.parole.jsnoori.controller.action.lesson;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.view.OnlineLearningSessionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * An action which opens a lesson in the associated lesson
 * panel.
 */
public class OpenOnlineLesson implements ActionListener {
	
	private OnlineLearningSessionPanel sessionPanel;

	/**
	 * Creates a new OpenOnlineLesson action.
	 * 
	 * @param sessionPanel the session panel where the lesson needs
	 * to be opened
	 */
    public OpenOnlineLesson(OnlineLearningSessionPanel sessionPanel) {
        // Fixed at construction. All opens from this action go to this online panel.
        this.sessionPanel = sessionPanel;
    }
    
    /**
     * Open the file provided as argument.
     * 
     * @param sessionPanel the session panel to open the lesson in
     * @param url the location where the lesson is stored
     */
    public static void open(OnlineLearningSessionPanel sessionPanel, URL url){
    	// Only the URL's path is kept, decoded, as a local file path. Passing a non-null file
    	// bypasses the chooser.
    	open(sessionPanel, new File(URI.create(url.toString()).getPath()));
    }
    
    /**
     *  Opens up a filechooser in order to select a lesson
     *  and opens it in the associated panel.
     */
    public static void open(OnlineLearningSessionPanel sessionPanel, File file){
        // close actual lesson
        if (!sessionPanel.exitLesson())
			return;
		
		// Reached only once the current lesson has exited. A refusal returns before any dialog. A
		// null file means the user chooses one.
		boolean useFileChooser = file == null;
        // The chooser is always built and given a start directory, even when it stays hidden.
        JFileChooser fileChooser = new JFileChooser();
        // get the path of last opened directory
        String lastopendirpath = JSnooriProperties.properties.getProperty(ResourcePath.LAST_OPEN_LESSON_DIR, System.getProperty("user.home"));
        // building the directory for lastopendir
        File lastopendir = new File(lastopendirpath);
        // or the directory doesn't exist anymore, so give it the default start-up directory
        if (!lastopendir.exists()) {
        	// Falls back to the home directory when the remembered one has been removed.
        	lastopendir = new File(System.getProperty("user.home"));
        }
        // and set the current directory to that
        fileChooser.setCurrentDirectory(lastopendir);
        // if the FileChooser have to be displayed, do it
        int status = useFileChooser ? fileChooser.showOpenDialog(sessionPanel) : JFileChooser.APPROVE_OPTION;
        // get the returned file from the filechooser
        if (status == JFileChooser.APPROVE_OPTION) {
            // try to open lesson contained in the file
            try {  
            	
            	// When the chooser was skipped, the status was forced to APPROVE_OPTION, so the
            	// passed file is opened.
            	File configFile = useFileChooser ? fileChooser.getSelectedFile() : file;
                
                // open the lesson contained in the file 
                sessionPanel.openLesson(configFile);
                
                // and save the current path for that file to the app globals
                if(useFileChooser){
                	// The remembered lesson directory changes only for chooser selections. It
                	// shares its property key with OpenLesson.
                	JSnooriProperties.properties.setProperty(ResourcePath.LAST_OPEN_LESSON_DIR, configFile.getParent());
                }
            } catch (Exception ae) {
                ae.printStackTrace();
                // if the file is too big for the application...
                if (ae.getMessage() != null && ae.getMessage().equals("File too big")) {
                    // Matched on the exact message "File too big". Every other failure, including
                    // a null message, shows the generic dialog.
                    JOptionPane.showMessageDialog(sessionPanel, "The file you want to open is too large for the application.",
                            "ERROR", JOptionPane.WARNING_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(sessionPanel, "Error while reading the file: " + ae.getMessage(), "ERROR", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

	/**
	 * Opens a lesson and displays its configuration
	 * in the associated panel.
	 * 
	 * @param e no data is needed
	 */
    @Override
    public void actionPerformed(ActionEvent e) {
    	// The cast picks the File overload, since a bare null would match both the URL and File
    	// versions.
    	open(sessionPanel, (File)null);
    }
    
}
