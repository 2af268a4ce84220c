/*
 * Hosts a language-specific keyboard panel in a non-modal dialog that never takes window focus.
 * Key listeners are redirected to that panel, which is where typed-symbol events originate. The
 * panel comes from PhoneticKeyboardPanelFactory, so only the languages it handles yield one.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import fr.dalnonex.parole.jsnoori.util.lang.Language;

import java.awt.Component;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The phonetic keyboard that contains the phonetic characters of a given language.
 *
 *
 */
public class PhoneticKeyboard extends JDialog {

	private static final long serialVersionUID = 7814229339249899887L;

	protected PhoneticKeyboardPanel panel;
	
	public PhoneticKeyboard(Component parent, Language language) {
		super(JOptionPane.getFrameForComponent(parent), null, false);
		setFocusable(false);
		setFocusableWindowState(false);
		panel = PhoneticKeyboardPanelFactory.createPhoneticKeyboard(language);
		setContentPane(panel);
		pack();
	}
	
	/**
	 * Listeners go to the panel, not the dialog, because the panel is the source of the synthetic
	 * key events.
	 */
	public void addKeyListener(KeyListener listener) {
		panel.addKeyListener(listener);
	}
}
