package fr.dalnonex.parole.jsnoori.view.script;

import javax.swing.JFrame;
import javax.swing.JTextArea;

// SKELETON
public class ScriptFrame extends JFrame {
	public void setText(String text) { throw new UnsupportedOperationException(); }
	public String getText() { throw new UnsupportedOperationException(); }
	public JTextArea getScriptArea() { throw new UnsupportedOperationException(); }
}
