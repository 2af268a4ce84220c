package fr.dalnonex.parole.jsnoori.model.screen.computer;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.WaveformScreen;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

/**
 * The WaveformComputer is in charge of computing the Screens that 
 * draws the signal waveform. The data to be computed is the minimum 
 * and maximum amplitude for each SignalPanel (as resolution is done 
 * here by taking directly the signal amplitudes).
 */
public class WaveformComputer extends DisplayDataComputer<WaveformScreen> {
	private int winLength;

	
	/**
	 * Constructor that takes as a parameter a DisplayStrategist.
	 * The DisplayStrategist must be created as times of references 
	 * for a certain signal panel (ds.getSignalOwner() returns the 
	 * owner signal panel).<br>
	 * All signal panels must have their own DisplayStrategist.
	 * @param ds
	 */
	public WaveformComputer(DisplayStrategist ds) {
		super(ds);
		isDependingOnZoom = true;
	}

	/**
	 * Notify that a data must be displayed on the specified SignalPanel.<br>
	 * For that class as well as all other "computers", this method :
	 * <ul><li> Stop the computation of the previous SignalPanel computed data (if there is one), 
	 *       see {@link #stop()} and {@link #reset()}
	 * <li> Allocate the corresponding data arrays <br>
	 * <li> Start the computer, that is to say that an iteration() regularly occurs 
	 *       (using a sleeping period or synchronizing on locks)</li>
	 * <li> Register to all {@link AudioProcessListener}s required for graphical updates </li>
	 * </ul>
	 */
	public synchronized void setSignalDisplay(SignalPanel signalPanel) {
		AudioSignal asDisplayed = signalPanel.getSignal();
		// 80 ms of samples, for example 1280 at 16000 Hz. It is set before the call to super.
		winLength = (int) (0.08f * asDisplayed.getSampleRate());

		super.setSignalDisplay(signalPanel); // TODO rename
	}
	
	/**
	 * Increases the screens array to at least 
	 * @param last is the size requested.
	 */
	protected void resizeScreensArray(int last) {
		// Unlike the other computers, a null array is allowed here and allocated to last+1.
		if (screens == null)
			screens = new WaveformScreen[last+1];
		else if (screens.length-1 < last) {
			WaveformScreen[] screensTmp = new WaveformScreen[last+1];
			System.arraycopy(screens, 0, screensTmp, 0, screens.length);
			screens = screensTmp;
		}
	}

	/**
	 * Allocates the exact number of screens
	 */
	protected void allocateScreensArray(int nbScreens) {
		screens = new WaveformScreen[nbScreens];
	}
	
	protected void initScreen(int i) {
		iCurrentScreen = i;
		AudioSignal asDisplayed = signalPanel.getSignal();
		int uiResolution = signalPanel.getResolution();
		int widthScreen = uiResolution * nbCols;

		long firstSmp = widthScreen * i;
		long lastSmp = Math.min(firstSmp + widthScreen, asDisplayed.getLength());
		long localWidthScreen = lastSmp - firstSmp;
		
		try {
			screens[i] = new WaveformScreen(asDisplayed, firstSmp, uiResolution, (int)localWidthScreen, widthScreen);
		} catch (Exception eee) {
			// Only the message is kept; the original exception is not attached as the cause.
			throw new RuntimeException(eee.getMessage()); // FIXME à traiter... on n'a pas pu initialiser le screen
		}
	}
  /**
	 * Increase the current column to display by doing the operation
	 * Real column is : <i>col</i>/resolution
	 */
	public void iteration() {
		
		// Image size
		int[][] data = screens[iCurrentScreen].getData();
		int currentCol = (int) screens[iCurrentScreen].getCurrentColumn();
		int i = currentCol - (int) screens[iCurrentScreen].getFirstColumn();


    if ((i%100) == 0) {
    }

    int base = currentCol * resolution;
    short[] s;

		AudioSignal as = signalPanel.getSignal();

		int slen = as.getLength();
    // The window is at most one column wide. For example, with resolution 10 and winLength 1280 it
    // covers base..base+10.
    int jmax = Math.min(base + winLength, base + resolution);
		// While the signal is still open, the call returns without advancing until the samples
		// arrive. A base past the end always returns.
		if ( (!as.isClosed() && jmax > slen) || base >= slen) {
			return;
		}

		// Clamped to the last valid index. The count is inclusive, so base 100 and jmax 110 read
		// 11 samples.
		jmax = Math.min(jmax, slen - 1);
    s = as.getSamples(base, jmax - base + 1);

    // s holds at least one sample here because base < slen.
    int vmin = s[0];
    int vmax = s[0];

    for (long j = 0; j < s.length; j++) {
    	if (s[(int) j] < vmin) 
    		vmin = s[(int) j];
    	if (s[(int) j] > vmax)
    		vmax = s[(int) j];
    }

    // Each row holds min at index 0 and max at index 1.
    data[i][0] = vmin; // TODO ??? signed or unsigned
    data[i][1] = vmax;

		if (screens[iCurrentScreen].getCurrentColumn() < screens[iCurrentScreen].getLastColumn()) {
			screens[iCurrentScreen].incrementCurrentCol();
		}

		WaveformScreen ws = screens[iCurrentScreen]; // faster
		long idx; 
		
		if (ws.getLastSampleComputed() == -1)
			idx = ws.getFirstSample();
		else 
			idx = ws.getLastSampleComputed() + ws.getResolution();
		
		screens[iCurrentScreen].setLastSampleComputed(idx);
	}

}
