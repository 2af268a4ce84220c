package fr.dalnonex.parole.jsnoori.model.audio;

/**
 * This class permit the calcul of the hammingWindow
 * You can calcul one signal length by specify the length of the signal into 
 * the constructor of HammingWindow objects or twice calculations able by use 
 * the method changeLength(int newLength). The hammingWindow is stocked into a 
 * double array array. Warning!!! double values.
 * 
 * w[j] = .54 - .46*cos(2*pi*j/N), for j in 0..N-1
 */
public class HammingWindow {
	
	/**
	 * Variable length of the signal to hamming
	 */
	int length;
	
	/**
	 * An array of double values.
	 */
	private double[] hammingWindow;
	
	/**
	 * Simplest constructor of this class.
	 * The HammingWindow is already calculated.
	 * 
	 * @param length length of the signal
	 */
	public HammingWindow(int length) {
		this.length = length;
		hammingWindow = new double[this.length];
		for (int j = 0; j < hammingWindow.length; j++) {
			// The denominator is N, not N - 1, so the window is periodic. For N = 4 the values are
			// 0.08, 0.54, 1.0 and 0.54, and the last differs from the first. Length 0 gives an
			// empty array.
			hammingWindow[j] = 0.54 - 0.46 * Math.cos(2 * Math.PI * j / this.length);
		}
	}
	
	/**
	 * Accessor of this class
	 * @return int length of the signal
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Mutator of this class
	 * @param newLength new length of the signal
	 */
	public void changeLength(int newLength) {
		this.length = newLength;
		// A new array replaces the old one, so arrays returned earlier by getWindow() keep their
		// old values.
		hammingWindow = new double[this.length];
		for (int j = 0; j < hammingWindow.length; j++) {
			hammingWindow[j] = 0.54 - 0.46 * Math.cos(2 * Math.PI * j / this.length);
		}
	}
	
	/**
	 * Accessor of double array: hammingWindow
	 * @return double[] hammingWindow
	 */
	public double[] getWindow() {
		// Returns the internal array, not a copy.
		return hammingWindow;
	}
}
