/*
 * Saves the signal shown in a SignalPanel through SaveAudioSignal.save, then resets that panel.
 * When a session panel was given, it also has the session redisplay its panels. Reset and
 * redisplay run whatever the outcome of the save, since that call returns nothing.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.SessionPanel;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SaveAudioSignalPanel implements ActionListener {
	
	private SignalPanel signalPanel;
	private SessionPanel sessionPanel;

	public SaveAudioSignalPanel(SignalPanel signalPanel, SessionPanel sessionPanel) {
		super();
		this.sessionPanel = sessionPanel;
		this.signalPanel = signalPanel;
	}
	
	public SaveAudioSignalPanel(SignalPanel signalPanel) {
		super();
		// A null session panel makes actionPerformed take the single-panel save, which skips the
		// redisplay.
		this.sessionPanel = null;
		this.signalPanel = signalPanel;
	}
	
	public static void save(SignalPanel signalPanel, SessionPanel sessionPanel) {
		
		SaveAudioSignal.save(signalPanel.getSignal());
		signalPanel.reset();
		sessionPanel.displayPanels();
		
	}
	
	public static void save(SignalPanel signalPanel) {
		
		SaveAudioSignal.save(signalPanel.getSignal());
		signalPanel.reset();
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(sessionPanel!=null){
			save(signalPanel, sessionPanel);
		}else{
			save(signalPanel);
		}
		
	}

	

}
