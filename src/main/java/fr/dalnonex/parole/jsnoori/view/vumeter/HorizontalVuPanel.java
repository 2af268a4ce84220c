package fr.dalnonex.parole.jsnoori.view.vumeter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Horizontal version of the VuMeter.
 * 
 */
public class HorizontalVuPanel extends VuPanel {

	private static final long serialVersionUID = 8458397712115808822L;
	public static final Dimension defaultSize = new Dimension(100,50);
	
	/**
	 * Creates a horizontal VuMeter using default parameters.
	 */
	public HorizontalVuPanel() {
		super(defaultNumberOfLights, defaultSize);
	}
	
	/**
	 * Creates a horizontal VuMeter with the given number of lights, and
	 * using the default size.
	 * 
	 * @param numberOfLights The number of lights.
	 */
	public HorizontalVuPanel(int numberOfLights) {
		super(numberOfLights, defaultSize);
	}
	
	public HorizontalVuPanel(Dimension preferredSize) {
		super(defaultNumberOfLights, preferredSize);
	}
	
	/**
	 * Creates an horizontal VuMeter, with the given number of lights, and 
	 * set the preferred size to the given value.
	 * @param numberOfLights The number of lights.
	 * @param preferredSize The preferred size.
	 */
	public HorizontalVuPanel(int numberOfLights, Dimension preferredSize) {
		super(numberOfLights, preferredSize);
	}
	
	@Override
	protected int boundNumberOfLights() {
		int n;
		// Each light needs at least two pixels across, so the count is capped at half the width.
		// For example, a 60-pixel-wide panel shows at most 30 lights.
		if (numberOfLights > (n = (getSize().width / 2))) {
			return n;
		}
		return numberOfLights;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		paintVUMeter(g);
	}
	
	/**
	 * Paint the lights of the VuPanel.
	 * 
	 * @param g The graphics context in which this component must be painted.
	 */
	protected void paintVUMeter(Graphics g) {
		// Number of lights to paint
		int   nLight = boundNumberOfLights();

		// Compute the level corresponding to the light.
		int   levelLight = (int) (level * nLight);
		// These checks hold only for a level in [0, 1), and they run only when assertions are
		// enabled.
		assert (levelLight >= 0);
		assert (levelLight < nLight);
		
		int   w, h, i;
		// Get component dimension.
		Dimension   sz = getSize();
		
		// Compute size of the lights.
		w = sz.width / nLight;
		h = sz.height;

		// Draw black background.
		g.setColor(Color.BLACK);
		// The background is repainted in full on every paint, so lights that are no longer lit are
		// cleared.
		g.fillRect(0, 0, sz.width -1, sz.height - 1);
		
		// Draw the lights.
		for (i = 0 ; i < levelLight ; i++) {
			setLevelColor(i, g);
			// Lights start one pixel in and are w - 1 wide, which leaves a one-pixel black gap
			// between neighbours. With width 100 and 50 lights, w = 2, so each light is one pixel
			// wide.
			g.fillRect((i * w) + 1, 1, w - 1, h - 2);
		}

	}

}
