/*
 * Swing file-chooser filter that shows folders plus any file whose name ends in .wav or .raw, in
 * any letter case.
 */
package fr.dalnonex.parole.jsnoori.util.file.audio;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public class AudioFileFilter extends FileFilter {
	/**
	 * The match covers the whole name, so "take1.WAV" passes but "take1.wav.bak" does not.
	 */
	Pattern audioPattern= Pattern.compile(".*\\.(wav|raw)$", Pattern.CASE_INSENSITIVE);
    @Override
    public boolean accept(File f) {
    	if (f.isDirectory()) {
    		return true;
    	}

    	Matcher m= audioPattern.matcher(f.getName());
    	if (!m.matches()) return false;

    	return true;
    }
    
    @Override
    public String getDescription() {
		return "Audio files";
	}
}
