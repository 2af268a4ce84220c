/*
 * Runs the text of the script frame's script area as a Jython script each time an action fires,
 * and shows any failure in an error dialog over that frame. Every run looks up the engine, binds
 * the signals context, the frame and a null open into it, then evaluates.
 */
package fr.dalnonex.parole.jsnoori.controller.action.script;

import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.view.script.ScriptFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JOptionPane;

public class ExecuteScriptAction implements ActionListener {
	private ScriptFrame scriptFrame = null;
	private ScriptEngine scriptEngine = null;
	private ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
	private SignalsContext  signalsContext = null;
	public ExecuteScriptAction(ScriptFrame scriptFrame, SignalsContext signalsContext) {
		
		this.scriptFrame = scriptFrame;
		this.signalsContext = signalsContext;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
		
			// The lookup repeats on every action and replaces any engine chosen through a setter.
			// If no engine is registered under jython it yields null, and the NullPointerException
			// from the next call lands in the generic catch.
			setScriptEngineByName("jython");
			configureScriptContext();
			scriptEngine.eval(scriptFrame.getScriptArea().getText());

		} catch (ScriptException scriptException) {
		 JOptionPane.showMessageDialog(scriptFrame, "Error:" + scriptException.toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
		} catch (Exception exception) {
		 JOptionPane.showMessageDialog(scriptFrame, "Error:" +  exception.toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void setScriptEngineByExtension(String languageExtension) {
		scriptEngine = scriptEngineManager.getEngineByExtension(languageExtension);		
	}
	
	public void setScriptEngineByName(String languageName) {
		scriptEngine = scriptEngineManager.getEngineByName(languageName);		
	}
	
	/**
	 * Needs a non-null engine from one of the setters first, since it writes into that engine's
	 * bindings.
	 */
	public void configureScriptContext() {
	scriptEngine.put("signalsContext",signalsContext);
	scriptEngine.put("open",null);
	scriptEngine.put("frame",scriptFrame);

	}
	

}
