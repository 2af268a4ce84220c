package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;

import java.util.logging.Logger;

/**
 * Class dealing with feedback on energy.
 * 
 */
public class EnergyFeedback {

	// Generic feedback.
	private Feedback feedback;
	// Logger
	private Logger logger;
	// Example signal.
	private AudioSignal example;
	// Trial signal.
	private AudioSignal trial;
	// EnergyAnalysis of example
	private EnergyAnalysis energy_analysis_example;
	// EnergyAnalysis of trial
	private EnergyAnalysis energy_analysis_trial;
	// Energy has it been done?
	private boolean energy_feedback_done;
	// Did the user put the energy maximum in the correct place?
	private boolean max_index_ok;
	// Energy difference threshold (unused)
	private double DIFFERENCETHRESHOLD = 0;
	// Did the user put enough energy?
	private boolean enough_difference_ok;
	// Energy score
	private float energyScore;

	
	/**
	 * 
	 * @param feedback
	 */
	public EnergyFeedback(Feedback feedback) {
		// Both analyses are built here, so the energy of both signals is computed at construction
		// rather than in computeFeedback.
		this.setFeedback(feedback);
		this.setLogger(Logger.getLogger(this.getClass().getName()));
		this.setExample(feedback.getExample());
		this.setTrial(feedback.getTrial());
		this.energy_analysis_example = new EnergyAnalysis(this.example);
		this.energy_analysis_trial = new EnergyAnalysis(this.trial);
		this.energy_feedback_done = false;
		this.setEnergyScore(0.0f);
	}

	/**
	 * Main method used to compute the feedback.
	 */
	public void computeFeedback() {
		// The placement and difference checks set their flags before energy_feedback_done is
		// raised. computeEnergyScore returns 0 until that flag is set, so the score must be
		// computed last.
		this.logSyllableMeansAndMaxes();
		String feedback_result = this.compareMaxPlacement();
		logger.info(feedback_result);
		feedback_result = this.computeEnoughDifference();
		logger.info(feedback_result);
		this.setEnergy_feedback_done(true);
		this.setEnergyScore(computeEnergyScore());
		logger.info("Energy score: "+energyScore);
		logger.info(this.getConclusionReport());
	}

	
	/**
	 * Logs some energy stats on the syllables.
	 */
	public void logSyllableMeansAndMaxes() {
		Segmentation seg_syllables_example = energy_analysis_example.getSyll_segmentation();
		int syllable_real_number_example = energy_analysis_example.getSyllable_real_number();
		Segmentation seg_syllables_trial = energy_analysis_trial.getSyll_segmentation();
		int syllable_real_number_trial = energy_analysis_trial.getSyllable_real_number();
		logger.info("Syllable MaxExample MaxTrial MoyenneExample MoyenneTrial");
		// Loops over the non-silent syllables that both signals have.
		for (int i = 0; i < Math.min(syllable_real_number_example, syllable_real_number_trial); i++) {
			Segment syllable_example = TimeFeedback.nonsilent(seg_syllables_example).get(i);
			Segment syllable_trial = TimeFeedback.nonsilent(seg_syllables_trial).get(i);
			double max_syllable_example = energy_analysis_example
					.computeEnergyMaxInSegment(syllable_example);
			double mean_syllable_example = energy_analysis_example
					.computeEnergyMeanInSegment(syllable_example);
			double max_syllable_trial = energy_analysis_trial
					.computeEnergyMaxInSegment(syllable_trial);
			double mean_syllable_trial = energy_analysis_trial
					.computeEnergyMeanInSegment(syllable_trial);
			logger.info(i + " " + max_syllable_example + " "
					+ max_syllable_trial + " " + mean_syllable_example
					+ " " + mean_syllable_trial);
		}
	}

	/**
	 * Compares the placement of the maximum of energy
	 * @return
	 */
	private String compareMaxPlacement() {
		String report = "";
		// get the names of the two syllables where there is the max energy of trial and example
		String syllable_max_trial = energy_analysis_trial.getSyllableMaxEnergy();
		String syllable_max_example = energy_analysis_example.getSyllableMaxEnergy();
		// Without a syllable, the trial's maximum is in no syllable.
		if(syllable_max_trial == null || !syllable_max_trial.equals(syllable_max_example))
		{
			report += "The maximum energy is not in the correct syllable : example=" +syllable_max_example+ " you="+syllable_max_trial;
			this.setMax_index_ok(false);
		}
		else
		{
			report += "Maximum energy placement is ok ("+syllable_max_example+","+syllable_max_example+")";
			this.setMax_index_ok(true);
		}
		return report;
	}

	/**
	 * Computes the difference between energy in syllables of examples and trials 
	 * @return
	 */
	private String computeEnoughDifference() {
		String report = "";
		report += "computeEnoughDifference not implemented; assuming OK";
		this.setEnough_difference_ok(true);
		return report;
	}

	/**
	 * Energy global score.
	 * @return
	 */
	public float computeEnergyScore(){
		 // The score is 1 when both checks pass, 0.8 when only the placement is right, and 0.1
		 // when the maximum is in another syllable. It is 0 before computeFeedback has set
		 // energy_feedback_done.
		 float score = 0f;
		 if(energy_feedback_done)
		 {
			 if(this.isMax_index_ok())
			 {
				 if(this.isEnough_difference_ok())
					 score=1f;
				 else
					 score=0.8f;
			 }
			 else
				 score = 0.1f;
			 return score;
		 }
		 else
			 return score;
	}

	/**
	 * Conclusion report; none is produced yet.
	 * @return
	 */
	public String getConclusionReport() {

		return null;
	}

	// getteurs / setteurs
	
	public Feedback getFeedback() {
		return feedback;
	}

	public void setFeedback(Feedback feedback) {
		this.feedback = feedback;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public AudioSignal getExample() {
		return example;
	}

	public void setExample(AudioSignal example) {
		this.example = example;
	}

	public AudioSignal getTrial() {
		return trial;
	}

	public void setTrial(AudioSignal trial) {
		this.trial = trial;
	}

	public boolean isEnergy_feedback_done() {
		return energy_feedback_done;
	}

	public void setEnergy_feedback_done(boolean energy_feedback_done) {
		this.energy_feedback_done = energy_feedback_done;
	}

	public boolean isMax_index_ok() {
		return max_index_ok;
	}

	public void setMax_index_ok(boolean max_index_ok) {
		this.max_index_ok = max_index_ok;
	}

	public boolean isEnough_difference_ok() {
		return enough_difference_ok;
	}

	public void setEnough_difference_ok(boolean enough_difference_ok) {
		this.enough_difference_ok = enough_difference_ok;
	}

	public float getEnergyScore() {
		return energyScore;
	}
	
	public void setEnergyScore(float energyScore)
	{
		this.energyScore = energyScore;
	}
}
