package fr.dalnonex.parole.jsnoori.model.aligner;

import fr.dalnonex.parole.jsnoori.util.lang.Language;

/**
 * Class for the management aligners of all supported languages.
 * Introduce the support of multiple languages at the signal segmentation level.
 */
public class ForcedAligners 
{
	/** forced aligner for the french language */
	private ForcedAligner frenchAligner;
	
	/** forced aligner for the english language */
	private ForcedAligner englishAligner;
	
	
	/**
	 * Build the forced aligners (allocate resources).
	 */
	public ForcedAligners() 
	{
		// Both aligners start loading in background threads, so this returns before they are
		// ready.
		allocate();
	}
	
	/**
	 * Build the forced aligners (each one allocates its resources in its own thread).
	 */
	public void allocate()
	{
		frenchAligner = new ForcedAligner("/conf/alignerFrConfig.xml");
		englishAligner = new ForcedAligner("/conf/alignerEnConfig.xml");		
	}
	
	/**
	 * Free all resources of the forced aligners.
	 */
	public void deallocate() 
	{
		frenchAligner.deallocate();
		englishAligner.deallocate();
	}	
	
	/**
	 * Return the forced aligner depending on the desired language. 
	 * 
	 * @param language the forced aligner desired language
	 * @return the forced aligner supporting the desired language
	 */
	public ForcedAligner getALigner(Language language)  
	{
		// Returns null for any language other than French or English.
		if (language == Language.FRENCH) return frenchAligner;
		else if (language == Language.ENGLISH) return englishAligner;
		else return null;
	}
	
	
}
