/*
 * Runs SyllabicateAction directly on a phone segmentation of nine 0.1-second segments and checks
 * the syllables it adds to a segmentation list. The list belongs to a signal loaded from
 * hello.wav, and the action gets the session's signals context. The output is formatted as name,
 * begin and end, then compared as one string.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import static org.junit.Assert.assertEquals;

import fr.dalnonex.parole.jsnoori.TestGui;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;

import java.util.Locale;

import org.junit.Test;

public class SyllabicateActionTest {

	/** English phones are syllabified from the syllabified dictionary, on the limits of the phones, pauses kept. */
	@Test
	public void englishSyllablesFollowThePhones() throws Exception {
		// "_" is a pause, and it comes out as a segment of its own.
		String[] phones = { "HH", "AH", "L", "OW", "_", "W", "ER", "L", "D" };
		Segment[] segments = new Segment[phones.length];
		for (int i = 0; i < phones.length; i++)
			segments[i] = new Segment(i * 0.1, (i + 1) * 0.1, phones[i]);
		SegmentationList list = new SegmentationList(new AudioSignal("hello", TestGui.resource("/wav/hello.wav").getPath()));
		// actionPerformed does not need the event, so null is passed.
		new SyllabicateAction(new Segmentation("phones", segments), list, TestGui.session().getSignalsContext()).actionPerformed(null);
		StringBuilder syllables = new StringBuilder();
		for (Segment s : list.getSegmentation(0))
			syllables.append(String.format(Locale.ROOT, "%s %.1f %.1f, ", s.getName(), s.getBegin(), s.getEnd()));
		// Each syllable spans its phones, for example HH from 0.0 to 0.1 and AH from 0.1 to 0.2
		// give HHAH from 0.0 to 0.2.
		assertEquals("HHAH 0.0 0.2, LOW 0.2 0.4, _ 0.4 0.5, WERLD 0.5 0.9, ", syllables.toString());
	}
}
