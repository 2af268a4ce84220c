/*
 * Tracks pitch (F0) step by step over the inclusive range firstSample..lastSample of an audio
 * signal that may still be growing. reset must run first: it picks frequency limits for the voice
 * and sizes every buffer from the range. Each compute call then extends a 256-point energy
 * spectrogram from where the last call stopped and lets pitchBrutMartin find up to three F0
 * candidates for the frame holding the given sample, storing them with voicing scores in
 * tabLisGlob. When the sample reaches the end of the range, the voicing bonuses are recalibrated
 * from histograms and a median pitch, and LissagePitch smooths the track into column 1 of pitch.
 */
package fr.dalnonex.parole.jsnoori.model.speech.pitch;

import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.Spectrogram;
import fr.dalnonex.parole.jsnoori.util.Tuple;
import fr.dalnonex.parole.jsnoori.util.Util;

public class AsyncPitch extends Pitch {
  public static final int ORDRETFMAX = 2048;
  public static final double SILENCE = 58;
  public static final int NBPTPREL = 2000;
  /**
   * At 16000 Hz this gives a pitch window (fenPitch) of 512 samples.
   */
  public static final int FENPITCH = 32; //ms
  public static final int FENENER = 4; //ms
  public static final int MAXVOISEMENT = 19; //centaines
  public static final int MAXSOURD = 29; //centaines
  public static final double FREQPICVOIS = 800; //Hz frequence "utile"
  
  public static final int OFFSETFFT256 = 128; //points
  /**
   * Number of 128-sample hops that fit in the largest signal Constants allows.
   */
  public static final int MAXFFT256 = (int)(Constants.MAX_NB_SAMPLES / (double)OFFSETFFT256);
  public static final int FENFFT256 = 256; //points
  /**
   * Used with a 256-sample window, so energy spectra have no zero padding; rows hold 129 bins, of
   * which the spectrogram fills the first 128.
   */
  public static final int FFT_ORDER = 256;

  // Those of an unknown voice until reset selects others.
  protected double freqVois = 600;
  protected double dfPrel;
  protected int f0min = 65;
  protected int f0max = 800;
  protected int f0minCorrel = 50;
  protected int fmax = 1900;
  protected double amplitudePeigne;

  private Spectrogram enerSpectro;
  private double[][] enerSpectra;
  private double[] energy;
  private Spectrogram pitchSpectro;
  
  private int maxSamples;
  private int limitSamples;
  
  /**
   * Reused holders for the two results of Util.maxDoubleArray, pic.pics and peigne.correl, so no
   * new result objects are made per frame.
   */
  private Tuple<Double, Integer> rMax = new Tuple<Double, Integer>(-1.0, -1);
  private Tuple<double[], Double> rPics = new Tuple<double[], Double>(new double[1], -1.0);
  private Tuple<double[], Double> rCor = new Tuple<double[], Double>(new double[1], -1.0);
  
  /**
   * One row per pitch frame: [0] is the frame's start sample and [1] is the raw first candidate,
   * replaced by the smoothed value at the end; -1 marks a long silent run.
   */
  private int[][] pitch;
  private int nbComputedPitch;
  private int lastComputedPitch;
  
  /**
   * Consecutive frames whose window energy is below 1; it carries over between compute calls.
   */
  private int nbSourd;
  /**
   * Index of the next energy spectrum to compute, so each compute call only adds spectra for newly
   * arrived samples.
   */
  private int lastEnerSpectrum;
  private boolean lissageComputed;
  private TabLis tabLisGlob;
  
  private AudioSignal signal;
  private long firstSample;
  private long lastSample;
  
  public int[][] getPitch() {
    return pitch;
  }
  
  public int getNbComputedPitch(){
  	return nbComputedPitch;
  }
  
  /**
   * Wakes any thread waiting on this monitor. sexe -1, 0 or 1 selects the frequency limits; any
   * other value leaves them as they were, those of sexe -1 on a new object.
   */
  public synchronized void reset(AudioSignal signal, int sexe, long firstSample, long lastSample, int resolution) {
    this.signal = signal;
    this.firstSample = firstSample;
    this.lastSample = lastSample;

    switch (sexe) {
    case -1:
      this.freqVois = 600;
      this.f0min = 65;
      this.f0max = 800;
      this.f0minCorrel = 50;
      fmax = 1900;
      break;
    case 0:
      this.freqVois = 600;
      this.f0min = 100;
      this.f0max = 700;
      this.f0minCorrel = 50;
      fmax = 2000;
      break;
    case 1:
      this.freqVois = 400;
      this.f0min = 65;
      this.f0max = 400;
      this.f0minCorrel = 50;
      fmax = 1500;
      break;
    default:
     break;
    }
    this.amplitudePeigne = 1.7;

    mem = 2;
    alpha = 4;
    beta = 4;

    fenPitch = (int) (signal.getFrequency() * FENPITCH / 1000.0);

    enerSpectro = new Spectrogram(signal, FFT_ORDER, FENFFT256);

    pitchSpectro = new Spectrogram(signal, fftOrderPitch, fenPitch);

    this.depEcht = resolution;
    peigne = new Peigne(2000 / f0minCorrel + 1, amplitudePeigne);
    pic = new Pic();
    voisement = new Voisement(signal);
    
    // Adds 10% headroom: a range 0..9999 gives maxSamples 11000 and limitSamples 10000, the length
    // above which buffers grow.
    maxSamples = (int) ((lastSample - firstSample + 1) * 1.1);
    limitSamples = (int) (lastSample - firstSample + 1);
    // Count of 256-sample windows at a hop of 128; with 11000 samples, (11000 + 1 - 256) / 128 + 1
    // = 84.
    int maxEnerSpectra = (maxSamples + 1 - FFT_ORDER) / OFFSETFFT256 + 1;
    this.enerSpectra = new double[maxEnerSpectra][129];
    int enerOffset = OFFSETFFT256;
    int energySize = (maxSamples + 2 * enerOffset) / enerOffset; 
    this.energy = new double[energySize];
    // Rounds (maxSamples - fenPitch) / depEcht up; with fenPitch 512 and depEcht 160, (11000 - 512
    // + 159) / 160 = 66 frames, clamped to 0 for ranges shorter than a window.
    int maxPitch = (maxSamples - fenPitch + depEcht - 1) / depEcht;
    maxPitch = Math.max(0, maxPitch);
    this.enerPeriod = new double[maxPitch];

    this.pitch = new int[maxPitch][2];
    this.nbComputedPitch = 0;
    this.lastComputedPitch = 0;
    this.nbSourd = 0;
    
    this.lastEnerSpectrum = 0;
    
    this.lissageComputed = false;
    // Four columns per frame: index 0 holds the unvoiced option and 1..3 the three F0 candidates.
    this.tabLisGlob = new TabLis(maxPitch, 4);
 
    notifyAll();
  }
  
  /**
   * Doubles capacity and sets the growth threshold at 80% of it, e.g. 11000 becomes 22000 with a
   * limit of 17600; existing values are copied into the front of each larger array.
   */
  private void resizeComputationArrays(){
  	maxSamples = maxSamples * 2;
  	limitSamples = (int)(0.8 * maxSamples);  	
  	
  	int maxEnerSpectra = (maxSamples + 1 - FFT_ORDER) / OFFSETFFT256 + 1;
  	double[][] newEnerSpectra = new double[maxEnerSpectra][FFT_ORDER / 2 + 1];
    System.arraycopy(enerSpectra, 0, newEnerSpectra, 0, enerSpectra.length);
    enerSpectra = newEnerSpectra;
    
    int enerOffset = OFFSETFFT256;
    int energySize = (maxSamples + 2 * enerOffset) / enerOffset; 
    double[] newEnergy = new double[energySize];
    System.arraycopy(energy, 0, newEnergy, 0, energy.length);
    energy = newEnergy ;

    int maxPitch = (maxSamples - fenPitch + depEcht - 1) / depEcht;
    maxPitch = Math.max(0, maxPitch);
    double[] newEnerPeriod = new double[maxPitch];
    System.arraycopy(enerPeriod, 0, newEnerPeriod, 0, enerPeriod.length);
    enerPeriod = newEnerPeriod;

    int[][] newPitch = new int[maxPitch][2];
    for(int i = 0; i < pitch.length; i++){
    	newPitch[i][0] = pitch[i][0];
    	newPitch[i][1] = pitch[i][1];
    }
    pitch = newPitch;
    
    tabLisGlob.resize(maxPitch);
  }
  
  public boolean compute(long sample) throws Exception {
    System.currentTimeMillis();
    boolean newValues = false;

    AudioSignal parole = signal;
    
    //en live quand on veut lisser avant la fin du signal 
    if (sample > signal.getLength() - fenPitch){
    	if(signal.isClosed())
    		return true;
    	else
    		return false;
    }

    if(lissageComputed)
		return true;

  	// Only an open signal triggers growth, and the loop repeats until the threshold exceeds the
  	// current length.
  	while(signal.getLength() > limitSamples && !signal.isClosed())
  	  resizeComputationArrays();

    int lastAvailSample = (int)Math.min(lastSample, signal.getLength());
    // With firstSample 0 and 10000 samples available, (9999 - 0 + 2 - 256) / 128 + 1 = 77 energy
    // spectra.
    int nbEnerSpectra = (int)(lastAvailSample - firstSample + 1L + 1L - FFT_ORDER) / OFFSETFFT256  + 1;
    int enerOffset = OFFSETFFT256;
    lastEnerSpectrum = enerSpectro.computeAsyncPitchSpectro((int)firstSample, lastEnerSpectrum, nbEnerSpectra, enerOffset, enerSpectra);

    // Same rounding as the sizing in reset, but for the samples available now.
    nbPitch = (int)(lastAvailSample - firstSample + 1L - fenPitch + depEcht - 1L) / depEcht;
    nbPitch = Math.max(0, nbPitch);
    pitchBrutMartin(parole, enerSpectra, nbEnerSpectra, enerOffset, tabLisGlob, sample);
  
    if(lastComputedPitch < nbPitch)
    	newValues = true;
    lastComputedPitch = nbPitch;

    newValues = true;	
    
    // True when the next frame would pass the end of the range, or, for a closed signal, the end
    // of its samples; smoothing then runs once over all frames.
    if(signal.isClosed() && !lissageComputed && ( (sample+depEcht > derEcht - fenPitch) || (sample + depEcht > signal.getLength() - fenPitch) )
    		|| (!signal.isClosed() && !lissageComputed && sample + depEcht > derEcht - fenPitch) ) {

    	// Trims the tables to the frames actually computed before smoothing reads them.
    	tabLisGlob.resize(nbPitch);
    	LissagePitch lissagePitch = new LissagePitch(this, tabLisGlob);

    	lissagePitch.lisser(nbPitch);

    	int[] pitchCorrige = lissagePitch.meilPitch(tabLisGlob, nbPitch, mem);
    	
    	lissagePitch.completePitch(pitchCorrige, nbPitch);
    	
    	lissagePitch.rectifiePitch(this.signal, premEcht, depEcht, pitchCorrige, nbPitch, fenPitch);

    	// Smoothing overwrites only column 1; column 0 keeps the frame positions.
    	for (int i = 0; i < nbPitch; i++)
    		pitch[i][1] = pitchCorrige[i];

    	System.currentTimeMillis();

    	lissageComputed = true;
    	
    	computedPitch = pitch;
    	newValues = true;
    }
    return newValues;
  }
  
  public boolean isSmoothingComputed(){
  	return lissageComputed;
  }
  
  /**
   * Calcule le pitch brut pour l'echantillon donne et, en fin de signal,
   * les bonus de voisement
   * 
   * @param audioSignal
   * @param enerSpectra
   * @param nbSpectres
   * @param enerSpectraDepl
   * @param tabLisGlob
   * @param sample
   */
  private void pitchBrutMartin(AudioSignal audioSignal, double[][] enerSpectra, int nbSpectres, int enerSpectraDepl, TabLis tabLisGlob, long sample) {
    int sampleIndex;
    int sampleIndexEner;
  	// Frame index of the sample, e.g. sample 3200 with firstSample 0 and depEcht 160 gives frame
  	// 20.
  	int iSample = (int)(sample - firstSample)/depEcht;
  	  	
    int[] pitchMartin;
    
    premEcht = (int) firstSample;
    derEcht = (int) lastSample;
    if(signal.isClosed())
    	derEcht = Math.min(derEcht, signal.getLength() - 1);
    // rapDep converts a pitch frame index into an energy frame index, and decal centres the
    // 256-sample energy window inside the pitch window: (512 - 256) / 2 / 128 = 1.
    double rapDep = (double)depEcht / enerSpectraDepl;
    double decal = ((fenPitch - FFT_ORDER) / 2.0) / enerSpectraDepl;
    double energieFen;
    double[] enerVois;
    double[] coefVois;

		// With depEcht 160, frame 20 maps to energy index round(20 * 1.25 + 1) = 26.
		sampleIndexEner = (int)Math.round(iSample * rapDep + decal);
		sampleIndex = (int)sample;
		pitchMartin = new int[3];

		voisement.setupEner(0, freqVois);
		
    // Energy is recomputed over all spectra so far, not only the new ones.
    voisement.liveEner(enerSpectra, enerSpectraDepl, energy, 0, nbSpectres);
		enerVois = new double[3];
		coefVois = new double[3];
		energieFen = energy[sampleIndexEner];

		if(energieFen < 1.)
		  nbSourd++;
		else
			nbSourd = 0;
		pitch[iSample][0] = sampleIndex;
		// After more than six low-energy frames in a row, the spectral search is skipped and all
		// candidates are -1.
		if(nbSourd > 6){
			pitchMartin[2] = -1;
			pitchMartin[1] = -1;
			pitchMartin[0] = -1;
			pitch[iSample][1] = -1;
		}else{
			computePitchPoint(audioSignal, pitchSpectro, fftOrderPitch, sampleIndex, fenPitch, pitchMartin, enerVois, coefVois);
			pitch[iSample][1] = pitchMartin[0];
		}
			
		try{
			tabLisGlob.antDat[iSample][0] = -1;
			
			for(int i = 0; i < 3; i++){ 
				tabLisGlob.antDat[iSample][i + 1] = -1;
				tabLisGlob.f0[iSample][i + 1] = pitchMartin[i]; 
				// Only real candidates (F0 above 1) keep their voicing energy and coefficient;
				// others score 0.
				if(tabLisGlob.f0[iSample][i + 1] > 1){
					tabLisGlob.bonus[iSample][i + 1] = enerVois[i];
					tabLisGlob.cvois[iSample][i + 1] = coefVois[i];
				} else{
					tabLisGlob.bonus[iSample][i + 1] = 0;
					tabLisGlob.cvois[iSample][i + 1] = 0;
				}
			}
			nbComputedPitch++;
	  	
	    if(signal.isClosed() && !lissageComputed && ( (sample+depEcht > derEcht - fenPitch) || (sample + depEcht > signal.getLength() - fenPitch) )
	    		|| (!signal.isClosed() && !lissageComputed && sample + depEcht > derEcht - fenPitch) ) {
	  			// Builds a 101-bin histogram of the first candidate's voicing energy over all
	  			// frames.
	  			int[] histo = new int[101];
	  			double[] voise = new double[nbPitch];
	  			for(int i = 0; i < nbPitch; i++)
	  				voise[i] = tabLisGlob.bonus[i][1];
	  			Voisement.histoVois(voise, 0, nbPitch - 1, histo);

	  			double maxVoisement = Voisement.vsupHisto(histo, nbPitch, 0.1); //==> 0.1 en amplitude intercalaire<0,1,2,3,4,5,6,7,8>
	  			double medVoisement = Voisement.vsupHisto(histo, nbPitch, 0.6); //==> 0.6 en amplitude intercalaire<4,5,6,7,8>

	  			int[] f0Estim = new int[nbPitch];
	  			int j = 0;
	  			// Keeps the first-candidate F0 of strongly voiced frames (above 85% of
	  			// maxVoisement); j counts them, and their median between f0min + 2 and f0max - 2
	  			// anchors the period energy.
	  			for(int i = 0; i < nbPitch; i++){
	  				if(tabLisGlob.bonus[i][1] > (0.85 * maxVoisement))
	  					f0Estim[j++] = (int)tabLisGlob.f0[i][1];
	  			}
		        pitchBrutMedian = Util.mediane(f0Estim, 0, j - 1, f0min + 2, f0max - 2,  2);

		        int[] histoEner = new int[101];
		        EnergieVoisement.enerVois(audioSignal, premEcht, derEcht, depEcht, fenPitch, nbPitch, enerPeriod, pitchBrutMedian);
		        Voisement.histoVois(enerPeriod, 0, nbPitch - 1, histoEner);
		        double maxEnerVois = Voisement.vsupHisto(histoEner, nbPitch, 0.1);
 
		        voisement.reglageBonus(maxVoisement, medVoisement, maxEnerVois, pitchBrutMedian);
	  			for(int i = 0; i < nbPitch; i++){
			  		// A frame counts as having no energy when its period energy or its window
			  		// energy is below 0.5.
			  		double en = 0;
			     	if((enerPeriod[i] < 0.5) || (energy[(int)Math.round(i * rapDep + decal)] < 0.5)) 
			     		en = 0;
			     	else
				        en = enerPeriod[i];	
			     	
				        //on balance les deux premiers pics 
			     	tabLisGlob.bonus[i][0] = Math.min(Math.min(voisement.bonusSourd(tabLisGlob.bonus[i][1], tabLisGlob.cvois[i][1], en),
	  	                                                     voisement.bonusSourd(tabLisGlob.bonus[i][2], tabLisGlob.cvois[i][2], en)),
	                                            		     voisement.bonusSourd(tabLisGlob.bonus[i][3], tabLisGlob.cvois[i][3], en));
	  				tabLisGlob.bonus[i][1] = voisement.bonusVoise(tabLisGlob.bonus[i][1], tabLisGlob.cvois[i][1], en);
	  				tabLisGlob.bonus[i][2] = voisement.bonusVoise(tabLisGlob.bonus[i][2], tabLisGlob.cvois[i][2], en);
	  				tabLisGlob.bonus[i][3] = voisement.bonusVoise(tabLisGlob.bonus[i][3], tabLisGlob.cvois[i][3], en);
	  			}
		}
	}catch(RuntimeException re){
	  	throw re;
	}  
  }



  /**
   * Returns up to three distinct F0 candidates for the window starting at sampleIndex, ranked by
   * comb correlation over spectral peaks in 0..2000 Hz, and fills enerVois and coefVois for each;
   * a missing third candidate stays -1.
   */
  @Override
  protected void computePitchPoint(AudioSignal audioSignal, Spectrogram spectroPitch, int fftOrderPitch, int sampleIndex, int fenPitch, int[] f0, double[] enerVois, double[] coefVois) {
    double[]  correl;
    double enPics;
    int f0bis, jg, jd;
    double maxiF0Sup;
    int j;
    
    double[] correl2_4 = new double[NBPTPREL];
    
    correl = new double[3];
    
    f0[2] = -1; //les f0 sont calcules entre f0min et f0max
    correl[2] = 0;
    
    
    double[] spectre2_4 = spectroPitch.computeSpectrum(sampleIndex, fftOrderPitch / 2);

    // Number of bins covering 0..2000 Hz, e.g. 2000 / 16000 * 1024 = 128 for a 1024-point FFT at
    // 16000 Hz.
    pic.pics(audioSignal, spectre2_4, (int)(2000.0 / audioSignal.getFrequency() * fftOrderPitch), fmax, false, rPics); //bande 0-2000 Hz

    double[] pics2_4 = rPics.fst;
    enPics = rPics.snd;
    peigne.correl(pics2_4, fmax, f0minCorrel, f0max, rCor);

    correl2_4 = rCor.fst;
    // correl2_4 is indexed by F0 in Hz; the strongest value between f0min and f0max is the first
    // candidate.
    Util.maxDoubleArray(correl2_4, f0min, f0max, rMax);
    correl[0] = rMax.fst;
    f0[0] = rMax.snd;

    //Search a second peak
    //on recherche un autre maximum en evitant les f0 trop proches (+/-70)

    for(j = f0[0] - 1; j > Math.max(f0min, f0[0] - 70); j--){
			if (correl2_4[j] > correl2_4[j + 1])
			break;
    }
	  jg = Math.max(f0min, Math.min(j, f0[0] - 8));	

    // Mirror walk to the right, giving jd at least 8 Hz above the peak and no higher than f0max.
    for(j = f0[0] + 1; j < Math.min(f0max, f0[0] + 70); j++){
			if (correl2_4[j] > correl2_4[j - 1])
			break;
		}
	  jd = Math.min(f0max, Math.max(j, f0[0] + 8));

    // The second candidate is the stronger of the best values left of jg and right of jd.
    Util.maxDoubleArray(correl2_4, f0min, jg, rMax);
    correl[1] = rMax.fst;
    f0[1] = rMax.snd;
    Util.maxDoubleArray(correl2_4, jd, f0max, rMax); 
    maxiF0Sup = rMax.fst;
    f0bis = rMax.snd;
    if (maxiF0Sup > correl[1]) {
			f0[1] = f0bis;
			correl[1] = maxiF0Sup;
    }
    
    //Search a third peak
    //t  maximum anterieur

    if (Math.abs(f0[0] - f0[1]) < 70){
			Util.maxDoubleArray(correl2_4, f0min, Math.max(f0[0] - 70, f0min), rMax);
			correl[2] = rMax.fst;
			f0[2] = rMax.snd;
	    //t le maximum posterieur
	    Util.maxDoubleArray(correl2_4, Math.min(f0[0] + 70, f0max), f0max, rMax);
	    maxiF0Sup = rMax.fst;
	    f0bis = rMax.snd;
	    if(maxiF0Sup > correl[2]){
				f0[2] = f0bis;
				correl[2] = maxiF0Sup;
	    }
    }
 	  
    for(j = 0; j < 3; j++){
			// Candidates with no F0 or with near-zero peak energy get zero voicing scores.
			if (f0[j] > 1 && enPics > 1e-10) {
		    enerVois[j] = peigne.correlf0(pics2_4, (int)freqVois, f0[j]);
		    coefVois[j] = Voisement.coefVoisCorrel(correl2_4, f0[j]);
			}else{
	    	enerVois[j] = 0;
		    coefVois[j] = 0;
			}
    }
  }

/**
 * Pitch window length in samples, fixed by reset from the sampling rate.
 */
@Override
public int getTailleFenPitch() {
	return fenPitch;
}

public int getDepEcht() {
	return this.depEcht;
}
  
}
