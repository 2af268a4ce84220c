/*
 * Writes the text of a ScriptFrame to a file the user chooses, through FileSave.saveScript, with
 * the frame as the dialog parent. No file filter or overwrite check is applied, and the chosen
 * name is used as typed. Any exception is printed and shown in a warning dialog.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.util.FileSave;
import fr.dalnonex.parole.jsnoori.view.script.ScriptFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveScriptAction implements ActionListener {

	private ScriptFrame scriptFrame;

	public SaveScriptAction(ScriptFrame scriptFrame) {
		this.scriptFrame = scriptFrame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

			try {

				File chosenFile = null;
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setApproveButtonText("Save Script");
				int status = fileChooser.showSaveDialog(this.scriptFrame);

				if (status == JFileChooser.APPROVE_OPTION) {
					chosenFile = fileChooser.getSelectedFile();

					// A new FileSave is made for each save, and nothing is kept between actions.
					FileSave fs = new FileSave();
					String text = this.scriptFrame.getText();

					fs.saveScript(text, chosenFile);

				}

			} catch (Exception exc) {

				exc.printStackTrace();

				JOptionPane.showMessageDialog(this.scriptFrame, "Error while save the file: "
						+ exc.getMessage(), "ERROR", JOptionPane.WARNING_MESSAGE);

			}

		}

}
