package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.IOException;

/**
 * Contract for named Praat objects that can be read from and written to a PraatFile.
 */
public interface PraatObject {
	
	/**
	 * Reads the object from a PraatFile.
	 * 
	 * @param file PraatFile
	 * @return a Praat object.
	 * @throws Exception thrown in the case of file I/O error.
	 */
	public PraatObject read(PraatFile file) throws Exception;
	
	/**
	 * Writes the current object to a PraatFile.
	 * 
	 * @param file
	 * @throws IOException file path or a file i/o error.
	 */
	public void write(PraatFile file) throws IOException;
	
	public String getName();
	
	public void setName(String name);
	
}
