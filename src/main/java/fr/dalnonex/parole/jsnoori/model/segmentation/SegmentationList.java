package fr.dalnonex.parole.jsnoori.model.segmentation;

import fr.dalnonex.parole.jsnoori.controller.undoredo.Action;
import fr.dalnonex.parole.jsnoori.controller.undoredo.UndoRedoManager;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SegmentationFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import org.apache.commons.io.FilenameUtils;

/**
 *	A list containing every segmentation of an AudioSignal.
 */
public class SegmentationList extends Observable implements Iterable<Segmentation>{
	
	/**
	 * Tolerance in seconds between a segmentation's length and the list length. With length 30, a
	 * 45 s segmentation is rejected (45 > 40) and one under 20 s is passed to trimToLength(30).
	 */
	private static double MARGIN = 10;	//tolerated difference in seconds between a segmentation length and the signal length
	private ArrayList<Segmentation> segmentations;
	private Segmentation phones;
	private Segmentation syllables;
	private double length;
	private File lastOpened;
		
	public SegmentationList(AudioSignal signal) {
		segmentations = new ArrayList<Segmentation>();
		phones = null;
		syllables = null;
		// Samples divided by the sample rate, so 441000 samples at 44100 Hz give 10 s. An empty
		// signal falls back to 50 s so segmentations can still be added.
		length = signal.getLength() / signal.getSampleRate();	//length in seconds
		if (length == 0)
			length = 50;
	}
	
	/**
	 * Each segmentation is cloned, but phones, syllables, lastOpened and observers are not carried
	 * over. Call the extract methods again on the copy if needed.
	 */
	public SegmentationList(SegmentationList seg) {
		lastOpened = null;
		this.length = seg.length;
		segmentations = new ArrayList<Segmentation>();
		phones = null;
		syllables = null;
		for (int i = 0; i < seg.getSegmentationCount(); i++) {
			segmentations.add(seg.getSegmentation(i).clone());
		}
	}
	
	public SegmentationList clone() {
		return new SegmentationList(this);
	}
	
	public void setLength(double l) {
		length = l;
	}
	
	/**
	 * Create a new "empty" segmentation. Use
	 * {@link #addSegmentation(Segmentation, int)} to add a
	 * filled segmentation.
	 * 
	 *  @param name : the name of the segmentation.
	 *  @return : the position of the segmentation in the list or -1 if the add failed. 
	 */
	public int addSegmentation(String name) {
		try {
			return addSegmentation(new Segmentation(name, length), segmentations.size());
		} catch (UnsuportedSegmentationException e) {
			return -1;
		}
	}
	
	public int addSegmentation(Segmentation s) throws UnsuportedSegmentationException {
		return addSegmentation(s, segmentations.size());
	}
	
	public int addSegmentation(final Segmentation s, int pos) throws UnsuportedSegmentationException {
		
		// The length check happens before trimming, so only lengths within the margin or shorter
		// ever reach the list.
		if(s.getLength() > length + MARGIN) {
			throw new UnsuportedSegmentationException("Segmentation too long ; " + s.getLength() + " > " + length);
		}
		if(s.getLength() < length - MARGIN) {
			s.trimToLength(length);
		}
			
		// Out-of-range positions are clamped: a negative pos inserts first, and one past the end
		// appends.
		pos = Math.min(Math.max(0, pos), segmentations.size());
			
		segmentations.add(pos, s);
		
		// Observable only notifies after setChanged. The status is set first so observers see
		// ADDED.
		setChanged();
		s.setStatus(Segmentation.SegmentationStatus.ADDED);
		notifyObservers(s);	
		
		UndoRedoManager.registerAction(new Action("addSegmentation", "removeSegmentation") {
			public void reverse() {
				deleteSegmentation(s);
			}
		});
		
		return pos;
	}
	
	public void deleteSegmentation(Segmentation s) {
		
		// Found with equals. If s is not in the list, pos is -1 and remove throws
		// IndexOutOfBoundsException.
		final int pos = segmentations.indexOf(s);
		segmentations.remove(pos);
		
		setChanged();
		s.setStatus(Segmentation.SegmentationStatus.DELETED);
		notifyObservers(s);		
		final Segmentation s2 = s;
		
		// Undo reinserts at the old index. If the length check now fails, the exception is
		// swallowed and undo does nothing.
		UndoRedoManager.registerAction(new Action("removeSegmentation", "addSegmentation") {
			public void reverse() {
				try {
					addSegmentation(s2, pos);
				} catch (UnsuportedSegmentationException e) {};
			}
		});
	}
	
	public double getLength() {
		return length;
	}
	
	public Segmentation getSegmentation(int i) {
		return segmentations.get(i);
	}
	
	/**
	 *	Returns the Segmentation given the 
	 *  name containing parameter String. If this String matches
	 *  more than one, the first one found is returned.
	 * @param name the String to search to Segmentation name.
	 * @return <code>Segmentation</code>
	 */
	public Segmentation getSegmentation(String name) {
		// Matching is by substring, so "phone" also finds "phones 2". This returns null when the
		// list length is 0 or less.
		if(nameExists(name)){
			for(Segmentation s : getSegmentations()){
				if(s.getName().indexOf(name) != -1)
					return s;
			}
		}
		return null;
	}
		
	public int getSegmentationCount() {
		return segmentations.size();
	}
	
	/**
	 * This is the live list; changes made through it skip the length check, observers and undo.
	 */
	public ArrayList<Segmentation> getSegmentations() {
		return segmentations;
	}
	
	/**
	 * Open files with defined type of segmentation and store the segmentations in the segmentations list.
	 * <p>
	 * try to detect type of segmentation if type is null
	 * @param type segmentation file type ( if null will try to detect type of segmentation )
	 * @param files files to open
	 * @return number of segmentation imported.
	 * @throws IOException
	 * @throws MalformedSegFileException
	 * @throws UnsuportedSegmentationException
	 */
	public int open(final SegmentationFileUtils type, final File... files) throws IOException, MalformedSegFileException, UnsuportedSegmentationException {
		int res = 0;
		for(final File f : files) {
			SegmentationFileUtils sf = type;
			
			if(sf == null) {
				// Auto-detection takes the first type that accepts the file, so the order of types
				// decides ambiguous files.
				for(SegmentationFileUtils sFile : SegmentationFileUtils.types) {
					if(sFile.accept(f)){
						sf = sFile;
						break;
					}
				}
			}
			
			if(sf == null)
				throw new MalformedSegFileException("Unknow file");
			
			for(final Segmentation segs : sf.open(f)) {
				res++;
				segs.setFile(f);
				if(segs.getName() != null && !segs.getName().isEmpty()) {
					// A named tier gets the file's base name appended, so "words" from
					// "talk.TextGrid" becomes "words talk". A file name without '.' is taken whole.
					segs.setName(segs.getName() + " " + FilenameUtils.removeExtension(f.getName()));
				} else {
					segs.setName(getNextAvailableName(FilenameUtils.removeExtension(f.getName())));
				}
				// If this throws, segmentations added earlier stay in the list and lastOpened is
				// not updated.
				this.addSegmentation(segs);
			}
			
			lastOpened = f;
		}
		return res;
	}
	
	public int openSelect(final SegmentationFileUtils type, String name, final File... files) throws IOException, MalformedSegFileException, UnsuportedSegmentationException {
		int res = 0;
		for(final File f : files) {
			SegmentationFileUtils sf = type;
			
			if(sf == null) {
				for(SegmentationFileUtils sFile : SegmentationFileUtils.types) {
					if(sFile.accept(f)) {
						sf = sFile;
						break;
					}
				}
			}
			
			if(sf == null) 
				throw new MalformedSegFileException("Unknow file");
			
			for(final Segmentation segs : sf.open(f)) {
				segs.setFile(f);
				// Only tiers whose name contains name are kept, and each is renamed to exactly
				// name. Several matches therefore share one name.
				if(segs.getName().indexOf(name) != -1) {
					segs.setName(name);
					addSegmentation(segs);
					res++;
				}
			}
			lastOpened = f;
		}
		return res;
	}
	
	/**
	 *	Return the last opened file. 
	 * @return a File which can be null.
	 */
	public File getLastOpenedFile() {
		return lastOpened;
	}
	
	public void saveAll(File file, SegmentationFileUtils type) throws IOException, UnsuportedSegmentationException{
		// There is no auto-detection here, so type must be given.
		type.save(file, segmentations.toArray(new Segmentation[segmentations.size()]));
	}
	
	public String getNextAvailableName(String baseName) {
		String res;
		
		if(!nameExists(baseName)) {
			res = baseName;
		} else {
			int i = 2;
			res = "";
			// With "talk" taken, this tries "talk_2", "talk_3" and so on. Because of substring
			// matching, "talk" also counts as taken when "talk_old" exists.
			while(nameExists(res = baseName + "_" + i))
				i++;
		}
		
		return res;
	}
	
	public boolean nameExists(String name) {
		// A list length of 0 or less makes every name count as free.
		if(getLength() <= 0)	//no signal, nothing to search.
			return false;
		for(Segmentation s : getSegmentations()){
			if(s.getName().indexOf(name) != -1)
				return true;
		}
		return false;
	}

	@Override
	public Iterator<Segmentation> iterator() {
		return segmentations.iterator();
	}
	
	/**
	 * Extract phone segmentation to special segmentation attribut.
	 */
	public void extractPhoneSegmentation(){
		
		int segmentationindex = -1;
		
		phones = null;
		
		//if there are several segmentations called "phone" or "RealTier" (Praat), the last will be set as phones.
		for(int i=0; i<getSegmentationCount(); i++){
			// Case-sensitive here, unlike the syllable search.
			if(getSegmentation(i).getName().contains("phone") || getSegmentation(i).getName().contains("RealTier"))
			{
				segmentationindex = i;
			}
		}
		
		if(segmentationindex >= 0) {	//one or more segmentations called "phone..." or "RealTier..." was/were found in the list.
			phones = getSegmentation(segmentationindex);
		}
	}
	
	public Segmentation getPhoneSegmentation(){
		return phones;
	}
	
	public void setPhoneSegmentation(Segmentation seg)
	{
		phones = seg;
	}
	
	public void extractSyllablesSegmentation(){
		
		int segmentationindex = -1;
		
		syllables = null;
		
		//if there are several segmentations called "syllable" (any case), the last will be set as syllables.
		for(int i=0; i<getSegmentationCount(); i++){
			// Case-insensitive match.
			if(getSegmentation(i).getName().toLowerCase().contains("syllable"))
			{
				segmentationindex = i;
			}
		}
		
		if(segmentationindex >= 0) {	//one or more segmentations called "syllable..." was/were found in the list.
			syllables = getSegmentation(segmentationindex);
		}
	}
	
	public Segmentation getSyllablesSegmentation(){
		return syllables;
	}
	
	public void setSyllablesSegmentation(Segmentation seg)
	{
		syllables = seg;
	}
	

	
	/**
	 * Extracts the partial segmentations, between begin and end, of all the segmentations in this segmentation list
	 * to a new segmentation list.
	 * The name "extractionName" is added at the end of each segmentation extracted to the new list.
	 * The audio signal associated with the new segmentation list is also the result of the extraction of the given audio signal, from begin to end.
	 * If this segmentation list has phones and/or syllables segmentations, the corresponding extracted segmentations are set as phones and/or syllables
	 * in the new segmentation list.  
	 */
	public SegmentationList extractPartialSegmentationList(String extractionName, AudioSignal extractedSignal, double begin, double end){
		
		System.out.println("\nExtracting partial segmentation list...");
		System.out.println("extractionName: " + extractionName);
		System.out.println("extractedSignal.name: " + extractedSignal.getName());
		System.out.println("begin (s): " + begin);
		System.out.println("end   (s): " + end);
		
		// The new list takes its length from extractedSignal. Segmentations are added straight to
		// it, skipping the length check, observers and undo.
		SegmentationList newSegList = new SegmentationList(extractedSignal);
		
		System.out.println("newSegList.length: " + newSegList.getLength());
		
		for(int i=0; i<getSegmentationCount(); i++){
			Segmentation oldSeg = getSegmentation(i);
			Segmentation newSeg = oldSeg.extractPartialSegmentation(extractionName, begin, end);
			
			System.out.println("oldSeg.name: " + oldSeg.getName());
			System.out.println("newSeg.name: " + newSeg.getName());
			
			newSegList.segmentations.add(newSeg);
			
			//phones
			if(phones == oldSeg){
				newSegList.phones = newSeg;
				System.out.println("\tSet as seg_phones");
			}
			
			//syllables
			if(syllables == oldSeg){
				newSegList.syllables = newSeg;
				System.out.println("\tSet as seg_sylls");
			}
		}
		
		return newSegList;
	}
	
	/**
	 * Isolates all the partial segmentations, between the begin and end of targetSegment, of all the segmentations in this segmentation list.
	 * The name of targetSegment is appended to the name of each segmentation.
	 */
	public void isolatePartialSegmentations(Segment targetSegment){
		isolatePartialSegmentations(targetSegment.getName(), targetSegment.getBegin(), targetSegment.getEnd());
	}
	
	/**
	 * Isolates all the partial segmentations, between begin and end, of all the segmentations in this segmentation list.
	 * Append the given name suffix to all the segmentation.
	 */
	public void isolatePartialSegmentations(String nameSuffix, double begin, double end){
		System.out.println("\nIsolating partial segmentations...");
		System.out.println("begin (s): " + begin);
		System.out.println("end   (s): " + end);
		
		for(int i=0; i<getSegmentationCount(); i++){
			Segmentation seg = getSegmentation(i);
			seg.isolatePartialSegmentation(begin, end);
			seg.setName(seg.getName()+" "+nameSuffix);
		}
	}
}
