/*
 * Reads and writes Praat TextGrid segmentations through TextGridSegmentationFileUtils. A UTF-16
 * short-form file must open with its tier name, times and accented label. A saved tier must read
 * back with its quoted name, a missing label and exactly the same times.
 */
package fr.dalnonex.parole.jsnoori.util.praat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.TextGridSegmentationFileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class PraatFileTest {

	/** A UTF-16 file in the short form is not UTF-8 text, so the caller's retry in UTF-16 reads it. */
	@Test
	public void utf16ShortTextGridIsReadAfterTheUtf8Try() throws Exception {
		// open returns one Segmentation per tier; segment index 1 is the second interval of the
		// tier.
		Segmentation[] s = new TextGridSegmentationFileUtils().open(TestGui.resource("/seg/hello16.TextGrid"));
		assertEquals(1, s.length);
		assertEquals("mots", s[0].getName());
		assertEquals(0.5, s[0].getSegment(1).getBegin(), 0);
		assertEquals(1.05, s[0].getSegment(1).getEnd(), 0);
		assertEquals("le monde \u00e9", s[0].getSegment(1).getName());
	}

	/** Quotes in labels are doubled, empty labels written as "", and every time reads back exactly. */
	@Test
	public void writtenLabelsAndTimesReadBack() throws Exception {
		// The times 0.1234567 and 1 + 1e-7 need more digits than a rounded format would keep, and
		// the tier name itself holds quotes.
		Segmentation seg = new Segmentation("a \"b\"", new Segment[] { new Segment(0, 0.1234567, "say \"hi\""),
				new Segment(0.1234567, 0.5, null), new Segment(0.5, 1e-7 + 1, "\u00e9t\u00e9") });
		File f = File.createTempFile("praat", ".TextGrid");
		new TextGridSegmentationFileUtils().save(f, new Segmentation[] { seg });
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		// In the written text each quote inside a label appears twice.
		assertTrue(text, text.contains("text = \"say \"\"hi\"\"\""));
		assertTrue(text, text.contains("class = \"IntervalTier\""));
		Segmentation back = new TextGridSegmentationFileUtils().open(f)[0];
		assertEquals("a \"b\"", back.getName());
		assertEquals(3, back.getSegmentCount());
		for (int i = 0; i < 3; i++) {
			// A delta of 0 demands the very same double after the round trip.
			assertEquals(seg.getSegment(i).getBegin(), back.getSegment(i).getBegin(), 0);
			assertEquals(seg.getSegment(i).getEnd(), back.getSegment(i).getEnd(), 0);
		}
		assertEquals("say \"hi\"", back.getSegment(0).getName());
		// The middle segment was saved with a null label and must come back as null.
		assertNull(back.getSegment(1).getName());
		assertEquals("\u00e9t\u00e9", back.getSegment(2).getName());
		// Runs only when every assertion above passes, so a failing run leaves the temporary file
		// behind.
		f.delete();
	}
}
