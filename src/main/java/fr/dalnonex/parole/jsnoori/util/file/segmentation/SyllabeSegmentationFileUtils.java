/*
 * Opens a seg-format file like its parent, then marks every returned segmentation as a syllable
 * segmentation with setSyllabation(true); saving is inherited unchanged.
 */
package fr.dalnonex.parole.jsnoori.util.file.segmentation;

import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;

import java.io.File;
import java.io.IOException;

/**
 * Utility class for syllable segmentation files
 */
public class SyllabeSegmentationFileUtils extends SegSegmentationFileUtils {
	@Override
	public Segmentation[] open(File f) throws MalformedSegFileException, IOException {
		Segmentation[] s=super.open(f);
		for(Segmentation segmentation:s)
			segmentation.setSyllabation(true);
		return s;
	}
}
