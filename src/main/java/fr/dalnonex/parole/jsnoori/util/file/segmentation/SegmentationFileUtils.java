package fr.dalnonex.parole.jsnoori.util.file.segmentation;

import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility class to read and write alignment files, add a new format by adding a
 * new utility class
 */
public abstract class SegmentationFileUtils extends FileFilter {
	/**
	 * Registered formats. getExtentions() returns their extensions in this same order.
	 */
	public static final SegmentationFileUtils[] types = { new TextGridSegmentationFileUtils(),new PhonSegmentationFileUtils(),new SegSegmentationFileUtils() };

	public abstract void save(File f, Segmentation[] s) throws IOException, UnsuportedSegmentationException;

	public abstract Segmentation[] open(File f) throws MalformedSegFileException, IOException;
	
	/**
	 * @return whether the format can hold more than one tier
	 */
	public abstract boolean acceptMultiTier();

	/**
	 * Directories are accepted so the chooser can be navigated.
	 */
	@Override public boolean accept(File pathname) {
		if (pathname.isDirectory())
			return true;
		// Both sides are lowercased, so "a.TEXTGRID" matches "TextGrid". Only the text after the
		// last dot counts, so "a.seg.bak" is rejected.
		return FilenameUtils.getExtension(pathname.getName().toLowerCase()).equals(getExtension().toLowerCase());
	}

	public abstract String getExtension();

	/**
	 * One extension per entry of types, in the same order.
	 */
	public static String[] getExtentions() {
		String[] extensions = new String[types.length];
		for (int t = 0; t < types.length; t++)
			extensions[t] = types[t].getExtension();
		return extensions;
	}
}
