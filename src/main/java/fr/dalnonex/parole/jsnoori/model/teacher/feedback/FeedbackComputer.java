/*
 * Builds one Feedback from the trial and example, then hands that same object to TimeFeedback,
 * PitchFeedback and EnergyFeedback, so all four work from the segmentations the Feedback
 * constructor extracts. computeFeedback runs the four analyses in a fixed order. When the phone
 * counts match, it then calls transformFeedbackSignal, which derives desired durations and, from
 * those, a desired pitch, and applies both to a signal built from the trial. The report, score and
 * getter methods only delegate to these objects.
 */
package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.pitchscalemod.PitchScaleMod;
import fr.dalnonex.parole.jsnoori.util.lang.Language;

import java.util.logging.Logger;

public class FeedbackComputer {
	
	private Logger logger;

	/* Audio Signals Trial and Example: */
	private AudioSignal trial;
	private AudioSignal example;
	
	private Language language;
	
	/* Classes needed to compute feedback */
	private Feedback feedback;
	private TimeFeedback timeFeedback;
	private PitchFeedback pitchFeedback;
	private EnergyFeedback energyFeedback;
	private AudioSignal feedbackSignal;
	
	private float[] desiredTime;
	private int[] desiredPitch;
	
	private boolean transformation_done;
	
	/**
	 * The Feedback must be created before the three helpers that receive it. transformation_done
	 * starts false here, while Feedback's own flag starts true.
	 */
	public FeedbackComputer(AudioSignal trial, AudioSignal example, Language language) {
		logger = Logger.getLogger(this.getClass().getName());
		this.trial = trial;
		this.example = example;
		this.language = language;
		this.feedback = new Feedback(this.trial, this.example, this.language);
		this.timeFeedback = new TimeFeedback(this.feedback);
		this.pitchFeedback = new PitchFeedback(this.feedback);
		this.energyFeedback = new EnergyFeedback(this.feedback);
		
		this.transformation_done = false;
	}
	
	/*
	 * REPORT AND SCORES
	 */
	
	public String getFeedbackReport() {
		return feedback.getReport();
	}
	
	public String getTimingReport() {
		return timeFeedback.getReport();
	}
	
	public String getPitchReport() {
		return pitchFeedback.getConclusionReport();
	}
	
	public String getEnergyReport() {
		return energyFeedback.getConclusionReport();
	}
	
	public float getTimingScore() {
		return timeFeedback.getScore();
	}
	
	public float getPitchScore() {
		return pitchFeedback.getPitchScore();
	}
	
	public float getEnergyScore() {
		return energyFeedback.getEnergyScore();
	}
	
	/**
	 * Energy is left out of the average. For example, timing 0.8 and pitch 0.6 give 0.7.
	 */
	public float getGlobalScore() {
		return (getTimingScore() + getPitchScore()) / 2.0f;
	}
	
	
	/*
	 * Getters and setters
	 */
	
	public Feedback getFeedback() {
		return feedback;
	}
	
	public TimeFeedback getTimeFeedback() {
		return timeFeedback;
	}
	
	public PitchFeedback getPitchFeedback() {
		return pitchFeedback;
	}
	
	public EnergyFeedback getEnergyFeedback() {
		return energyFeedback;
	}
	
	/**
	 * Stays null until transformFeedbackSignal reaches its final step.
	 */
	public AudioSignal getTargetFeedBackSignal() {
		return feedbackSignal;
	}
	
	//Has the signal been transformed?
	public boolean isTransformation_done (){
		return this.transformation_done;
	}

	public void setTransformation_done (boolean transformation_done) {
		this.transformation_done = transformation_done;

	}
	
	/*
	 * Feedback Computing Methods:
	 */
	
	public void computeFeedback() {
		// Stops before any analysis when either signal has no segmentation, so every earlier
		// result is left as it was.
		if (trial.getSegmentationList().getSegmentationCount() == 0
				|| example.getSegmentationList().getSegmentationCount() == 0) {
			System.err.println("No feedback ; No segmentation list");
			return;
		}
		// Feedback runs first because its compareNbPhones step sets the isNb_phone_ok flag tested
		// below.
		feedback.computeFeedback();
		timeFeedback.computeFeedback();
		pitchFeedback.computeFeedback();
		energyFeedback.computeFeedback();
		if (feedback.isNb_phone_ok()) {
			transformFeedbackSignal();
		}	
	}
	
	
	/**
	 * Attempt to compute a corrected FEEDBACK signal from the trial,
	 * using the desired durations and pitch
	 */
	public void transformFeedbackSignal() {
		// Repeats the guard because this method is public and can be called without
		// computeFeedback.
		if (!feedback.isNb_phone_ok()) {
			logger.info("Cannot attempt signal transformation: number of phones is different");
			logger.info("Phone mistakes: " + feedback.getNb_phone_mistake());
			return;
		}
		
		logger.info("Attempting signal transformation...");
		
		try {
			this.desiredTime = timeFeedback.computeDurationModification();
			logger.info("Desired duration OK.");
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Desired duration FAILED.");
			logger.info(e.getMessage());
			desiredTime = null;
		}
	
		try {
			// desiredTime may already be null here if the duration step failed. Any exception is
			// caught, and the null check below then skips the transformation.
			desiredPitch = pitchFeedback.getDesiredPitch(desiredTime);
			logger.info("Desired pitch OK.");
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Desired pitch FAILED.");
			logger.info(e.getMessage());
			desiredPitch = null;
		}
		
		if (desiredTime == null || desiredPitch == null) {
			logger.info("Signal transformation not attempted.");
			return;
		}
		
		try {
			// Built from the trial on each attempt. transformation_done is set only when
			// pitchScaleMod returns without throwing.
			feedbackSignal = new AudioSignal(trial);
			PitchScaleMod pitchScaleMod = new PitchScaleMod();
			pitchScaleMod.pitchScaleMod(feedbackSignal, false, desiredPitch, desiredTime);
			logger.info("Signal transformation complete.");
			setTransformation_done(true);
		} catch (Exception e) {
			e.printStackTrace();
			logger.info("Signal transformation FAILED.");
			logger.info(e.getMessage());
		}

	}
	

	
	
	
}
