package fr.dalnonex.parole.jsnoori.model.screen.computer;

import fr.dalnonex.parole.jsnoori.model.screen.Screen;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.util.ArrayList;

/**
 * Computes step by step the screens of one kind of data (waveform, spectrogram, pitch) of a
 * signal panel. The signal is cut into screens of widthScreen samples; a screen is created by
 * initScreen() when it is first needed, and filled one column at a time by iteration().<br>
 * The DisplayStrategist of the panel drives its computers: it hands them the panel and the part
 * of the signal in view, and its thread calls {@link #compute(long, long, long)} in turn.
 *
 * @param <S> the screen type
 */
public abstract class DisplayDataComputer<S extends Screen> {
	protected S[] screens;
	protected int iCurrentScreen;
	protected SignalPanel signalPanel;
	/** Samples per column. */
	protected int resolution;
	/** Columns per screen. */
	protected int nbCols;
	protected int nbScreens;
	/** Samples per screen. */
	protected int widthScreen;
	/** True when the screens hold one column per pixel, so that a zoom makes them again. */
	protected boolean isDependingOnZoom;
	private boolean allScreensComputed;

	/**
	 * The computer registers with the strategist of its signal panel.
	 */
	public DisplayDataComputer(DisplayStrategist ds) {
		ds.addComputer(this);
	}

	/**
	 * Grows the screens array to at least last+1 screens.
	 */
	protected abstract void resizeScreensArray(int last);

	protected abstract void allocateScreensArray(int nbScreens);

	/**
	 * Creates screen i and makes it the current one.
	 */
	protected abstract void initScreen(int i);

	/**
	 * Computes the next column of the current screen.
	 */
	public abstract void iteration();

	/**
	 * Drops the screens of the previous signal display.
	 */
	public void reset() {
		screens = null;
		iCurrentScreen = 0;
		allScreensComputed = false;
	}

	/**
	 * Lays the screens out for the signal of the panel at its current resolution, one screen per
	 * panel width of columns. The screens are created when they are computed.
	 */
	public void setSignalDisplay(SignalPanel signalPanel) {
		reset();
		this.signalPanel = signalPanel;
		resolution = signalPanel.getResolution();
		nbCols = Math.max(1, signalPanel.getNbCols());
		widthScreen = resolution * nbCols;
		nbScreens = Math.max(1, (signalPanel.getSignal().getLength() + widthScreen - 1) / widthScreen);
		allocateScreensArray(nbScreens);
	}

	protected void setAllScreensComputed(boolean allScreensComputed) {
		this.allScreensComputed = allScreensComputed;
	}

	/**
	 * The screens that hold samples of [firstSample, lastSample], for drawing them. Screens not
	 * created yet are left out.
	 */
	public synchronized ArrayList<S> getScreens(int firstSample, int lastSample) {
		ArrayList<S> list = new ArrayList<S>();
		if (screens == null || widthScreen <= 0) {
			return list;
		}
		int last = Math.min(screens.length - 1, Math.max(0, lastSample) / widthScreen);
		for (int i = Math.max(0, firstSample) / widthScreen; i <= last; i++) {
			if (screens[i] != null) {
				list.add(screens[i]);
			}
		}
		return list;
	}

	/**
	 * Computes the first screen that is not computed, for about sliceMs milliseconds. A computer
	 * that depends on the zoom computes the screens of [firstSample, lastSample] only (the part in
	 * view); the others compute all the signal, and are told when all their screens are computed.
	 *
	 * @return true if columns were computed, false when there is nothing to compute or the screen
	 *         waits for samples of a live signal
	 */
	synchronized boolean compute(long firstSample, long lastSample, long sliceMs) {
		if (screens == null || widthScreen <= 0) {
			return false;
		}
		// a live signal grows, and so does the number of its screens
		resizeScreensArray(Math.max(0, signalPanel.getSignal().getLength() - 1) / widthScreen);
		int first = 0;
		int last = screens.length - 1;
		if (isDependingOnZoom) {
			first = (int) Math.min(last, Math.max(0, firstSample) / widthScreen);
			last = (int) Math.min(last, Math.max(0, lastSample) / widthScreen);
		}
		int i = first;
		while (i <= last && screens[i] != null && screens[i].isComputed()) {
			i++;
		}
		if (i > last) {
			if (!allScreensComputed) {
				setAllScreensComputed(true);
			}
			return false;
		}
		boolean computed = false;
		if (screens[i] == null) {
			initScreen(i);
			computed = true;
		}
		iCurrentScreen = i;
		long end = System.currentTimeMillis() + sliceMs;
		while (!screens[i].isComputed() && System.currentTimeMillis() < end) {
			long before = screens[i].getLastSampleComputed();
			iteration();
			if (screens[i].getLastSampleComputed() == before) {
				break;
			}
			computed = true;
		}
		return computed;
	}
}
