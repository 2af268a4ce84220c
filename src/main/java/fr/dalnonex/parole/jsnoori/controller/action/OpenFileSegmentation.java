/*
 * Loads segmentation files into the panel's current signal, either from files passed in or from a
 * multi-selection file chooser. Both methods set up the chooser the same way: the start folder
 * comes from the stored last signal directory, with the user's home as fallback, and each
 * registered format is added as a file filter. The filter active in the chooser picks the parser;
 * any other filter passes null instead. Each file is then read into the signal's segmentation
 * list, a count of zero or less brings up an error dialog, and the file's folder is stored as the
 * last segmentation directory.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SegmentationFileUtils;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Load a segmentation.
 * Several supported segmentation file formats
 * The segmentation file format depends on the selected file filter
 */
public class OpenFileSegmentation implements ActionListener{
	SignalPanel signalPanel;

	/**
	 * @param signalPanel target signal panel
	 */
	public OpenFileSegmentation(SignalPanel signalPanel){
		this.signalPanel = signalPanel;
	}

	/**
	 * Load a segmentation.
	 * Several supported segmentation file formats
	 * The segmentation file format depends on the selected file filter
	 * @param signalPanel target signal panel
	 * @param files segmentation files as {@link File}s.
	 * If null, dialog is shown
	 */
	public static void open(SignalPanel signalPanel, File files[]){
		JFileChooser fileChooser=null;
		// Starts as CANCEL_OPTION so that, when files are passed in and no dialog is shown, only
		// the files != null test lets loading go ahead.
		int status = JFileChooser.CANCEL_OPTION;
		fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		// The start folder is read from the last signal directory key, not the last segmentation
		// key written further down.
		String lastopendirpath = JSnooriProperties.properties.getProperty(
				ResourcePath.LAST_OPEN_SIG_DIR, System.getProperty("user.home"));
		File lastopendir = new File(lastopendirpath);
		// A stored folder that no longer exists falls back to the user's home directory.
		if (!lastopendir.exists())
			lastopendir = new File(System.getProperty("user.home"));

		fileChooser.setCurrentDirectory(lastopendir);
		for (SegmentationFileUtils segmentationFileUtils : SegmentationFileUtils
				.types) {
			fileChooser
					.addChoosableFileFilter(segmentationFileUtils);
		}
		fileChooser.setDialogTitle("openSegmentationFile");
		// With files passed in, the dialog is skipped and the parser is whatever filter the
		// chooser holds after setup.
		if(files == null){
			status = fileChooser.showOpenDialog(signalPanel);
		}

		if(status == JFileChooser.APPROVE_OPTION || files != null){
			try {
				FileFilter filter = fileChooser.getFileFilter();
				SegmentationFileUtils segFile = null;
				// Choosing a filter that is not a segmentation format leaves segFile null, which
				// is handed on to the list unchanged.
				if (filter instanceof SegmentationFileUtils) {
					segFile = (SegmentationFileUtils) filter;
				}
				if (files == null) {
					files = fileChooser.getSelectedFiles();
				}
				SegmentationList segmentationList =
					signalPanel.getSignal().getSegmentationList();
				for (File file : files) {
					int numseg = segmentationList.open(segFile, file);
					// An empty result only shows an error; the loop goes on to the next file and
					// the directory is still recorded.
					if (numseg <= 0) {
						JOptionPane.showMessageDialog(signalPanel, "noSegmentationFound", "Error", JOptionPane.ERROR_MESSAGE);
					}
					// Written once per file, so after a multi-file load the folder of the last
					// file is the one kept.
					JSnooriProperties.properties.setProperty(
							ResourcePath.LAST_OPEN_SEG_DIR,
							file.getParent());
				}
			} catch (IOException e) {
				// Any exception ends the loop, so files after the failing one are not read, while
				// those before it stay loaded.
				JOptionPane.showMessageDialog(signalPanel, "IO Error\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (MalformedSegFileException e) {
				JOptionPane.showMessageDialog(signalPanel, "File Not Correct\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (UnsuportedSegmentationException e) {
				JOptionPane.showMessageDialog(signalPanel, "Unsuported Segmentation File\n"
						+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

	}


	/**
	 * Same chooser setup, count check and error dialogs as open, but each file goes through the
	 * list's openSelect together with the given name.
	 */
	public static void openSelect(SignalPanel signalPanel, File files[],String name){
		JFileChooser fileChooser=null;
		int status = JFileChooser.CANCEL_OPTION;
		fileChooser = new JFileChooser();
		fileChooser.setMultiSelectionEnabled(true);
		String lastopendirpath = JSnooriProperties.properties.getProperty(
				ResourcePath.LAST_OPEN_SIG_DIR, System.getProperty("user.home"));
		File lastopendir = new File(lastopendirpath);
		if (!lastopendir.exists())
			lastopendir = new File(System.getProperty("user.home"));

		fileChooser.setCurrentDirectory(lastopendir);
		for (SegmentationFileUtils segmentationFileUtils : SegmentationFileUtils
				.types) {
			fileChooser
					.addChoosableFileFilter(segmentationFileUtils);
		}
		fileChooser.setDialogTitle("openSegmentationFile");
		if(files == null){
			status = fileChooser.showOpenDialog(signalPanel);
		}

		if(status == JFileChooser.APPROVE_OPTION || files != null){
			try {
				FileFilter filter = fileChooser.getFileFilter();
				SegmentationFileUtils segFile = null;
				if (filter instanceof SegmentationFileUtils) {
					segFile = (SegmentationFileUtils) filter;
				}
				if (files == null) {
					files = fileChooser.getSelectedFiles();
				}
				SegmentationList segmentationList =
					signalPanel.getSignal().getSegmentationList();
				for (File file : files) {
					// The same name is passed for every file in the selection.
					int numseg = segmentationList.openSelect(segFile,name, file);
					if (numseg <= 0) {
						JOptionPane.showMessageDialog(signalPanel, "noSegmentationFound", "Error", JOptionPane.ERROR_MESSAGE);
					}
					JSnooriProperties.properties.setProperty(
							ResourcePath.LAST_OPEN_SEG_DIR,
							file.getParent());
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(signalPanel, "IO Error\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (MalformedSegFileException e) {
				JOptionPane.showMessageDialog(signalPanel, "File Not Correct\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (UnsuportedSegmentationException e) {
				JOptionPane.showMessageDialog(signalPanel, "Unsuported Segmentation File\n"
						+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Passing null as files makes open show the chooser.
		open(signalPanel, null);
	}

}
