/*
 * Lets the user pick a file in a Swing open dialog and loads its whole text into the script frame,
 * line by line. Any failure while opening or reading is printed and then shown in a warning dialog
 * over the frame.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.view.script.ScriptFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Open the selected script and copy contents to the text area.
 */
public class OpenScriptAction implements ActionListener {
    /**
     * Script frame.
     */
    private ScriptFrame scriptFrame;

    /**
     * Constructor.
     * @param scriptFrame script frame
     */
    public OpenScriptAction(final ScriptFrame scriptFrame) {
        this.scriptFrame = scriptFrame;
    }

    /**
     * Event handler.
     * @param e action event
     */
    public void actionPerformed(final ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();

        // The dialog is parented on the script frame. Cancelling or closing it returns something
        // other than APPROVE_OPTION, and then nothing else happens.
        int status = fileChooser.showOpenDialog(scriptFrame);
        if (status == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            // try-with-resources closes the FileReader even when reading throws. The file is read
            // with the platform default charset.
            try (FileReader fileReader = new FileReader(file)) {
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                
                String text = "";                
                String s;
                // readLine drops line terminators, so each line gets "\n" added back. CRLF files
                // come out with plain newlines, and an empty file gives "".
                while ((s = bufferedReader.readLine()) != null)  {
                    text += s + "\n";
                }
                scriptFrame.setText(text);
            } catch (Exception ae) {
                ae.printStackTrace();
                // The null check comes first because exceptions may have no message. Only a
                // message of exactly "File too big" gets the size warning.
                if (ae.getMessage() != null
                    && ae.getMessage().equals("File too big")) {
                    JOptionPane.showMessageDialog(
                        scriptFrame, "The file you want to open "
                        + "is too large for the application.", "ERROR",
                        JOptionPane.WARNING_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(
                        scriptFrame, "Error while reading the file: "
                        + ae.getMessage(), "ERROR",
                        JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }
}
