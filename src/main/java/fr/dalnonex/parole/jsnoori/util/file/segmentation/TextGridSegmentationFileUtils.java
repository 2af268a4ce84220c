/*
 * Converts segmentations to and from Praat TextGrid files through the PraatFile reader and writer,
 * one interval tier per segmentation, which is why acceptMultiTier is true. save writes UTF-8.
 * open parses as UTF-8 first and, if that throws IllegalArgumentException, repeats the whole read
 * as UTF-16. Only interval tiers become segmentations, and each must be a contiguous run starting
 * at zero.
 */
package fr.dalnonex.parole.jsnoori.util.file.segmentation;

import com.google.common.base.Charsets;

import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;
import fr.dalnonex.parole.jsnoori.util.praat.Interval;
import fr.dalnonex.parole.jsnoori.util.praat.IntervalTier;
import fr.dalnonex.parole.jsnoori.util.praat.PraatFile;
import fr.dalnonex.parole.jsnoori.util.praat.PraatObject;
import fr.dalnonex.parole.jsnoori.util.praat.TextGrid;
import fr.dalnonex.parole.jsnoori.util.praat.Tier;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to read and write TextGrid
 */
public class TextGridSegmentationFileUtils extends SegmentationFileUtils {
	public static final Charset CHARSET8=Charsets.UTF_8;
	public static final Charset CHARSET16=Charsets.UTF_16;
	public static final String EXTENSION= "TextGrid";

	/**
	 * s must be non-null; unlike the text formats, any number of tiers is allowed and segment
	 * begins are written as given.
	 */
	@Override public void save(File f, Segmentation[] s) throws IOException {
		System.out.println("Saving to TextGrid file "+f.getName());
		List<Tier> tier= new ArrayList<Tier>(s.length);
		for(Segmentation segmentation:s) {
			System.out.println("Segmentation "+segmentation.getName());
			List<Interval> intervals= new ArrayList<Interval>();
			for(Segment seg:segmentation) {
				String name=seg.getName();
				System.out.println("\tSegment "+name);
				// Null names become empty interval text, which open turns back into null labels.
				if (name==null)
					name="";
				intervals.add(new Interval(seg.getBegin(),seg.getEnd(),name));
			}
			tier.add(new IntervalTier(segmentation.getName(),intervals));
		}
		TextGrid tg= new TextGrid(null, tier);
		PraatFile.writeText(tg, f,CHARSET8);
	}

	@Override public Segmentation[] open(File f) throws MalformedSegFileException, IOException,
			IllegalArgumentException {
		try {
			PraatObject obj = PraatFile.readFromFile(f,CHARSET8);
			if (obj instanceof TextGrid) {
				TextGrid t = (TextGrid) obj;
				ArrayList<Segmentation> segmentations = new ArrayList<Segmentation>();

				for (PraatObject o : t) {
					if (o instanceof IntervalTier) {
						// The tier name is cut from the object's string form, between "name=" and
						// the next comma, so it depends on that layout.
						int indexOfName = o.toString().indexOf("name=");
						int lastIndex = o.toString().indexOf(",", indexOfName);
						String name = o.toString().substring(indexOfName + 5, lastIndex);

						ArrayList<Segment> segments = new ArrayList<Segment>();
						IntervalTier inter = (IntervalTier) o;

						// Intervals must chain from 0, each start exactly equal to the previous
						// end as doubles; 0–0.5 then 0.5–1.2 passes, but a first interval starting
						// at 0.1 throws.
						double lastTime = 0;
						for (Interval interval : inter) {
							if (lastTime != interval.getStartTime()) {
								throw new MalformedSegFileException("lastTime!=interval.getStartTime()");
							}
							String text = interval.getText();
							if (text.isEmpty())
								text = null;
							// Assigning lastTime inside the call records this end for the next
							// start check.
							segments.add(new Segment(interval.getStartTime(), lastTime = interval.getEndTime(), text));
						}
						segmentations.add(new Segmentation(name, segments.toArray(new Segment[segments.size()])));
					}
				}
				return segmentations.toArray(new Segmentation[segmentations.size()]);

			}
		} catch (IllegalArgumentException e) {
			// Reached only when the UTF-8 attempt throws IllegalArgumentException; the same
			// conversion is repeated on a UTF-16 read.
			try {
			//Maybe the encoding is the problem
			PraatObject obj = PraatFile.readFromFile(f,CHARSET16);
			if (obj instanceof TextGrid) {
				TextGrid t = (TextGrid) obj;
				ArrayList<Segmentation> segmentations = new ArrayList<Segmentation>();

				for (PraatObject o : t) {
					if (o instanceof IntervalTier) {
						int indexOfName = o.toString().indexOf("name=");
						int lastIndex = o.toString().indexOf(",", indexOfName);
						String name = o.toString().substring(indexOfName + 5, lastIndex);

						ArrayList<Segment> segments = new ArrayList<Segment>();
						IntervalTier inter = (IntervalTier) o;

						double lastTime = 0;
						for (Interval interval : inter) {
							if (lastTime != interval.getStartTime()) {
								throw new MalformedSegFileException("lastTime!=interval.getStartTime()");
							}
							String text = interval.getText();
							if (text.isEmpty())
								text = null;
							segments.add(new Segment(interval.getStartTime(), lastTime = interval.getEndTime(), text));
						}
						segmentations.add(new Segmentation(name, segments.toArray(new Segment[segments.size()])));
					}
				}
				return segmentations.toArray(new Segmentation[segmentations.size()]);

			}
			}catch(IllegalArgumentException e2) {
				// A second IllegalArgumentException escapes as "Not a Praat file", which is why
				// the signature lists that exception.
				throw new IllegalArgumentException("Not a Praat file");
			}catch(Exception e3){
				e.printStackTrace();
				// Any other failure of the UTF-16 attempt is wrapped as malformed.
				throw new MalformedSegFileException(e3);
			}
			// Reached when the UTF-16 parse returns something other than a TextGrid.
			throw new IOException("Not yet implemented");
		}catch(Exception e) {
			// Any other exception from the UTF-8 attempt, including the contiguity error, is
			// printed and rewrapped as MalformedSegFileException.
			e.printStackTrace();
			throw new MalformedSegFileException(e);
		}
		// Reached when the UTF-8 parse returns something other than a TextGrid.
		throw new IOException("Not yet implemented");
	}

	@Override public String getExtension() {
		return EXTENSION;
	}

	@Override public String getDescription() {
		return "TextGrid Files";
	}

	@Override
	public boolean acceptMultiTier() {
		return true;
	}
}
