/*
 * Enumerates the three supported languages, each pairing a display text, an icon resource path and
 * a code. getLanguage maps a code back to its constant and falls back to ENGLISH when no code
 * matches.
 */
package fr.dalnonex.parole.jsnoori.util.lang;

import fr.dalnonex.parole.jsnoori.model.ResourcePath;

public enum Language {
	  ENGLISH (ResourcePath.ENGLISH, "/images/en.png", ResourcePath.ENGLISH_CODE), 
	  FRENCH (ResourcePath.FRENCH, "/images/fr.png", ResourcePath.FRENCH_CODE),
	  GERMAN (ResourcePath.GERMAN, "/images/de.png", ResourcePath.GERMAN_CODE);
	  
	  private final String text, icon, code;
	  Language(String text, String icon, String code) {
	     this.text = text;
	     this.icon = icon;
	     this.code = code;
	  }
	  public String icon() {
		return icon;
	  }
	  public String text() {
		return text;
	  }
	  public String code() {
		return code;
	  }
	  
	  public static Language getLanguage(String code) {
		  for (Language l : Language.values())
			  if (l.code().compareTo(code) == 0)
				  return l;
		  return ENGLISH;
	  }
	  
	  
	  /**
	   * String conversion yields the display text rather than the constant name.
	   */
	  @Override
	  public String toString() {
		return text;
	  }
}
