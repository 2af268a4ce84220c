/*
 * Static numeric helpers for arrays. They find the extreme value of an inclusive index range,
 * estimate a median from a histogram, and compute the mean and variance of float arrays, which can
 * also be normalised or rescaled. The variants that take an exclude marker skip every element
 * within EPSILON of that marker. Because mean and variance apply the same filter,
 * normalizeMeanVariance works only on the kept values and leaves the marked ones untouched.
 */
package fr.dalnonex.parole.jsnoori.util;

/** Utilitaires de calcul numérique et vectoriel
 * 
 */
public class Util {

	public static final double EPSILON = 1e-10;
	public static final double INFINI_F = 1.E38;
	/**
	 * Casting Float.MAX_VALUE to int saturates, so this equals Integer.MAX_VALUE.
	 */
	public static final int    INFINI_I = (int)Float.MAX_VALUE;
	
	/**
	 * 
	 * @param d
	 * @param imin
	 * @param imax
	 * @return la valeur et l'index du max d'un tableau
	 */
	final public static Tuple<Double,Integer> maxDoubleArray(double[] d, int imin, int imax) {
		// The range imin..imax is inclusive, and imin must be a valid index. If imax < imin, the
		// loop does not run and (d[imin], imin) is returned.
		double maxValue = d[imin];
		int imaxValue = imin;
		for (int i = (imin+1); i <= imax; i++) {
			// The comparison is strict, so ties keep the first index: {3,7,7} over 0..2 gives
			// (7.0, 1).
			if (maxValue < d[i]) {
				maxValue = d[i];
				imaxValue = i;
			}
		}
		return new Tuple<Double,Integer>(maxValue, imaxValue);
	}
	/**
	 * @param d
	 * @param imin
	 * @param imax
	 * @return la valeur et l'index du min d'un tableau
	 */
	public static final Tuple<Double,Integer> minDoubleArray(double[] d, int imin, int imax) {
		double minValue = d[imin];
		int iminValue = imin;
		for (int i = (imin+1); i <= imax; i++) {
			if (minValue > d[i]) {
				minValue = d[i];
				iminValue = i;
			}
		}
		return new Tuple<Double,Integer>(minValue, iminValue);
	}
	
	/**
	 * Writes the result into the caller's rMin instead of allocating a new Tuple, so rMin must be
	 * non-null.
	 */
	public static final void minDoubleArray(double[] d, int imin, int imax, Tuple<Double,Integer> rMin) {
		double minValue = d[imin];
		int iminv = imin;
		for (int i = (imin+1); i <= imax; i++) {
			if (minValue > d[i]) {
				minValue = d[i];
				iminv = i;
			}
		}
		rMin.fst = minValue;
		rMin.snd = iminv;
	}

	public static final void maxDoubleArray(double[] d, int imin, int imax, Tuple<Double,Integer> rMax) {
		double maxValue = d[imin];
		int imaxv = imin;
		for (int i = (imin+1); i <= imax; i++) {
			if (maxValue < d[i]) {
				maxValue = d[i];
				imaxv = i;
			}
		}
		rMax.fst = maxValue;
		rMax.snd = imaxv;
	}

	/**
	 * @param d
	 * @param imin
	 * @param imax
	 * @return Le maximum d'un tableau
	 */
	public static final double maxVal(double[] d, int imin, int imax) {
		double maxValue = d[imin];
		for (int i = (imin+1); i <= imax; i++)
			if (maxValue < d[i])
				maxValue = d[i];
		return maxValue;
	}

	/**
	 * @param d
	 * @param imin
	 * @param imax
	 * @return Le minimum d'un tableau
	 */
	public static final double minVal(double[] d, int imin, int imax) {
		double minValue = d[imin];
		for (int i = (imin+1); i <= imax; i++)
			if (minValue > d[i])
				minValue = d[i];
		return minValue;
	}
	
	/**
	 * @param t
	 * @param deb
	 * @param fin
	 * @return la mediane des valeurs du tableau entre deb et fin
	 */
	public static int mediane(int[] t, int deb, int fin, int vMin, int vMax, final int delta) {
		int nbVal = 0;
		if (vMin >= vMax)
			throw new RuntimeException("mediane: erreur valeurs extremes");
		
		// There is one class per delta-wide bin. For example, vMin 50, vMax 500 and delta 10 give
		// 46 classes. Values outside [vMin, vMax] are not counted.
		int nClas = ((vMax - vMin) / delta) + 1;
		int[] effect = new int[nClas];
		for (int i = 0; i < nClas; i++)
			effect[i] = 0;
		for (int i = deb; i <= fin; i++)
			if (t[i] >= vMin && t[i] <= vMax) {
				nbVal++;
				effect[(t[i] - vMin) / delta]++;
			}
		int n = 0;
		int i = 0;
		// Adds class counts until at least half the counted values are covered, then returns the
		// centre of the last class added. For example, {100,110,120,130} with vMin 100 and delta
		// 10 stops at i=2 and returns 115.
		for (; i < nClas && n < nbVal / 2; n += effect[i], i++);
		return (int) (vMin + (i - 0.5) * delta);
	}

	public static float mean(float[] values, float exclude) {
		float sum = 0.f;
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			if (Math.abs(values[i] - exclude) > EPSILON) {
				sum += values[i];
				count++;	
			}
		}
		// If every value is excluded, count is 0 and the float division 0/0 gives NaN.
		return sum / count;
	}

	public static float mean(float[] values) {
		float sum = 0.f;
		for (int i = 0; i < values.length; i++) {
				sum += values[i];
		}
		return sum / values.length;
	}

	public static float variance(float[] values, float exclude) {
		float mean = mean(values, exclude);
		float sumVar = 0.f;
		int count = 0;
		float tmp;
		for (int i = 0; i < values.length; i++) {
			if (Math.abs(values[i] - exclude) > EPSILON) {
				tmp = (values[i] - mean);
				sumVar += tmp * tmp;
				count++;
			}
		}
		return sumVar / count;
	}

	public static float variance(float[] values) {
		float mean = mean(values);
		float sumVar = 0.f;
		float tmp;
		for (int i = 0; i < values.length; i++) {
			tmp = (values[i] - mean);
			sumVar += tmp * tmp;
		}
		return sumVar / values.length;
	}
	
	/**
	 * Excluded values stay as they are.
	 */
	public static void normalizeMeanVariance(float[] values, float exclude) {
		float mean = mean(values, exclude);
		float var = variance(values, exclude);
		for (int i = 0; i < values.length; i++) {
			if (Math.abs(values[i] - exclude) > EPSILON) {
				// A constant set of kept values has variance 0, so each kept element becomes NaN.
				values[i] = (float) ((values[i] - mean) / Math.sqrt(var));
			}		
		}
	}
	
	public static void normalizeMeanVariance(float[] values) {
		float mean = mean(values);
		float var = variance(values);
		for (int i = 0; i < values.length; i++) {
			values[i] = (float) ((values[i] - mean) / Math.sqrt(var));
		}
	}

	/**
	 * Multiplies by the variance argument as given, then adds mean. normalizeMeanVariance divides
	 * by the square root of the variance, so passing that square root here undoes it.
	 */
	public static void scaleMeanVariance(float[] values, float mean, float variance, float exclude) {		
		for (int i = 0; i < values.length; i++) {
			if (Math.abs(values[i] - exclude) > EPSILON) {
				// The int cast truncates each rescaled value toward zero before it is stored back
				// as a float. The overload below keeps the fraction.
				values[i] = (int)(values[i] * variance + mean);
			}		
		}
	}

	public static void scaleMeanVariance(float[] values, float mean, float variance) {		
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i] * variance + mean;
		}
	}
}
