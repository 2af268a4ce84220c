package fr.dalnonex.parole.jsnoori.view.vumeter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The vertical VuMeter.
 *
 */
public class VerticalVuPanel
	extends
		VuPanel {

	private static final long serialVersionUID = -8514613328649342271L;
	public static final Dimension defaultSize = new Dimension(100,100);
	
	/**
	 * Creates a vertical VuMeter, with default settings.
	 */
	public VerticalVuPanel() {
		super(defaultNumberOfLights, defaultSize);
	}
	
	/**
	 * Creates a vertical VuMeter with the given number of lights.
	 * 
	 * @param numberOfLights The number of lights.
	 */
	public VerticalVuPanel(int numberOfLights) {
		super(numberOfLights, defaultSize);
	}
	
	public VerticalVuPanel(Dimension preferredSize) {
		super(defaultNumberOfLights, preferredSize);
	}
	
	public VerticalVuPanel(int numberOfLights, Dimension preferredSize) {
		
		super(numberOfLights, preferredSize);
	}
	
	@Override
	protected int boundNumberOfLights() {
		int n;
		// Each light needs at least two pixel rows, so the count is capped at half the height. For
		// example, an 80-pixel-high panel shows at most 40 lights.
		if (numberOfLights > (n = (getSize().height/ 2))) {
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


		// Get component dimension.
		Dimension   sz = getSize();
		
		// Compute size of the lights.
		int   w = sz.width;
		int   h = sz.height / nLight;

		int   i;
		// Draw black background.
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, sz.width - 1, sz.height - 1);

		// Paint the lights, from the bottom upwards.
		for (i = 0 ; i < levelLight; i++) {
			setLevelColor(i, g);
			// Light i's top edge sits (i + 1) light heights above the bottom, plus one pixel, so
			// light 0 is the lowest. With height 100 and 50 lights, h = 2 and light 0 fills only
			// row 99.
			g.fillRect(1, sz.height - ((i + 1) * h) + 1, w - 2, h - 1);
		}
	}

}
