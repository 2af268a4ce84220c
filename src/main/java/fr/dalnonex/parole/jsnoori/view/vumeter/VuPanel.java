package fr.dalnonex.parole.jsnoori.view.vumeter;

import fr.dalnonex.parole.jsnoori.controller.vumeter.event.MicStateEvent;
import fr.dalnonex.parole.jsnoori.controller.vumeter.event.MicStateListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.SoftBevelBorder;

/**
 * This class represents a VuMeter.
 *
 */
public abstract class VuPanel
	extends
		JPanel
	implements
		MicStateListener {

	private static final long serialVersionUID = -8813779698563094093L;
	public static final int  defaultNumberOfLights = 50;
	
	/**
	 * The number of lights of the VuMeter
	 */
	protected int    numberOfLights;
	/**
	 * The level under which the lights are gray when the VuMeter is disabled.
	 * By default it is set to numberOfLights * 0.3
	 */
	private int     grayLevel;
	/**
	 * The level under which the lights are blue when the VuMeter is enabled.
	 * By default it is set to numberOfLights * 0.3
	 */
	private int     greenLevel;
	/**
	 * The level under which the lights are green when the VuMeter is enabled.
	 * By default it is set to numberOfLights * 0.6
	 */
	private int     yellowLevel;
	/**
	 * The level under which the lights are light gray.
	 * By default it is set to numberOfLights * 0.6
	 */
	private int     lightGrayLevel;
	/**
	 * The level under which the lights are yellow when the VuMeter is enabled.
	 * By default it is set to numberOfLights * 0.8
	 */
	private int     redLevel;
	/**
	 * The level under which the lights are white.
	 * By default it is set to numberOfLights * 0.8
	 */
	private int     whiteLevel;
	/**
	 * The level of the light that must be turned on.
	 */
	protected volatile double  level;
	/**
	 * A boolean which indicates whether the microphone is activated or not.
	 */
	protected volatile boolean enabled;
	
	/**
	 * Creates a VuPanel.
	 * 
	 * @param numberOfLights The number of lights of the VuMeter
	 * @param preferredSize The preferred size of the Panel.
	 */
	public VuPanel(int numberOfLights, Dimension preferredSize) {
		this.numberOfLights = numberOfLights;
		// The thresholds are truncated to int. With 50 lights they are 15, 30 and 40. They use the
		// requested count, not the size-bounded one, so a small panel may show fewer colour bands.
		grayLevel = greenLevel = (int) (numberOfLights * 0.3);
		yellowLevel = lightGrayLevel = (int) (numberOfLights * 0.6);
		redLevel = whiteLevel = (int) (numberOfLights * 0.8);
		
		setPreferredSize(preferredSize);
		this.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		// The meter starts empty and inactive, and it stays that way until an OPENED or LEVEL
		// event arrives.
		this.level = 0f;
		this.enabled = false;
	}
	
	/**
	 * Paints the component.
	 */
	public abstract void paintComponent(Graphics g);
	/**
	 * Paints the VuMeter.
	 * 
	 * @param g The graphics context in which this component must be repainted.
	 */
	protected abstract void paintVUMeter(Graphics g);
	/**
	 * Computes the number of lights of the VUMeter.
	 * 
	 * @return The number of lights of the VUMeter.
	 */
	protected abstract int boundNumberOfLights();
	
	/**
	 * Depending on the level of the lights different colors are chosen to represent
	 * the VuMeter lights.
	 * 
	 * @param i The level of the VuMeter light.
	 * @param g the graphics context.
	 */
	protected void setLevelColor(int i, Graphics g) {
		// Both palettes share the same light indices. Only the colours differ between the active
		// and inactive states, and the top band is red in both.
		if (enabled) {
			if (i < greenLevel) {
				g.setColor(Color.BLUE);
			} else if (i < yellowLevel) {
				g.setColor(Color.GREEN);
			} else if (i < redLevel) {
				g.setColor(Color.YELLOW);
			} else {
				g.setColor(Color.RED);
			}
		}
		else {
			if (i < grayLevel) {
				g.setColor(Color.GRAY);
			} else if (i < lightGrayLevel) {
				g.setColor(Color.LIGHT_GRAY);
			} else if (i < whiteLevel) {
				g.setColor(Color.WHITE);
			} else {
				g.setColor(Color.RED);
			}
		}
		
	}
	
	/**
	 * Activates the VuMeter.
	 */
	public void activate() {
		this.enabled = true;
		repaint();
	}
	
	/**
	 * Desactivates the VuMeter.
	 *
	 */
	public void desactivate() {
		this.enabled = false;
		repaint();
	}
	
	/**
	 * This method is called everytime a new microphone state is emitted.
	 * 
	 * @param state The new state of the microphone.
	 */
	public void newMicState(MicStateEvent state) {
		switch (state.getState()) {
			case OPENED:
				// The enabled flag changes and the repaint are queued on the Swing event thread,
				// after any events that are already pending.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						activate();
					}});
				break;
			case CLOSED:
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						desactivate();
					}});
				break;
			case LEVEL:
				// level is the fraction of lights to turn on, for example 0.5 lights 25 of 50. It
				// is volatile, so it can be written from the emitting thread, and repaint() only
				// queues a paint request.
				level = state.getLevel();
				repaint();
				break;
		}
	}	
}
