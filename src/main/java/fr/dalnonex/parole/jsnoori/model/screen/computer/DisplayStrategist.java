package fr.dalnonex.parole.jsnoori.model.screen.computer;

import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.util.ArrayList;

/**
 * Drives the computers of one signal panel (each signal panel has its own strategist). It hands
 * them the panel and the part of the signal in view, and its thread, started at the first paint
 * of the panel, gives each computer its turn and has the views repainted while they compute.
 */
public class DisplayStrategist extends Thread {
	/** Computing time given to a computer at each turn, in ms. */
	private static final long SLICE_MS = 20;
	/** Time between two notifications of the views, in ms. */
	private static final long NOTIFY_PERIOD_MS = 100;

	private ArrayList<DisplayDataComputer<?>> computers = new ArrayList<DisplayDataComputer<?>>();
	private SignalPanel signalPanel;
	private long firstSample;
	private long lastSample = Long.MAX_VALUE;
	/** True when something changed since the thread last looked. */
	private boolean changed;

	public DisplayStrategist() {
		super("DisplayStrategist");
		setDaemon(true);
	}

	void addComputer(DisplayDataComputer<?> computer) {
		computers.add(computer);
	}

	/**
	 * All the computers start again on the signal of the panel.
	 */
	public synchronized void setSignalDisplay(SignalPanel signalPanel) {
		this.signalPanel = signalPanel;
		for (DisplayDataComputer<?> computer : computers) {
			synchronized (computer) {
				computer.setSignalDisplay(signalPanel);
			}
		}
		changed = true;
		notifyAll();
	}

	/**
	 * The computers that depend on the zoom start again when the resolution changed.
	 */
	public synchronized void viewZoomed(long firstSample, long lastSample) {
		for (DisplayDataComputer<?> computer : computers) {
			synchronized (computer) {
				if (computer.isDependingOnZoom && computer.resolution != signalPanel.getResolution()) {
					computer.setSignalDisplay(signalPanel);
				}
			}
		}
		viewMoved(firstSample, lastSample);
	}

	/**
	 * The screens of the part in view are computed first.
	 */
	public synchronized void viewMoved(long firstSample, long lastSample) {
		this.firstSample = firstSample;
		this.lastSample = lastSample;
		changed = true;
		notifyAll();
	}

	/**
	 * Gives each computer its turn until none has anything left to compute, notifying the views
	 * every NOTIFY_PERIOD_MS meanwhile, then waits for a change. While the signal is live, it
	 * looks again every NOTIFY_PERIOD_MS for new samples.
	 */
	@Override
	public void run() {
		long lastNotification = 0;
		while (true) {
			long first, last;
			synchronized (this) {
				changed = false;
				first = firstSample;
				last = lastSample;
			}
			boolean busy = false;
			for (DisplayDataComputer<?> computer : computers) {
				busy |= computer.compute(first, last, SLICE_MS);
			}
			long now = System.currentTimeMillis();
			if (busy && now - lastNotification < NOTIFY_PERIOD_MS) {
				continue;
			}
			signalPanel.getSpectrogram().update(null, null);
			signalPanel.getWaveform().update(null, null);
			signalPanel.getTimeBar().update(null, null);
			lastNotification = now;
			if (!busy) {
				synchronized (this) {
					try {
						if (!signalPanel.getSignal().isClosed()) {
							wait(NOTIFY_PERIOD_MS);
						}
						while (!changed && signalPanel.getSignal().isClosed()) {
							wait();
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
