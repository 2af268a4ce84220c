/*
 * Holds the file paths and property keys shared across the application. Paths under APPDATA_DIR
 * are built once, when the class loads, from the user home directory and the platform separator.
 * The other strings are keys, and values for those keys, stored in the properties file. Most
 * fields are public static and not final, so assigning one changes it for every reader, while
 * paths already derived from it keep the old value.
 */
package fr.dalnonex.parole.jsnoori.model;

public class ResourcePath{
    
    // User and system properties
    public static String USER_NAME          = System.getProperty("user.name");
    /**
     * Both values come from the JVM system properties when the class loads.
     */
    public static String USER_WORKING_DIR   = System.getProperty("user.dir");
    public static String USER_HOME_DIR      = System.getProperty("user.home");
    
    /**
     * Platform separator used to join every on-disk path below, so these paths match the running
     * system.
     */
    public static String FILE_SEP   = System.getProperty("file.separator");

    //User data directory
    public static String APPDATA_DIR         = USER_HOME_DIR + FILE_SEP + ".jsnoori";
    
    //Dictionarie directories
    public static String DICT_DIR                = APPDATA_DIR + FILE_SEP + "Dictionary";
    /**
     * Per-language dictionary and filler files sit in DICT_DIR. Only French and English have
     * entries here.
     */
    public static String DICT_ENTENSION_FR       = DICT_DIR + FILE_SEP + "fr_dict_extension.txt";
    public static String FILLER_ENTENSION_FR     = DICT_DIR + FILE_SEP + "fr_filler_extension.txt";
    public static String DICT_ENTENSION_EN       = DICT_DIR + FILE_SEP + "en_dict_extension.txt";
    public static String FILLER_ENTENSION_EN     = DICT_DIR + FILE_SEP + "en_filler_extension.txt";
    
    //Language related constants
    public static String DEFAULT_LANGUAGE_PROPERTY  = "language.default";
    /**
     * Display names and codes come in pairs. setCurrentLanguage in SignalsContext stores
     * language.code() under DEFAULT_LANGUAGE_PROPERTY, while the fallback there when the key is
     * absent is the name ENGLISH.
     */
    public static String ENGLISH                    = "English";
    public static String ENGLISH_CODE               = "en";
    public static String FRENCH                     = "French";
    public static String FRENCH_CODE                = "fr";
    public static String GERMAN                     = "German";
    public static String GERMAN_CODE                = "de";
    
    /**
     * Read through ResourceManager.getStream as the bundled defaults. PROPERTIES_FILE_PATH is the
     * user copy that saveProperties writes.
     */
    public static String DEFAULT_PROPERTIES_FILE_PATH        = "/conf/jsnoori.properties";
    public static String PROPERTIES_FILE_PATH                = APPDATA_DIR + FILE_SEP + "jsnoori.properties";
    
    //Session related constants
    public static String DEFAULT_SESSION_PROPERTY   = "session.default";
    /**
     * SignalsContext falls back to EDITION_SESSION when no default session is stored.
     */
    public static String EDITION_SESSION            = "session.edition";
    public static String OFFLINE_SESSION            = "session.offline";
    public static String ONLINE_SESSION             = "session.online";
    
    //Loading keys of the properties file
    public static String LAST_OPEN_SEG_DIR          = "seg.lastopen.dir";
    /**
     * Keys under which the properties file records directories used to open or save files.
     */
    public static String LAST_SAVE_SEG_DIR          = "seg.lastsave.dir";
    public static String LAST_OPEN_SIG_DIR          = "sig.lastopen.dir";
    public static String LAST_SAVE_SIG_DIR          = "sig.lastsave.dir";
    public static String LAST_OPEN_LESSON_DIR       = "lesson.lastopen.dir";
    /**
     * Each close-strategy property key is set to one of the warn or nowarn values paired with it.
     */
    public static String AUDIO_CLOSE_STRATEGY_PROPERTY       = "audio.closeStrategy";
    public static String AUDIO_CLOSE_TEMP_STRATEGY_PROPERTY  = "audio.closeTempStrategy";
    public static String AUDIO_CLOSE_WARN_STRATEGY   = "warn";
    public static String AUDIO_CLOSE_NOWARN_STRATEGY = "nowarn";
    public static String SEG_CLOSE_STRATEGY_PROPERTY       = "segmentation.closeStrategy";
    public static String SEG_CLOSE_TEMP_STRATEGY_PROPERTY  = "segmentation.closeTempStrategy";
    public static String SEG_CLOSE_WARN_STRATEGY   = "warn";
    public static String SEG_CLOSE_NOWARN_STRATEGY = "nowarn";
    /**
     * Key for the dictionary save strategy, followed by its three possible values.
     */
    public static String SAVE_DICT_PROPERTY         = "dict.saveStrategy";
    public static String SAVE_DICT_ALWAYS           = "dict.alwaysSaveStrategy";
    public static String SAVE_DICT_NEVER            = "dict.neverSaveStrategy";
    public static String SAVE_DICT_ASK              = "dict.askSaveStrategy";
    
    /**
     * Joined with a slash rather than FILE_SEP, like the other paths here that start with a slash.
     */
    public static String LESSON_DEMOS_DIR           = "/lessons";
    public static String LESSON_DEMOS_CONFIG        = LESSON_DEMOS_DIR + "/lessons.xml";
    
    //Aligner configuration
    public static final String FR_ALIGNER_CONFIG    = "/conf/alignerFrConfig.xml";
    /**
     * Language-specific aligner configuration paths, one for French and one for English.
     */
    public static final String  EN_ALIGNER_CONFIG   = "/conf/alignerEnConfig.xml";
    
    /*French syllable dictionary file*/
	public static final String FR_BDLEX = "/syllabation/FrenchPhoneme_BDLex.txt";

}
