/*
 * Changes the sampling rate of an AudioSignal by rational interpolation and decimation. The
 * constructor only records the input samples and rates. exec() picks a din/dout ratio, builds a
 * low-pass filter and fills signalOut, and getResampledSignal() wraps the result. exec() must run
 * before getResampledSignal(), otherwise signalOut is still null.
 */
package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

/**
 * This class is used to change the signal sampling rate.
 */
public class Resampling  {

    AudioSignal     origAudioSignal ;
    short[]		 signalIn ;
    int             freqIn  ;

    short[]		 signalOut ;
    int             freqOut ;

    int din ;
    int dout ;

    Filtre f_anti_repli ;
    double[] f ;
    int     ordf_anti_repli ;

    public Resampling(AudioSignal asignal,
                      int anewfrequency1)
    throws Exception {
        origAudioSignal  = asignal ;
        signalIn = asignal.getSignal() ;
        freqIn = (int) asignal.getFrequency() ;
        freqOut = anewfrequency1 ;

    }

    /**
     * Picks an interpolation/decimation ratio close to freqIn / freqOut,
     * low-pass filters the signal and returns the ratio error in percent.
     */
    public double exec()  {
        
        // Example: 16000 Hz to 22050 Hz gives v of about 0.7256, which lands in the band below
        // 0.85, so din is 11 and dout is 8. The output then holds about 11/8 as many samples as
        // the input.
        double v = ((double) freqIn) / ((double) freqOut) ;
        if (v < 0.21) {
            din = 11 ; dout = 2 ;
        } else if (v < 0.31) {
            din = 4 ; dout = 1 ;
        } else if (v < 0.43) {
            din = 11 ; dout = 4 ;
        } else if (v < 0.59) {
            din = 2 ; dout = 1 ;
        } else if (v < 0.71) {
            din = 16 ; dout = 11 ;
        } else if (v < 0.85) {
            din = 11 ; dout = 8 ;
        } else if (v < 1.19) {
        	    // Ratios from 0.85 up to 1.19, and ratios of 6 or more, skip resampling: the input
        	    // array itself is reused and 0 is returned.
        	    signalOut = signalIn ;
    	    		return 0. ;
        } else if (v < 1.41) {
            din = 8 ; dout = 11 ;
        } else if (v < 1.72) {
            din = 11 ; dout = 16 ;
        } else if (v < 2.38) {
            din = 1 ; dout = 2 ;
        } else if (v < 3.37) {
            din = 4 ; dout = 11 ;
        } else if (v < 4.75) {
            din = 1 ; dout = 4 ;
        } else if (v < 6.) {
            din = 2 ; dout = 11 ;
        } else {
        	    signalOut = signalIn ;
    	    		return 0. ;
        }
        
        // Gives the relative error of the chosen ratio. For the example, |0.7256 - 8/11| / 0.7256
        // is about 0.0023, which is returned as 0.23.
        double erreur_pc = Math.abs(v - ((double) dout) / ((double) din)) / v ;
        
        f_anti_repli = new Filtre(900,Filtre.TypeFiltre.LP,0.5 / Math.max(din,dout),72.) ;
        ordf_anti_repli = f_anti_repli.getOrdre() ;
        // Keeps the output short enough that every filter tap read by pf stays inside signalIn.
        int nout = (signalIn.length * din - ordf_anti_repli) / dout - 2 ;
        signalOut = new short[nout] ;
        f_anti_repli.desfir() ;
        f = f_anti_repli.getF() ;
        int m = 0 ;
        // Fills the output in chunks of k samples, at least 1 and at most 1000.
        int k = Math.max(1,Math.min(1000,nout / 20)) ;
        int i ;
        for (i = 0 ; i < nout ; i += k) {
        		m = Math.min(k,nout - i) ;
        		for (int j = 0, n = i ; j < m ; j++, n ++) {
        				signalOut[n] = pf(n * dout) ;
        		}
        }
        
        nout = Math.max(0,i - k + m) ;
        
        return erreur_pc * 100 ;

    }
    
	  /**
	   * Treats the input as upsampled by din, with zeros between samples. k is the first input
	   * sample at or after upsampled index i, and j is the matching filter tap; each step adds the
	   * next input sample times every din-th tap. The sum is scaled by din to restore the gain
	   * lost to the inserted zeros, then clamped to ±32000.
	   */
	  private short pf(int i) {
			double sum = 0. ;
		    int k     = (i + din - 1) / din ;
		    int j = k * din - i ;
		    while (j < ordf_anti_repli) {
		    		sum += signalIn[k] * f[j] ;
		    	   j += din ; k++ ;
		    }
		    return (short) Math.max(-32000,Math.min(32000,sum * din)) ;
	  } 

    public AudioSignal getResampledSignal() {
        AudioSignal  newAudioSignal=new AudioSignal();
        newAudioSignal.setSignal(freqOut,signalOut);
        
        return  newAudioSignal ;
    }


}
