/*
 * Turns a phonetic segmentation into a syllable segmentation and adds the result to the
 * segmentation list, choosing a path by the context's current language. The constructor copies two
 * bundled resources to temporary files once, since the external syllabifiers take file paths. For
 * French, the segmentation is saved in SAMPA, run through the Main tool, and read back with names
 * mapped to IPA. For English, words are recovered from the phone sequence, run through SylphonEn,
 * and its syllable output is opened into the list and realigned to the original phone limits.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;

import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SyllabeSegmentationFileUtils;
import fr.dalnonex.parole.jsnoori.util.lexicaltree.Node;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.FrenchPhoneticSymbolMapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import main.Main;

import org.apache.commons.io.IOUtils;
import org.python.google.common.io.Files;

import sylphonEn.SylphonEn;

/**
 * An action which syllabicates a phonetic segmentation and adds the
 * resulting syllable segmentation to the segmentation list.
 */
public class SyllabicateAction implements ActionListener {

    /**
     * One shared reader for syllable segmentation files, used by both language paths.
     */
    private static final SyllabeSegmentationFileUtils SYLLABE_SEGMENTATION_FILE_UTILS =
            new SyllabeSegmentationFileUtils();

    private Segmentation segmentation;

	private SegmentationList segmentationList;

    /**
     * Temporary copy of the phoneme table, given to the French tool with "-p".
     */
    private final File frenchPhone;

    private SignalsContext signalsContext;

    /**
     * Temporary copy of the syllabified English dictionary, given to SylphonEn with "-d".
     */
    private final File englishDictionary;
    
    /**
     * Creates a new SyllabicateAction.
     * 
     * @param segmentation
     *            the phonetic segmentation to syllabicate
     * @param segmentationList
     *            the segmentation list receiving the result
     * @param signalsContext
     *            context giving the current language
     * @throws IOException 
     * @throws FileNotFoundException 
     */
	public SyllabicateAction(Segmentation segmentation, SegmentationList segmentationList, SignalsContext signalsContext) throws FileNotFoundException, IOException {
		this.segmentation = segmentation;
		this.segmentationList = segmentationList;
		this.signalsContext = signalsContext;

		// Each new action does this file I/O and creates two more temporary files.
		InputStream inputStream = ResourceManager.getStream("/syllabation/FrenchPhoneme_BDLex.txt");
		frenchPhone = File.createTempFile("jsnooriFrenchPhoneme", ".txt");
		FileOutputStream fos = new FileOutputStream(frenchPhone);
		IOUtils.copy(inputStream, fos);
		inputStream.close();
		fos.close();

		inputStream = ResourceManager.getStream("/syllabation/cmudict.0.6d.syl");
		englishDictionary = File.createTempFile("englishDictionary", ".txt");
		fos = new FileOutputStream(englishDictionary);
		IOUtils.copy(inputStream, fos);
		inputStream.close();
		fos.close();
	}

	@Override
    public void actionPerformed(ActionEvent event) {

        try {
            // A language other than FRENCH or ENGLISH matches no case, so nothing is added.
            switch (signalsContext.getCurrentLanguage()) {   
                case FRENCH:
                    File inputSegFile = File.createTempFile("jsnooriSegmentation", ".phon");

                    FrenchPhoneticSymbolMapper frenchPhoneticSymbolMapper = new FrenchPhoneticSymbolMapper();

                    // The IPA-to-SAMPA map makes the tool receive SAMPA symbols.
                    segmentation.save(inputSegFile, frenchPhoneticSymbolMapper.getIPAtoSAMPAmap());
                                      
                    File outputSegFile = File.createTempFile("jsnooriSegmentation", ".seg");
					Main.main(new String[]{"-e", "all", "-Fi", "Nist", "-f", inputSegFile.getAbsolutePath(), "-o", outputSegFile.getAbsolutePath(), "-p", this.frenchPhone.getAbsolutePath()});
        
					// Only the first segmentation read from the output file is used.
					Segmentation[] seg = SYLLABE_SEGMENTATION_FILE_UTILS.open(outputSegFile);

                    FrenchPhoneticSymbolMapper mapper = new FrenchPhoneticSymbolMapper();
                    // Names go back from SAMPA to IPA so they match the source segmentation.
                    for (Segment s : seg[0])
						s.setName(mapper.SAMPAtoIPA(s.getName()));

					segmentationList.addSegmentation(seg[0]);

                    break;
                case ENGLISH:
                    List<String> phones = new ArrayList<String>();
                    for (Segment segment : segmentation) {
                        phones.add(segment.getName());
                    }
                    // look up the words matching the phone sequence
                    Node root = new Node(ResourceManager.getStream("/syllabation/cmudict.0.6d.syl"));
					// The tree is built from the bundled stream again, not the temporary copy.
					List<String> words = root.find(phones.toArray(new String[0]));

					System.out.println(words.toString());

					String phrase = Joiner.on(" ").join(words);
					File inputSegFile2 = File.createTempFile("eng", ".txt");
					Files.write(phrase, inputSegFile2, Charsets.UTF_8);

					// SylphonEn writes its results into this fresh directory, named after the
					// input file's base name.
					File tempDir = Files.createTempDir();
					SylphonEn.main(new String[]{"-s", inputSegFile2.getAbsolutePath(), "-d", this.englishDictionary.getAbsolutePath(),
							"-Fo", "Nist",
							"-ro", tempDir.getAbsolutePath()});

					String fileName = inputSegFile2.getName();
					// The base name ends at the first dot: "eng123.txt" gives "eng123", so the
					// outputs are "eng123_syl0.Nist" and "eng123_pho0.Nist".
					int dotIndex = fileName.indexOf(".");
					String baseName = fileName.substring(0, dotIndex);

					File outputSylSegFile = new File(tempDir, baseName +"_syl0.Nist");
					segmentationList.open(SYLLABE_SEGMENTATION_FILE_UTILS, outputSylSegFile);
					// open appends to the list, so the last segmentation is the syllable one just
					// read.
					Segmentation sylSeg = segmentationList.getSegmentation(segmentationList.getSegmentationCount()-1);

					File outputPhoSegFile = new File(tempDir, baseName +"_pho0.Nist");
					Segmentation phoSeg = SYLLABE_SEGMENTATION_FILE_UTILS.open(outputPhoSegFile)[0];

					// align the syllable limits on the limits of the original segmentation,
					// inserting pauses where the original has them
					sylSeg.setLength(segmentation.getLength());
					// The iterator walks the original segments in step with the tool's phones,
					// pairing each phone with the next non-pause original segment.
					Iterator<Segment> iterator = segmentation.iterator();
					for (Segment segment : phoSeg) {
						Segment segOrig = iterator.next();
						// Pauses have no tool phone, so each one splits sylSeg at the pause end,
						// labelled "_", and is skipped.
						while ("_".equalsIgnoreCase(segOrig.getName())) {
							sylSeg.split(segOrig.getEnd(), "_");
							segOrig = iterator.next();
						}

						// Any syllable limit equal to the tool phone's end moves to the original's
						// end; a phone ending at 0.42 against an original at 0.45 moves that limit
						// to 0.45.
						int i = 0;
						for (Segment sylSegment : sylSeg) {
							if (sylSegment.getEnd() == segment.getEnd()) {
								sylSeg.moveLimit(i, segOrig.getEnd());
							}
							i++;
						}
					}

                    break;
            }   
        } catch (Exception e) {
        	// actionPerformed cannot throw checked exceptions, so every failure is wrapped
        	// unchecked.
        	throw new RuntimeException(e);
		}
    }
}
