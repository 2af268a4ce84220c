package fr.dalnonex.parole.jsnoori.controller.action.lesson;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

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
public class OpenLesson implements ActionListener {
	
	private LearningSessionPanel sessionPanel;

	/**
	 * Creates a new OpenLesson action.
	 * 
	 * @param sessionPanel the session panel where the lesson needs
	 * to be opened
	 */
    public OpenLesson(LearningSessionPanel sessionPanel) {
        this.sessionPanel = sessionPanel;
    }
    
    /**
     * Open the file provided as argument.
     * 
     * @param sessionPanel the session panel to open the lesson in
     * @param url the location where the lesson is stored
     */
    public static void open(LearningSessionPanel sessionPanel, URL url){
    	// Only the path part of the URL is kept, decoded, as a local file path. A non-null file
    	// skips the chooser.
    	open(sessionPanel, new File(URI.create(url.toString()).getPath()));
    }
    
    /**
     *  Opens up a filechooser in order to select a lesson
     *  and opens it in the associated panel.
     */
    public static void open(LearningSessionPanel sessionPanel, File file){
        // close actual lesson
        if (!sessionPanel.exitLesson())
			return;
		
		// Reached only after the current lesson has been exited. If exiting is refused, neither
		// the chooser nor the new lesson is opened. A null file means the user picks one.
		boolean useFileChooser = file == null;
        // The chooser is created and pointed at a directory even when it will not be shown.
        JFileChooser fileChooser = new JFileChooser();
        // get the path of last opened directory
        String lastopendirpath = JSnooriProperties.properties.getProperty(ResourcePath.LAST_OPEN_LESSON_DIR, System.getProperty("user.home"));
        // building the directory for lastopendir
        File lastopendir = new File(lastopendirpath);
        // or the directory doesn't exist anymore, so give it the default start-up directory
        if (!lastopendir.exists()) {
        	// The home directory is the fallback when the remembered directory no longer exists.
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
            	
            	// Without the chooser, the status was forced to APPROVE_OPTION above, so the given
            	// file is used.
            	File configFile = useFileChooser ? fileChooser.getSelectedFile() : file;
                
                // open the lesson contained in the file 
                sessionPanel.openLesson(configFile);
                
                // and save the current path for that file to the app globals
                if(useFileChooser){
                	// Only files picked in the chooser update the remembered directory. Files
                	// given directly, such as from a URL, leave it unchanged.
                	JSnooriProperties.properties.setProperty(ResourcePath.LAST_OPEN_LESSON_DIR, configFile.getParent());
                }
            } catch (Exception ae) {
                ae.printStackTrace();
                // if the file is too big for the application...
                if (ae.getMessage() != null && ae.getMessage().equals("File too big")) {
                    // Only the exact message "File too big" gets this dialog. A null or any other
                    // message falls to the generic one.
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
    	// The cast selects the File overload. A bare null would be ambiguous between the URL and
    	// File versions.
    	open(sessionPanel, (File)null);
    }
    
}
