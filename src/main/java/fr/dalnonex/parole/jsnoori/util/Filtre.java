package fr.dalnonex.parole.jsnoori.util;

/**
 * Kaiser-window FIR filter. desfir must run before filtrer, since it sets the coefficients f and
 * ordre.
 */
public class Filtre {

	public enum TypeFiltre {
		BP, BS, LP, HP
	};

	private static final int NMAX = 512; // maximum half-length of the design buffers
	private double f[];
	private int ordre;
	private TypeFiltre type;
	double fl, fh, fc, att;
	private static final double T = 1.e-8; // convergence threshold for ino()

	/**
	 * Cut-off frequencies are fractions of the sampling rate; e.g. 1000 Hz at 16000 Hz is 0.0625.
	 */
	public Filtre(int ordre, TypeFiltre type, double fc, double att) {
		super();
		this.ordre = ordre;
		this.type = type;
		this.fc = fc;
		this.att = att;
	}

	public Filtre(int ordre, TypeFiltre type, double fl, double fh, double att) {
		super();
		this.ordre = ordre;
		this.type = type;
		this.fl = fl;
		this.fh = fh;
		this.att = att;
	}

	/**
	 * Only fs..ls is filtered; samples outside it are copied unchanged.
	 */
	short[] filtrer(short[] data, int fs, int ls) {
		short[] resultat = new short[data.length];
		// make a copy of 'data' into 'resultat'
		System.arraycopy(data, 0, resultat, 0, data.length);
		short ss[] = new short[ls - fs + 1];
		int sample;
		int le;

		// FIR convolution of samples fs..ls with the coefficients f
		le = ordre / 2;
		int r = ordre % 2;

		double auxi;
		// The bounds keep data[sample-le .. sample-le+ordre-1] inside fs..ls; e.g. ordre 5, le 2,
		// r 1 runs from fs+2 to ls-2.
		for (sample = fs + le; sample <= ls - le + 1 - r; sample++) {
			auxi = 0;
			for (int i = 0; i < ordre; i++)
				auxi = auxi + data[sample - le + i] * f[i];
			// clip to the 16-bit range
			if (Math.abs(auxi) > 31767) {
				auxi = (auxi < 0) ? -31766.9 : 31766.9;
			}
			ss[sample - fs] = (short) auxi;
		}

		// this sets the filtered signal to zero for few samples at its
		// beginning and end
		int il;
		// Edge samples, where the full window does not fit, are set to zero.
		for (il = fs; il < fs + le; il++)
			resultat[il] = 0;
		for (il = ls; il > ls - le + 1 - r; il--)
			resultat[il] = 0;
		// then adds the filtered signal
		for (il = fs + le; il <= ls - le + 1; il++) {
			resultat[il] = ss[il - fs];
		}
		return resultat;
	}

	// Desfir designs a Kaiser FIR filter
	public void desfir() {
		// calls Designfir
		double sd[] = new double[NMAX + 1];
		double x[] = new double[2 * NMAX];
		int i, j, k, end, n;
		double maxf;

		// designfir fills only half the response, at indices 1..n with the centre at 1. It is
		// mirrored below: for nf 5, x = sd3 sd2 sd1 sd2 sd3.
		int nf = designfir(sd);
		n = (nf + 1) / 2;
		maxf = sd[1];
		for (i = 1; i <= n; i++) {
			j = n + 1 - i;
			if (sd[j] > maxf)
				maxf = sd[j];
		}
		end = nf;
		for (i = end; i <= 2 * NMAX - 1; i++)
			x[i] = 0;
		for (i = 1; i <= n; i++) {
			j = n + 1 - i;
			k = nf + 1 - i;
			// Attention: decallage d'indice, car on commence a indice 1 !!!
			x[i - 1] = sd[j];
			x[k - 1] = sd[j];
		}
		i = nf;
		// designfir may add one tap for HP and BS, so ordre takes the returned length.
		ordre = nf; // on peut utiliser le nf retourne par designfir()
		f = new double[nf];
		for (i = 0; i < nf; i++) {
			f[i] = x[i];
		}
	}

	// Designfir for filtering by Kaiser window method - fir filter
	private int designfir(double g[]) {

		// calls ino, kaiser
		int nf = 0;
		int n, i, i1, ieo;
		TypeFiltre jtype;
		double att;
		double c, c1, c3, xn, beta;
		double w[] = new double[NMAX + 1];
		double fh = 0.0;
		double fl = 0.0;
		double fc = 0.0;

		jtype = this.type;
		nf = this.ordre;
		if (jtype == TypeFiltre.BP || jtype == TypeFiltre.BS) {
			fl = this.fl;
			fh = this.fh;
		} else {
			fc = this.fc;
		}

		att = this.att;

		n = (nf + 1) / 2;
		ieo = nf % 2;
		// high-pass and band-stop filters need an odd length
		if ((ieo == 0) && jtype != TypeFiltre.LP && jtype != TypeFiltre.BP) {
			nf = nf + 1;
			n = (nf + 1) / 2;
			ieo = 1;
		}
		c1 = fc; // calcul coef auxi si type BP ou BE
		if (jtype == TypeFiltre.BP || jtype == TypeFiltre.BS)
			c1 = fh - fl;
		// frequencies are normalized to the sampling rate
		if (ieo == 1) {
			g[1] = 2.0 * c1;
		}
		i1 = ieo + 1;
		for (i = i1; i <= n; i++) {
			xn = i - 1;
			if (ieo == 0)
				xn = xn + 0.5;
			c = Math.PI * xn;
			c3 = c * c1;
			if (jtype == TypeFiltre.LP || jtype == TypeFiltre.HP)
				c3 = 2.0 * c3;
			g[i] = Math.sin(c3) / c;
			if (jtype == TypeFiltre.BP || jtype == TypeFiltre.BS) {
				g[i] = 2.0 * g[i] * Math.cos(c * (fl + fh));
			}
		}
		for (i = 1; i <= n; i++)
			w[i] = 1;

		// kaisers window length and shape parameter beta estimation
		beta = 0;
		// Beta comes from the attenuation in dB; e.g. 60 dB gives 0.1102 × 51.3 ≈ 5.65. Below
		// 20.96 dB, beta 0 gives a rectangular window.
		if (att > 50.0)
			beta = 0.1102 * (att - 8.7);
		if (((att >= 20.96) && (att <= 50.0)))
			beta = 0.58417 * Math.exp(Math.log(att - 20.96) * 0.4) + 0.07886
					* (att - 20.96);
		if (att < 20.96)
			beta = 0;
		kaiser(nf, w, n, ieo, beta);
		// apply the Kaiser window to the ideal response
		for (i = 1; i <= n; i++)
			g[i] = g[i] * w[i];
		// spectral inversion for high-pass and band-stop filters
		if (jtype == TypeFiltre.LP || jtype == TypeFiltre.BP) {
			return nf;
		}
		for (i = 2; i <= n; i++)
			g[i] = -g[i];
		// Centre tap 1 − g[1] with the other taps negated subtracts the low-pass from an impulse.
		g[1] = 1.0 - g[1];
		return nf;
	}

	// Modified Bessel function of the first kind, order zero
	private static double ino(double x) {
		int i;
		double y, e, de, sde;
		y = x / 2.0;
		e = 1.0;
		de = 1.0;
		i = 1;
		do {
			de = de * y / i;
			sde = de * de;
			e = e + sde;
			i++;
		} while (!((e * T - sde > 0.0) || (i > 25)));
		return e;
	}

	// Kaiser window coefficients
	private static void kaiser(int nf, double w[], int n, int ieo, double beta) {

		// calls ino
		int i;
		double xind, xi;
		// The argument runs from beta at the centre towards 0 at the edges; dividing by ino(beta)
		// makes the centre weight 1.
		xind = (nf - 1) * (nf - 1);
		for (i = 1; i <= n; i++) {
			xi = i - 1;
			if (ieo == 0)
				xi = xi + 0.5;
			xi = 4.0 * xi * xi;
			w[i] = ino(beta * Math.sqrt(1.0 - xi / xind));
			w[i] = w[i] / ino(beta);
		}
	}

	public int getOrdre() {
		return ordre;
	}

	public double[] getF() {
		return f;
	}

}
