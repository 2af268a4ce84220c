/*
 * Provides the base panel of a session. It holds a menu bar for switching sessions, opening
 * Preferences and exiting, above a main panel that subclasses build through buildPanels. It tracks
 * which SignalPanel has focus and keeps a temporary AudioSignal slot. Focus changes and signal
 * replacement both finish by calling the subclass's displayPanels. Subclasses also supply close
 * and the two close-strategy strings.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.session.Session;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Signals management
 * 
 */
public abstract class SessionPanel extends JPanel {

	/* * * * * * * * * * * * * * * * * * *
	 * Instance Variables *
	 * * * * * * * * * * * * * * * * * * */

	private static final long serialVersionUID = 6055768784797026982L;

	/**
	 * menuBar is created by buildMenu, and mainPanel must be assigned by buildPanels before the
	 * constructor adds it.
	 */
	protected JMenuBar menuBar;
	protected JPanel mainPanel;
	protected SignalsContext signalsContext;
	protected JSnooriApplication app;
	/**
	 * Null when no panel has focus. focusSignalPanel keeps at most one panel flagged as focused.
	 */
	protected SignalPanel focusedSignalPanel;

	/**
	 * Set and read only through setSignalTemp and getSignalTemp.
	 */
	private AudioSignal audioSignalTemp;

	/* * * * * * * * * * * * * * * * * * *
	 * Constructor Methods *
	 * * * * * * * * * * * * * * * * * * */
	public SessionPanel(final JSnooriApplication app,
			SignalsContext signalsContext) {
		this.app = app;
		this.signalsContext = signalsContext;
		this.setLayout(new BorderLayout());
		this.buildMenu();
		this.add(menuBar, BorderLayout.NORTH);
		// buildPanels runs inside this constructor, so in a subclass it executes before that
		// subclass's field initializers and constructor body.
		this.buildPanels();
		this.add(mainPanel, BorderLayout.CENTER);
		// Assigned after buildPanels, so any focus set while the panels were being built is
		// forgotten here.
		this.focusedSignalPanel = null;

		this.audioSignalTemp = null;
	}

	protected void buildMenu() {
		menuBar = new JMenuBar();

		// Menu 1 : Mode
		JMenu modeMenu = new JMenu("Signal edition");
		modeMenu.setOpaque(true);
		for (final Session session : Session.values()) {
			if (session == this.signalsContext.getCurrentsession()) {
				modeMenu.setText(session.getName());
			}
			JMenuItem sessionMenuItem = new JMenuItem(session.getName());
			sessionMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					app.startNewSession(session);
				}
			});
			modeMenu.add(sessionMenuItem);
		}
		JMenuItem pref = new JMenuItem("Preferences");
		pref.setOpaque(true);
		pref.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click builds a new dialog anchored on this panel; because the dialog is
				// modal, this call returns only once it is closed.
				new Preferences(SessionPanel.this).setVisible(true);
			}
		});
		modeMenu.add(pref);
		modeMenu.addSeparator();

		JMenuItem exit = new JMenuItem("Exit");

		exit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM with status 0 directly, without calling close().
				System.exit(0);
			}
		});

		modeMenu.add(exit);

		menuBar.add(modeMenu);
	}

	public SignalsContext getSignalsContext() {
		return this.signalsContext;
	}

	public void focusSignalPanel(SignalPanel signalPanel) {
		// A null argument leaves the current focus unchanged.
		if (signalPanel == null) {
			return;
		}

		// The previous panel is unfocused first, so only one panel carries the flag. Switching
		// from A to B therefore calls displayPanels twice: once when A is cleared, and once after
		// B is set.
		this.unfocusSignalPanel(this.focusedSignalPanel);
		signalPanel.setFocused(true);
		this.focusedSignalPanel = signalPanel;
		signalPanel.getToolBar().setFocus(true);
		this.displayPanels();
	}

	public void unfocusSignalPanel(SignalPanel signalPanel) {
		if (signalPanel == null) {
			return;
		}

		// Acts only when the panel is both flagged as focused and is the one tracked here;
		// otherwise nothing changes.
		if (signalPanel.isFocused() && this.focusedSignalPanel == signalPanel) {
			signalPanel.setFocused(false);
			this.focusedSignalPanel.getToolBar().setFocus(false);
			this.focusedSignalPanel = null;
			this.displayPanels();

		}
	}

	/**
	 * Remove the displayed audio signal and replace it with a new empty one.
	 * 
	 * @return the closed signal
	 */
	public AudioSignal closeSignal(SignalPanel signalPanel) {
		// The current signal is read before setSignal resets the panel. The replacement is named
		// through getNextAvailableName from the base "newSignal", and setSignal's return value is
		// not used here.
		AudioSignal audioSignal = signalPanel.getSignal();
		this.setSignal(new AudioSignal(this.getNextAvailableName("newSignal")),
				signalPanel);
		return audioSignal;
	}

	public AudioSignal setSignal(AudioSignal audioSignal,
			SignalPanel signalPanel) {

		// Resets the panel, refreshes the layout and hands back the argument unchanged.
		signalPanel.reset();

		this.displayPanels();
		return audioSignal;
	}

	/**
	 * Get a signal name which is not used.
	 * 
	 * @return the next available name
	 */
	public String getNextAvailableName(String baseName) {
		// Delegates to the shared SignalsContext, which picks the unused name.
		return this.signalsContext.getNextAvailableName(baseName);
	}

	public SignalPanel getFocusedSignalPanel() {
		return this.focusedSignalPanel;
	}

	public void setSignalTemp(AudioSignal audioSignal) {
		this.audioSignalTemp = audioSignal;
	}

	public AudioSignal getSignalTemp() {
		return this.audioSignalTemp;
	}

	/* * * * * * * * * * * * * * * * * * *
	 * Sub-component creation *
	 * * * * * * * * * * * * * * * * * * */
	protected abstract void buildPanels();

	/**
	 * Implemented by each concrete session; the Exit menu item does not go through it.
	 */
	public abstract boolean close();

	/**
	 * Update the display of the panels.
	 */
	public abstract void displayPanels();

	/* * * * * * * * * * * * * * * * * * *
	 * Getter/Setter methods *
	 * * * * * * * * * * * * * * * * * * */
	public abstract String getAudioCloseStrategy();

	public abstract String getSegmentationCloseStrategy();

}
