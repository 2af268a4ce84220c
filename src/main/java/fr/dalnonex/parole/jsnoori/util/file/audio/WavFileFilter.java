/*
 * Swing file-chooser filter that shows folders plus any file whose name ends in .wav, ignoring
 * letter case.
 */
package fr.dalnonex.parole.jsnoori.util.file.audio;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public class WavFileFilter extends FileFilter {
	Pattern wavPattern= Pattern.compile(".*\\.wav$", Pattern.CASE_INSENSITIVE);
    @Override
    public boolean accept(File f) {
    	// Directories pass so the user can browse into them, while ".raw" files, accepted by the
    	// general audio filter, are rejected here.
    	if (f.isDirectory()) {
    		return true;
    	}

    	Matcher m= wavPattern.matcher(f.getName());
    	if (!m.matches()) return false;

    	return true;
    }
    
    @Override
    public String getDescription() {
		return "Wav audio files";
	}
}
