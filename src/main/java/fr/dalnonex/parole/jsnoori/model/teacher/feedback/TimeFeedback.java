package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Compares the timing of a trial recording with an example recording: the duration of each vowel,
 * a score, and the duration modification that gives the trial the example's phone durations.
 */
public class TimeFeedback {

	private Feedback feedback;

	private Logger logger;

	private AudioSignal example;
	private AudioSignal trial;

	/**
	 * Largest relative difference between the durations of a trial vowel and of its example vowel
	 * that is still right. For example, 130 ms against 100 ms differ by 0.3, more than 0.25.
	 */
	private float DURATIONTHRESHOLD = 0.25f;

	private boolean time_feedback_done = false;

	private float score = 0.0f;

	/** Vowel bounds in milliseconds, in the order of the phone segmentations. */
	private double[] vowelsBegin_trial;
	private double[] vowelsEnd_trial;
	private double[] vowelsBegin_example;
	private double[] vowelsEnd_example;

	/** Per vowel: -1 to lengthen the trial vowel, 1 to shorten it, 0 when its duration is right. */
	private int[] vowelsFB;

	public TimeFeedback(Feedback feedback) {
		this.feedback = feedback;
		this.logger = Logger.getLogger(this.getClass().getName());
		this.example = feedback.getExample();
		this.trial = feedback.getTrial();
	}

	/**
	 * Needs Feedback.computeFeedback() first: it tells whether the phones and vowels correspond.
	 * Also sets on the feedback the syllable counts and start positions that the pitch correction
	 * reads.
	 */
	public void computeFeedback() {
		Segmentation seg_syllable_example = feedback.getSeg_syllable_example();
		Segmentation seg_syllable_trial = feedback.getSeg_syllable_trial();
		if (seg_syllable_example != null && seg_syllable_trial != null) {
			feedback.setSyllable_real_number_example(seg_syllable_example.countNonsilentIntervals());
			feedback.setSyllable_real_number_trial(seg_syllable_trial.countNonsilentIntervals());
			feedback.setSyllable_real_start_position_example(seg_syllable_example.computeFirstNonsilentInterval());
			feedback.setSyllable_real_start_position_trial(seg_syllable_trial.computeFirstNonsilentInterval());
		}

		// Vowels are paired only when both recordings have as many phones and vowels.
		if (feedback.isNb_phone_ok() && feedback.getNb_vowels_example() > 0
				&& feedback.getNb_vowels_example() == feedback.getNb_vowels_trial()) {
			List<Segment> vowels_example = getVowels(feedback.getSeg_phone_example());
			List<Segment> vowels_trial = getVowels(feedback.getSeg_phone_trial());
			int n = vowels_example.size();
			vowelsBegin_example = new double[n];
			vowelsEnd_example = new double[n];
			vowelsBegin_trial = new double[n];
			vowelsEnd_trial = new double[n];
			vowelsFB = new int[n];
			for (int i = 0; i < n; i++) {
				vowelsBegin_example[i] = vowels_example.get(i).getBegin() * 1000.0;
				vowelsEnd_example[i] = vowels_example.get(i).getEnd() * 1000.0;
				vowelsBegin_trial[i] = vowels_trial.get(i).getBegin() * 1000.0;
				vowelsEnd_trial[i] = vowels_trial.get(i).getEnd() * 1000.0;
				double ratio = (vowelsEnd_trial[i] - vowelsBegin_trial[i]) / (vowelsEnd_example[i] - vowelsBegin_example[i]);
				if (ratio < 1 - DURATIONTHRESHOLD) {
					vowelsFB[i] = -1;
				} else if (ratio > 1 + DURATIONTHRESHOLD) {
					vowelsFB[i] = 1;
				} else {
					vowelsFB[i] = 0;
				}
				logger.info("Vowel " + i + " example " + vowelsBegin_example[i] + "-" + vowelsEnd_example[i]
						+ " ms, trial " + vowelsBegin_trial[i] + "-" + vowelsEnd_trial[i] + " ms: " + vowelsFB[i]);
			}
		}

		time_feedback_done = true;
		score = computeTimingScore();
		logger.info("Timing score: " + score);
	}

	/**
	 * The non-silent segments of a phone segmentation that are vowels.
	 */
	private List<Segment> getVowels(Segmentation seg_phone) {
		List<Segment> vowels = new ArrayList<Segment>();
		for (Segment segment : seg_phone) {
			if (!Segmentation.SILENCELABELS.contains(segment.getName())
					&& feedback.getPhoneticFeatures().isVowel(feedback.getPhoneticSymbol(segment.getName(), seg_phone))) {
				vowels.add(segment);
			}
		}
		return vowels;
	}

	/**
	 * 0 until computeFeedback has run; 0.1 when the syllables or phones do not correspond;
	 * otherwise the share of vowels of the right duration, at least 0.1.
	 */
	public float computeTimingScore() {
		if (!time_feedback_done) {
			return 0.0f;
		}
		if (feedback.getNb_syll_mistake() != 0 || vowelsFB == null) {
			return 0.1f;
		}
		int right = 0;
		for (int fb : vowelsFB) {
			if (fb == 0) {
				right++;
			}
		}
		return Math.max(0.1f, (float) right / vowelsFB.length);
	}

	/**
	 * Duration factor for each sample of the trial: the example's duration of the phone the sample
	 * lies in over the trial's, 1 outside the phones.
	 * 
	 * @throws Exception when the phones of the trial and of the example do not correspond
	 */
	public float[] computeDurationModification() throws Exception {
		if (!feedback.isNb_phone_ok()) {
			throw new Exception("Number of phones is different");
		}
		float[] alpha = new float[trial.getLength()];
		Arrays.fill(alpha, 1.0f);
		List<Segment> phones_example = nonsilent(feedback.getSeg_phone_example());
		List<Segment> phones_trial = nonsilent(feedback.getSeg_phone_trial());
		float rate = trial.getSampleRate();
		for (int p = 0; p < phones_trial.size(); p++) {
			Segment phone_trial = phones_trial.get(p);
			Segment phone_example = phones_example.get(p);
			float a = (float) ((phone_example.getEnd() - phone_example.getBegin()) / (phone_trial.getEnd() - phone_trial.getBegin()));
			int end = Math.min(alpha.length, (int) (phone_trial.getEnd() * rate));
			for (int i = Math.max(0, (int) (phone_trial.getBegin() * rate)); i < end; i++) {
				alpha[i] = a;
			}
		}
		return alpha;
	}

	static List<Segment> nonsilent(Segmentation seg_phone) {
		List<Segment> phones = new ArrayList<Segment>();
		for (Segment segment : seg_phone) {
			if (!Segmentation.SILENCELABELS.contains(segment.getName())) {
				phones.add(segment);
			}
		}
		return phones;
	}

	/**
	 * One line per vowel to change; only a line separator before feedback is done.
	 */
	public String getReport() {
		String Newline = System.getProperty("line.separator");
		StringBuffer text = new StringBuffer();
		text.append(Newline);
		if (time_feedback_done) {
			if (vowelsFB == null) {
				text.append("The rhythm could not be compared: say the same sentence as the example.");
			} else {
				int changes = 0;
				for (int i = 0; i < vowelsFB.length; i++) {
					if (vowelsFB[i] != 0) {
						text.append("Vowel " + (i + 1) + ": make it " + (vowelsFB[i] < 0 ? "longer" : "shorter") + "." + Newline);
						changes++;
					}
				}
				if (changes == 0) {
					text.append("The duration of the vowels is right.");
				}
			}
		}
		return text.toString();
	}

	public float getScore() {
		return score;
	}

	public double[] getvowelsBegin_trial() {
		return vowelsBegin_trial;
	}

	public double[] getvowelsEnd_trial() {
		return vowelsEnd_trial;
	}

	public double[] getvowelsBegin_example() {
		return vowelsBegin_example;
	}

	public double[] getvowelsEnd_example() {
		return vowelsEnd_example;
	}

	public int[] getvowelsFB() {
		return vowelsFB;
	}
}
