/*
 * Fits the least-squares parabola to n consecutive values placed at i = 0..n-1. The constructor
 * computes the power sums and cofactors of the normal equations once per n, so regres only sums
 * X[b]..X[b+n-1] and applies the inverse, returning the i², i and constant coefficients in that
 * order.
 */
package fr.dalnonex.parole.jsnoori.model.speech.pitch;

/**
 * Regression parabolique sur les points 0,1,2,3....
 */
public class RegresPar {

	private int n;
	private double s1, s2, s3, s4, a11, a12, a13, a22, a23, a33,det  ;

	public RegresPar(int nb) {

		n = nb;
		int i;

		s4 = 0.;
		s3 = 0.;
		s2 = 0.;
		s1 = 0.;

		for (i = 0; i < n; i++) {
			s1 += i;
			s2 += i * i;
			s3 += i * i * i;
			s4 +=  i * i * i * i;

		}
		
		a11 = s2 * n - s1 * s1;
		a12 = s3 * n - s1 * s2;
		a13 = s3 * s1 - s2 * s2;
		a22 = s4 * n - s2 * s2;
		a23 = s4 * s1 - s2 * s3;
		a33 = s4 * s2 - s3 * s3;

		// With n = 3, sums 3, 5, 9, 17 give det 4; n below 3 gives 0, where no unique parabola
		// exists.
		det = s4 * a11 - s3 * a12 + s2 * a13;

	}

	public double[] regres(double[] X, int b) {

		int i;
		double s0 = 0., s1 = 0., s2 = 0., ap, bp, cp;

		for (i = 0; i < n; i++) {
			s0 = s0 + X[i+b];
			s1 = s1 + i * X[i+b];
			s2 = s2 + i * i * X[i+b];
		}

		ap = (s2 * a11 - s1 * a12 + s0 * a13) / det;
		bp = (-s2 * a12 + s1 * a22 - s0 * a23) / det;
		cp = (s2 * a13 - s1 * a23 + s0 * a33) / det;
		
		return new double[] { ap, bp, cp };

		 
	}

}
