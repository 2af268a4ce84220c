package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.util.session.Session;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Built in order to handle the application sessions.
 * The purpose of the application is to display the 
 * current session, which is a container for a signal
 * and signal display tools.
 * @see SessionPanel
 * @see SignalPanel
 */
public class JSnooriApplication  {

	/**
	 * Application main frame.
	 */
	private JFrame frame = null;
	
	/**
	 *  Current session panel.
	 */
	private SessionPanel sessionPanel;
	
	/**
	 * JSnooriApplication main signals context.
	 */
	private SignalsContext signalsContext;
	
	/**
	 * Application properties (cf. {@link ResourcePath} class)
	 */
	public static Properties properties; 

	/**
	 * Initialization
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	private void init() throws IOException, URISyntaxException {
		File appdata_dir = new File(ResourcePath.APPDATA_DIR);
		// mkdirs does nothing if the directory exists, and its result is ignored.
		appdata_dir.mkdirs();
		JSnooriProperties.getProperties();
		File dict_dir = new File(ResourcePath.DICT_DIR); // dir path
		if (!dict_dir.exists()) { // check if dir doesn't exist
			dict_dir.mkdirs();
		}
		// createNewFile leaves existing files untouched, so these files are only created empty
		// when absent. The dictionary directory must exist first, otherwise this throws
		// IOException.
		new File(ResourcePath.DICT_ENTENSION_FR).createNewFile();
		new File(ResourcePath.FILLER_ENTENSION_FR).createNewFile();
		new File(ResourcePath.DICT_ENTENSION_EN).createNewFile();
		new File(ResourcePath.FILLER_ENTENSION_EN).createNewFile();
	}
	
	/**
	 * Launches the application.
	 * It corresponds to the main window creation. When closing
	 * it, deallocate the aligners, save the properties and
	 * close the current session.
	 * @see SignalPanel
	 */
	public void launch() throws IOException, URISyntaxException {
		init();
		// init() must run first: it calls JSnooriProperties.getProperties() before the title is
		// read here.
		frame = new JFrame(JSnooriProperties.properties.getProperty("app.title"));
		frame.setPreferredSize(new Dimension(Constants.STARTING_WINDOW_WIDTH, Constants.STARTING_WINDOW_HEIGHT));
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Runs before EXIT_ON_CLOSE ends the process. If saving the properties throws, the session
		// is not closed. signalsContext is assigned below, before the frame can be shown.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {				
				signalsContext.getAligners().deallocate();
				try {
					JSnooriProperties.saveProperties("");
					sessionPanel.close();	
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
        
		signalsContext = new SignalsContext();
		sessionPanel = SessionPanelFactory.getSessionPanel(this, signalsContext);		
		setJSnooriContent(sessionPanel);
		
		frame.pack();
		
		// A null argument centres the window on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Set the content panel of the frame, and lay it out.
	 */
	public void setJSnooriContent(SessionPanel session) {
		frame.setContentPane(session);
		frame.revalidate();
		frame.repaint();
	}

	/**
	 * Replaces the current session with the wished one.
	 * Switch the current session if the old session could
	 * be closed successfully.
	 * @see SessionPanel#close()
	 */
	public void startNewSession(final Session session) {
		
		// Switches only to a different session, and only once the current panel agrees to close;
		// otherwise nothing changes.
		if (session != signalsContext.getCurrentsession() && sessionPanel.close()) {
			signalsContext.setCurrentSession(session);
			sessionPanel = SessionPanelFactory.getSessionPanel(this, signalsContext);
			setJSnooriContent(sessionPanel);
		}
	}
	
	/**
	 * Standard main application launch.
	 * @throws URISyntaxException 
	 */
	public static final void main(String[] args) throws IOException, URISyntaxException {
		// Set before any component is created. On failure the default look and feel is kept and
		// launch continues.
		try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } 
        catch (Exception e) { 
            e.printStackTrace();
        }
		JSnooriApplication j = new JSnooriApplication();
		j.launch();
	}
	
}
