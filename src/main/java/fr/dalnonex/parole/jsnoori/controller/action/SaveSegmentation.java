/*
 * Lets the user save a Segmentation in one of the formats listed by SegmentationFileUtils.types.
 * The dialog starts on the segmentation's own file when that file exists. Otherwise it starts on
 * its name in the last segmentation save directory or the home directory. The format comes from
 * the filter chosen in the dialog, or else from the first type that accepts the file. The
 * directory is remembered only after a successful save.
 */
package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SegmentationFileUtils;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * 
 * This class saves a Segmentation
 * 
 *
 */
public class SaveSegmentation implements ActionListener {
	
	/**
	 * Both fields are set once by the constructor and passed to save at each action, and container
	 * parents every dialog.
	 */
	Container container;
	Segmentation segmentation;
	
	
	public SaveSegmentation(Segmentation segmentation, Container container) {
		super();
		
		this.container=container;
		this.segmentation=segmentation;
		
	}
	
	
	/**
	 * It shows a JFileChooser to choose the file and the type of the file. Then the segmentation is saved
	 * with the selected information.
	 * 
	 * @param segmentation
	 * @param container
	 */
	public static void save(Segmentation segmentation, Container container){
		
		JFileChooser chooser = new JFileChooser ();
	    
		File lastsavefile= segmentation.getFile();
		
		if(lastsavefile == null || !lastsavefile.exists()){
			String lastopendirpath = JSnooriProperties.properties.getProperty(ResourcePath.LAST_SAVE_SEG_DIR, System.getProperty("user.home"));
    		File lastsavedir = new File(lastopendirpath);
    		if(lastsavedir.exists()){
    			// Unlike the audio save, no extension is added to the proposed name; the chosen
    			// filter adds one below.
    			lastsavefile=new File(lastopendirpath+ResourcePath.FILE_SEP+segmentation.getName());
    		}else{
    			lastsavefile=new File(System.getProperty("user.home")+ResourcePath.FILE_SEP+segmentation.getName());
    		}
		}
		
		chooser.setSelectedFile(lastsavefile);
	    
		// Each format type is itself a file filter, so the filter left selected identifies the
		// format.
		for(SegmentationFileUtils ff : SegmentationFileUtils.types){
			chooser.addChoosableFileFilter(ff);
		}

		if(chooser.showSaveDialog(container) == JFileChooser.APPROVE_OPTION){
			try {

				File file = chooser.getSelectedFile ();

				FileFilter filter = chooser.getFileFilter();
				SegmentationFileUtils type = null;

				if(filter instanceof SegmentationFileUtils){
					
					SegmentationFileUtils segFile = (SegmentationFileUtils)filter;
					
					// An extension is added only when missing: with extension ext, run1 becomes
					// run1.ext while run1.ext is kept. The overwrite check then looks at the final
					// name.
					if(!(file.getName().endsWith("."+segFile.getExtension()))){
						file = new File(file.getAbsolutePath()+"."+segFile.getExtension());
					}
					
					 type = (SegmentationFileUtils)filter;

				} 

				if (!file.exists() || JOptionPane.showConfirmDialog(container,"file:\n" + file + "\nOverwrite existing file ?", "warning",JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION){

					// When a non-format filter, such as the chooser's accept-all filter, was left
					// selected, the type is the first in types order whose accept matches the
					// file.
					if (type == null) {
						for (SegmentationFileUtils sf : SegmentationFileUtils.types) {
							if (sf.accept(file)) {
								type = sf;
								break;
							}
						}
					}

					if (type == null) {
						JOptionPane.showMessageDialog(container, "unknownfileType", "Error", JOptionPane.ERROR_MESSAGE);
					} else {
						segmentation.save(file, type);
						JSnooriProperties.properties.setProperty(ResourcePath.LAST_SAVE_SEG_DIR, file.getParent());
					}

				}

			} catch (IOException e1) {
				// Only I/O and unsupported-segmentation failures are caught here, and other
				// exceptions leave this method.
				JOptionPane.showMessageDialog(container, "IOError" + "\n" + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (UnsuportedSegmentationException e1) {
				JOptionPane.showMessageDialog(container, "fileNotCorrect" + "\n" + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

	}
	
	/**
	 * Executes the save method
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		save(segmentation, container);

	}

}
