package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.aligner.AlignmentException;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SyllabeSegmentationFileUtils;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.FrenchPhoneticSymbolMapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import main.Main;

import org.apache.commons.io.IOUtils;

/**
 * Open all segmentations needed, phones, syllables and words
 */
public class OpenAutoAllSegmentations implements ActionListener{
	private SignalPanel signalPanel;

	/**
	 * @param signalPanel target signal panel
	 */
	public OpenAutoAllSegmentations(SignalPanel signalPanel){
		this.signalPanel = signalPanel;
	}

	/**
	 * Open all segmentations needed, phones, syllables and words
	 * @param signalPanel target signal panel
	 */
	public static void open(SignalPanel signalPanel, String transcription){
		// When transcription is null the user is asked for it. A cancelled dialog returns null,
		// and that is treated like empty text: nothing is aligned or added.
		SegmentationList segmentationList = 
			signalPanel.getSignal().getSegmentationList();
		// get input from the user
		if(transcription == null)
			transcription = 
				JOptionPane.showInputDialog(signalPanel, "Word transcription", "");
		if(transcription != null && transcription.length() > 0){
			try {
				// The list is read by position: 0 is phones, 1 is syllables and 2 is words. Index
				// 2 is read in every language, so the aligner must return at least three
				// segmentations.
				ArrayList <Segmentation> segs = signalPanel.getSignalsContext().getAligner().getAllSegmentations(
						signalPanel.getSignal(), transcription);
				segs.get(0).setName(segmentationList.getNextAvailableName("phones"));
				segmentationList.addSegmentation(segs.get(0));
				// French drops the aligner's syllables at index 1. It uses the external
				// syllabation run over the phone segmentation instead. Other languages keep index
				// 1.
				if (signalPanel.getSignalsContext().getCurrentLanguage()==Language.FRENCH) {

					InputStream is = ResourceManager
					.getStream("/syllabation/FrenchPhoneme_BDLex.txt");

					// The syllabation tool takes file paths through -p, so the bundled resource is
					// copied out to a temporary file first.
					File frenchPhone = File.createTempFile("jsnooriFrenchPhoneme",
					".txt");

					// copy the French phone file to a temporary file
					FileOutputStream fos = new FileOutputStream(frenchPhone);
					IOUtils.copy(is, fos);
					is.close();
					fos.close();

					
					
					File inputSegFile = File.createTempFile("jsnooriSegmentation",
					".phon");
// 					convert the input segmentation in the specific format of 
					// ag
					FrenchPhoneticSymbolMapper frenchPhoneticSymbolMapper = new FrenchPhoneticSymbolMapper();
					// Phones are written in SAMPA via the IPA-to-SAMPA map. The syllable names
					// read back are mapped to IPA, so the list keeps one symbol set.
					segs.get(0).save(inputSegFile,frenchPhoneticSymbolMapper.getIPAtoSAMPAmap());

					File outputSegFile = File.createTempFile("jsnooriSegmentation",
					".seg");

					// do the syllabation which proceeds the modification of the file
					// inputSegFile and creates outputSegFile
					Main.main(new String[] { "-e", "all", "-Fi", "Nist", "-f",
							inputSegFile.getAbsolutePath(), "-o",
							outputSegFile.getAbsolutePath(), "-p",
							frenchPhone.getAbsolutePath() });

					// get the syllabation (among other resulting affections) from
					// the file outputSegFile
					Segmentation[] segList = new SyllabeSegmentationFileUtils()
					.open(outputSegFile);

					// convert the segment names read from outputSegFile from SAMPA
					// to IPA
					FrenchPhoneticSymbolMapper mapper = new FrenchPhoneticSymbolMapper();
					// Only segList[0] is kept. Any further segmentations read from the output file
					// are dropped.
					for (Segment seg : segList[0]) {
						seg.setName(mapper.SAMPAtoIPA(seg.getName()));
					}

					// clean the temporary files created for this task
					inputSegFile.delete();
					outputSegFile.delete();
					frenchPhone.delete();
					segList[0].setName(segmentationList.getNextAvailableName("syllable"));
					// The length is the time of the last sample. For example, 16001 samples at
					// 16000 Hz give (16001 - 1) / 16000 = 1.
					segList[0].setLength((signalPanel.getSignal().getLength() - 1)/signalPanel.getSignal().getFrequency());
					segmentationList.addSegmentation(segList[0]);
					// The new phone segmentation is flagged modified.
					segs.get(0).setModified(true);
					
					
				} else {
					segs.get(1).setName(segmentationList.getNextAvailableName("syllables"));
					segmentationList.addSegmentation(segs.get(1));
				}
				
				segs.get(2).setName(segmentationList.getNextAvailableName("words"));
				segmentationList.addSegmentation(segs.get(2));
			} catch (AlignmentException e) {
				e.showMessage(signalPanel);
			} catch (UnsuportedSegmentationException e) {
				e.showMessage(signalPanel);
			}  catch (IOException e) {
				JOptionPane.showMessageDialog(signalPanel, "Failed to create temporary files\n"+e.getMessage(), "Syllabation failure",
						JOptionPane.INFORMATION_MESSAGE);
			} catch (MalformedSegFileException e) {
				JOptionPane.showMessageDialog(signalPanel, "Bad format of the phone segmentation\n"+e.getMessage(),
						"Syllabation failure", JOptionPane.INFORMATION_MESSAGE);
			}

		}
	}
	
	/**
	 * Open all segmentations needed, phones, syllables and words
	 * @param audioSignal target audio signal
	 */
	public static void getSegmentations(AudioSignal audioSignal, String transcription, SignalsContext signalsContext)
	throws AlignmentException, UnsuportedSegmentationException, IOException, MalformedSegFileException{
		// These are the same steps as open, without any dialog. The transcription is not checked
		// for null or empty, and every exception propagates to the caller.
		SegmentationList segmentationList =audioSignal.getSegmentationList();
			ArrayList <Segmentation> segs = signalsContext.getAligner().getAllSegmentations(
					audioSignal, transcription);
			segs.get(0).setName(segmentationList.getNextAvailableName("phones"));
			segmentationList.addSegmentation(segs.get(0));
			if (signalsContext.getCurrentLanguage()==Language.FRENCH) {

				InputStream is = ResourceManager
				.getStream("/syllabation/FrenchPhoneme_BDLex.txt");

				File frenchPhone = File.createTempFile("jsnooriFrenchPhoneme",
				".txt");

				// copy the French phone file to a temporary file
				FileOutputStream fos = new FileOutputStream(frenchPhone);
				IOUtils.copy(is, fos);
				is.close();
				fos.close();

				
				
				File inputSegFile = File.createTempFile("jsnooriSegmentation",
				".phon");
//				convert the input segmentation in the specific format of 
				// ag
				FrenchPhoneticSymbolMapper frenchPhoneticSymbolMapper = new FrenchPhoneticSymbolMapper();
				segs.get(0).save(inputSegFile,frenchPhoneticSymbolMapper.getIPAtoSAMPAmap());

				File outputSegFile = File.createTempFile("jsnooriSegmentation",
				".seg");

				// do the syllabation which proceeds the modification of the file
				// inputSegFile and creates outputSegFile
				Main.main(new String[] { "-e", "all", "-Fi", "Nist", "-f",
						inputSegFile.getAbsolutePath(), "-o",
						outputSegFile.getAbsolutePath(), "-p",
						frenchPhone.getAbsolutePath() });

				// get the syllabation (among other resulting affections) from
				// the file outputSegFile
				Segmentation[] segList = new SyllabeSegmentationFileUtils()
				.open(outputSegFile);

				// convert the segment names read from outputSegFile from SAMPA
				// to IPA
				FrenchPhoneticSymbolMapper mapper = new FrenchPhoneticSymbolMapper();
				for (Segment seg : segList[0]) {
					seg.setName(mapper.SAMPAtoIPA(seg.getName()));
				}

				// clean the temporary files created for this task
				inputSegFile.delete();
				outputSegFile.delete();
				frenchPhone.delete();
				segList[0].setName(segmentationList.getNextAvailableName("syllable"));
				segList[0].setLength((audioSignal.getLength() - 1)/audioSignal.getFrequency());
				segmentationList.addSegmentation(segList[0]);
				segs.get(0).setModified(true);

			} else {
				segs.get(1).setName(segmentationList.getNextAvailableName("syllables"));
				segmentationList.addSegmentation(segs.get(1));
			}
			
			segs.get(2).setName(segmentationList.getNextAvailableName("words"));
			segmentationList.addSegmentation(segs.get(2));
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null transcription makes open ask the user.
		open(signalPanel, null);
	}

}
