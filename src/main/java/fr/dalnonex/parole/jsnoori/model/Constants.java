package fr.dalnonex.parole.jsnoori.model;

import javax.swing.UIManager;

/**
 * Class for storing all static terminal int value required in the application 
 *
 */

public class Constants {

	/************************ STATIC STRING VALUE *****************************/
	

    public static final String frameTitle               = "JSnoori Beta 4";

    /************************* GUI VALUE ************************/	
    public static final int LEFT_LEGEND_WIDTH = 150;
    
    public static final int BOTTOM_LEGEND_HEIGHT = 30;

    public static final int STARTING_WINDOW_WIDTH = 1200;

    public static final int STARTING_WINDOW_HEIGHT = 800;
    
    /**
     * Read once at class initialisation, so it takes the scroll bar width of the look-and-feel
     * installed at that moment.
     */
    public static final int INITIAL_SLIDER_WIDTH = (Integer) UIManager.get("ScrollBar.width");

    public static final int ANNOTATION_HEIGHT = 40;
    public static final int BUTTON_BAR_HEIGHT = 40;
    public static final int MIN_VISUALIZATION_HEIGHT = 128;
    public static final int PREF_VISUALIZATION_HEIGHT = 450;
    public static final int TOOL_BAR_HEIGHT = 25;

    public static final int TICK_WIDTH = 10;
    public final static int NB_CANAUX = 128;
    
    /************************** SIGNAL VALUE *********************/
    public static final int FFT_ORDER = 256;
    /**
     * Used as the sample rate in buffer sizing below.
     */
    public static final float MAX_SAMPLE_RATE = 44100;
    public static final double MAX_SOUND_BUFFER = 12;
    /**
     * Capacity in samples: min(12 * 44100, 12 * 48000) = 529200, i.e. 12 seconds at 44100 Hz.
     */
    public static final double MAX_NB_SAMPLES = Math.min(MAX_SOUND_BUFFER*MAX_SAMPLE_RATE, MAX_SOUND_BUFFER*48000);
    
    public final static int SMALL_TICK = 4;
    public final static int BIG_TICK = 8;
    
    /************************* RECORDER VALUE ************************/
    
    /* Floating point sampling rate values for the recorder */
    public static final float RECORD_SAMPLING_RATE = 16000;
    
    /* Number of bits per sample */
    public static final int BITSPERSAMPLE = 16;
    
    /* Number of milliseconds between a getter button click and actual recording */
    public static final int RECORD_DELAY_DURATION = 300;
    
    /************************ POINTS DISPLAY *************************/ 
    
    public static final int MAX_FREQ_PITCH = 500;
    public static final int FREQ_SCALE_STEP = 100;
    /***************************** AUDIO IMPORT RULE **********************/
    
    public static final int INITIAL_VIEW_LENGTH = 4;
    /**
     * Recording stops being allowed past 50 seconds.
     */
    public final static int LENGTH_LIMIT_RECORDING    = 50;    // in sec
    /**
     * 2 hours = 7200 seconds.
     */
    public final static int LENGTH_LIMIT_FILE         = 2*60*60;	// in sec
    /**
     * 3 minutes = 180 seconds.
     */
    public final static int LENGTH_LIMIT_FILE_MEM    = 3*60;	// in sec
    public final static int WAVEFORM_WIN_LENGTH       = 80;
    
    
}
