package fr.dalnonex.parole.jsnoori.model.audio;

/**
 * One annotation element: a text ending at signal index limit, with a syllable-end flag and a
 * stress level.
 */
public class EltAnnotation {
	public String text;
	/** Index in the signal where the annotation ends */
	public int limit;
	public boolean endOfSyllabe;
	/** Stress of this syllabe, as an integer 0, 1 or 2
	 * normal stress id 0, intermediate stress is 1 and primary stress is 2 */
	public int stress=0;
	
	public String getText() {
		return text;
	}
	public int getLimit() {
		return limit;
	}
	public boolean isEndOfSyllabe() {
		return endOfSyllabe;
	}
	public int getStress() {
		return stress;
	}
	
	/**
	 * Field-by-field copy. The text is shared by reference; the other fields are primitives.
	 */
	public EltAnnotation copy() {
		EltAnnotation c = new EltAnnotation();
		c.text = text;
		c.limit = limit;
		c.stress = stress;
		c.endOfSyllabe=endOfSyllabe;
		
		return c;
	}
	
	@Override
	public String toString() {
		return "Text:\""+text+ "\", limit:"+limit+ ", stress:"+stress+ ", endOfSyllabe:"+endOfSyllabe;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public void setEndOfSyllabe(boolean endOfSyllabe) {
		this.endOfSyllabe = endOfSyllabe;
	}
	public void setStress(int stress) {
		this.stress = stress;
	}

}
