package fr.dalnonex.parole.jsnoori.util.praat;

/**
 * A tier of a TextGrid: a name and a time domain, in seconds.
 */
public abstract class Tier implements PraatObject {
	protected String name;
	protected double xmin;
	protected double xmax;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gives "name=" followed by the name and a comma, which TextGridSegmentationFileUtils reads the
	 * tier name from.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[name=" + name + ", xmin=" + xmin + ", xmax=" + xmax + "]";
	}
}
