package fr.dalnonex.parole.jsnoori.model.teacher.lesson;

/**
 * Utilitaire contenant les champs permettant de parcourir le fichier xml de configuration d'un corpus.
 *
 */
public class XML_fields {
	
	//Racine du document
	public static String LANGUAGE = "language";
	public static String ID = "id";
	public static String LEVEL = "level";
	
	//Exercices
	public static String EXERCISE = "exercise";
	/**
	 * Children of each exercise element. File entries are paths relative to the lesson
	 * configuration directory.
	 */
	public static String TRANSCRIPTION = "transcription";
	public static String WAV = "wav";
	public static String SEGMENTATIONS = "segmentations";
	public static String PHONE = "phone";
	public static String SYLLABLE = "syllable";
	public static String WORD = "word";
	/**
	 * A Praat TextGrid file. segname gives the name stored with it and defaults to $$RealTier.
	 */
	public static String PRAAT = "praat";	
	public static String SEGNAME = "segname";
	
	//Fichier lessons
	public static String LESSON = "lesson";
	public static String LESSON_MENU_ITEM = "menuItem";
	public static String LESSON_CONFIG_PATH = "configFile";

}
