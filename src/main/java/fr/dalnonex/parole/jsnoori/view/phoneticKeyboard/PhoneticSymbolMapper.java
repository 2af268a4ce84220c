package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.util.HashMap;

/**
 * specifies the behavior of a class that represent a mapping of symbols between the IPA,
 * Sampa, and Arpabet phonetic transcription system.
 * 
 *
 */
public interface PhoneticSymbolMapper {
	
	/**
	 * Constant representing the IPA coding system
	 */
	public int IPACODING = 1;
	/**
	 * Constant representing the ARPA coding system
	 */
	public int ARPACODING = 2;
	/**
	 * Constant representing the SAMPA coding system
	 */
	public int SAMPACODING = 3;
	
	/**
	 * translate the given IPA sequence into the Arpa's one
	 * @param in the IPA sequence 
	 * @return the translated Sequence
	 */
	public String IPAtoARPA(String in);
	
	/**
	 * translate the given ARPA sequence into the IPA's one
	 * @param in the ARPA sequence 
	 * @return the translated Sequence
	 */
	public String ARPAtoIPA(String in);

	/**
	 * translate the given SAMPA sequence into the IPA's one
	 * @param in the SAMPA sequence 
	 * @return the translated Sequence
	 */
	public String SAMPAtoIPA(String in);
	
	/**
	 * Map of mapping between IPA to SAMPA
	 * @return a HashMap where the key is a String IPA entry representing an phone, and the value is the coresponding 
	 * SAMPA String
	 */
	public HashMap<String, String> getIPAtoSAMPAmap();
	
	/**
	 * Map of mapping between SAMPA to IPA
	 * @return a HashMap where the key is a String SAMPA entry representing an phone, and the value is the coresponding 
	 * IPA String
	 */
	public HashMap<String, String> getSAMPAtoIPAmap();
	
	/**
	 * Map of mapping betwwen ARPA to IPA
	 * @return a HashMap where the key is a String ARPA entry representing an phone, and the value is the coresponding 
	 * IPA String 
	 */
	public HashMap<String, String> getARPAtoIPAmap();
	
	/**
	 * Map of mapping betwwen IPA to ARPA
	 * @return a HashMap where the key is a String IPA entry representing an phone, and the value is the coresponding 
	 * ARPA String 
	 */
	public HashMap<String, String> getIPAtoARPAmap();

}
