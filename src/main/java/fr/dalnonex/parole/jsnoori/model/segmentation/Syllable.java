package fr.dalnonex.parole.jsnoori.model.segmentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to represent a syllable for internal usage. 
 */
public class Syllable {
	
	/**
	 * setPhones stores the given list itself, so later changes by the caller show up here.
	 */
	private List<Segment> segments;
	
	public Syllable() {
		this.segments = new ArrayList<Segment>();
	}

	/**
	 * @return the Segments
	 */
	public List<Segment> getPhones() {
		return segments;
	}

	/**
	 * @param phones the Segments to set
	 */
	public void setPhones(List<Segment> phones) {
		this.segments = phones;
	}
	
	
}
