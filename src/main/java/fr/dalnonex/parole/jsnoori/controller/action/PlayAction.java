package fr.dalnonex.parole.jsnoori.controller.action;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.audio.WindowedAudioSignal;
import fr.dalnonex.parole.jsnoori.util.Player;
import fr.dalnonex.parole.jsnoori.view.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Contains action listeners for the signal - play button.
 */
public class PlayAction implements ActionListener {
    /**
     * Signal panel.
     */
    private SignalPanel signalPanel;

    /**
     * Constructor.
     * @param signalpanel signal panel
     */
    public PlayAction(final SignalPanel signalpanel) {
        signalPanel = signalpanel;
    }

    /**
     * Event handler.
     * @param e action event
     */
    public void actionPerformed(final ActionEvent e) {
		// An empty signal plays nothing. A selection, if present, is played instead of the whole
		// signal.
		if ( signalPanel.getSignal().getLength() > 0 ) {
			if (!signalPanel.getSignal().getRegionSelection().hasSelection()) {			
				playSignal();
			}else {
				playSelection();
			}
		}
    }

    /**
     * Plays the whole sound signal.
     */
    private void playSignal() {
        try {
            // Player is a separate thread, so the handler returns at once.
            Thread player = new Player(signalPanel.getSignal());
            player.start();
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(null, "Error while playing sound: "
                                          + exc.getMessage(), "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Plays the current selection.
     */
    public void playSelection() {
    	
		double reso= signalPanel.getResolution();
		
		double xRFirst = signalPanel.getSignal().getRegionSelection().getXOrig();
    	double xRLast = signalPanel.getSignal().getRegionSelection().getXEnd();
		// Pixels are converted to sample positions. Resolution 96 and xOrig 10 give sample 960.
		double firstSample = reso*xRFirst;
    	double lastSample = reso*xRLast;
    	
       final AudioSignal origAudioSignal = signalPanel.getSignal();
       float sampleRate = origAudioSignal.getSampleRate();
        
        try {
        	// A windowed signal loads its whole file first, so the copy below is taken after the
        	// full load.
        	if ( origAudioSignal instanceof WindowedAudioSignal )  { 
        		final WindowedAudioSignal windowedAudioSignal = 
        			(WindowedAudioSignal) origAudioSignal;
        		windowedAudioSignal.loadWholeFile();
        	}
        	
        	short[] signalToPlay = getSelectedSignal( 
        			origAudioSignal.copySignal(), firstSample, lastSample);
        	
    		// The new signal starts from the original's settings, then its samples are replaced by
    		// the selection at the same rate.
    		AudioSignal audioSignalToPlay = new AudioSignal( origAudioSignal );
    		audioSignalToPlay.setSignal(sampleRate, signalToPlay);
			Thread player = new Player(audioSignalToPlay);
            player.start();
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(null, "Error while playing sound: "
                    + e1.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            e1.printStackTrace();
        }
			
     }
    
    /**
     * Returns a copy of the current selected signal (between
     * xORig and xEnd).
     * @param signal the whole signal
     * @param firstSample the beginning of the selection (sample number)
     * @param lastSample the end of the selection (sample number)
     * @return the signal of the selection
     */
    public short[] getSelectedSignal( short[] signal, double firstSample, 
    		double lastSample) {
		short[] selectedSignal;

		// If the end is past the signal and the start is inside, the copy is cut at the signal
		// end. If the start is also past the end, a zero-filled array of the requested length is
		// returned.
		if ( (int)lastSample > signal.length ){
			if ( (int)firstSample < signal.length ){
				selectedSignal = new short[ (int)(signal.length - firstSample) ];
				System.arraycopy(signal, (int)firstSample, selectedSignal, 0, 
						(int)(signal.length - firstSample));  //end of region of non zero-val
			}else {
			selectedSignal = new short[(int)(lastSample - firstSample)];
			}
		}
		else {
			// Both bounds are inside the signal. The casts truncate, so first 960.7 and last 1920
			// copy (int) 959.3 = 959 samples from index 960.
			selectedSignal = new short[(int)(lastSample - firstSample)];
			System.arraycopy(signal, (int)firstSample, selectedSignal, 0, 
					(int)(lastSample - firstSample));  //end of region of non zero-val
		}
		
		return selectedSignal;
}
}
