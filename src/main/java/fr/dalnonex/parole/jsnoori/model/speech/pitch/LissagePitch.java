package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;

/**
 * Lissage du pitch, and selection of the final pitch value
 *
 */
public class LissagePitch {

    private static final int scanVois = 4; // Number of candidates scanned per frame
    private Pitch pitch; // Pointeur to owner
    private int pitchBrutMedian; // Rough median pitch
    private TabLis tabLis; // Data table for pitch points
    private int mem; // Smoothing memory

    /**
     * Constructeur
     * @param pitch owner type
     * @param tabLis table of pitch points
     */
    public LissagePitch(Pitch pitch, TabLis tabLis) {
        this.pitchBrutMedian = pitch.pitchBrutMedian;
        this.pitch = pitch;
        this.tabLis = tabLis;
        this.mem = pitch.mem;
    }

    /**
     * Constructeur 2
     * @param pitch owner type
     * @param tabLis table of pitch points
     * @param mem length memory
     */
    public LissagePitch(Pitch pitch, TabLis tabLis, int mem) {
        this.pitchBrutMedian = pitch.pitchBrutMedian;
        this.pitch = pitch;
        this.tabLis = tabLis;
        this.mem = mem;
    }

    /**
     * Smoothing by cumulated distance minimisation
     * @param n Number of frames
     */
    public void lisser(final int n) {
        // Dynamic programming over candidate slots. For each frame i from 1 and each slot l, this
        // picks the predecessor (j, k) among the previous mem frames with the lowest cumulated
        // cost. The predecessor goes in antDat/antTyp and the cost in dcum. Slot 0 is the unvoiced
        // choice. Frame 0 is never computed here, so its dcum must already be set.
        for (int i = 1; i < n; i ++) {
            for (int l = 0; l < scanVois; l++) {
                double dMin = 1e38;
                int jMin = -1;
                int kMin = -1;
                double dirMin = 0.0;
                // A voiced candidate outside 0.4 to 2.5 times the median is rejected; with a
                // median of 200 only 80 to 500 are kept. Rejected cells get cost 1e38 and
                // predecessor -1.
                if (l <= 0 || (tabLis.f0[i][l] >= 0.4 * pitchBrutMedian && tabLis.f0[i][l] <= 2.5 * pitchBrutMedian)) {
                    for (int j = Math.max(0, i - mem); j < i; j++) {
                        for (int k = 0; k < scanVois; k++) {
                            // A slot holding -1 is empty and cannot be a predecessor.
                            if (tabLis.f0[j][k] > -1) {
                                if ((k > 0 && l == 0) || (k == 0 && l > 0)) {
                                    // Transition Voice <-> NonVoice
                                    if (nbTrans(tabLis, j, k, scanVois) < 1) {
                                        double bonuss = tabLis.bonus[i][l];
                                        double d;
                                        if (k != 0) { // Forward transition
                                            // The unvoiced side counts as 0 Hz. Dividing the slope
                                            // by 5 makes a switch cheaper than a voiced jump of
                                            // the same size.
                                            d = distF0(tabLis.f0[j][k], 0.0, j, i) / 5;
                                        } else { // Backward transition
                                            d = distF0(0.0, tabLis.f0[i][l], j, i) / 5;
                                        }
                                        d = Math.abs(d);
                                        if (-bonuss + pitch.alpha * d + tabLis.dcum[j][k] < dMin) {
                                            dMin = -bonuss + pitch.alpha * d + tabLis.dcum[j][k];
                                            jMin = j;
                                            kMin = k;
                                            dirMin = 0.0;
                                        }
                                    }
                                } else if (k == 0) {
                                    // Two unvoiced frames in a row add no distance, only the
                                    // bonus.
                                    double bonuss = tabLis.bonus[i][l];
                                    if (-bonuss + tabLis.dcum[j][k] < dMin) {
                                        dMin = -bonuss + tabLis.dcum[j][k];
                                        jMin = j;
                                        kMin = k;
                                        dirMin = 0.0;
                                    }
                                } else {
                                    // Computing transition energy
                                    double d = distF0(tabLis.f0[j][k], tabLis.f0[i][l], j, i);
                                    double bonuss = tabLis.bonus[i][l];
                                    // Penalising octave jumps
                                    if (Math.abs(Math.abs(Math.log(tabLis.f0[j][k] / tabLis.f0[i][l])) / Math.log(2) - 1) < 0.15)
                                        d *= 4;
                                    // Cost is minus the bonus, plus alpha times the slope, plus
                                    // beta times the change against the predecessor's own slope,
                                    // plus the cost already accumulated. dir keeps the slope so
                                    // the next frame can penalise bends.
                                    if (-bonuss + pitch.alpha * Math.abs(d) + pitch.beta * Math.abs(d - tabLis.dir[j][k]) + tabLis.dcum[j][k] < dMin) {
                                        dMin = -bonuss + pitch.alpha * Math.abs(d) + pitch.beta * Math.abs(d - tabLis.dir[j][k]) + tabLis.dcum[j][k]; // Cumulated distance
                                        jMin = j;
                                        kMin = k; // Source point
                                        dirMin = d;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    dMin = 1e38;
                    jMin = -1;
                    kMin = -1;
                    dirMin = 0.0;
                }
                tabLis.antDat[i][l] = jMin;
                tabLis.antTyp[i][l] = kMin;
                tabLis.dir[i][l] = dirMin;
                tabLis.dcum[i][l] = dMin;
            }
        }
    }

    /**
     * Counting number of transitions in a reservoir of pitch points
     * @param tabLis the reservoir
     * @param i list number (frame)
     * @param l item number (pitch candidate in frame i)
     * @param nmax Maximum number of frames scanned backwards
     * @return Number of transitions Voice <-> NonVoice along the backward path from X(i, l)
     */
    private int nbTrans(TabLis tabLis, int i, int l, int nmax) {
        int nTrans = 0;
        int j = i, k = l;
        // Follows backward links while the frame stays above i - nmax. A link of -1 also ends the
        // walk, since -1 is never above max(0, ...).
        while (j > Math.max(0, i - nmax)) {
            int antDat = tabLis.antDat[j][k]; // Backward link memory (list)
            int antTyp = tabLis.antTyp[j][k]; // Backward link memory (item)
            // A step counts when its link type and the current type differ between 0 and nonzero.
            nTrans += ((antTyp > 0 && k == 0) || (antTyp == 0 && k > 0)) ? 1 : 0;
            j = antDat;
            k = antTyp;
        }
        return nTrans;
    }

    /**
     * Comuting "direction" (pitch slope)
     * @param f01 First F0
     * @param f02 Second F0
     * @param i1 Index frame
     * @param i2 Index frame
     * @return Computed slope
     */
    private double distF0(double f01, double f02, int i1, int i2) {
        // Slope per frame divided by 8: 200 Hz then 220 Hz two frames later gives (200 - 220) /
        // (-2) / 8 = 1.25. Equal frames give 0 instead of dividing by zero.
        if (i1 == i2)
            return 0.0;
        else
            return (f01 - f02) / (i1 - i2) / 8;
    }

    /**
     * Looking for pitch curve with minimal cost function
     * @param tabLisGlob Global table
     * @param n Total length of pitch
     * @param mem Smoothing memory
     * @return Corrected pitch
     */
    public int[] meilPitch(TabLis tabLisGlob, int n, int mem) {
        int iMin = -1, kMin = -1;
        double dMin = 1e38;
        int[] pitchCorrige = new int[n];

        // An empty pitch yields null, not an empty array.
        if (n == 0)
            return null;

        // The path may end at any frame within the last mem frames, so the cheapest end cell is
        // searched there, not only in frame n-1.
        for (int i = Math.max(0, n - mem); i < n; i++)
            for (int k = 0; k < scanVois; k++)
                if (tabLisGlob.dcum[i][k] < dMin) {
                    dMin = tabLisGlob.dcum[i][k];
                    iMin = i;
                    kMin = k;
                }
        // Frames not on the chosen path stay -1 until completePitch fills them.
        for (int i = 0; i < n; i++)
            pitchCorrige[i] = -1;
        pitchCorrige[iMin] = (int) tabLisGlob.f0[iMin][kMin]; // Initialisation with final indices
        int i = tabLisGlob.antDat[iMin][kMin];
        int k = tabLisGlob.antTyp[iMin][kMin];
        int ii;
        // Backtracking stops on a negative frame link. ii keeps the current frame because i is
        // overwritten before k is read.
        while (i >= 0) {
            pitchCorrige[i] = (int) tabLisGlob.f0[i][k];
            ii = i;
            i = tabLisGlob.antDat[ii][k];
            k = tabLisGlob.antTyp[ii][k];
        }
        return pitchCorrige;
    }

    /** 
     * Completing pitch. Improvement during unvoiced segments. 
     * Supposing: - reservoir iFun=1 is filled,
     * - dcum and ignore are correct for voiced segments 
     * @param pitch Pitch
     * @param n Total length of pitch
     */
    public void completePitch(int[] pitch, int n) {
        // Fills the -1 frames. A frame next to an unvoiced one becomes 0. A gap between two voiced
        // frames gets the rounded mean, so 200 and 211 give 206. Frames marked ignore hold values
        // that are not real candidates.
        for (int i = 0; i < n; i++) {
            if (pitch[i] == -1) {
                if ((i == 0 && pitch[i + 1] == 0) || (i == n - 1 && pitch[i - 1] == 0) || (i > 0 && pitch[i - 1] == 0 && pitch[i + 1] == 0)) {
                    pitch[i] = 0;
                } else if (i == 0 && pitch[i + 1] != 0) {
                    pitch[i] = 0;
                    tabLis.dcum[i][0] = 0.0;
                    tabLis.ignore[i][1] = true;
                } else if (pitch[i - 1] == 0 && pitch[i + 1] != 0) {
                    pitch[i] = 0;
                    // rectifiePitch starts its local search from dcum[i][0], so a filled frame
                    // takes the previous frame's unvoiced cost.
                    tabLis.dcum[i][0] = tabLis.dcum[i - 1][0];
                    tabLis.ignore[i][1] = true; // La valeur pitch[i] sera ignoree
                } else if (i < n - 1 && pitch[i - 1] != 0 && pitch[i + 1] == 0) {
                    pitch[i] = 0;
                    tabLis.dcum[i][0] = tabLis.dcum[i - 1][0];
                    tabLis.ignore[i][1] = true;
                } else if (i == n - 1 && pitch[i - 1] > 0) {
                    pitch[i] = pitch[i - 1];
                } else if (pitch[i - 1] > 0 && pitch[i + 1] > 0) {
                    pitch[i] = (int) Math.round((pitch[i - 1] + pitch[i + 1]) / 2.0);
                    tabLis.ignore[i][1] = true;
                }
            }
        }
    }

    /**
     * Correcting discontinuities
     * @param pm signal model
     * @param premEcht first mark
     * @param depEcht advance step
     * @param pitchl Pitch
     * @param n Total length of pitch
     * @param fenPitch Pitch window
     */
    public void rectifiePitch(AudioSignal pm, int premEcht, int depEcht, int[] pitchl, int n, int fenPitch) {
        Spectrogram spectro = new Spectrogram(pm, pitch.fftOrderPitch, fenPitch);
        int memLocal = 1;
        for (int i = 0; i < n; i++) {
            // Looks for a voicing onset: five unvoiced frames i-4..i followed by four voiced
            // frames. The three frames after i are re-estimated, and the new values are kept only
            // if they give a cheaper path to the end point.
            if (pitchl[i] == 0 && i > 4 && i < n - 4 && pitchl[i - 1] == 0 && pitchl[i - 2] == 0 && pitchl[i - 3] == 0 && pitchl[i - 4] == 0
                    && pitchl[i + 1] > 0 && pitchl[i + 2] > 0 && pitchl[i + 3] > 0 && pitchl[i + 4] > 0) {
                TabLis tabLoc = new TabLis(5, 4);
                int[] pitchEst1 = new int[3], pitchEst2 = new int[3], pitchEst3 = new int[3];
                double[] ener1 = new double[3], ener2 = new double[3], ener3 = new double[3], coefVois1 = new double[3], coefVois2 = new double[3],
                        coefVois3 = new double[3];
                for (int j = 0; j < 5; j++)
                    for (int k = 0; k < 4; k++) {
                        tabLoc.dcum[j][k] = 1e37;
                        tabLoc.dir[j][k] = 1e37;
                        tabLoc.antDat[j][k] = 0;
                        tabLoc.antTyp[j][k] = -1;
                        tabLoc.ignore[j][k] = false;
                        tabLoc.bonus[j][k] = -1e37;
                        tabLoc.cvois[j][k] = 0.0;
                        tabLoc.f0[j][k] = 0.0;
                    }
                // Row 0 is the unvoiced start with its real cost. Its voiced slots get f0 1.0 so
                // they count as present but cost 1e37.
                tabLoc.dcum[0][0] = tabLis.dcum[i][0];
                for (int j = 1; j < 4; j++) {
                    tabLoc.dcum[0][j] = 1e37;
                    tabLoc.f0[0][j] = 1.0;
                }
                // Filling terminal data point
                if (!tabLis.ignore[i + 4][1]) // Non voise ->? non voise au temps t+4
                {
                    int jBon = numF0(pitchl[i + 4], i + 4);
                    tabLoc.copyCell(tabLis, i + 4, jBon, 4, 1);
                } else
                    tabLoc.copyCell(tabLis, i + 5, numF0(pitchl[i + 5], i + 5), 4, 1);
                // Found value of cumulated distance
                double aBattre = tabLoc.dcum[4][1]; // Value to beat
                // Only slot 1 of the last row stays usable: slots 2 and 3 are marked empty and
                // slot 0 gets no bonus.
                tabLoc.f0[4][3] = tabLoc.f0[4][2] = -1.0;
                tabLoc.bonus[4][0] = 0.0;
                // The three voiced pitch points are computed using computePitchPoint
                int base = premEcht + (int) ((i + 1.0 + 1.25) * depEcht);
                pitch.computePitchPoint(pm, spectro, pitch.fftOrderPitch, base, fenPitch, pitchEst1, ener1, coefVois1);
                base = premEcht + (int) ((i + 2.0 + 0.75) * depEcht);
                pitch.computePitchPoint(pm, spectro, pitch.fftOrderPitch, base, fenPitch, pitchEst2, ener2, coefVois2);
                base = premEcht + (int) ((i + 3.0 + 0.5) * depEcht);
                pitch.computePitchPoint(pm, spectro, pitch.fftOrderPitch, base, fenPitch, pitchEst3, ener3, coefVois3);
                int[][] pitchEst = new int[3][3];
                double[][] ener = new double[3][3];
                double[][] coefVois = new double[3][3];
                for (int k = 0; k < 3; k++) {
                    pitchEst[0][k] = pitchEst1[k];
                    pitchEst[1][k] = pitchEst2[k];
                    pitchEst[2][k] = pitchEst3[k];
                    ener[0][k] = ener1[k];
                    ener[1][k] = ener2[k];
                    ener[2][k] = ener3[k];
                    coefVois[0][k] = coefVois1[k];
                    coefVois[1][k] = coefVois2[k];
                    coefVois[2][k] = coefVois3[k];
                }
                // Filling local table
                for (int j = 0; j < 3; j++)
                    for (int k = 0; k < 3; k++) {
                        tabLoc.antDat[j + 1][k + 1] = -1;
                        tabLoc.f0[j + 1][k + 1] = pitchEst[j][k];
                        if (tabLoc.f0[j + 1][k + 1] > 0.0 && !tabLis.ignore[i + j + 1][1])
                            tabLoc.bonus[j + 1][k + 1] = pitch.voisement.bonusVoise(ener[j][k], coefVois[j][k], pitch.enerPeriod[i + 1 + j]);
                        else
                            tabLoc.bonus[j + 1][k + 1] = 0.0;
                    }
                for (int j = 0; j < 3; j++) {
                    tabLoc.antDat[j + 1][0] = -1;
                    // A bonus of -1e37 adds 1e37 to the cost, so the middle frames cannot be
                    // unvoiced.
                    tabLoc.bonus[j + 1][0] = -1e37;
                }
                // Searching for the best possible continuous pitch curve
                LissagePitch lissagePitch = new LissagePitch(pitch, tabLoc, memLocal);
                lissagePitch.lisser(5);
                // The new values are accepted only if the new path reaches the same end point more
                // cheaply than the original path did.
                if (tabLoc.dcum[4][1] < aBattre) {
                    int k3 = tabLoc.antTyp[4][1];
                    int k2 = tabLoc.antTyp[3][k3];
                    pitchl[i + 3] = (int) tabLoc.f0[3][k3];
                    pitchl[i + 2] = (int) tabLoc.f0[2][k2];
                    pitchl[i + 1] = (int) tabLoc.f0[1][tabLoc.antTyp[2][k2]];
                    if (tabLis.ignore[i + 4][1])
                        pitchl[i + 4] = (pitchl[i + 3] + pitchl[i + 5]) / 2;
                }
            }
        }
    }

    /**
     * Searching possible candidate
     * @param f0 Pitch value
     * @param itrame Frame
     * @return index of fundamental frequency
     */
    private int numF0(int f0, int itrame) {
        // Slot 0 is the unvoiced slot and is not searched. scanVois is returned when no voiced slot
        // matches.
        int i = 1;
        while (i < scanVois && f0 != tabLis.f0[itrame][i])
            i++;
        return i;
    }

}
