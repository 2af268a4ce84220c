/*
 * Captures audio on a background thread. Each pass reads up to 2048 bytes from the line, appends
 * them to the live signal and measures the loudness of the last 220 samples; if a dispatcher is
 * set, it sends that as a mic level event. The loop ends when stopRecording() is called or, when a
 * limit is set, once the time limit passes. The thread then closes the signal, line and stream
 * and, if a dialog was given, asks it to close.
 */
package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.controller.vumeter.event.MicStateDispatcher;
import fr.dalnonex.parole.jsnoori.controller.vumeter.event.MicStateEvent;
import fr.dalnonex.parole.jsnoori.controller.vumeter.event.MicStateListener;
import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.LiveAudioSignal;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JDialog;

public class Recorder extends Thread {

	public  LiveAudioSignal     signal ;
	public  TargetDataLine      line;
	public  AudioInputStream    audioInputStream;
	public  ByteArrayOutputStream  baos;
	private byte[] buffer ;
	private boolean stopRecording;
	private int limit ;
	private JDialog dialog ;
	private MicStateDispatcher micStateDispatcher;


	public Recorder( LiveAudioSignal	signal,
			AudioFormat format,
			TargetDataLine	line,
			ByteArrayOutputStream	baos,
			int limit, JDialog dialog, MicStateDispatcher micStateDispatcher 
	) {

		this.limit = limit ;
		// limit is compared against elapsed milliseconds. A value of -1 means no limit and stays
		// -1; any other value is lengthened by RECORD_DELAY_DURATION.
		if (this.limit != -1) this.limit += Constants.RECORD_DELAY_DURATION ;
		this.dialog = dialog ;

		this.signal       =  signal ;
		this.line         =  line ;
		this.audioInputStream = new AudioInputStream(line);
		this.baos        =  baos;
		this.micStateDispatcher = micStateDispatcher;
		buffer = new byte[2048] ;
	}

	public Recorder( LiveAudioSignal	signal,
			AudioFormat format,
			TargetDataLine	line,
			ByteArrayOutputStream	baos
	) {
		// This constructor sets no limit, dialog or dispatcher, so addListener must not be called,
		// because micStateDispatcher is null.
		this(signal,format,line,baos,-1,null, null) ;
	}


	public void stopRecording() {
		stopRecording = true ;
	}


	@Override
	public void run()  {

		long before = System.currentTimeMillis() ;

		try {
			stopRecording = false ;

			double energyMax = 0D;
			double energyMin = 112D ;
			int    dt = 220 ;
			
			while ( ! stopRecording ) {

				int nbBytes = line.read (buffer,0,buffer.length);

				if (nbBytes > 0) 
				{
					signal.writeStereo(buffer,nbBytes) ;
					short [] x = signal.copySignal() ;
					double sumSquares = 0D ;
					// Needs at least 220 samples in the signal. With fewer, i starts negative, the
					// array access throws, and the generic catch ends the thread before the line
					// is closed.
					for (int i = signal.getLength() - dt ; i < signal.getLength() ; i++ ){
						Short shortSample = new Short(x[i]) ;
						double s          = shortSample.doubleValue() ;
						sumSquares += s*s ;
					}
					// Gives the energy of the window in dB; silence (sumSquares 0) gives negative
					// infinity.
					double energy = 10D * Math.log10(sumSquares) ; 
					if (energy > energyMax) energyMax = energy ;
					if (energy < energyMin) energyMin = energy ;

					if (micStateDispatcher != null) {
						// Maps 60 dB to level 0 and 100 dB to level 1, e.g. 80 dB gives 0.5;
						// values outside that range are not clamped.
						MicStateEvent event = new MicStateEvent((energy - 60.0) / 40.0);
						micStateDispatcher.dispatch(event);
					}
				}
				if (limit != -1){
					long now = System.currentTimeMillis() ;
					if (now - before > limit){
						stopRecording = true ;
					}
				}
			}
			signal.close() ;
			line.stop () ; 
			line.close() ; 
			baos.close() ;
			if (dialog != null){
				Toolkit t = Toolkit.getDefaultToolkit() ;
				EventQueue eq = t.getSystemEventQueue() ;
				// The closing request goes through the AWT event queue, so the dialog handles it
				// on the event thread and not on this recording thread.
				eq.postEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)) ;
			}



		} catch (IOException ioe) {
			System.err.println("IO error during recording : " + ioe.getMessage());
			ioe.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	public void addListener(MicStateListener micStateListener) {
		micStateDispatcher.addListener(micStateListener);
	}

}
