package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.util.session.Session;

/**
 * Factory to create learning session instances.
 */
public class SessionPanelFactory {
	
	/** 
	 * Creates a session panel instance according to the session type
	 * of the current signals context.
	 */
	public static SessionPanel getSessionPanel(JSnooriApplication app,
			SignalsContext signalsContext) {
		// Any other session value, including null, falls through to an edition panel, the same as
		// Session.EDIT.
		Session session = signalsContext.getCurrentsession();
		if (session == Session.SESSION_OFF) {
			return new OfflineLearningSessionPanel(app, signalsContext);
		} else if (session == Session.SESSION_ON) {
			return new OnlineLearningSessionPanel(app, signalsContext);
		} else if (session == Session.EDIT) {
			return new EditionSessionPanel(app, signalsContext);
		}
		// default edition session
		return new EditionSessionPanel(app, signalsContext);
	}
}
