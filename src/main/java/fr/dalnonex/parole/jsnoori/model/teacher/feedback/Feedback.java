package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticFeatures;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticFeaturesFactory;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticSymbolMapper;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticSymbolMapperFactory;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * Holds the rhythm comparison between a trial and an example. Counters use -1 for "not computed"
 * or "no segmentation", and 0 for "no difference".
 */
public class Feedback {

	/**
	 * Logger for this class
	 */
	private Logger logger;

	//	Audio Signals Trial and Example:
	private AudioSignal example ;
	private AudioSignal trial ;
	private AudioSignal feedbackSignal;

	private Language language;

	//	a) For the rhythm:

	//	The number of first comparisons
	//      NB_SYLL_MISTAKE
	private int nb_syll_mistake;
	//	Real analysis:
	//	NB_SYLLABLES
	private int nb_syllable;

	//	b) For segments, in the syllables which line up:

	//	The number of segments where phone lineup incorrectly
	//	NB_PHONE_IN_SYLL_MISTAKE
	private int nb_phone_in_syll_mistake;
	//	Whether the number of phonetic segments is correct in all syllables
	private boolean nb_phone_in_syllables_ok ;
	private boolean nb_phone_ok ;
	//	The number of phonetic segments differing
	//	NB_PHONE_MISTAKE
	private int nb_phone_mistake;

	//	Comparison of the number of vowels between the trial and the example
	private int nbVowels_example;
	private int nbVowels_trial;

	//	Has the signal been transformed?
	private boolean transformation_done;
	//	Have we got an example
	private boolean empty ;

	private PhoneticSymbolMapper mapper ;
	private PhoneticFeatures phoneticfeatures ;

	private Segmentation seg_phone_example ;
	private Segmentation seg_phone_trial ;
	private Segmentation seg_syllable_example ;
	private Segmentation seg_syllable_trial ;

	private int syllable_real_number_example ;
	private int syllable_real_number_trial ;

	private int syllable_real_start_position_example ;
	private int syllable_real_start_position_trial ;








	/**
	 * Leaves the logger, signals and segmentations null, so only notEmpty() can be called on such
	 * an instance.
	 */
	public Feedback() {
		empty = true ;
	}

	public Feedback(AudioSignal trial, AudioSignal example, Language language) {
		super();

		logger = Logger.getLogger(this.getClass().getName());

		this.trial = trial;
		this.example = example;

		transformation_done = true;
		empty = false ;

		feedbackSignal = new AudioSignal(trial);

		this.language = language ;

		this.mapper = PhoneticSymbolMapperFactory.createPhoneticSymbolMapper(language);
		this.phoneticfeatures = PhoneticFeaturesFactory.createPhoneticFeatures(language);

		//		Syllables number
		this.nb_syllable = -1;
		// -1 keeps step 1.2 in computeFeedback() from running until compareNbSyllables() has set
		// this to 0.
		this.nb_syll_mistake = -1;
		//		Segments number
		this.nb_phone_in_syll_mistake = -1;
		this.nb_phone_in_syllables_ok = false ;
		this.nb_phone_ok = false ;
		this.nb_phone_mistake = -1;

		this.nbVowels_example = -1 ;
		this.nbVowels_trial = -1 ;

		//		Segmentation in syllables and segments (only once!)
		example.getSegmentationList().extractSyllablesSegmentation();
		trial.getSegmentationList().extractSyllablesSegmentation();

		example.getSegmentationList().extractPhoneSegmentation();
		trial.getSegmentationList().extractPhoneSegmentation();

		seg_phone_example = example.getSegmentationList().getPhoneSegmentation();
		seg_phone_trial = trial.getSegmentationList().getPhoneSegmentation();
		seg_syllable_example = example.getSegmentationList().getSyllablesSegmentation();
		seg_syllable_trial = trial.getSegmentationList().getSyllablesSegmentation();

	}



	//================= GETTERS & SETTERS =================
	//  a) For the rhythm:
	public void setNb_syll_mistake(int nb_syll_mistake) {
		this.nb_syll_mistake = nb_syll_mistake;
	}

	public int getNb_syll_mistake() {
		return nb_syll_mistake;
	}

	public int getSyllable_real_number_example() {
		return syllable_real_number_example;
	}

	public void setSyllable_real_number_example(int syllable_real_number_example) {
		this.syllable_real_number_example = syllable_real_number_example;
	}

	public int getSyllable_real_number_trial() {
		return syllable_real_number_trial;
	}

	public void setSyllable_real_number_trial(int syllable_real_number_trial) {
		this.syllable_real_number_trial = syllable_real_number_trial;
	}

	public int getSyllable_real_start_position_example() {
		return syllable_real_start_position_example;
	}

	public void setSyllable_real_start_position_example(
			int syllable_real_start_position_example) {
		this.syllable_real_start_position_example = syllable_real_start_position_example;
	}

	public int getSyllable_real_start_position_trial() {
		return syllable_real_start_position_trial;
	}

	public void setSyllable_real_start_position_trial(
			int syllable_real_start_position_trial) {
		this.syllable_real_start_position_trial = syllable_real_start_position_trial;
	}

	public void setNb_syllable(int nb_syllable) {
		this.nb_syllable = nb_syllable;

	}

	public int getNb_syllable() {
		return this.nb_syllable;
	}

	//	b) For segments, in the syllables which correspond:
	public void setNb_phone_mistake(int nb_phone_mistake) {
		this.nb_phone_mistake = nb_phone_mistake ;
	}

	public int getNb_phone_mistake() {
		return nb_phone_mistake;
	}

	public int getNb_phone_in_syll_mistake() {
		return nb_phone_in_syll_mistake;
	}

	public void setNb_phone_in_syll_mistake(int nb_phone_in_syll_mistake) {
		this.nb_phone_in_syll_mistake = nb_phone_in_syll_mistake;
	}

	public void setNb_phone_ok(boolean nb_phone_ok) {
		this.nb_phone_ok = nb_phone_ok;
	}

	public boolean isNb_phone_ok() {
		return nb_phone_ok;

	}

	public void setNb_phone_in_syllables_ok(boolean nb_phone_in_syllables_ok) {
		this.nb_phone_in_syllables_ok = nb_phone_in_syllables_ok ;
	}

	public boolean isNb_phone_in_syllables_ok() {
		return nb_phone_in_syllables_ok ;
	}

	public int getNb_vowels_trial (){
		return nbVowels_trial ;
	}

	public int getNb_vowels_example (){
		return nbVowels_example ;
	}


	public Segmentation getSeg_phone_example() {
		return seg_phone_example;
	}

	public void setSeg_phone_example(Segmentation seg_phone_example) {
		this.seg_phone_example = seg_phone_example;
	}

	public Segmentation getSeg_phone_trial() {
		return seg_phone_trial;
	}

	public void setSeg_phone_trial(Segmentation seg_phone_trial) {
		this.seg_phone_trial = seg_phone_trial;
	}

	public Segmentation getSeg_syllable_example() {
		return seg_syllable_example;
	}

	public void setSeg_syllable_example(Segmentation seg_syllable_example) {
		this.seg_syllable_example = seg_syllable_example;
	}

	public Segmentation getSeg_syllable_trial() {
		return seg_syllable_trial;
	}

	public void setSeg_syllable_trial(Segmentation seg_syllable_trial) {
		this.seg_syllable_trial = seg_syllable_trial;
	}
	//  has signal been transformed?
	public void setTransformation_done (boolean transformation_done) {
		this.transformation_done = transformation_done ;

	}

	public boolean isTransformation_done (){
		return this.transformation_done ;
	}
	//	PhoneticFeatures and PhoneticSymbolMapper
	public void setPhoneticFeatures (PhoneticFeatures phoneticfeatures){
		this.phoneticfeatures = phoneticfeatures ;
	}


	public PhoneticFeatures getPhoneticFeatures() {
		return this.phoneticfeatures ;
	}

	public void setPhoneticSymbolMapper(PhoneticSymbolMapper mapper){
		this.mapper = mapper ;
	}

	public PhoneticSymbolMapper getPhoneticSymbolMapper() {
		return mapper ;
	}

	//	Get the example
	public AudioSignal getExample() {
		return example;
	}
	//	Get the trial
	public AudioSignal getTrial() {
		return trial;
	}
	//	empty ?
	public boolean notEmpty() {
		return !empty ;
	}

	//  =================
	//  Miscellaneous functions



	//	Compare the number of non silent intervals between two segmentations
	public int compareIntervalCounts(Segmentation seg_example, Segmentation seg_trial) {
		// The difference is absolute, so 5 vs 3 and 3 vs 5 both give 2. A result of 0 only means
		// equal counts, not matching intervals.
		return Math.abs(seg_trial.countNonsilentIntervals() - seg_example.countNonsilentIntervals());
	}


	//	Comparison of the rhythm_1.1: same number of syllables
	//	You may have without the same number of syllables the same rhythm?
	//	TODO: -how to deal with diphthongs?

	public void compareNSylls () {
		// Reads the segmentation named "syllable" at call time, not the fields cached by the
		// constructor.
		Segmentation seg_syllable_example = example.getSegmentationList().getSegmentation("syllable");
		Segmentation seg_syllable_trial = trial.getSegmentationList().getSegmentation("syllable");
		setNb_syll_mistake(compareIntervalCounts(seg_syllable_example, seg_syllable_trial));
	}



	/**
	 * Order matters. compareNbSyllables() sets nb_syll_mistake, which gates step 1.2.
	 * compareNbPhones() sets nb_phone_ok, which compareNbVowels() and
	 * FeedbackComputer.transformFeedbackSignal() depend on.
	 */
	protected void computeFeedback() {
		String report;

		//		Comparison of the rhythm_1.1: same number of syllables
		report = this.compareNbSyllables();
		logger.info(report);
		if (this.getNb_syll_mistake() == 0) {
			//		    Comparison of phones in syllables - rhythm_1.2
			report = this.compareNbPhonesInSyllables();
			logger.info(report);
		}

		//	Comparison of segmentation - rhythm_2
		report = this.compareNbPhones(); 
		logger.info(report);

		//	Comparison of the number of vowels - rhythm_3
		report = this.compareNbVowels();
		logger.info(report);
	}




	/**
	 *	Compare the number of syllables:
	 *	rhythm_1.1
	 */
	public String compareNbSyllables() {
		// With either segmentation missing, nb_syll_mistake becomes -1 and nb_syllable keeps its
		// previous value. On a mismatch, nb_syllable is reset to -1.
		String report = null;

		if (seg_syllable_example != null && seg_syllable_trial != null) {
			if ( seg_syllable_example.countNonsilentIntervals() != seg_syllable_trial.countNonsilentIntervals()) {
				// different numbers of syllable
				this.setNb_syll_mistake(this.compareIntervalCounts(seg_syllable_example, seg_syllable_trial));
				this.setNb_syllable(-1);
				report = "Number of different syllables : " + this.getNb_syll_mistake();
			} else {
				// same numbers of syllable
				this.setNb_syll_mistake(0);
				this.setNb_syllable(seg_syllable_example.countNonsilentIntervals());
				report = "Same number of syllables : " + this.getNb_syllable();
			}

		} else {
			this.setNb_syll_mistake(-1);
			report = "No syllable segmentation";
		}
		return report;
	}


	/**
	 *	Comparison of phones in syllables:
	 *	rhythm_1.2
	 */
	public String compareNbPhonesInSyllables() {
		String report = "";

		int nb_error = 0;

		List<Segment> extract_phone_example;
		List<Segment> extract_phone_trial;

		//		Real analysis:

		//		1) check syllabe segmentation
		if (this.getNb_syll_mistake() == -1) {
			report += "No syllable segmentation ";
		}
		//		2) decode segmentation for phone trial and exemple
		if (seg_phone_example == null || seg_phone_trial == null || seg_syllable_example == null || seg_syllable_trial == null) {
			this.setNb_phone_in_syllables_ok(false);
			nb_error = -1;
			if (seg_phone_example == null || seg_phone_trial == null) report += "No phone segmentation";
		} else {

			// Syllable i of the example is paired with syllable i of the trial, silences left out.
			List<Segment> syllables_example = TimeFeedback.nonsilent(seg_syllable_example);
			List<Segment> syllables_trial = TimeFeedback.nonsilent(seg_syllable_trial);

			this.setNb_phone_in_syllables_ok(true);
			// Only the syllables that both have are paired: getReport() runs this step even when
			// the syllable counts differ.
			for (int i = 0; i < Math.min(syllables_example.size(), syllables_trial.size()); i++) {
				this.setNb_phone_in_syllables_ok(true);
				//				Extract the phone exemple: 
				extract_phone_example = seg_phone_example.getExtractedSegments(
						syllables_example.get(i).getBegin(), 
						syllables_example.get(i).getEnd());
				//				Extract the phone trial:
				extract_phone_trial = seg_phone_trial.getExtractedSegments(
						syllables_trial.get(i).getBegin(), 
						syllables_trial.get(i).getEnd());


				//				Compare the two lists:
				if (extract_phone_example.size() != extract_phone_trial.size()) {
					this.setNb_phone_in_syllables_ok(false);
					// Sums the absolute differences per syllable, so they never cancel out. For
					// example, 3 vs 2 phones and then 1 vs 2 phones adds 1 + 1 = 2.
					nb_error += Math.abs(extract_phone_example.size() - extract_phone_trial.size());
				}

			}

		}

		// Stored as -1 when a segmentation is missing.
		this.setNb_phone_in_syll_mistake(nb_error);
		//			Readable answer:
		if (nb_error == 0)	{
			// The number reported is the total phone count of the example, not a per-syllable
			// count.
			report += "Number of phonemes in each syllable is ok : " + example.getSegmentationList().getPhoneSegmentation().countNonsilentIntervals();
		} else if (nb_error > 0) {			
			report += "Number of different phones : " + this.getNb_phone_in_syll_mistake();
		}

		return report;
	}

	/**
	 * Compare number of phones
	 */
	public String compareNbPhones() {
		String report = "";

		//		Phone segmentation
		if (this.seg_phone_example == null || this.seg_phone_trial == null) {
			report += "No phone segmentation" ;

		} else {

			// 		Logic:
			if (this.seg_phone_example.countNonsilentIntervals() == this.seg_phone_trial.countNonsilentIntervals()) {
				this.setNb_phone_ok(true);
			} else {
				this.setNb_phone_ok(false);
			}

			//		Answer:
			this.setNb_phone_mistake(Math.abs(this.seg_phone_example.countNonsilentIntervals() - this.seg_phone_trial.countNonsilentIntervals()));
			if (this.isNb_phone_ok()) {
				report += "Number of phonemes is ok : " + example.getSegmentationList().getPhoneSegmentation().countNonsilentIntervals();	
			} else {
				report += "Number of different phones : " + this.getNb_phone_mistake();
			}


		}

		return report;
	}

	// Calculate the number of vowels in the segmentation
	public int computeNbVowels(Segmentation seg_phone){
		int nb_phones;
		List<Segment> phones;
		Segment extract_segment ;
		String phone = null ;
		String ipaPhone = null;

		int nbVowels = -1 ;

		if (seg_phone != null) {

			nb_phones = seg_phone.countNonsilentIntervals();
			phones = TimeFeedback.nonsilent(seg_phone);

			nbVowels = 0;

			//			Extract the non-silent phones
			for (int i=0 ; i<nb_phones ; i++) {
				extract_segment = phones.get(i);
				phone = extract_segment.getName();
				// Names are converted to IPA before the vowel test, because the segmentation may
				// be coded in ARPA or SAMPA.
				ipaPhone = this.getPhoneticSymbol (phone, seg_phone);

				//				Is it vowel
				if (this.getPhoneticFeatures().isVowel(ipaPhone) == true ) {
					nbVowels ++ ;
				}
			}

			return nbVowels ;
		} else {
			return nbVowels ; } 
	}

	/**
	 * Comparisons of vowels
	 * rhythm_3
	 */	
	public String compareNbVowels(){
		String report = "";


		// Vowels are only counted when the total phone counts match. Otherwise the fields keep
		// their earlier values, which start at -1.
		if (this.isNb_phone_ok() == true) {

			// Reset here so that a missing segmentation reports "No vowel" instead of stale
			// counts.
			nbVowels_example = 0 ;
			nbVowels_trial = 0 ;

			if (seg_phone_example !=null && seg_phone_trial !=null){


				nbVowels_example =	computeNbVowels(seg_phone_example) ;
				nbVowels_trial = computeNbVowels(seg_phone_trial) ;
			}

		}
		// "No vowel" is also reported when either side has zero vowels or returned -1.
		if (nbVowels_example > 0 && nbVowels_trial >0) {
			report = "nb vowels example = " + nbVowels_example + " ; nb vowels trial = " + nbVowels_trial;
		} else {
			report = "No vowel";
		}



		return report;
	}

	/**
	 * Returns the IPA symbol of a phone, according to the text coding of the segmentation
	 * (1: IPA, 2: ARPA, 3: SAMPA); the phone is returned unchanged when no mapping applies
	 */
	
	public String getPhoneticSymbol (String phone, Segmentation seg){
		
		phone.length();
		// Any coding other than 2 or 3 returns the phone unchanged, as coding 1 does.
		int coding = seg.getTextCoding() ;
		
		if (coding == 1) {
			return phone ;
		}
//		ARPA format
		if (coding == 2){
			HashMap<String, String> ARPAtoIPAmap = this.getPhoneticSymbolMapper().getARPAtoIPAmap() ;
			if (ARPAtoIPAmap == null ) {
				
			} else if (ARPAtoIPAmap.containsKey(phone) ==true) {
				return this.getPhoneticSymbolMapper().ARPAtoIPA(phone) ;
			}
		}
//		sampa format
		if (coding == 3) {
			HashMap<String, String> SAMPAtoIPAmap = this.getPhoneticSymbolMapper().getSAMPAtoIPAmap() ;
			if (SAMPAtoIPAmap == null ) {
				
			}  else if (SAMPAtoIPAmap.containsKey(phone) ==true) {
				return this.getPhoneticSymbolMapper().SAMPAtoIPA(phone) ;
			}
		}
		
		return phone ;
	}

	// Synthetic report: concatenation of each report
	public String getReport() {
		String report;

		// Reruns every comparison and overwrites the stored counters. Unlike computeFeedback(),
		// step 2 runs even when the syllable counts differ. compareNbPhones() must stay before
		// compareNbVowels().
		report = "\n1 : " + this.compareNbSyllables() + "\n2 : " + this.compareNbPhonesInSyllables() + "\n3 : " + this.compareNbPhones() + "\n4 : " + this.compareNbVowels();

		return report;
	}






}
