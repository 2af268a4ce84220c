/*
 * Keeps an ordered list of labelled time segments in seconds that spans a recording of a given
 * length, and edits it by splitting, moving the limit between neighbours, renaming, removing and
 * cropping. Each edit sets a modified flag and notifies observers, one of which is the
 * SyllableList attached in every constructor. Split and remove register undo actions with
 * UndoRedoManager, and those actions restore both the layout and the earlier modified flag. Saving
 * passes the segmentation to a file helper, which is either given or the first registered type
 * that accepts the file. Query helpers count silence labels and test whether the labels read as
 * IPA or ARPAbet.
 */
package fr.dalnonex.parole.jsnoori.model.segmentation;

import fr.dalnonex.parole.jsnoori.controller.segmentation.LimitMovement;
import fr.dalnonex.parole.jsnoori.controller.undoredo.Action;
import fr.dalnonex.parole.jsnoori.controller.undoredo.UndoRedoManager;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.PhonSegmentationFileUtils;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SegmentationFileUtils;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticFeatures;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticFeaturesFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class Segmentation extends Observable implements Iterable<Segment> {
	private String name;
	/**
	 * End time of the whole segmentation in seconds; getLengthMs and setLengthMs convert by a
	 * factor of 1000.
	 */
	private double length;
	/**
	 * Kept in time order, so limit i is the end of segment i and the movable limits run from 0 to
	 * size-2.
	 */
	private List<Segment> segments;
	private SyllableList syllableList;
	private File file;
	private boolean modified;
	/**
	 * Only the copy constructor sets this, to ADDED; otherwise it stays null until setStatus is
	 * called.
	 */
	private SegmentationStatus status;
	private boolean syllabation;
	
	public static enum SegmentationStatus {
			ADDED,
			DELETED;
	}
	/**
	 * Labels that the counting helpers treat as silence; countNbSyllables checks only "SIL".
	 */
	public static List<String> SILENCELABELS = Arrays.asList("SIL", "#");

	/**
	 * Starts with one unnamed segment covering 0 to length; segments and length must be assigned
	 * before reset() runs.
	 */
	public Segmentation(String name, double length) {
		this.segments = new ArrayList<Segment>();
		this.length = length;
		this.name=name;
		reset();
		this.syllableList = new SyllableList();
		this.addObserver(this.syllableList);
		this.file = null;
	}

	/**
	 * The length is taken from the end of the last array element, so the array is assumed to be in
	 * time order; file and status stay null.
	 */
	public Segmentation(String name, Segment[] segments) {
		if (segments.length <= 0) {
			throw new IllegalArgumentException("segments.length<=0");
		}
		this.name=name;
		this.segments = new ArrayList<Segment>();
		this.length = segments[segments.length - 1].getEnd();
		this.segments.addAll(Arrays.asList(segments));
		this.syllableList = new SyllableList();
		this.addObserver(this.syllableList);
	}

	/**
	 * Each segment is cloned and the copy has no file, so it reports unsaved changes and the ADDED
	 * status.
	 */
	public Segmentation(Segmentation seg) {
		this.name = new String(seg.getName());
		this.length = seg.length;
		this.file = null;
		this.segments = new ArrayList<Segment>();
		for (int i = 0; i < seg.getSegmentCount(); i++) {
			this.segments.add(seg.getSegment(i).clone());
		}
		this.syllableList = new SyllableList();
		this.addObserver(this.syllableList);
		this.modified=true;
		this.status = SegmentationStatus.ADDED;
	}

	public Segmentation clone() {
		return new Segmentation(this);
	}

	public int getSegmentCount() {
		return this.segments.size();
	}

	private void reset() {
		this.segments.clear();
		this.segments.add(new Segment(0, this.length,null));
	}

	public void setModified(boolean b) {
		modified = b;
	}

	/**
	 * Always writes with PhonSegmentationFileUtils; the file is recorded before writing, but
	 * modified is cleared only if the write returns normally.
	 */
	public void save(File f, HashMap<String, String> map) throws IOException, UnsuportedSegmentationException {
		file = f;
		PhonSegmentationFileUtils type = new PhonSegmentationFileUtils();
		type.save(f, new Segmentation[]{this}, map);
		modified = false;
	}

	public void save(File f, SegmentationFileUtils type) throws IOException, UnsuportedSegmentationException {
		if (type == null) {
			// With no type given, the first entry in SegmentationFileUtils.types whose accept(f)
			// is true is used; if none accepts, the exception below is thrown.
			for (SegmentationFileUtils sf : SegmentationFileUtils.types) {
				if (sf.accept(f)) {
					type = sf;
					break;
				}
			}
		}

		if (type == null) {
			throw new UnsuportedSegmentationException("Unknow file");
		}
		file = f;
		type.save(f, new Segmentation[]{this});
		modified = false;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public double getLength() {
		return length;
	}

	public double getLengthMs() {
		return length * 1000;
	}

	public void setLengthMs(double l) {
		setLength(l / 1000);
	}

	/**
	 * Returns -1 for a negative position or one past the last segment's end; otherwise it splits
	 * the first segment whose end is at or after the position and returns the clamped split point.
	 */
	public double split(double position, String name) {
		int i = 0;

		if (position < 0) {
			return -1;
		}

		for (i = 0; i < this.segments.size(); i++) {
			if (!(this.segments.get(i).getEnd() < position)) {
				break;
			}
		}
		
		if(i >= this.segments.size()){
			return -1;
		}

		double currentSegmentBegin = (i > 0) ? this.segments.get(i - 1).getEnd() : 0;
		double currentSegmentEnd = this.segments.get(Math.min(this.segments.size() - 1, i)).getEnd();
		// The new name goes to the piece nearer the chosen point: for a segment [1.0,2.0],
		// splitting at 1.2 creates a new segment [1.0,1.2] at index i and leaves the old one as
		// [1.2,2.0]; at 1.7 the old one becomes [1.0,1.7] and the new one [1.7,2.0] goes to i+1.
		boolean before = (position - currentSegmentBegin) < (currentSegmentEnd - position);

		// Keeps both pieces at least 1 ms long, so a split at 1.0 inside [1.0,2.0] lands at 1.001.
		position = Math.min(Math.max(position, currentSegmentBegin + 0.001), currentSegmentEnd - 0.001);
		final int placement;
		if (before) {
			placement=i;
			this.segments.add(i, new Segment(this.segments.get(i).getBegin(), position, name));
			this.segments.set(i + 1, new Segment(position, this.segments.get(i + 1).getEnd(),
					this.segments.get(i + 1).getName()));
		} else {
			placement=i+1;
			this.segments.add(i + 1, new Segment(position, this.segments.get(i).getEnd(), name));
			this.segments.set(i, new Segment(this.segments.get(i).getBegin(), position, this.segments.get(i).getName()));
		}
		final boolean lastModified = modified;
		// Undo removes the new piece at its index and passes the same side flag to remove, so the
		// freed span goes back to the old segment. The modified flag is restored only if it
		// changed.
		UndoRedoManager.registerAction(new Action("addSegment", "removeSegment") {

			@Override
			public void reverse() {
				Segmentation.this.remove(placement,before);
				if(modified != lastModified){
					modified = lastModified;
					setChanged();
					notifyObservers();
				}
			}
		});
		modified = true;

		setChanged();
		notifyObservers();

		return position;
	}

	/**
	 * Scans from the last segment backwards and returns the first index whose end lies within
	 * margin of the position. It stops once the ends drop below position-margin. With ends 1.0,
	 * 2.0, 3.0, position 2.0005 and margin 0.001 it returns 1. Unlike getLimitPosition, it can
	 * also match the final end.
	 */
	public int getLimit(double position, double margin) {
		for (int i = this.segments.size() - 1; i >= 0; i--) {
			Segment s = segments.get(i);
			if (Math.abs(s.getEnd() - position) <= margin)
				return i;
			if (s.getEnd() < position - margin)
				break;
		}
		return -1;
	}

	public double getLimitPosition(int limit) {
		if (this.segments.size() - 1 > limit && limit >= 0) {
			return this.segments.get(limit).getEnd();
		}
		return -1;
	}

	/**
	 * The new limit is held 1 ms inside the neighbouring limits: with ends 1.0, 2.0, 3.0,
	 * moveLimit(1, 3.5) gives 2.999. If the limit is invalid or already at the position, the
	 * argument is returned unchanged. No undo action is registered here.
	 */
	public double moveLimit(int limit, double position) {
		if (limit < this.segments.size() - 1 && limit >= 0 && this.segments.get(limit).getEnd() != position) {
			double max = this.segments.get(Math.min(this.segments.size() - 1, limit + 1)).getEnd() - 0.001;
			double min = (limit > 0 ? this.segments.get(limit - 1).getEnd() : 0) + 0.001;
			position = Math.min(Math.max(position, min), max);
			this.segments.set(limit, new Segment(this.segments.get(limit).getBegin(), position,
					this.segments.get(limit).getName()));
			this.segments.set(limit + 1, new Segment(position, this.segments.get(limit + 1).getEnd(),
					this.segments.get(limit + 1).getName()));
			modified = true;
			setChanged();
			notifyObservers();
		}
		return position;
	}
	
	/**
	 * For each segmentation in the list, records the limit that lies at exactly the same time
	 * (margin 0), keyed by its index in the list, and flags this one's own limit. Returns null for
	 * an invalid limit.
	 */
	public LimitMovement constructMovement(int limit, SegmentationList list){
		LimitMovement lmo = null;
		if (this.segments.size() - 1 > limit && limit >= 0) {
			double pos = this.segments.get(limit).getEnd();
			lmo = new LimitMovement(list,pos);
			int limitTemp;
			int i=0;
			for(Segmentation s : list){
				if(s==this){
					lmo.addLimit(i, limit, true);
				}else{
					limitTemp = s.getLimit(pos, 0);
					if(limitTemp >= 0)
						lmo.addLimit(i, limitTemp, false);
				}
				i++;
			}
		}
		return lmo;
	}

	/**
	 * Replaces the stored Segment with a new one instead of changing it, and returns it; returns
	 * null for an index out of range, which includes the -1 that indexOf gives in the Segment
	 * overload.
	 */
	public Segment setSegmentName(int segment, String name) {
		if (this.segments.size() - 1 >= segment && segment >= 0) {
			Segment newSeg = new Segment(this.segments.get(segment).getBegin(), this.segments.get(segment).getEnd(),
					name);
			this.segments.set(segment, newSeg);
			modified = true;
			setChanged();
			notifyObservers();
			return newSeg;
		}
		return null;
	}

	public Segment setSegmentName(Segment segment, String name) {
		return setSegmentName(this.segments.indexOf(segment), name);
	}

	/**
	 * A position exactly on a limit belongs to the following segment: with ends 1, 2, 3, position
	 * 2.0 gives 2. Positions at or past the ends are clamped to the first or last index.
	 */
	public int getSegmentId(double position) {
		int seg = -1;
		if (position <= 0) {
			return 0;
		}
		if (position >= this.length) {
			return this.segments.size() - 1;
		}
		for (Segment s : this.segments) {
			seg++;
			if (position < s.getEnd())
				return seg;
		}
		return seg;
	}

	public double getSegmentBegin(int segment) {
		if (segment < 0) {
			return 0;
		}
		if (segment >= this.segments.size()) {
			return this.length;
		}
		return this.segments.get(segment).getBegin();
	}

	/**
	 * The last segment, and any index past it, reports the length field rather than its stored
	 * end.
	 */
	public double getSegmentEnd(int segment) {
		if (segment < 0) {
			return 0;
		}
		if (segment >= this.segments.size() - 1) {
			return this.length;
		}
		return this.segments.get(segment).getEnd();
	}
	
	/**
	 * The start index is 0 when begin is at most 1 ms. If begin lies within 1 ms of a limit,
	 * extraction starts at the segment after it; otherwise at the segment containing begin. The
	 * end is handled the same way, except that a matching limit's own segment is the last one.
	 * With ends 1, 2, 3, begin 1.0005 and end 2.4 yield clones of segments 1 and 2. The result is
	 * empty if the last index comes before the first.
	 */
	public List<Segment> getExtractedSegments(double begin, double end) {
		int firstsegmentindex = -1;
		int lastsegmentindex = -1;
		
		if (begin <= 0.001){
			firstsegmentindex = 0;
		} else {
			firstsegmentindex = getLimit(begin, 0.001);
			
			if (firstsegmentindex == -1){
				firstsegmentindex = getSegmentId(begin);
			} else { 
				firstsegmentindex = firstsegmentindex + 1;
			}	
		}
		
		lastsegmentindex = getLimit(end, 0.001);
		
		if (lastsegmentindex == -1){
			lastsegmentindex = getSegmentId(end);
		}
			
		int nbSegment = lastsegmentindex - firstsegmentindex +1;
		List<Segment> extractedsegments = new ArrayList<Segment>();
		
		if (nbSegment > 0) {
			for (int i=0 ; i < nbSegment ; i++){
				extractedsegments.add(getSegment(firstsegmentindex + i).clone());
			}
			return extractedsegments;
		} else {
			return extractedsegments;
		}	
	}
	public Segmentation extractPartialSegmentation(Segment targetSegment) {
		double begin = targetSegment.getBegin();
		double end   = targetSegment.getEnd();
		String name  = targetSegment.getName();
		
		return extractPartialSegmentation(name, begin, end);
	}
	
	/**
	 * The result is named after this segmentation plus "-" and the extraction name, and keeps the
	 * original times. An empty extraction makes the array constructor throw
	 * IllegalArgumentException.
	 */
	public Segmentation extractPartialSegmentation(String extractionName, double begin, double end) {
		List<Segment> segmentList = getExtractedSegments(begin, end);
		
		Segment[] segmentArray = new Segment[segmentList.size()];
		for (int i=0 ; i<segmentList.size() ; i++){
			segmentArray[i] = segmentList.get(i);
		}
		
		String newName = name + "-" + extractionName;
		
		return new Segmentation(newName, segmentArray);
	}
	
	/**
	 * The extracted segments are padded with "#" from the current start to the first one and from
	 * the last one to the current end. An empty extraction throws on get(0).
	 */
	public void isolatePartialSegmentation(double begin, double end) {
		double currentBegin = getSegmentBegin(0);
		double currentEnd = getSegmentEnd(getSegmentCount()-1);
		List<Segment> segmentList = getExtractedSegments(begin, end);
		double newBegin = segmentList.get(0).getBegin();
		double newEnd = segmentList.get(segmentList.size()-1).getEnd();
		
		
		if (currentBegin < newBegin){
			segmentList.add(0, (new Segment(currentBegin, newBegin, "#")));
		}
		if (newEnd < currentEnd) {
			segmentList.add(new Segment(newEnd, currentEnd, "#"));
		}
		
		// The whole list is replaced with the cloned and padded list. No undo action is
		// registered, and length and file stay as they were.
		segments=segmentList;
		modified = true;
		setChanged();
		notifyObservers();
	}
	
	
	public void remove(int segment) {
		remove(segment,false);
	}
	public void remove(Segment segment) {
		remove(this.segments.indexOf(segment));
	}

	/**
	 * Works only while more than one segment exists and the index is valid. The freed span goes to
	 * the previous segment when before is false or the removed segment was last, unless it was
	 * first; otherwise it goes to the next one. With ends 1, 2, 3, remove(1,false) makes segment 0
	 * run [0,2], and remove(1,true) makes the former [2,3] run [1,3].
	 */
	public void remove(int segment, boolean before) {
		if (this.segments.size() > 1 && this.segments.size() - 1 >= segment && segment >= 0) {
			final Segment seg = this.segments.remove(segment);
			boolean after = ((!before || this.segments.size() == segment) && segment != 0);
			
				if (after) {
					this.segments.set(segment - 1, new Segment(this.segments.get(segment - 1).getBegin(), seg.getEnd(),
							this.segments.get(segment - 1).getName()));
				} else {
					this.segments.set(segment, new Segment(seg.getBegin(), this.segments.get(segment).getEnd(),
							this.segments.get(segment).getName()));
				}
			if (this.segments.isEmpty()) {
				reset();
			}
			final boolean lastModified = modified;
			modified = true;
			// Undo gives the neighbour that took the span its old bound back and puts the segment
			// in again; undoing that removes it again from the same side.
			UndoRedoManager.registerAction(new Action("removeSegment", "addSegment") {

				@Override
				public void reverse() {
					// n is the neighbour that took the span, at its index after removal; its bound
					// is cut back to the removed segment's edge before that segment is put back at
					// its old index.
					int n = after ? segment - 1 : segment;
					Segment s = segments.get(n);
					segments.set(n, after ? new Segment(s.getBegin(), seg.getBegin(), s.getName())
							: new Segment(seg.getEnd(), s.getEnd(), s.getName()));
					segments.add(segment, seg);
					UndoRedoManager.registerAction(new Action("addSegment", "removeSegment") {
						@Override
						public void reverse() {
							Segmentation.this.remove(segment, !after);
						}
					});
					modified = lastModified;
					setChanged();
					notifyObservers();
				}
			});
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Returns the live list's iterator, so a split or remove during iteration makes it throw
	 * ConcurrentModificationException.
	 */
	public Iterator<Segment> iterator() {
		return this.segments.iterator();
	}

	/**
	 * Reports true whenever no file is set, even if nothing has been edited since construction.
	 */
	public boolean isModified() {
		if (!modified && getFile() != null)
			return false;
		return true;
	}

	public void clearModified() {
		this.modified = false;
	}

	public Segment getSegment(int segId) {
		return this.segments.get(segId);
	}
	
	/**
	 * Returns null when the name is absent or appears more than once; -2 marks a duplicate. A null
	 * name throws NullPointerException.
	 */
	public Segment getSegmentByName(String name) {
		boolean segFound = false; int segIndex = -1;
		for(int i=0 ; i<this.segments.size() ; i++) {
			if(name.equals(this.getSegment(i).getName())){
				if(segFound) segIndex = -2;
				else {
					segIndex = i;
					segFound = true;
				}
			}
		}
		if (segIndex <0) return null;
		else return this.getSegment(segIndex);
	}

	/**
	 * Only grows the segmentation: if the given length exceeds the length field, it appends an
	 * unnamed segment from the last end to that length. It leaves the field unchanged and sends no
	 * notification.
	 */
	public void trimToLength(double length) {
		if (this.length < length)
			this.segments.add(new Segment(this.segments.get(this.segments.size() - 1).getEnd(), length,null));
	}

	/**
	 * Moves only the last segment's end; earlier segments and its begin are untouched.
	 */
	public void setLength(double length) {
		this.length = length;
		int index = this.segments.size() - 1;
		Segment seg = this.segments.get(index);
		this.segments.set(index, new Segment(seg.getBegin(), length, seg.getName()));
		setChanged();
		notifyObservers();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SegmentationStatus getStatus() {
		return status;
	}

	public void setStatus(SegmentationStatus status) {
		this.status = status;
	}

	public boolean isSyllabation() {
		return syllabation;
	}

	public void setSyllabation(boolean syllabation) {
		this.syllabation = syllabation;
	}
	
	/**
	 * Subtracts each segment whose label is in SILENCELABELS, so SIL, a, b, # gives 2; null labels
	 * count as non-silent.
	 */
	public int countNonsilentIntervals() {
		int nonsilent_count = 0;
		boolean in_start_part = true;
		
		nonsilent_count = this.getSegmentCount();
		
		for (int i=0; i< this.getSegmentCount(); i++){
			if (SILENCELABELS.contains(this.getSegment(i).getName())){
				nonsilent_count--;
			} 
		}
			
		return nonsilent_count;
	}
	
	public int countNbSyllables() {
		int nonsilent_count = getSegmentCount();
		String segment = "";
		for (int i=0 ; i<getSegmentCount() ; i++){
			segment = this.getSegment(i).getName();
			if ("SIL".equals(segment)){
				nonsilent_count--;
			} 
		}
		return nonsilent_count;
	}
	
	/**
	 * Counts the leading silence segments, which is the index of the first non-silent one: SIL, #,
	 * a, SIL gives 2. It returns the segment count when every segment is silent.
	 */
	public int computeFirstNonsilentInterval() {

		int real_start_position =0;
		boolean in_start_part=true;

		for (int i=0; i< this.getSegmentCount(); i++){
			if (SILENCELABELS.contains(this.getSegment(i).getName()) && in_start_part){
				real_start_position++;
			} else {
			    in_start_part = false;
			}
		}
			
		return real_start_position;
		
	}

	/**
	 * Steps back over the trailing silence segments: SIL, a, b, # gives 2, and an all-silent list
	 * gives -1.
	 */
	public int computeLastNonsilentInterval() {

		int real_last_position = getSegmentCount()-1;
		boolean in_last_part=true;
				
		for (int i=getSegmentCount()-1 ; i>=0 ; i--){
			if (SILENCELABELS.contains(this.getSegment(i).getName()) && in_last_part){
				real_last_position--;
			} else {
			    in_last_part = false;
			}	
		}
			
		return real_last_position;
	}

	// Returns 1 if every label is IPA, 2 if every label is ARPAbet, 3 otherwise, -1 if a label is missing.
	public int getTextCoding() {
		int i;
		int ipa_count;
		int arpa_count;
		int ipa_char_count;
		int arpa_char_count;
		PhoneticFeatures phoneticfeatures;
		String phone;
		String character;
		// Languages are tried in order, and the first one under which every label qualifies
		// decides; IPA is checked before ARPAbet.
		for (Language language : Language.values()) {
			phoneticfeatures = PhoneticFeaturesFactory
					.createPhoneticFeatures(language);
			ipa_count = 0;
			arpa_count = 0;

			for (int segIdx = 0; segIdx < this.getSegmentCount(); segIdx++) {
				phone = this.getSegment(segIdx).getName();
				
				if (phone == null)
					return -1;
				
				if (phone.compareTo("SIL") != 0) {
					ipa_char_count = 0;
					arpa_char_count = 0;

					for (i = 0; i < phone.length(); i++) {
												
						// Each character is looked up alone, so a label counts for a coding only
						// if every single character is a known symbol; "SIL" counts for both
						// codings.
						character = phone.substring(i, i + 1);
							
						if (phoneticfeatures.existsPhoneme(character)){
							ipa_char_count++;
						}
								
						if(phoneticfeatures.existsPhonemeArpa(character)){
							arpa_char_count++;
						}
					}

					if (ipa_char_count == phone.length()) {
						ipa_count++;
					}
								
					if (arpa_char_count == phone.length()) {
						arpa_count++;
					}
				} else {
					ipa_count++;
					arpa_count++;
				}
			}

			if (ipa_count == this.getSegmentCount()) {
				return 1;
			}
			if (arpa_count == this.getSegmentCount()) {
				return 2;
			}
		}

		return 3;
	}
}
