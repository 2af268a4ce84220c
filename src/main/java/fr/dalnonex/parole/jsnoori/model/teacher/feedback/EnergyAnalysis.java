package fr.dalnonex.parole.jsnoori.model.teacher.feedback;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.util.Energy;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;

import java.util.logging.Logger;

/**
 * class used for feedback on energy.
 * 
 */
public class EnergyAnalysis{

	private Logger logger;
	// Signal in question
	private final AudioSignal audio;
	// Energy 
	private Energy energyComputer;
	private double[] energyArray;
	// Syllabe segmentation
	private final Segmentation syll_segmentation;
	// Real number of syllables
	private int syllable_real_number;
	// Syllabe where to start the analysis
	private int syllable_real_start_position;
	// Global mean energy
	private double overallMeanEnergy;
	// Global max energy
	private double overallMaxEnergy;
	// Place of the maximum of energy
	private int indexMaxEnergy;
	// Syllable with maximum of energy
	private String syllableMaxEnergy;

	
	/**
	 * Constructor with window size
	 * @param audio
	 * @param winLengthMs
	 */
	public EnergyAnalysis(AudioSignal audio, double winLengthMs){
		// The syllable counts must be set before analyzeEnergy runs at the end, since
		// computeIndexMaxEnergy reads them. Without a non-silent syllable they stay 0 and
		// syllableMaxEnergy stays null.
		setLogger(Logger.getLogger(getClass().getName()));
		this.audio = audio;
		syll_segmentation = this.audio.getSegmentationList().getSyllablesSegmentation();
		
		if (syll_segmentation != null)
		{
			setSyllable_real_number(syll_segmentation.countNonsilentIntervals());
		
			setSyllable_real_start_position(syll_segmentation.computeFirstNonsilentInterval());
		
		}
        
		energyComputer = new Energy(audio, winLengthMs);
		
        // Energy over the whole signal, from index 0 to sampleCount-1. The overall mean and max
        // are taken from this array.
        this.energyArray = energyComputer.compute(0, this.audio.getSampleCount()-1);

        this.analyzeEnergy();
	}

	/**
	 * Classic constructor
	 * @param audio
	 */
	public EnergyAnalysis(AudioSignal audio){
		// Uses a default window length of 32.
		this(audio,32);
	}

	/**
	 * Main analysis
	 */
	public void analyzeEnergy()
	{
		this.setOverallMeanEnergy(this.computeOverallMeanEnergy());
		this.setOverallMaxEnergy(this.computeOverallMaxEnergy());
		this.setIndexMaxEnergy(this.computeIndexMaxEnergy());
		if( syllable_real_number > 0) 
			this.setSyllableMaxEnergy(TimeFeedback.nonsilent(syll_segmentation).get(this.getIndexMaxEnergy()).getName());

	}
	
	/**
	 * Overall energy mean for the whole signal
	 * @return
	 */
	public double computeOverallMeanEnergy(){
		return this.getEnergyMean(this.energyArray);
	}

	/**
	 * Overall max energy of the whole signal
	 * @return
	 */
	public double computeOverallMaxEnergy(){
		return this.getEnergyMax(this.energyArray);
	}

	/**
	 * syllableIndex is a position among the non-silent syllables, not a segmentation index.
	 */
	public double computeEnergyMeanInSyllable(int syllableIndex){
		Segment syll = TimeFeedback.nonsilent(syll_segmentation).get(syllableIndex);
		return this.computeEnergyMeanInSegment(syll);
	}

	public double computeEnergyMeanInSegment(Segment targetSegment){
		return this.computeEnergyMeanInRegion(targetSegment.getBegin(), targetSegment.getEnd());
	}

	public double computeEnergyMeanInRegion(double begin, double end){
		double[] regionEnergy = this.getEnergyInRegion(begin, end);
		return this.getEnergyMean(regionEnergy);
	}
	
	public double getEnergyMean(double[] regionEnergy){
		double sum = 0;
		for(int i=0;i<regionEnergy.length;i++){
			sum += regionEnergy[i];
		}
		// An empty region gives 0/0, so the mean is NaN.
		return sum/regionEnergy.length;
	}

	public double computeEnergyMaxInSyllable(int syllableIndex){
		Segment syll = TimeFeedback.nonsilent(syll_segmentation).get(syllableIndex);
		return this.computeEnergyMaxInSegment(syll);
	}

	public double computeEnergyMaxInSegment(Segment targetSegment){
		return this.computeEnergyMaxInRegion(targetSegment.getBegin(), targetSegment.getEnd());
	}

	public double computeEnergyMaxInRegion(double begin, double end){
		double[] regionEnergy = this.getEnergyInRegion(begin, end);
		return this.getEnergyMax(regionEnergy);
	}

	/**
	 * Starts from 0, so an empty region, or one with no positive value, yields 0.
	 */
	public double getEnergyMax(double[] regionEnergy){
		double max = 0;
		for(int i=0;i<regionEnergy.length;i++){
			double thisMax = regionEnergy[i];
			if(thisMax > max){
				max = thisMax;
			}
		}
		return max;
	}

	/**
	 * Returns a position among the non-silent syllables. For example, maxima [2, 5, 5] give 1,
	 * because the strict comparison keeps the first of equal maxima. With no non-silent syllables
	 * it returns 0.
	 */
	public int computeIndexMaxEnergy(){
		int syllable_max_index = 0;
		double[] max_syllable = new double[syllable_real_number];
		for(int i=0;i<syllable_real_number;i++)
		{
			max_syllable[i] = computeEnergyMaxInSyllable(i);
			if(max_syllable[i]>max_syllable[syllable_max_index])
				syllable_max_index = i;
		}
		// index among the non-silent syllables
		return syllable_max_index; 
	}

	/**
	 * Segment times are scaled by 1000 before enEchtf, and the results are truncated to int. The
	 * energy is then computed again for that range instead of being taken from energyArray.
	 */
	public double[] getEnergyInRegion(double begin, double end){
		int begin_echt = (int) TimeConversion.enEchtf(begin*1000, this.audio);
		int end_echt =(int) TimeConversion.enEchtf(end*1000, this.audio);
		return this.energyComputer.compute(begin_echt, end_echt);
	}

	// getteurs / setteurs
	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public Energy getEnergy() {
		return energyComputer;
	}

	public void setEnergy(Energy energy) {
		this.energyComputer = energy;
	}

	public double[] getEnergyArray() {
		return energyArray;
	}

	public void setEnergyArray(double[] energyArray) {
		this.energyArray = energyArray;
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

	public double getOverallMeanEnergy() {
		return overallMeanEnergy;
	}

	public void setOverallMeanEnergy(double overallMeanEnergy) {
		this.overallMeanEnergy = overallMeanEnergy;
	}

	public double getOverallMaxEnergy() {
		return overallMaxEnergy;
	}

	public void setOverallMaxEnergy(double overallMaxEnergy) {
		this.overallMaxEnergy = overallMaxEnergy;
	}

	public int getIndexMaxEnergy() {
		return indexMaxEnergy;
	}

	public void setIndexMaxEnergy(int indexMaxEnergy) {
		this.indexMaxEnergy = indexMaxEnergy;
	}

	public String getSyllableMaxEnergy() {
		return syllableMaxEnergy;
	}

	public void setSyllableMaxEnergy(String syllableMaxEnergy) {
		this.syllableMaxEnergy = syllableMaxEnergy;
	}

	

}
