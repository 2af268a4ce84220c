package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;

import java.util.List;
import java.util.logging.Logger;

/**
 * Compares the pitch of a trial recording with an example recording: accent placement, accent
 * strength against neighbouring syllables, a score, and a target F0 contour for the trial.
 */
public class PitchFeedback {

	private Feedback feedback;

	private Logger logger = null;

	private AudioSignal example;
	private AudioSignal trial;

	private PitchAnalysis pitch_analysis_example;
	private PitchAnalysis pitch_analysis_trial;

	private boolean pitch_feedback_done = false;

	private boolean accent_ok;
	/**
	 * Largest margin by which the example's accent contrast may exceed the trial's and still count
	 * as enough. For example, example 8.0 and trial 4.0 differ by 4.0, which is more than 3.0, so
	 * the accent is not enough.
	 */
	private float MEANSYLLABLETHRESHOLD = 3.0f;
	/**
	 * Stays false until computeEnoughAccent sees positive contrast in both recordings, and is left
	 * unchanged otherwise.
	 */
	private boolean enough_accent_ok;

	private float pitchScore = 0;

	public PitchFeedback(Feedback feedback) {
		this.feedback = feedback;

		this.logger = Logger.getLogger(this.getClass().getName());

		this.example = feedback.getExample();
		this.trial = feedback.getTrial();

		this.pitch_analysis_example = new PitchAnalysis(example);
		this.pitch_analysis_trial = new PitchAnalysis(trial);

		pitch_feedback_done = false;

		setPitchScore(0.0f);
	}

	/**
	 * Order matters: both comparisons set the flags read by computePitchScore, and the done flag
	 * must be set before the score is computed.
	 */
	public void computeFeedback() {
		String report = "";

		logSyllableMeansAndMaxes();

		// Compare accent placement
		report = compareAccentPlacement();
		logger.info(report);

		// Compare accent strength against neighboring syllables
		report = computeEnoughAccent();
		logger.info(report);

		// Feedback done
		setPitch_feedback_done(true);
		// If the done flag were not set yet, computePitchScore would return 0 here.
		setPitchScore(computePitchScore());
		logger.info("Pitch score: " + pitchScore);
		logger.info(getConclusionReport());
	}

	/**
	 * Sets enough_accent_ok only when both recordings have a positive contrast; otherwise the flag
	 * keeps its previous value.
	 */
	public String computeEnoughAccent() {
		String report = "";

		// Compare difference between syllable containing
		// the accent and neighboring syllables

		// In the given word:
		// Find the accented syllable (syllable_max_index_trial)
		int syllable_max_index_trial = pitch_analysis_trial.getIndex_accent();
		logger.info("syllable_max_index_trial: " + syllable_max_index_trial);

		// Compare mean F0 of accented syllable to mean F0
		// of each at least one neighboring (i.e. preceding
		// or following syllable or both). Mean F0
		// of accented syllable should be greater than mean
		// F0 of neighboring syllable
		float diff_mean_example = pitch_analysis_example
				.compareMeansNeighboringSyllables(syllable_max_index_trial);
		// Both contrasts are taken at the trial's accent index, so the example is measured at the
		// syllable the speaker stressed, not at its own accent.
		float diff_mean_trial = pitch_analysis_trial
				.compareMeansNeighboringSyllables(syllable_max_index_trial);

		// A zero or negative contrast in either recording falls through to the else branch.
		if (diff_mean_trial > 0.0 && diff_mean_example > 0.0) {
			// The accented syllable is always higher than the neighboring
			// syllable(s), now we just need to know by how much

			// Compare example and trial accentuation
			if (diff_mean_example - diff_mean_trial > MEANSYLLABLETHRESHOLD) {
				report = report
						+ "Stressed syllable not accented enough compared to neighboring syllable(s) ("
						+ diff_mean_example + "," + diff_mean_trial + ")";
				setEnough_accent_ok(false);
			} else {
				report = report
						+ "Stressed syllable accented sufficiently compared to neighboring syllable(s) ("
						+ diff_mean_example + "," + diff_mean_trial + ")";
				setEnough_accent_ok(true);
			}
		} else {
			// The accented syllable should always be higher
			// than the neighboring syllable(s)
			report = report
					+ "Stressed syllable is accented the same or less than neighboring syllable(s)! ("
					+ diff_mean_example + "," + diff_mean_trial + ")";
		}

		return report;
	}

	/**
	 * Accent placement is judged only by equality of the two accent indices.
	 */
	public String compareAccentPlacement() {
		String report = "";

		int syllable_max_index_trial = pitch_analysis_trial.getIndex_accent();
		int syllable_max_index_example = pitch_analysis_example
				.getIndex_accent();

		if (syllable_max_index_trial != syllable_max_index_example) {
			// Accent is not situated on the correct syllable
			report = report
					+ "The accent is not on the correct syllable : example="
					+ syllable_max_index_example + " you="
					+ syllable_max_index_trial;
			setAccent_ok(false);
		} else {
			report = report + "Accent placement is ok ("
					+ syllable_max_index_example + ","
					+ syllable_max_index_example + ")";
			setAccent_ok(true);
		}

		return report;
	}

	/**
	 * The loop runs over the non-silent syllables that both recordings have.
	 */
	public void logSyllableMeansAndMaxes() {

		Segmentation seg_syllables_example = pitch_analysis_example
				.getSyll_segmentation();
		int syllable_real_number_example = pitch_analysis_example
				.getSyllable_real_number();

		Segmentation seg_syllables_trial = pitch_analysis_trial
				.getSyll_segmentation();
		int syllable_real_number_trial = pitch_analysis_trial
				.getSyllable_real_number();

		logger.info("Syllable" + " " + "MaxExample" + " " + "MaxTrial" + " "
				+ "MoyenneExample" + " " + "MoyenneTrial");
		for (int i = 0; i < Math.min(syllable_real_number_example, syllable_real_number_trial); i++) {
			Segment syllable_example = TimeFeedback.nonsilent(seg_syllables_example).get(i);
			Segment syllable_trial = TimeFeedback.nonsilent(seg_syllables_trial).get(i);

			float max_syllable_example = pitch_analysis_example
					.computePitchMaxInSegment(syllable_example);
			float mean_syllable_example = pitch_analysis_example
					.computePitchMeanInSegment(syllable_example);
			float max_syllable_trial = pitch_analysis_trial
					.computePitchMaxInSegment(syllable_trial);
			float mean_syllable_trial = pitch_analysis_trial
					.computePitchMeanInSegment(syllable_trial);

			logger.info(i + " " + max_syllable_example + " "
					+ max_syllable_trial + " " + mean_syllable_example + " "
					+ mean_syllable_trial);
		}

	}

	/**
	 * Returns 0 until computeFeedback has run. Wrong placement gives 0.1 whatever the strength;
	 * correct placement gives 1.0, or 0.8 if the accent is too weak.
	 */
	public float computePitchScore() {
		float score = 0.0f;

		if (pitch_feedback_done) {
			if (isAccent_ok()) {
				if (isEnough_accent_ok()) {
					score = 1.0f;
				} else {
					score = 0.8f;
				}
			} else {
				score = 0.1f;
			}
		}

		return score;
	}

	/**
	 * With the scores from computePitchScore, 0.1 gives the retry message, and 0.8 and 1.0 give
	 * the last message. Returns only a line separator before feedback is done.
	 */
	public String getConclusionReport() {
		String Newline = System.getProperty("line.separator");
		StringBuffer text = new StringBuffer();

		text.append(Newline);
		if (pitch_feedback_done) {

			// Give a conclusion regarding score
			if (pitchScore <= 0.5) {
				text.append("Conclusion: You should retry!");
				text.append(Newline);
			} else if (pitchScore <= 0.75) {
				text.append("Conclusion: Good job, but you could do better!");
				text.append(Newline);
			} else {
				// <= 1.0
				text.append("Conclusion: Intonation, move to the next word!");
				text.append(Newline);
			}
		}

		return text.toString();
	}

	/**
	 * @param pitchScore
	 *            the pitchScore to set
	 */
	public void setPitchScore(float pitchScore) {
		this.pitchScore = pitchScore;
	}

	/**
	 * @return the pitchScore
	 */
	public float getPitchScore() {
		return pitchScore;
	}

	/**
	 * @param accent_ok
	 *            the accent_ok to set
	 */
	public void setAccent_ok(boolean accent_ok) {
		this.accent_ok = accent_ok;
	}

	/**
	 * @return the accent_ok
	 */
	public boolean isAccent_ok() {
		return accent_ok;
	}

	/**
	 * @param enough_accent_ok
	 *            the enough_accent_ok to set
	 */
	public void setEnough_accent_ok(boolean enough_accent_ok) {
		this.enough_accent_ok = enough_accent_ok;
	}

	/**
	 * @return the enough_accent_ok
	 */
	public boolean isEnough_accent_ok() {
		return enough_accent_ok;
	}

	/**
	 * @param pitch_feedback_done
	 *            the pitch_feedback_done to set
	 */
	public void setPitch_feedback_done(boolean pitch_feedback_done) {
		this.pitch_feedback_done = pitch_feedback_done;
	}

	/**
	 * @return the pitch_feedback_done
	 */
	public boolean isPitch_feedback_done() {
		return pitch_feedback_done;
	}

	/**
	 * 
	 * @param alphaDurationModification
	 * @return
	 */
	public int[] getDesiredPitch(float[] alphaDurationModification) {
		// Builds a target F0 contour on the trial's frame grid. It follows the example's pitch,
		// interpolated onto trial time, on voiced trial frames and is then moved into the trial's
		// mean register.
		logger.info("Computing desired pitch contour...");
		
		float[] pitch_semitone_style_interpolation_example = getPitchInterpolationExample(alphaDurationModification);
		float[] pitch_semitone_style_example = pitch_analysis_example
				.getPitch_semitone_style();

		int[][] pitch_Hz_echt_trial = pitch_analysis_trial.getPitch_Hz_echt();
		float[] pitch_semitone_style_trial = pitch_analysis_trial
				.getPitch_semitone_style();
		float shift_ms = pitch_analysis_trial.getShift_ms();
		int pitch_nb_trial = pitch_analysis_trial.getPitch_nb();

		float pitch_mean_example = pitch_analysis_example.getOverallMeanF0();
		float pitch_mean_trial = pitch_analysis_trial.getOverallMeanF0();

		float[] pitch_semitone_style_new_trial = new float[pitch_semitone_style_trial.length];
		int index_previous_voiced_example = -1;
		int index_following_voiced_example = -1;
		int index_following_voiceless_trial = -1;

		int index_begin_trial = 0;
		int index_end_trial = pitch_semitone_style_trial.length - 1;
		// Values below about 1e-10 semitones count as unvoiced. index_previous_voiced_example is
		// set only on frames voiced in both contours and is reset on every unvoiced trial frame.
		// Consecutive voiced-trial, unvoiced-example frames therefore all extrapolate from the
		// same anchor.
		for (int i = index_begin_trial; i <= index_end_trial; i++) {
			if (pitch_semitone_style_trial[i] > 0.0000000001
					&& pitch_semitone_style_interpolation_example[i] > 0.0000000001) {
				// Trial is voiced and example interpolation is voiced
				// Use interpolation f0
				pitch_semitone_style_new_trial[i] = pitch_semitone_style_interpolation_example[i];
				index_previous_voiced_example = i;
			} else if (pitch_semitone_style_trial[i] < 0.0000000001
					&& pitch_semitone_style_interpolation_example[i] < 0.0000000001) {
				// Trial is unvoiced and example interpolation is unvoiced
				// Set f0 as 0
				pitch_semitone_style_new_trial[i] = 0.0f;
				index_previous_voiced_example = -1;
			} else if (pitch_semitone_style_trial[i] < 0.0000000001
					&& pitch_semitone_style_interpolation_example[i] > 0.0000000001) {
				// Trial is unvoiced and example interpolation is voiced
				// Set f0 as 0
				pitch_semitone_style_new_trial[i] = 0.0f;
				index_previous_voiced_example = -1;
			} else {
				// Trial is voiced and example interpolation is unvoiced

				// Find following voiced phone in example
				int v = i;
				while (v <= index_end_trial
						&& pitch_semitone_style_interpolation_example[v] < 0.0000000001) {
					v++;
				}

				if (v <= index_end_trial) {
					index_following_voiced_example = v;
				} else {
					index_following_voiced_example = -1;
				}

				// Find following voiceless phone in trial
				v = i;
				while (v <= index_end_trial
						&& pitch_semitone_style_trial[v] > 0.0000000001) {
					v++;
				}

				if (v <= index_end_trial) {
					index_following_voiceless_trial = v;
				} else {
					index_following_voiceless_trial = -1;
				}

				// If preceding voiced and following voiced exist,
				// interpolate 2 values at one step between 2 voiced
				// Otherwise, extrapolate 2 values from existing closest
				// voiced

				if (index_following_voiceless_trial > -1) {
					if (index_following_voiced_example > index_following_voiceless_trial) {
						// Nullify index_following_voiced_example
						index_following_voiced_example = -1;
					}
				}

				if (index_previous_voiced_example > -1
						&& index_following_voiced_example > -1) {
					// Interpolate between 2 voiced example f0s

					// Calculate starting derivative, 0 at the first frame
					float previous_derivative = index_previous_voiced_example == 0 ? 0 : (pitch_semitone_style_interpolation_example[index_previous_voiced_example - 1] - pitch_semitone_style_interpolation_example[index_previous_voiced_example])
							/ shift_ms;

					// Calculate end derivative, 0 at the last frame
					float following_derivative = index_following_voiced_example == index_end_trial ? 0 : (pitch_semitone_style_interpolation_example[index_following_voiced_example] - pitch_semitone_style_interpolation_example[index_following_voiced_example + 1])
							/ shift_ms;

					// Y2 = Y1 + f'(X1) * (X2 - X1), from the closest voiced side

					if (i - index_previous_voiced_example <= index_following_voiced_example
							- i) {
						// shift_ms cancels out, so the value depends only on frame distance. For
						// example, anchor 22, the frame before it 20, distance 2 gives (20 - 22) *
						// 2 + 22 = 18.
						pitch_semitone_style_new_trial[i] = previous_derivative
								* (i - index_previous_voiced_example)
								* shift_ms
								+ pitch_semitone_style_interpolation_example[index_previous_voiced_example];
					} else {
						pitch_semitone_style_new_trial[i] = -following_derivative
								* (index_following_voiced_example - i)
								* shift_ms
								+ pitch_semitone_style_interpolation_example[index_following_voiced_example];
					}
				} else if (index_previous_voiced_example > -1) {
					// Extrapolate using previous voiced example f0

					// Calculate starting derivative, 0 at the first frame
					float previous_derivative = index_previous_voiced_example == 0 ? 0 : (pitch_semitone_style_interpolation_example[index_previous_voiced_example - 1] - pitch_semitone_style_interpolation_example[index_previous_voiced_example])
							/ shift_ms;

					// Y2 = Y1 + f'(X1) * (X2 - X1)
					pitch_semitone_style_new_trial[i] = previous_derivative
							* (i - index_previous_voiced_example)
							* shift_ms
							+ pitch_semitone_style_interpolation_example[index_previous_voiced_example];
				} else if (index_following_voiced_example > -1) {
					// Extrapolate using following voiced example f0

					// Calculate end derivative, 0 at the last frame
					float following_derivative = index_following_voiced_example == index_end_trial ? 0 : (pitch_semitone_style_interpolation_example[index_following_voiced_example] - pitch_semitone_style_interpolation_example[index_following_voiced_example + 1])
							/ shift_ms;

					// Y2 = Y1 + f'(X1) * (X2 - X1)
					pitch_semitone_style_new_trial[i] = -following_derivative
							* (index_following_voiced_example - i)
							* shift_ms
							+ pitch_semitone_style_interpolation_example[index_following_voiced_example];
				}
			}
		}

		for (int i = 0; i < pitch_semitone_style_example.length; i++) {
			logger.info("FO (STexamp, Time, i): " + pitch_semitone_style_example[i] + ", " + pitch_analysis_example.getPitch_Hz_echt()[i][PitchAnalysis.TIME] + " " + i);
		}
		for (int i = 0; i < pitch_semitone_style_interpolation_example.length; i++) {
			logger.info("FO (STINTERexamp, NewTrial, Time, i): " + pitch_semitone_style_interpolation_example[i] + ", " + pitch_semitone_style_new_trial[i] + " ," + pitch_Hz_echt_trial[i][PitchAnalysis.TIME] + " " + i);
		}
		// Moves voiced frames from the example's register to the trial's. For example, example
		// mean 90 and trial mean 85 subtract 5 from each voiced frame. Zero frames stay zero so
		// unvoiced trial frames remain unvoiced.
		for (int i = 0; i < pitch_nb_trial; i++) {
			// If voiced
			if (pitch_semitone_style_new_trial[i] > 0.0000000001) {
				pitch_semitone_style_new_trial[i] -= (pitch_mean_example - pitch_mean_trial);
			}

			// Trial unvoiced should remain unvoiced

		}

		// semitone to Hz
		int[] pitch_Hz_trial = new int[pitch_nb_trial];
		// Assumes pitch_nb_trial equals the length of the trial's semitone contour, because the
		// output is sized by one and filled by the other.
		for (int i = 0; i < pitch_semitone_style_new_trial.length; i++) {
			pitch_Hz_trial[i] = (int) TimeConversion
					.SemiTone_to_Hz(pitch_semitone_style_new_trial[i]);
		}

		logger.info("Done computing desired pitch contour.");

		return pitch_Hz_trial;
	}

	/**
	 * 
	 * @param alphaDurationModification
	 * @return
	 */
	public float[] getPitchInterpolationExample(float[] alphaDurationModification) {
		// Returns the example contour resampled onto the trial's frames, phone by phone, after
		// stretching time by the duration ratio. Trial frames outside the matched phones stay 0.
		logger.info("Calculating pitch interpolation for example contour...");
		
		float[] pitch_semitone_style_trial = pitch_analysis_trial
				.getPitch_semitone_style();

		float[] pitch_semitone_style_example = pitch_analysis_example
				.getPitch_semitone_style();
		float[] pitch_semitone_style_interpolation_example = new float[pitch_semitone_style_trial.length];

		// The trial's frame delay and shift are also used to index the example, so both analyses
		// must share the same frame grid.
		float delay_echt = pitch_analysis_trial.getDelay_echt();
		float shift_echt = pitch_analysis_trial.getShift_echt();
		float t = 0.0f;
		float t_example = 0.0f;
		boolean shifting = false;

		Segmentation seg_phone_example = feedback.getSeg_phone_example();
		Segmentation seg_syllable_example = feedback.getSeg_syllable_example();
		int syllable_real_number_example = feedback
				.getSyllable_real_number_example();
		Segmentation seg_phone_trial = feedback.getSeg_phone_trial();
		Segmentation seg_syllable_trial = feedback.getSeg_syllable_trial();
		int syllable_real_number_trial = feedback
				.getSyllable_real_number_trial();

		// Iterate over the non-silent syllables that both recordings have
		for (int s = 0; s < Math.min(syllable_real_number_example, syllable_real_number_trial); s++) {
			// Phones are matched by position within the syllable, so each trial syllable must hold
			// at least as many phones as the example syllable.
			List<Segment> extractedphones_example = seg_phone_example
					.getExtractedSegments(
							TimeFeedback.nonsilent(seg_syllable_example).get(s)
									.getBegin(),
							TimeFeedback.nonsilent(seg_syllable_example).get(s)
									.getEnd());
			List<Segment> extractedphones_trial = seg_phone_trial
					.getExtractedSegments(TimeFeedback.nonsilent(seg_syllable_trial).get(s)
									.getBegin(),
							TimeFeedback.nonsilent(seg_syllable_trial).get(s)
									.getEnd());

			// Process each phone within syllable
			for (int p = 0; p < extractedphones_example.size(); p++) {
				// Calculate phone locations in trial and example
				// Find previous time (<=) and next time multiple (>=) of shift in milliseconds
				// of each phone edge in trial
				float begin_echt_trial = (float) TimeConversion
						.enEchtf(extractedphones_trial.get(p).getBegin() * 1000.0, trial);
				float end_echt_trial = (float) TimeConversion
						.enEchtf(extractedphones_trial.get(p).getEnd() * 1000.0, trial);
				float begin_echt_example = (float) TimeConversion
						.enEchtf(extractedphones_example.get(p).getBegin() * 1000.0, example);

				// This gives the first frame strictly after the phone start. For example, delay
				// 10, shift 10 and start 35 give 2 + 1 = 3, the frame at 40; start 40 gives frame
				// 4 at 50. A negative start is clamped to 0.
				int index_begin_trial = (int) ((begin_echt_trial - delay_echt) / shift_echt) + 1;

				if (index_begin_trial < 0) {
					index_begin_trial = 0;
				}

				// Truncation gives the last frame at or before the phone end. For example, end 78
				// with delay 10 and shift 10 gives frame 6 at 70.
				int index_end_trial = (int) ((end_echt_trial - delay_echt) / shift_echt);

				if (index_end_trial > pitch_semitone_style_trial.length - 1) {
					index_end_trial = pitch_semitone_style_trial.length - 1;
				}

				int index_begin_example = (int) ((begin_echt_example - delay_echt) / shift_echt) + 1;

				if (index_begin_example < 0) {
					index_begin_example = 0;
				}

				// Duration ratio applied to the trial time of this phone
				float alpha = alphaDurationModification[(int) begin_echt_trial];

				// Interpolate between the 2 closest example f0 values
				// Return last interpolated example f0 value
				for (int i = index_begin_trial; i <= index_end_trial; i++) {
					// time in millisecond of trial
					float delay_echt_index_begin_trial = index_begin_trial
							* shift_echt + delay_echt - begin_echt_trial;
					float delay_echt_index_begin_example = index_begin_example
							* shift_echt + delay_echt - begin_echt_example;

					// Time in milliseconds
					
					t = (i - index_begin_trial) * shift_echt
							+ delay_echt_index_begin_trial;

					// Maps elapsed trial time into example time. For example, alpha 1.5 and t = 20
					// give a point 30 after the example phone start.
					t_example = alpha * t;

					// X axis is time

					// Example index
					int index_i_example;
					// Clamping to length - 2 keeps indexX2 inside the example contour, which
					// therefore needs at least 2 frames.
					if (begin_echt_example + t_example >= (pitch_semitone_style_example.length - 1)*shift_echt + delay_echt) {
						// Set last example index
						index_i_example = pitch_semitone_style_example.length - 2;
					} else {
						index_i_example = (int) ((begin_echt_example
								+ t_example - delay_echt) / shift_echt);
					}
					
					int indexX1 = index_i_example;
					int indexX2 = index_i_example + 1;

					float X1 = indexX1 * shift_echt + delay_echt_index_begin_example;
					float X2 = indexX2 * shift_echt + delay_echt_index_begin_example;

					// F0 of example in semitone
					float Y1 = pitch_semitone_style_example[indexX1];
					float Y2 = pitch_semitone_style_example[indexX2];
					
					shifting = false;
					// When exactly one neighbour is unvoiced, either the target snaps to the
					// nearer frame or the pair moves one frame toward the voiced side. Snapping to
					// X1 or X2 makes the linear formula below return Y1 or Y2 exactly.
					if (Y1 < 0.0000000001 && Y2 > 0.0000000001) {
						// Y1 is unvoiced, Y2 is voiced
						
						// Shift index to closest voiced phone
						if (Math.abs(begin_echt_example + t_example - X1) <= Math
								.abs(X2 - (begin_echt_example + t_example))) {
							// Use X1 as interpolated value
							t_example = X1 - begin_echt_example;
						} else {
							if (indexX2 >= pitch_semitone_style_example.length - 1) {
								// Use X2 as interpolated value
								t_example = X2 - begin_echt_example;
							} else {
								// Set new example index
								indexX1++;
								indexX2++;

								// Interpolation values
								X1 = indexX1 * shift_echt + delay_echt_index_begin_example;
								X2 = indexX2 * shift_echt + delay_echt_index_begin_example;

								// F0 of example in semitone
								Y1 = pitch_semitone_style_example[indexX1];
								Y2 = pitch_semitone_style_example[indexX2];
								
								shifting = true;
							}
						}
					} else if (Y1 > 0.0000000001 && Y2 < 0.0000000001) {
						// Y1 is voiced, Y2 is unvoiced
						
						// Shift index to closest voiced phone
						if (Math.abs(begin_echt_example + t_example - X1) >= Math
								.abs(X2 - (begin_echt_example + t_example))) {
							// Use X2 as interpolated value
							t_example = X2 - begin_echt_example;
						} else {
							if (indexX1 == 0) {
								// Use X1 as interpolated value
								t_example = X1 - begin_echt_example;
							} else {
								// Set new example index
								indexX1--;
								indexX2--;

								// Interpolation values
								X1 = indexX1 * shift_echt + delay_echt_index_begin_example;
								X2 = indexX2 * shift_echt + delay_echt_index_begin_example;

								// F0 of example in semitone
								Y1 = pitch_semitone_style_example[indexX1];
								Y2 = pitch_semitone_style_example[indexX2];
								
								shifting = true;
							}
						}
					}
					
					// After a move, a pair that still has an unvoiced side takes its voiced value,
					// since the unvoiced side is about 0. For example, Y1 = 0 and Y2 = 24 give 24
					// instead of a ramp toward zero.
					if (shifting && (Y1 < 0.0000000001 || Y2 < 0.0000000001)) {
						pitch_semitone_style_interpolation_example[i] = Math.max(Y1, Y2);
					} else if (Y1 < 0.0000000001 && Y2 < 0.0000000001) {
						// Both are unvoiced, set as 0.0 f0
						pitch_semitone_style_interpolation_example[i] = 0.0f;
					} else {
						// t_example is time, not index

						// Linear interpolation between 2 closest example
						// points based on t_example

						pitch_semitone_style_interpolation_example[i] = (Y2 - Y1)
								* (begin_echt_example + t_example - X1) / (X2 - X1) + Y1;
					}
				}
			}
		}

		logger.info("Done calculating pitch interpolation for example contour.");

		return pitch_semitone_style_interpolation_example;
	}
}
