/*
 * German keyboard panel with no members of its own; all its behavior comes from
 * PhoneticKeyboardPanel.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

public class GermanPhoneticKeyboardPanel extends PhoneticKeyboardPanel {

}
