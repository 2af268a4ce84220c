/*
 * Reads and writes a single-tier segmentation as UTF-8 text, one "begin end label" line per
 * segment with times in integer milliseconds. Saving makes each line's begin the previous line's
 * end, so the output is contiguous. Opening converts the lines back to seconds, fills gaps with
 * unlabeled segments and rejects overlaps. A second save variant relabels segments through a
 * lookup map before writing.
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
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to read and write phon files
 */
public class PhonSegmentationFileUtils extends SegmentationFileUtils {
	public static final Charset CHARSET= Charsets.UTF_8;
	public static final String EXTENSION= "phon";
	/**
	 * Two digit runs and an optional label without whitespace; the whole line must match, so a
	 * blank line or a label containing spaces makes open throw.
	 */
	private static final Pattern LINE_PATTERN = Pattern.compile("([0-9]+)\\s*([0-9]+)\\s*([^\\s]*)");

	@Override public void save(File f, Segmentation[] segmentations) throws IOException,
			UnsuportedSegmentationException {
		if (segmentations == null || segmentations.length == 0)
			return;
		if (segmentations.length > 1)
			throw new UnsuportedSegmentationException("Seg files can't contain more than 1 item");

		double ratio = 1000;
		int lastBegin = 0;
		BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f),CHARSET));
		for (Segment s : segmentations[0]) {
			String name = s.getName();
			if (name == null) {
				name = "";
			}
			// The written begin is the previous end, not the segment's own begin, and the
			// assignment updates lastBegin inside the expression; ends of 0.25 s and 0.6 s give "0
			// 250 a" then "250 600 b".
			br.write(lastBegin + " " + (lastBegin = (int) Math.round(s.getEnd() * ratio)) + " " + name);
			br.newLine();
		}
		br.close();
	}
	
	/**
	 * Gives the same output as save, except that each label is looked up in map and its value is
	 * written; a name with no entry, or one mapped to null, becomes an empty label.
	 */
	public void save(File f, Segmentation[] segmentations, HashMap<String, String> map) throws IOException,
	UnsuportedSegmentationException {
		if (segmentations == null || segmentations.length == 0)
			return;
		if (segmentations.length > 1)
			throw new UnsuportedSegmentationException("Seg files can't contain more than 1 item");
		
		double ratio = 1000;
		int lastBegin = 0;
		BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f),CHARSET));
		for (Segment s : segmentations[0]) {
			String name = map.get(s.getName());
			if (name == null) {
				name = "";
			}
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
				// An empty label turns into null, the reverse of save writing null names as "".
				if (label.length() <= 0)
					label = null;
				begin = Integer.parseInt(m.group(1)) / ratio;
				end = Integer.parseInt(m.group(2)) / ratio;
				// Lines "0 200 a" and "300 500 b" yield 0–0.2 "a", an unlabeled 0.2–0.3 filler,
				// then 0.3–0.5 "b"; a begin earlier than the previous end throws.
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
			// parseInt fails on digit runs too large for an int; i counts the lines accepted so
			// far, so it is the zero-based index of the bad line.
			throw new MalformedSegFileException("File not correct, Integer expected at line " + i + "\n"
					+ nfe.getMessage());
		} finally {
			br.close();
		}
		// One unnamed segmentation is returned; an empty file gives it zero segments.
		return new Segmentation[] { new Segmentation(null, segs.toArray(new Segment[segs.size()])) };
	}

	@Override public String getExtension() {
		return EXTENSION;
	}

	@Override public String getDescription() {
		return "Phon Files";
	}

	@Override
	public boolean acceptMultiTier() {
		return false;
	}
}
