package fr.dalnonex.parole.jsnoori.model.screen.computer;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.SpectrogramScreen;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

/**
 * That class is in charge of computing step-by-step the spectrogram Screens
 * and storing the results (actually integers representing colors).<br>
 * An instance of that thread is never stoped or restarted (apart from pause/resume)<br> 
 * It endlessly loops on iteration() (which calls initScreen() when necessary)<br>
 */
public class SpectrogramComputer extends DisplayDataComputer<SpectrogramScreen> {
	/**
	 * 4 ms expressed in seconds. At 16000 Hz this gives a 64-sample analysis window.
	 */
	public static final double DISPLAY_WIN_LENGTH = 4.0 / 1000;
	
	private Spectrogram spectro;
	private int fftOrder;
	private int winLength;
	
	
	/**
	 * Constructor that takes as a parameter a DisplayStrategist.
	 * The DisplayStrategist must be created as times of references 
	 * for a certain signal panel (ds.getSignalOwner() returns the 
	 * owner signal panel).<br>
	 * All signal panels must have their own DisplayStrategist.
	 * @param ds
	 */
	public SpectrogramComputer(DisplayStrategist ds) {
		super(ds);
		isDependingOnZoom = true;
	}
	
	/**
	 * Notify that a data must be displayed on the specified SignalPanel.<br>
	 * This method should :
	 * <ul><li> Stop the computation of the previous SignalPanel computed data (if there is one), 
	 *       see {@link #stop()} and {@link #reset()}
	 * <li> Allocate the corresponding data arrays <br>
	 *      (Beware: some computing class have 1D arrays while others use 2D arrays)</li>
	 * <li> Start the computer, that is to say that an iteration() regularly occurs 
	 *       (using a sleeping period or synchronizing on locks)</li>
	 * <li> Register to all {@link AudioProcessListener}s required for graphical updates </li>
	 * </ul>
	 */
	synchronized public void setSignalDisplay(SignalPanel signalPanel) {
		super.setSignalDisplay(signalPanel);
		
		AudioSignal asDisplayed = signalPanel.getSignal();

		/* call spectrogramme */
		fftOrder = 256;
		// Truncated to whole samples. 256/2+1 = 129 spectrum bins are requested, and the loop
		// below draws the first 128.
		winLength = (int) (DISPLAY_WIN_LENGTH * asDisplayed.getSampleRate());

		spectro = new Spectrogram(asDisplayed, fftOrder, winLength);
	}
	
	/**
	 * Increases the screens array to at least 
	 * @param last is the size requested.
	 */
	protected void resizeScreensArray(int last) {
		if (screens.length-1 < last) {
			SpectrogramScreen[] screensTmp = new SpectrogramScreen[last+1];
			System.arraycopy(screens, 0, screensTmp, 0, screens.length);
			screens = screensTmp;
		}
	}

	/**
	 * Allocates the exact number of screens
	 */
	protected void allocateScreensArray(int nbScreens) {
		screens = new SpectrogramScreen[nbScreens];
	}
	
	protected void initScreen(int i) {		
		iCurrentScreen = i;
		AudioSignal asDisplayed = signalPanel.getSignal();
		int uiResolution = signalPanel.getResolution();
		// Every screen except the last spans exactly nbCols columns at the current zoom
		// resolution.
		int widthScreen = uiResolution * nbCols;

		long firstSmp = widthScreen * i;
		// The last screen is clipped to the signal length.
		long lastSmp = Math.min(firstSmp + widthScreen, asDisplayed.getLength());
		long localWidthScreen = lastSmp - firstSmp;
		
		screens[i]= new SpectrogramScreen(asDisplayed, firstSmp, uiResolution, (int)localWidthScreen, widthScreen, spectro);
	}
	
	
	/**
	 * Increase the current column to display by doing the operation
	 * Real column is : <i>col</i>/resolution
	 */
	public void iteration() {

		// Image size
		int[][] data = screens[iCurrentScreen].getData();
		int currentCol = (int) screens[iCurrentScreen].getCurrentColumn();
		// currentCol is absolute. i is the row in this screen's data.
		int i = currentCol - (int) screens[iCurrentScreen].getFirstColumn();

		AudioSignal as = signalPanel.getSignal();

		if ((i%100) == 0) {
		}

		int idata;

		/* invoquer Specgramme */
		int base = currentCol * resolution;

		// wait until the signal holds enough samples for this window
		if (!as.isClosed() && base + winLength > as.getLength()) {
			return;
		}

		// Once the signal is closed, a column whose window reaches the end is left undrawn but
		// still advances.
		if (base + winLength < signalPanel.getSignal().getLength()) {
			double powerSpectre[];
			powerSpectre = spectro.computeSpectrum(base, fftOrder / 2 + 1);
			for (idata = 0; idata < fftOrder / 2; idata++)
			{
				int gray;
				// Maps power 60..97 linearly to gray 255..0, after truncating the power to an int.
				// For example, 78.5 becomes 78, and 1-18/37 = 0.514 gives gray 131.
				if (powerSpectre[idata] <= 60.0)
					gray = 255;
				else if (powerSpectre[idata] >= 97.0)
					gray = 0;
				else
				{
					gray = (int)powerSpectre[idata];
					double a = 37; //97-60
					double y = 1-(gray-60)/a;
					gray = (int)(255 * y);
				}
				// TODO faire une couleur eclatante !!!
				data[i][(fftOrder / 2 - 1 - idata)*3 + 0] = gray;
				data[i][(fftOrder / 2 - 1 - idata)*3 + 1] = gray;
				data[i][(fftOrder / 2 - 1 - idata)*3 + 2] = gray;
			}
		}

		// End
		if (screens[iCurrentScreen].getCurrentColumn() < screens[iCurrentScreen].getLastColumn()) {
			screens[iCurrentScreen].incrementCurrentCol();
		}

		SpectrogramScreen ss = screens[iCurrentScreen]; // faster
		long idx; 
		
		// The sample counter advances by one resolution step on every call that gets past the
		// wait, whether or not a column was drawn.
		if (ss.getLastSampleComputed() == -1)
			idx = ss.getFirstSample();
		else 
			idx = ss.getLastSampleComputed() + ss.getResolution();

		screens[iCurrentScreen].setLastSampleComputed(idx);
	}


}
