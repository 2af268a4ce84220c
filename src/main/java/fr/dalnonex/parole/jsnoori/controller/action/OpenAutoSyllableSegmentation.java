package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.aligner.AlignmentException;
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

import javax.swing.JOptionPane;

import main.Main;

import org.apache.commons.io.IOUtils;

/**
 * Load a syllable segmentation with automatic alignment
 */
public class OpenAutoSyllableSegmentation implements ActionListener {
	SignalPanel signalPanel;

	/**
	 * @param signalPanel target signal panel
	 */
	public OpenAutoSyllableSegmentation(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
	}

	/**
	 * Load a syllable segmentation with automatic alignment
	 * @param signalPanel target signal panel
	 */
	public static void open(SignalPanel signalPanel) {
		SegmentationList segmentationList = signalPanel.getSignal()
				.getSegmentationList();

		// get input from the user
		String transcription = JOptionPane.showInputDialog(signalPanel,
				"Word transcription", "");
		// This stays null unless a branch assigns it. On any exception the catch blocks run and
		// nothing is added.
		Segmentation segmentation = null;
		try {
			if (transcription != null && transcription.length() > 0) {
				// French aligns phones and then syllabifies them with the external tool. Other
				// languages ask the aligner for syllables directly.
				if (signalPanel.getSignalsContext().getCurrentLanguage()==Language.FRENCH) {
					// This phone segmentation is only input to the syllabation. It is never added
					// to the list.
					Segmentation phseg = signalPanel
							.getSignalsContext().getAligner().getPhoneSegmentation(
									signalPanel.getSignal(), transcription);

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
//					convert the input segmentation in the specific format of 
					// ag
					FrenchPhoneticSymbolMapper frenchPhoneticSymbolMapper = new FrenchPhoneticSymbolMapper();
					// It is written in SAMPA, and the names read back below are mapped to IPA
					// again.
					phseg.save(inputSegFile,frenchPhoneticSymbolMapper.getIPAtoSAMPAmap());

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
					Segmentation[] segs = new SyllabeSegmentationFileUtils()
							.open(outputSegFile);

					// convert the segment names read from outputSegFile from SAMPA
					// to IPA
					FrenchPhoneticSymbolMapper mapper = new FrenchPhoneticSymbolMapper();
					// Only segs[0] is used, and any other segmentation in the output file is
					// ignored.
					for (Segment seg : segs[0]) {
						seg.setName(mapper.SAMPAtoIPA(seg.getName()));
					}

					segmentation = segs[0];
					// This is the time of the last sample. For example, 16001 samples at 16000 Hz
					// give 1.
					segmentation.setLength((signalPanel.getSignal().getLength() - 1)/signalPanel.getSignal().getFrequency());
					// clean the temporary files created for this task
					inputSegFile.delete();
					outputSegFile.delete();
					frenchPhone.delete();
				} else {
					segmentation = signalPanel.getSignalsContext().getAligner().getSyllableSegmentation(signalPanel.getSignal(),
						transcription);
				}
				
				// Both branches are named from the "syllable" base.
				segmentation
						.setName(segmentationList.getNextAvailableName("syllable"));
				segmentationList.addSegmentation(segmentation);
			}

		} catch (UnsuportedSegmentationException e) {
			e.showMessage(signalPanel);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(signalPanel, "Failed to create temporary files\n"+e.getMessage(), "Syllabation failure",
					JOptionPane.INFORMATION_MESSAGE);
		} catch (AlignmentException e) {
				e.showMessage(signalPanel);
		} catch (MalformedSegFileException e) {
			JOptionPane.showMessageDialog(signalPanel, "Bad format of the phone segmentation\n"+e.getMessage(),
					"Syllabation failure", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		open(signalPanel);
	}

}
