package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.Constants;

/**
 * Classe de conversion entre valeur en fréquence et valeur en pixel
 *
 */
public class UIConversion {
	
	/**
	 * taille en pixel de l'axe des y
	 */
	private int height;
	
	private double ratioHzToY;
	
	private double ratioYToHz;
	
	public UIConversion() {
		super();
	}
	
	/**
	 * Fixes 500 Hz as the top of the axis. Must be called before hzToY or yToHz; height 0 makes
	 * ratioYToHz infinite.
	 */
	public void setHeight(int height) {
		this.height = height;
		ratioHzToY = ((double)height) / Constants.MAX_FREQ_PITCH;
		ratioYToHz = Constants.MAX_FREQ_PITCH / ((double)height);
	}
	
	/**
	 * Donne la valeur en pixel de la valeur en fréquence
	 * @param freq la fréquence d'ou en doit calculer la position
	 * @return la position (en pixel) de la fréquence
	 */
	public int hzToY(int freq) {
		// y grows downward. Example: height 250, 100 Hz gives 250 - 50 = 200.
		return (int)(height - (ratioHzToY * freq));
	}
	
	/**
	 * Donne la valeur en fréquence de la valeur en pixel
	 * @param y la postion (en pixel) d'ou en veut savoir la fréquence
	 * @return la fréquence de la position
	 */
	public int yToHz(int y) {
		// Example: height 250, y 200 gives 500 - 2 * 200 = 100 Hz.
		return (int)(Constants.MAX_FREQ_PITCH - (ratioYToHz * y));
	}

}
