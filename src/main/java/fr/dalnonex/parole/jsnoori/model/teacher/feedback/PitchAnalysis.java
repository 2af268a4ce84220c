package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.speech.pitch.LinearStylization;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;
import fr.dalnonex.parole.jsnoori.util.Util;

import java.util.List;
import java.util.logging.Logger;

/**
 * Derives semitone pitch values, whole-signal F0 statistics and the accented syllable from the
 * signal's pitch and syllable segmentation. The accented syllable is the one whose stylized pitch
 * reaches the highest maximum.
 */
public class PitchAnalysis {
  
  private Logger logger = Logger.getLogger(getClass().getName());
  private final AudioSignal audio;
  private final Segmentation syll_segmentation;
  private int syllable_real_number;
  private int syllable_real_start_position;
  
  public static int FREQ = 1; // correspond to the pitch frequency, one of the two columns of pitch_Hz_echt matrix
  public static int TIME = 0; // correspond to the pitch arrival time, one of the two columns of pitch matrix
  
  // pitch related variables
  private int[][] pitch_Hz_echt;
  private float[] pitch_semitone;
  private float[] pitch_semitone_style;
  private int pitch_nb;
  private float  delay_echt;
  private float  shift_echt;
  private float  shift_ms;
  // overall pitch variables, over the whole signal
  private float overallMeanF0;
  private float overallMaxF0;
  private float overallMinF0;
  private float overallRangeF0;
  // accent related variables
  private int    index_accent;        //index of the accentuated syllabe
  private String syllable_accent;     //syllable accentuated
  private float  date_accent;         //x value of accent position

  
  /**
   * Constructs a new pitch analysis object, starting off an AudioSignal object
   * @param audio signal audio
   */
  public PitchAnalysis(AudioSignal audio){
    this(audio, -1);
  }

  public PitchAnalysis(AudioSignal audio, int gender){
    this.audio             = audio;
    syll_segmentation      = this.audio.getSegmentationList().getSyllablesSegmentation(); 
    // Without a syllable segmentation, the syllable count and start position keep their default of
    // 0.
    if (syll_segmentation != null) {
      setSyllable_real_number(syll_segmentation.countNonsilentIntervals());
      setSyllable_real_start_position(syll_segmentation.computeFirstNonsilentInterval());
    }
    this.audio.computePitch(gender);
    analyzePitch();
  }
 
  /**
   * computes all pitch related values and settings
   *
   */
  public void analyzePitch() {
    
    // The order below matters because each step reads fields set by earlier steps. pitch_nb comes
    // before the semitone values, shift_ms before stylization, the semitone values before the
    // overall statistics, max and min before the range, and index_accent before the accent name
    // and date. The accent index counts the non-silent syllables from 0.
    setPitch_Hz_echt(audio.getPitch());
    // This needs at least two pitch rows. Point k is then taken to lie at delay_echt + k *
    // shift_echt, so the spacing is assumed uniform.
    setDelay_echt(pitch_Hz_echt[0][TIME]);                               // point echt du premier valeur dans Pitch_arf
    setShift_echt(pitch_Hz_echt[1][TIME] - pitch_Hz_echt[0][TIME]);     // shift en echt
    setPitch_nb(computePitch_nb());             // nombre de point de Pitch_arf en echt
    setShift_ms(computeShift_ms());             // shift de point 1 à point 2, en milliseconde
    setPitch_semitone(computePitch_semitone());         // valeur de la f0 en demi-ton
    setPitch_semitone_style(computePitch_semitone_style());   // valeur de la f0 en demi-ton après stylisation
    setOverallMeanF0(computeOverallMeanF0());		 // valeur meanF0 sur tout le signal audio
    setOverallMaxF0(computeOverallMaxF0());		   // valeur maxF0 sur tout le signal audio
    setOverallMinF0(computeOverallMinF0());		  // valeur minF0 sur tout le signal
    setOverallRangeF0(computeOverallRangeF0());  // valeur F0 range sur tout le signal
    setIndex_accent(computeMaxPitchSyllableIndex()); 				//syllabe qui a accent initial
    // Without a syllable the accent name and date keep their defaults.
    if (syllable_real_number > 0) {
      setSyllable_accent(TimeFeedback.nonsilent(syll_segmentation).get(getIndex_accent()).getName()); 	//syllabe qui a accent initial
      setDate_accent(computeDate_accent());
    }
  }



  /**
   * computes the mean of the F0 samples of the current audio file over the whole signal
   */
  public float computeOverallMeanF0 (){
    return Util.mean(pitch_semitone, 0.0F);
  }

  /**
   * computes the max value of F0 samples 
   */
  private float computeOverallMaxF0() {
    float maxF0 = pitch_semitone[0];
    for (int i = 0; i < pitch_nb; i++) {
      if (pitch_semitone[i] > maxF0)  maxF0 = pitch_semitone[i];
    }
    return maxF0;
  }

  /**
   * computes the min value of F0 samples 
   */
  private float computeOverallMinF0() {
    // Starting from the maximum means that, when no value is positive, the maximum is returned.
    float minF0 = computeOverallMaxF0();
    for (int i = 0; i < pitch_nb; i++) {
      // Values that are not positive are ignored.
      if (0 < pitch_semitone[i] && pitch_semitone[i] < minF0)  minF0 = pitch_semitone[i];
    }
    return minF0;
  }

  /**
   * computes the overall average F0 range
   */
  private float computeOverallRangeF0() {
    // The stored overall values are used when positive, otherwise they are recomputed here.
    float maxF0   = overallMaxF0 > 0 ? overallMaxF0 : computeOverallMaxF0();
    float minF0   = overallMinF0 > 0 ? overallMinF0 : computeOverallMinF0();
    return maxF0 - minF0;
  }



  /**
   * computes the min value of F0 samples on a specified region or segment
   */
  public float computePitchMinInSegment(Segment targetSegment) {
    return computePitchMinInRegion(targetSegment.getBegin(), targetSegment.getEnd());
  }

  public float computePitchMinInRegion(double begin, double end) {
    // If no positive value falls in the region, the whole-signal maximum is returned.
    float minF0 = computeOverallMaxF0(); // initialize minF0 with the max value of F0 in the whole file

    // Region times are multiplied by 1000 before conversion.
    float begin_echt = (float) TimeConversion.enEchtf(begin*1000, audio);
    float end_echt = (float) TimeConversion.enEchtf(end*1000, audio);

    // The truncation plus one gives the first point after begin. With delay 100, shift 80 and
    // begin 300: (200/80)=2.5 becomes 2, plus 1 gives point 3 at 340.
    int index_begin =  (int) ((begin_echt - delay_echt)/shift_echt) + 1;
    if (index_begin < 0)                        index_begin = 0;

    // The truncation gives the last point not after end. With end 600: 500/80=6.25 becomes 6, at
    // 580. If index_begin > index_end, the loop does not run.
    int index_end =  (int) ((end_echt - delay_echt)/shift_echt);
    if (index_end > pitch_semitone_style.length-1)       index_end = pitch_semitone_style.length-1;

    for (int j = index_begin; j <= index_end; j++) {
      if (0 < pitch_semitone[j] && pitch_semitone[j] < minF0) minF0 = pitch_semitone[j];
    }
    return minF0;
  }



  /**
   * computes the  max value of F0 samples on a syllable, syllableIndex counting the non-silent
   * syllables
   */
  public float computePitchMaxInSyllable(int syllableIndex) {
    Segment syll = TimeFeedback.nonsilent(syll_segmentation).get(syllableIndex);
    return computePitchMaxInSegment(syll);
  }
  
  public float computePitchMaxInSegment(Segment targetSegment) {
    return computePitchMaxInRegion(targetSegment.getBegin(), targetSegment.getEnd());
  }
  
  public float computePitchMaxInRegion(double begin, double end) {
    float begin_echt = (float) TimeConversion.enEchtf(begin*1000, audio);
    float end_echt = (float) TimeConversion.enEchtf(end*1000, audio);

    int index_begin =  (int) ((begin_echt - delay_echt)/shift_echt) + 1;
    if (index_begin < 0)                             index_begin = 0;

    int index_end =  (int) ((end_echt - delay_echt)/shift_echt);
    if (index_end > pitch_semitone_style.length-1)                            index_end = pitch_semitone_style.length-1;

    // A region with no positive stylized value returns 0.
    float max_pitch = 0;
    for (int j = index_begin; j <= index_end; j++) {
      if (pitch_semitone_style[j] > max_pitch) max_pitch = pitch_semitone_style[j];
    }
    return max_pitch;
  }
  
  /**
   * compute the index of the syllable which has the highest F0 max in one audio file
   */
  public int computeMaxPitchSyllableIndex() {
    // If there are no syllables, the loop does not run and 0 is returned.
    float[] max_syllable = new float[syllable_real_number];

    int	syllable_max_index = 0;
    for (int i = 0; i < syllable_real_number; i++) {
      max_syllable[i] = computePitchMaxInSyllable(i);
      // The strict comparison keeps the first of several equal maxima.
      if (max_syllable[i] > max_syllable[syllable_max_index]) {
        syllable_max_index = i;
      }
    }

    // index among the non-silent syllables
    return syllable_max_index;
  }
  
  /**
   * compute the index of the syllable which has the highest F0 max in a single word
   */
  public int computeMaxPitchSyllableIndex(Segment wordSegment) {
    // Index 0 is returned when the word holds no syllable or none has a positive maximum.
    float highest_max = 0;
    int max_syllable_index = 0;
    List<Segment> syllables = syll_segmentation.getExtractedSegments(wordSegment.getBegin(),  wordSegment.getEnd());
    for (Segment syll : syllables) {
      float this_syll_max = computePitchMaxInSegment(syll);
      if (this_syll_max > highest_max) {
        highest_max = this_syll_max;
        // This index is counted from the start of the segmentation, not within the word.
        int this_syll_index = syll_segmentation.getSegmentId(syll.getBegin());
        max_syllable_index = this_syll_index;
      }
    }
    return max_syllable_index;
  }
  
  
  /**
   * computes the mean of the F0 samples on be begin and end time of a specified region or segment;
   * syllableIndex counts the non-silent syllables
   */
  public float computePitchMeanInSyllable(int syllableIndex) {
    Segment syll = TimeFeedback.nonsilent(syll_segmentation).get(syllableIndex);
    return computePitchMeanInSegment(syll);
  }
  
  public float computePitchMeanInSegment(Segment targetSegment) {
    return computePitchMeanInRegion(targetSegment.getBegin(), targetSegment.getEnd());
  }
  
  public float computePitchMeanInRegion(double begin, double end) {
    float begin_echt = (float) TimeConversion.enEchtf(begin*1000, audio);
    float end_echt = (float) TimeConversion.enEchtf(end*1000, audio);

    // the cast truncates, so index_begin is the first pitch point after begin_echt
    int index_begin =  (int) ((begin_echt - delay_echt)/shift_echt) + 1;
    if (index_begin < 0)                             index_begin = 0;

    int index_end =  (int) ((end_echt - delay_echt)/shift_echt);
    if (index_end > pitch_semitone_style.length-1)   index_end = pitch_semitone_style.length-1;

    // If no value in the range passes the threshold, the division below is 0/0 and the result is
    // NaN.
    float mean_pitch = 0;
    int count_nozero_value = 0;
    for (int j = index_begin; j <= index_end; j++) {
      // Values not above this threshold, such as 0, are left out of both the sum and the count.
      if (pitch_semitone_style[j] > 0.0000000001) {
        mean_pitch = mean_pitch + pitch_semitone_style[j];
        count_nozero_value = count_nozero_value + 1;
      }
    }
    mean_pitch = mean_pitch / count_nozero_value;
    return mean_pitch;
  }

  /**
   * compares the F0 mean of a syllable with the F0 mean of its neighboring syllables
   */

  public float compareMeansNeighboringSyllables(int syllable_index) {
    float diff_mean;
    // Without a neighbouring syllable there is no contrast.
    if (syllable_real_number < 2) return 0;
    float this_syll_mean = computePitchMeanInSyllable(syllable_index);
    float preceding_syll_mean;
		
    // If the accented syllable is the first of the file, diff_mean = moyenne - moyenne de la syllabe d'après
    if ( syllable_index == 0) {
      float following_syll_mean = computePitchMeanInSyllable(syllable_index + 1);
      diff_mean = this_syll_mean - following_syll_mean;
      logger.info("accent on initial syllable. this_syll_mean: "+this_syll_mean+" following_syll_mean: "+following_syll_mean+" diff_mean: "+diff_mean);
    }
    else {
      preceding_syll_mean = computePitchMeanInSyllable(syllable_index -1);
      // If the accented syllable is the last of the file, diff_mean = moyenne - moyenne de la syllabe d'avant
      if ( syllable_index == syllable_real_number - 1 ) {
        //!!!!!! ATTENTION : on ne peut pas savoir si une syllabe c'est la derniere syllabe du file ou du mot. Si la fin du file contient du silence, on ne peut pas trancher…
        diff_mean = this_syll_mean - preceding_syll_mean;
        logger.info("accent on final syllable. this_syll_mean: "+this_syll_mean+" preceding_syll_mean: "+preceding_syll_mean+" diff_mean: "+diff_mean);
      }
      else {
        float following_syll_mean = computePitchMeanInSyllable(syllable_index + 1);
        diff_mean =  this_syll_mean - (preceding_syll_mean + following_syll_mean)/2;
        logger.info("accent on medial syllable. this_syll_mean: "+this_syll_mean+" preceding_syll_mean: "+preceding_syll_mean+" following_syll_mean: "+following_syll_mean+" diff_mean: "+diff_mean);
      }
    }
    return diff_mean;
  }




  /**
   * computes the date of the accent, the middle of the accented syllable
   */
  public float computeDate_accent(){
    double end = TimeFeedback.nonsilent(syll_segmentation).get(index_accent).getEnd();
    double begin = TimeFeedback.nonsilent(syll_segmentation).get(index_accent).getBegin();
    // The cast applies to the sum, then the float is halved. Begin 1.2 and end 1.6 give 1.4, in
    // the segment's own time unit.
    return (float) (end + begin)/2;
  }



  /**
   * computes the number of pitch values
   */
  public int computePitch_nb(){
    int pitch_nb = 1;
    // Counting stops at the first row whose time is not positive. Row 0 is always counted. Times
    // {0, 80, 160, 0, 0} give 3.
    for (int k = 1; k < pitch_Hz_echt.length; k++){
      if (pitch_Hz_echt[k][TIME] > 0){
        pitch_nb++;
      }else{
        break;
      }
    }
    return pitch_nb;
  }

  /**
   * computes the time shift between every two points, in ms
   */
  public float computeShift_ms(){
	// The gap between the first two points stands for every step, in milliseconds.
	return (float) TimeConversion.enMillif(pitch_Hz_echt[1][TIME] - pitch_Hz_echt[0][TIME], audio);
  }

  /**
   * computes the pitch values in semitones 
   */
  public float[] computePitch_semitone(){
	  float[] pitch_semitone = new float[pitch_nb];
	  for (int i = 0; i < pitch_nb; i++){
		  pitch_semitone[i] = TimeConversion.Hz_to_SemiTone(pitch_Hz_echt[i][FREQ]);
	  }
	  return pitch_semitone;
  }



  /**
   * computes the pitch semitone values after linear stylization
   */
  public float[] computePitch_semitone_style(){
	  // This reads pitch_semitone and shift_ms, so both must be set first.
	  LinearStylization linear = new LinearStylization (pitch_semitone, shift_ms, 2);
	  return linear.ComputeLinearStylizationF0();
  }



  /**
   * Getters and Setters
   */
  public Logger getLogger() {
    return logger;
  }

  public void setLogger(Logger logger) {
    this.logger = logger;
  }
  
  public AudioSignal getAudio() {
    return audio;
  }

  public Segmentation getSyll_segmentation() {
    return syll_segmentation;
  }


  public int getSyllable_real_number() {
    return syllable_real_number;
  }

  public void setSyllable_real_number(int syllable_real_number) {
    this.syllable_real_number = syllable_real_number;
  }

  public int getSyllable_real_start_position() {
    return syllable_real_start_position;
  }

  public void setSyllable_real_start_position(int syllable_real_start_position) {
    this.syllable_real_start_position = syllable_real_start_position;
  }

  public int[][] getPitch_Hz_echt() {
    return pitch_Hz_echt;
  }

  public void setPitch_Hz_echt(int[][] pitch_Hz_echt) {
    this.pitch_Hz_echt = pitch_Hz_echt;
  }

  public float[] getPitch_semitone() {
    return pitch_semitone;
  }

  public void setPitch_semitone(float[] pitch_semitone) {
    this.pitch_semitone = pitch_semitone;
  }

  public float[] getPitch_semitone_style() {
    return pitch_semitone_style;
  }

  public void setPitch_semitone_style(float[] pitch_semitone_style) {
    this.pitch_semitone_style = pitch_semitone_style;
  }

  public int getPitch_nb() {
    return pitch_nb;
  }

  public void setPitch_nb(int pitch_nb) {
    this.pitch_nb = pitch_nb;
  }

  public float getOverallMeanF0() {
    return overallMeanF0;
  }

  public void setOverallMeanF0(float pitch_mean) {
    this.overallMeanF0 = pitch_mean;
  }

  public float getOverallMaxF0() {
    return overallMaxF0;
  }

  public void setOverallMaxF0(float maxF0) {
    this.overallMaxF0 = maxF0;
  }

  public float getOverallMinF0() {
    return overallMinF0;
  }

  public void setOverallMinF0(float minF0) {
    this.overallMinF0 = minF0;
  }

  public float getOverallRangeF0() {
    return overallRangeF0;
  }

  public void setOverallRangeF0(float rangeF0) {
    this.overallRangeF0 = rangeF0;
  }

  public float getDelay_echt() {
    return delay_echt;
  }

  public void setDelay_echt(float delay_echt) {
    this.delay_echt = delay_echt;
  }

  public float getShift_echt() {
    return shift_echt;
  }

  public void setShift_echt(float shift_echt) {
    this.shift_echt = shift_echt;
  }

  public float getShift_ms() {
    return shift_ms;
  }

  public void setShift_ms(float shift_ms) {
    this.shift_ms = shift_ms;
  }

  public int getIndex_accent() {
    return index_accent;
  }

  public void setIndex_accent(int index_accent) {
    this.index_accent = index_accent;
  }

  public String getSyllable_accent() {
    return syllable_accent;
  }

  public void setSyllable_accent(String syllable_accent) {
    this.syllable_accent = syllable_accent;
  }

  public float getDate_accent() {
    return date_accent;
  }

  public void setDate_accent(float date_accent) {
    this.date_accent = date_accent;
  }

  
}
