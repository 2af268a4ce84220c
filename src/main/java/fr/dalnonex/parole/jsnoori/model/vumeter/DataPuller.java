package fr.dalnonex.parole.jsnoori.model.vumeter;

import edu.cmu.sphinx.frontend.BaseDataProcessor;
import edu.cmu.sphinx.frontend.Data;
import edu.cmu.sphinx.frontend.DataProcessingException;
import edu.cmu.sphinx.frontend.DataProcessor;
import edu.cmu.sphinx.frontend.util.FrontEndUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A timer pulls one frame per period from the predecessor into a queue, and getData blocks until a
 * frame is queued.
 */
public class DataPuller extends BaseDataProcessor {

	private LinkedBlockingQueue<Data> audioList;
	private DataProcessor predecessor;
	private int pullerPeriod;
	private boolean read;

	private Timer puller;
	private FramePuller framePuller;

	private Microphone microphone;

	/** Queued in place of a null frame (end of data), which the queue cannot hold. */
	private static final Data END = new Data() {};

	/** Queued in place of a frame whose reading failed; getData throws the failure. */
	private static class Failure implements Data {
		private final RuntimeException e;

		Failure(RuntimeException e) {
			this.e = e;
		}
	}

	@Override
	public void initialize() {
		super.initialize();
		read=false; 
		audioList = new LinkedBlockingQueue<Data>(); 
		predecessor = getPredecessor();
		microphone = (Microphone)FrontEndUtils.getFrontEndProcessor(this, Microphone.class);

		if (microphone != null){
			// Used as the timer period in milliseconds, so one pull per frame.
			pullerPeriod = microphone.getFrameDuration();//récupère la durée de la frame du pipeline
		} else {
			// 10 ms fallback when no Microphone is found in the chain.
			pullerPeriod = 10; //exemple d'une fréquence standard
		}

		//timer et tâches
		puller=new Timer("DataPullerTimer"); 
		framePuller = new FramePuller();

		//lancement de la tâche
		puller.scheduleAtFixedRate(framePuller, 0, pullerPeriod); 
	}



	//Tâches : stocke les frame regulièrement dans une liste
	class FramePuller extends TimerTask {
		@Override
		public void run()
		{
			if(!read) {
				read=true;
				// The queue is unbounded, so frames pile up while getData is not called.
				try {
					Data data = predecessor.getData();
					audioList.add(data != null ? data : END);
				} catch (RuntimeException e) {
					audioList.add(new Failure(e));
				}
				read=false;
			}
		}
	}

	//Interface : cette méthode sera exacutée à la place du getData
	@Override
	public Data getData() throws DataProcessingException {

		Data output = null;
		
		getTimer().start();
		try {
			// Waits for the timer to queue a frame: null at the end of data, and the predecessor's
			// failure is thrown here. Interruption is rethrown as DataProcessingException.
			output = audioList.take();
			if (output instanceof Failure)
				throw ((Failure) output).e;
			if (output == END)
				output = null;
		} catch (InterruptedException ie) {
			throw new DataProcessingException("cannot take Data from audioList", ie);
		}

		getTimer().stop();
		return output;
	}
	
	
					
					
}
