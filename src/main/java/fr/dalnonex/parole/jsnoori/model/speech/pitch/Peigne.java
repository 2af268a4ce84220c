package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.util.Tuple;

/**
 * Harmonic comb for F0 detection
 *
 */
public class Peigne {

    // Harmonic comb function (max = 1)
    // Fonction peigne (max = 1 en ppe)
    private double[] peigne;
    private double[] somHarm;

    /**
     * Constructor 
     * @param size FFT Size 
     * @param exposant Exponent in comb function: peigne[i] = i ^(-1 / exposant)
     */
    public Peigne(int size, double exposant) {
        peigne = new double[size];
        somHarm = new double[size];
        for (int i = 0; i < size; i++)
            somHarm[i] = 0.0;
        // peigne[i] = i^(-1/exposant), so with exposant 2, peigne[4] = 0.5. somHarm[n] is the sum
        // of peigne[1..n], and somHarm[0] is 0.
        for (int i = 1; i < size; i++) {
            peigne[i] = Math.pow(i, -1. / exposant);
            somHarm[i] = somHarm[i - 1] + peigne[i];
        }
        // Slot 0 is left out of the loop because 0 raised to a negative power is infinite.
        peigne[0] = 1.0;
    }

    /**
     * Comb x spectrum correaltion
     * @param sPrel Modulus spectrum
     * @param fmax Cutoff fmax
     * @param pitchm Pitch minimum
     * @param pitchM Pitch maximum
     * @param rCor R corr
     */
    public void correl(double[] sPrel, int fmax, int pitchm, int pitchM, Tuple<double[], Double> rCor) {
        double[] correl = new double[AsyncPitch.NBPTPREL];
        double correlTot = 0.0;
        for (int f0 = pitchm; f0 <= pitchM; f0++) {
            correl[f0] = 0.0;
            // With integer division, fmax 1000 and f0 300 use bins 300 and 600 only. pitchM must
            // stay below 2000 and pitchm above 0.
            for (int i = 1; i < fmax / f0; i++) {
                correl[f0] += peigne[i] * sPrel[i * f0];
            }
            correlTot += correl[f0];
        }
        rCor.fst = correl;
        rCor.snd = correlTot;
    }

    /**
     * Sum of the spectrum at the harmonics of f0, normalised by the comb sum
     * @param sPrel Modulus spectrum
     * @param fmax Cutoff fmax
     * @param f0 Fundamental Frequency
     * @return normalised harmonic sum
     */
    public double correlf0(double[] sPrel, int fmax, int f0) {
        int n = 0;
        double e = 0.0;
        for (int k = f0; k < fmax; k += f0) {
            e += sPrel[k];
            n++;
        }
        if (n == 0)
            return 0.0;
        // The floor keeps the divisor nonzero.
        return e / Math.max(somHarm[n], 1e-10);
    }

}
