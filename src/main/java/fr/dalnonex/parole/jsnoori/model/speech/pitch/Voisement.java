package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

// SKELETON
public class Voisement {
	public Voisement(AudioSignal signal) {}
	public void setupEner(int a, double freqVois) { throw new UnsupportedOperationException(); }
	public void liveEner(double[][] enerSpectra, int hop, double[] energy, int first, int nbSpectra) { throw new UnsupportedOperationException(); }
	public static void histoVois(double[] values, int deb, int fin, int[] histo) { throw new UnsupportedOperationException(); }
	public static double vsupHisto(int[] histo, int n, double frac) { throw new UnsupportedOperationException(); }
	public void reglageBonus(double maxVois, double medVois, double maxEnerVois, int pitchBrutMedian) { throw new UnsupportedOperationException(); }
	public double bonusSourd(double bonus, double cvois, double en) { throw new UnsupportedOperationException(); }
	public double bonusVoise(double bonus, double cvois, double en) { throw new UnsupportedOperationException(); }
	public static double coefVoisCorrel(double[] correl, int f0) { throw new UnsupportedOperationException(); }
}
