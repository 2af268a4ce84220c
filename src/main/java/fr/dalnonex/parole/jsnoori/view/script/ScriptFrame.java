package fr.dalnonex.parole.jsnoori.view.script;

import fr.dalnonex.parole.jsnoori.controller.action.OpenScriptAction;
import fr.dalnonex.parole.jsnoori.controller.action.SaveScriptAction;
import fr.dalnonex.parole.jsnoori.controller.action.script.ExecuteScriptAction;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Window holding a Jython script: the script is typed or opened in its area, saved, and run with
 * Execute. The script reaches this window under the name "frame" and the program's signals context
 * under "signalsContext".
 */
public class ScriptFrame extends JFrame {

	private static final long serialVersionUID = -2395042786411416532L;

	private JTextArea scriptArea;

	/**
	 * Builds and shows the window, whose scripts reach the given signals context.
	 */
	public ScriptFrame(SignalsContext signalsContext) {
		super("Script");
		scriptArea = new JTextArea(25, 80);
		add(new JScrollPane(scriptArea));

		JMenu scriptMenu = new JMenu("Script");
		JMenuItem open = new JMenuItem("Open");
		open.addActionListener(new OpenScriptAction(this));
		scriptMenu.add(open);
		JMenuItem save = new JMenuItem("Save");
		save.addActionListener(new SaveScriptAction(this));
		scriptMenu.add(save);
		JMenuItem execute = new JMenuItem("Execute");
		execute.addActionListener(new ExecuteScriptAction(this, signalsContext));
		scriptMenu.add(execute);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(scriptMenu);
		setJMenuBar(menuBar);

		pack();
		setVisible(true);
	}

	public void setText(String text) {
		scriptArea.setText(text);
	}

	public String getText() {
		return scriptArea.getText();
	}

	public JTextArea getScriptArea() {
		return scriptArea;
	}
}
