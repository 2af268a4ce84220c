package fr.dalnonex.parole.jsnoori.model.screen.computer;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.screen.PitchScreen;
import fr.dalnonex.parole.jsnoori.model.speech.pitch.AsyncPitch;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

public class PitchComputer extends DisplayDataComputer<PitchScreen> {

	public PitchComputer(DisplayStrategist ds) {
		super(ds);
	}

	
	/**
	 * Increases the screens array to at least last+1 screens.
	 * Note that the array is not truncated. 
	 * TODO check if it is usefull...
	 */
	protected void resizeScreensArray(int last) {
		// Grows only when index last does not fit. Existing screens keep their indices and the new
		// slots stay null, so a smaller last never shrinks the array.
		if (screens.length-1 < last) {
			PitchScreen[] screensTmp = new PitchScreen[last+1];
			System.arraycopy(screens, 0, screensTmp, 0, screens.length);
			screens = screensTmp;
		}
	}
	
	/**
	 * Superfluous. Can be done with resizeScreensArray
	 */
	protected void allocateScreensArray(int nbScreens) {
		screens = new PitchScreen[nbScreens];
	}

	/**
	 * Sets all the data required to compute the pitch on the specified signal panel.
	 * Computation must be already stopped at this time.
	 */
	public void setSignalDisplay(SignalPanel signalPanel) {
		reset();
		this.signalPanel = signalPanel;
		AudioSignal as = signalPanel.getSignal(); // Simplify

		// The cast binds to the sample rate before the division, so this is whole kHz times 8,
		// about 8 ms of samples. For example, 16000 Hz gives 16*8 = 128 and 22050 Hz gives 22*8 =
		// 176.
		resolution = (int) as.getSampleRate()/1000*8; // FIXME +size of the scale
		int nbSecs = as.getLength()/(int)as.getSampleRate();
		// Each screen spans about 4.5 s and there is always at least one screen. For example, 10 s
		// gives 10/4.5 = 2.2, truncated to 2, plus 1 = 3 screens.
		nbScreens = (int) (nbSecs/4.5f) + 1;
		int nbPitchPoints = 563;
		nbCols = nbPitchPoints;

		allocateScreensArray(nbScreens);
		for (int i = 0; i < screens.length; i++) {
			screens[i] = null;
		}
		
		initScreen(0);
		signalPanel.setPitchBeingComputed(true);
	}
	
	protected void initScreen(int i) {
		this.iCurrentScreen = i;
		AudioSignal as = signalPanel.getSignal(); 
		
		int resolution = (int) as.getSampleRate()/1000*8;
		// At 16000 Hz, 72000/128 = 562 columns, so widthScreen = 71936 samples, a whole multiple
		// of the resolution.
		int nbCols = (int) (4.5f * as.getSampleRate()) / resolution;
		widthScreen = nbCols * resolution;
		
		long firstSmp = widthScreen * i;
		// The last screen is clipped to the signal length, so its local width can be smaller than
		// widthScreen.
		long lastSmp = Math.min(widthScreen * (i+1), as.getLength()); // TODO pas sécurisé !!!
		int localWidthScreen = (int)lastSmp - widthScreen * i;

		screens[i] = new PitchScreen(firstSmp, resolution, localWidthScreen, widthScreen, signalPanel);

	}
	
	/**
	 * An iteration will compute a certain amount of samples, computing its pitch and 
	 * placing the resultant value in the given window from data[0] to data[dataLen-1].
	 */
	public void iteration() {
		AsyncPitch asyncPitch;
		int period = 1;
		PitchScreen screen = screens[iCurrentScreen]; // faster
		asyncPitch = screen.getAsyncPitch();
		int r[][]; // FIXME doit etre une copie pour eviter des soucis !!!!!!!!!!!!!!!!!!!!!!!!!!!
		int[] data = screen.getData(); // faster
		int i;
		int resolution = screen.getResolution();
		long idx; 
		
		// start at the end of the screen.
		if (screen.getLastSampleComputed() == -1)
			idx = screen.getFirstSample();
		else 
			idx = screen.getLastSampleComputed() + screen.getResolution();
		
		// If no sound then pitch is fake
		if (signalPanel.getSignal().getLength() <= 0) {
			return;
		}
		
		// Compute pitch
		try {
			// false means the pitch at idx is not available yet. Progress is not recorded, so the
			// same idx is retried. After an exception, the pitch points already held are still
			// used.
			if (!asyncPitch.compute(idx)) {
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Scan the pitch points array, until one pitch point is included in the window
		int mediumPitchWin = 8 * (int) (signalPanel.getSignal().getSampleRate() / 1000.0f);
		if (asyncPitch != null && asyncPitch.getPitch() != null) {
			boolean found = false;
			int j;
			r = asyncPitch.getPitch();
			// The first matching point wins. If none matches, the period stays 1.
			for (j=0; j<r.length && !found; j++) {
				if (Math.abs(r[j][0] - idx) < mediumPitchWin) {
					period = r[j][1];
					found = true;
				}
			}
		}

		// Set the obtained value for the new pitch point.
		int col = (int) (idx-screen.getFirstSample()) / resolution;
		// An idx past the end of the screen is not stored.
		if (col < data.length)
			data[col] = period;

		
		// draw all points up to the new one.
		// As pitch points are temporal, they have temporal positions, they must
		//   be placed correctly in the pstData array, hence the i = sample/screen resolution.
		r = asyncPitch.getPitch();
		// Requires r to hold at least as many rows as the columns filled here. Row i is read as
		// column i, not matched by time.
		for (i = 0; i <= col && i < data.length; i++) { // ajout de tous les points pitch deja calcules
			data[i] = r[i][1];
		}

		screen.setLastSampleComputed(idx);
	}
	

	/**
	 * Called during run() when all screens have been computed. <br>
	 * @see #run()
	 */
	protected void setAllScreensComputed(boolean allScreensComputed) {
		// Publishes the pitch only while the flag is set and then clears it, so repeated true
		// calls publish once.
		if (allScreensComputed && signalPanel.isPitchBeingComputed()) {
			PitchScreen ps = screens[0]; // contains all pitch points
			AsyncPitch asyncPitch = ps.getAsyncPitch();
			signalPanel.getSignal().setPitch(asyncPitch, asyncPitch.getPitch());
			signalPanel.setPitchBeingComputed(false);
		}
		super.setAllScreensComputed(allScreensComputed);
	}

}
