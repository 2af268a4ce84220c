package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.Tuple;

/**
 * Spectral peak detection
 *
 */
public class Pic {

    private RegresPar regres4; // Quadratic curve fit on 4 points
    private RegresPar regres6; // Quadratic curve fit on 6 points

    /**
     * Constructeur
     */
    public Pic() {
        regres4 = new RegresPar(4);
        regres6 = new RegresPar(6);
    }

    /**
     * Searching peaks in original signal
     * @param pm Signal model
     * @param s Signal Spectrum
     * @param n Length spectrum
     * @param fmax Spectral cutoff frequency
     * @param affich Display flag (unused)
     * @param rPics Peaks
     */
    public void pics(AudioSignal pm, double[] s, int n, int fmax, boolean affich, Tuple<double[], Double> rPics) {
    	double enerPic;
        double[] spectrePics = new double[AsyncPitch.NBPTPREL];
        double enerPics = -1.0;

        double[] coefs; // Coefficients a, b et c du polynme.
        double a, b, c; // Coefficients du polynme y = a.x * x + b.x + c.o
        double x; // Points du polnme resolu pour x = abscisse
        double y; // en coordonnes "frequentielles".
        double frequence = pm.getFrequency();
        // s holds half an FFT, so at 16000 Hz with 256 points, df = 16000 / 512 = 31.25 Hz per
        // bin.
        int fftOrder = s.length * 2;
        double df = frequence / fftOrder; // Delta f entre deux points d'echantillonnage en frquences
        double ener = 0.0;

        // Initialisation des pics
        for (int i = 0; i < AsyncPitch.NBPTPREL; i++)
            spectrePics[i] = -5.0e37;

        boolean maxBienPlace;
        int id, ig, xHzmaxi;

        // A peak is a local maximum at i+1 above 58. The fit window takes one more bin on each
        // side while the spectrum keeps falling, and it needs at least 4 points.
        for (int i = 0; i < n - 2; i++)
            if (s[i] <= s[i + 1] && s[i + 1] >= s[i + 2] && s[i + 1] > AsyncPitch.SILENCE) {
                id = (i < n - 3 && s[i + 2] > s[i + 3] ? i + 3 : i + 2);
                ig = (i > 0 && s[i] > s[i - 1] ? i - 1 : i);
                if (ig - id == 4)
                    if (Math.abs(s[id] - s[ig + 1]) > Math.abs(s[ig - 1] - s[id]))
                        ig++;
                if (id - ig >= 3) {
                    // Calcul du max du polynme
                    coefs = regres4.regres(s, ig);
                    a = coefs[0];
                    b = coefs[1];
                    c = coefs[2];
                    // The parabola's vertex lies at ig - b/(2a) in bins. The fit is kept only if
                    // the vertex is within one bin of the sampled maximum; otherwise a 6-point fit
                    // starting one bin earlier is tried.
                    maxBienPlace = Math.abs((i + 1) - (ig - b / 2. / a)) <= 1;
                    if (!maxBienPlace)
                        if (ig > 0 && s[ig - 1] < s[ig] && s[id + 1] > s[id]) {
                            ig--;
                            coefs = regres6.regres(s, ig);
                            a = coefs[0];
                            b = coefs[1];
                            c = coefs[2];
                            maxBienPlace = Math.abs((i + 1) - (ig - b / 2. / a)) <= 1;
                        }
                    if (maxBienPlace) {
                        xHzmaxi = (int) Math.round((ig - b / 2. / a) * df);
                        // Only peaks below 825 Hz add their height above 58 to the energy.
                        if (xHzmaxi - 25 < 800) {
                            enerPic = -b * b / 4. / a + c;
                            if (enerPic > AsyncPitch.SILENCE)
                                ener += enerPic - AsyncPitch.SILENCE;
                        }
                        // The peak is redrawn as its parabola over ±25 Hz around the vertex,
                        // clipped to 0..1999 Hz. x converts Hz back to bins relative to ig. A
                        // later overlapping peak overwrites an earlier one.
                        for (int k = Math.max(0, xHzmaxi - 25); k < Math.min(AsyncPitch.NBPTPREL, xHzmaxi + 25); k++) {
                            x = k / df - ig;
                            y = (a * x + b) * x + c;
                            spectrePics[k] = y > AsyncPitch.SILENCE ? y - AsyncPitch.SILENCE : 0;
                        }
                    }
                    // Skips past the fitted points.
                    i = id;
                }
            }

        // Remise a zero des points non remplis
        for (int i = 0; i < AsyncPitch.NBPTPREL; i++)
            if (spectrePics[i] <= -2.5e37)
                spectrePics[i] = 0.0;
        enerPics = ener;
        rPics.fst = spectrePics;
        rPics.snd = enerPics;
    }

}
