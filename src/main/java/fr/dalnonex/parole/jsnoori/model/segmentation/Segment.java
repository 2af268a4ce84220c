package fr.dalnonex.parole.jsnoori.model.segmentation;

/**
 * Class that represnet a zone of interest (begin, end, name)
 * that can be manipulated (get/set begin/end/name...)
 */
public class Segment {
	/**
	 * 1 ms in seconds, the same unit as begin and end.
	 */
	public static final double MINIMUM_SIZE = 1.0/1000.0;
	private double begin;
	private double end;
	private String name;
	
	/**
	 * begin and end are in seconds. Their order is not checked, so getLength can be negative.
	 */
	public Segment(double begin, double end,String name) {
		this.begin=begin;
		this.end=end;
		this.name=name;
	}
 

	/**
	 * Creates a new Segment by cloning the data from another (Begin, end and name copied)
	 * @param seg is the Segment to copy.
	 */
	public Segment(Segment seg) {
		this.begin=seg.begin;
		this.end=seg.end;
		this.name=seg.name;
	}
	
	
	/**
	 * Returns a clone of the current Segment (Begin, end and name copied)
	 */
	public Segment clone() {
		return new Segment(this);
	}
	
	public double getEnd() {
		return end;
	}
	
	public double getBegin() {
		return begin;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the segment
	 * @param name
	 */
	public void setName(String name) {
		this.name=name;
	}

	public double getLength(){
		return end-begin;
	}
	
    public double getLengthMs(){
		return (end-begin)*1000;
	}
	
	public void setBegin(double time) {
		begin=time;
	}
	
	public void setEnd(double time) {
		end=time;
	}

	
    public void setBeginMs(double time) {
	// Milliseconds to seconds. For example, 1500 becomes 1.5.
	begin=time/1000;
    }
	
    public void setEndMs(double time) {
	end=time/1000;
    }
	
	public double getBeginMs(){
	    return begin*1000;}
	public double getEndMs(){
	    return end*1000;}
}
