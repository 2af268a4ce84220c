/*
 * Reads and writes a single-tier segmentation as UTF-8 ".seg" text, one "begin end label" line per
 * segment in integer milliseconds, with the same line layout and rules as the phon format. Passing
 * more than one segmentation to save throws, and null or empty input writes nothing.
 */
package fr.dalnonex.parole.jsnoori.util.file.segmentation;

import com.google.common.base.Charsets;

import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to read and write seg files
 */
public class SegSegmentationFileUtils extends SegmentationFileUtils {
	public static final Charset CHARSET=Charsets.UTF_8;
	/**
	 * The whole line must match: two digit runs, then an optional label without whitespace.
	 */
	private static final Pattern LINE_PATTERN = Pattern.compile("([0-9]+)\\s*([0-9]+)\\s*([^\\s]*)");
	public static final String EXTENSION = "seg";

	@Override
	public String getDescription() {
		return "seg Files";
	}

	@Override public void save(File f, Segmentation[] segmentations) throws IOException,
			UnsuportedSegmentationException {
		if (segmentations == null || segmentations.length == 0)
			return;
		if (segmentations.length > 1)
			throw new UnsuportedSegmentationException("Ali file can't contains more than 1 item");
		double ratio = 1000;
		int lastBegin = 0;
		BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f),CHARSET));
		for (Segment s : segmentations[0]) {
			String name = s.getName();
			if (name == null) {
				name = "";
			}
			// Each begin is the previous written end, starting at 0, so gaps in the input are
			// closed up; an end of 0.0126 s is rounded and written as 13.
			br.write(lastBegin + " " + (lastBegin = (int) Math.round(s.getEnd() * ratio)) + " " + name);
			br.newLine();
		}
		br.close();
	}

	@Override public Segmentation[] open(File f) throws MalformedSegFileException, IOException {
		double ratio = 1000;
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f),CHARSET));
		ArrayList<Segment> segs = new ArrayList<Segment>();
		String temp;
		double lastEnd = 0, begin, end;
		int i = 0;
		try {
			while ((temp = br.readLine()) != null) {
				Matcher m = LINE_PATTERN.matcher(temp);
				if (!m.matches()) {
					throw new MalformedSegFileException("File not correct");
				}
				String label = m.group(3);
				if (label.length() <= 0)
					label = null;
				begin = Integer.parseInt(m.group(1)) / ratio;
				end = Integer.parseInt(m.group(2)) / ratio;
				// An unlabeled filler covers any gap after the previous end, and a begin earlier
				// than that end counts as an overlap and throws.
				if (begin >= lastEnd) {
					if (begin > lastEnd) {
						segs.add(new Segment(lastEnd, begin, null));
					}
					segs.add(new Segment(begin, end, label));
					lastEnd = end;
					i++;
				} else {
					throw new MalformedSegFileException("Overlapping of segments");
				}
			}
		} catch (NumberFormatException nfe) {
			// Raised for digit runs too large for an int; i is the number of lines accepted before
			// the failing one, which is its zero-based index.
			throw new MalformedSegFileException("File not correct, Integer expected at line " + i + "\n"
					+ nfe.getMessage());
		} finally {
			// The reader is closed both on success and on any exception thrown from the loop.
			br.close();
		}
		// A normal return gives exactly one unnamed segmentation.
		return new Segmentation[] { new Segmentation(null, segs.toArray(new Segment[segs.size()])) };
	}

	@Override public String getExtension() {
		return EXTENSION;
	}

	@Override
	public boolean acceptMultiTier() {
		return false;
	}
}
