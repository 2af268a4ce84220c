package fr.dalnonex.parole.jsnoori.model.aligner;

import edu.cmu.sphinx.frontend.Data;
import edu.cmu.sphinx.frontend.DataBlocker;
import edu.cmu.sphinx.frontend.DataEndSignal;
import edu.cmu.sphinx.frontend.FrontEnd;
import edu.cmu.sphinx.frontend.util.AudioFileDataSource;
import edu.cmu.sphinx.recognizer.Recognizer;
import edu.cmu.sphinx.result.Result;
import edu.cmu.sphinx.util.props.ConfigurationManager;

import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignalDataSource;
import fr.dalnonex.parole.jsnoori.model.dictionary.ExtensibleDictionary;
import fr.dalnonex.parole.jsnoori.model.grammar.SentenceAlignerGrammar;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;
import fr.dalnonex.parole.jsnoori.util.lang.Language;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * The forced aligner to perform the automatic signal segmentation. 
 *
 */
public class ForcedAligner 
{

	private ConfigurationManager cm;
	private Recognizer recognizer;
	private SentenceAlignerGrammar grammar;
	private ExtensibleDictionary dictionary;
	private AudioFileDataSource audioFileDataSource;
	private AudioSignalDataSource audioSignalDataSource;
	private DataBlocker dataBlocker;
	private FrontEnd frontEnd;
	private float winSize;
	private float winShift;
	private Language language;
	private Thread loader;

	/**
	 * Build the forced aligner (allocate resources in a separate thread).
	 * 
	 * @param configuration_file_path The path of the aligner configuration file. 
	 */
	public ForcedAligner(String configuration_file_path)
	{
		URL configPath = ResourceManager.getResource(configuration_file_path);
		// The constructor returns before loading ends; the fields stay unset until the background
		// thread has run.
		buidAligner(configPath);
	}

	/**
	 * Free all resources of the aligner (thread safe).
	 */
	public void deallocate()
	{
		waitForLoading();
		synchronized (recognizer)
		{
			recognizer.deallocate();
		}
	}

	/**
	 * Execute the signal segmentation.
	 * 
	 * @param audioPath the path of the audio file
	 * @param transcription the text of the recognized transcription
	 * @return the result of the signal segmentation (wrapping class for the internal representation of the aligner)
	 */
	public Result align(String audioPath, String transcription)
	{
		// One data blocker serves both align methods, which switch input by changing its
		// predecessor. Calls on one instance must not overlap, since they share the blocker,
		// grammar and sources.
		waitForLoading();
		dataBlocker.setPredecessor(audioFileDataSource);
		// The text must be set before recognize, because recognition is forced to this
		// transcription.
		grammar.setText(transcription);
		audioFileDataSource.setAudioFile(new File(audioPath), null);
		return recognize();
	}

	/**
	 * Execute the signal segmentation.
	 * 
	 * @param signal the recorded audio signal
	 * @param transcription the text of the recognized transcription
	 * @return the result of the signal segmentation (wrapping class for the internal representation of the aligner)
	 */
	public Result align(AudioSignal signal, String transcription)
	{
		waitForLoading();
		dataBlocker.setPredecessor(audioSignalDataSource);
		grammar.setText(transcription);
		audioSignalDataSource.setSignal(signal);
		return recognize();
	}

	/**
	 * Recognizes the input set by an align method. Without a result the search stops before the
	 * end of the input, whose rest the front end still holds (BatchCMN keeps a whole utterance):
	 * it is read out up to its end signal, so that the next input starts clean.
	 */
	private Result recognize()
	{
		Result result = recognizer.recognize();
		if (result == null)
		{
			Data data;
			do
				data = frontEnd.getData();
			while (data != null && !(data instanceof DataEndSignal));
		}
		return result;
	}

	/**
	 * Execute the signal segmentation.
	 * 
	 * @param signal the recorded audio signal
	 * @param transcription the text of the recognized transcription
	 * @return the list of segmentation levels of the alignment
	 * @throws AlignmentException failure of the word matching during the automatic signal segmentation
	 */
	public ArrayList<Segmentation> getAllSegmentations(AudioSignal signal, String transcription) throws AlignmentException
	{
		// One recognition feeds all three levels, added in the order phone, syllable, word.
		Result res = align(signal, transcription);		
		// The boundary offset is half of window size minus shift, e.g. (0.025 - 0.010) / 2 =
		// 0.0075 s. The length is the time of the last sample, e.g. 16001 samples at 16000 Hz
		// gives 1.0 s. This throws AlignmentException if the recognized words differ from the
		// transcription.
		ResultToAlignmentConverter segBuilder = new ResultToAlignmentConverter(res, getLanguage(), dictionary, (winSize - winShift)/2, (signal.getLength() - 1) / signal.getFrequency(), transcription);
		ArrayList<Segmentation> segList = new ArrayList<Segmentation>();
		segList.add(segBuilder.getPhoneSegmentation());
		segList.add(segBuilder.getSyllableSegmentation());
		segList.add(segBuilder.getWordSegmentation());
		return segList;
	}

	/**
	 * Execute the signal segmentation.
	 * 
	 * @param signal the recorded audio signal
	 * @param transcription the text of the recognized transcription
	 * @return segmentation at the phonetic level
	 * @throws AlignmentException failure of the word matching during the automatic signal segmentation
	 */
	public Segmentation getPhoneSegmentation(AudioSignal signal, String transcription) throws AlignmentException
	{
		// Each single-level method runs a full recognition of its own.
		Result res = align(signal, transcription);		
		ResultToAlignmentConverter segBuilder = new ResultToAlignmentConverter(res, getLanguage(), dictionary, (winSize - winShift)/2, (signal.getLength() - 1) / signal.getFrequency(), transcription);
		return segBuilder.getPhoneSegmentation();
	}

	/**
	 * Execute the signal segmentation.
	 * 
	 * @param signal the recorded audio signal
	 * @param transcription the text of the recognized transcription
	 * @return segmentation at the syllable level
	 * @throws AlignmentException failure of the word matching during the automatic signal segmentation
	 */
	public Segmentation getSyllableSegmentation(AudioSignal signal, String transcription) throws AlignmentException
	{
		Result res = align(signal, transcription);		
		ResultToAlignmentConverter segBuilder = new ResultToAlignmentConverter(res, getLanguage(), dictionary, (winSize - winShift)/2, (signal.getLength() - 1) / signal.getFrequency(), transcription);
		return segBuilder.getSyllableSegmentation();
	}

	/**
	 * Execute the signal segmentation.
	 * 
	 * @param signal the recorded audio signal
	 * @param transcription the text of the recognized transcription
	 * @return segmentation at the word level
	 * @throws AlignmentException failure of the word matching during the automatic signal segmentation
	 */
	public Segmentation getWordSegmentation(AudioSignal signal, String transcription) throws AlignmentException
	{
		Result res = align(signal, transcription);		
		ResultToAlignmentConverter segBuilder = new ResultToAlignmentConverter(res, getLanguage(), dictionary, (winSize - winShift)/2, (signal.getLength() - 1) / signal.getFrequency(), transcription);
		return segBuilder.getWordSegmentation();
	}

	public ExtensibleDictionary getDictionary()
	{
		waitForLoading();
		return dictionary;
	}

	/**
	 * Package-private; it is set only by the loading thread.
	 */
	void setLanguage(Language language)
	{
		this.language = language;
	}

	public Language getLanguage()
	{
		return language;
	}

	/**
	 * Waits for the loading thread, which sets the fields and allocates the recognizer.
	 */
	private void waitForLoading()
	{
		try {
			loader.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Build the forced aligner in threaded way (allocate resources).
	 * 
	 * @param configPath The URL of the aligner configuration file
	 */
	private void buidAligner(final URL configPath)
	{
		loader = new Thread()
		{
			@Override
			public void run()
			{
				cm = new ConfigurationManager(configPath);
				//read window param
				winSize = new Float(cm.getGlobalProperty("windowSizeInMs"))/1000.0f;
				winShift = new Float(cm.getGlobalProperty("windowShiftInMs"))/1000.0f;
				setLanguage(Language.getLanguage(cm.getGlobalProperty("language")));
				// The extension dictionary and filler files are set as global properties before
				// any component is looked up, so the looked-up components see them. Other
				// languages keep the values from the file.
				if (language == Language.ENGLISH) 
				{
					cm.setGlobalProperty("extdictionary", new StringBuilder("file:").append(ResourcePath.DICT_ENTENSION_EN).toString());
					cm.setGlobalProperty("extfiller", new StringBuilder("file:").append(ResourcePath.FILLER_ENTENSION_EN).toString());
				}
				else if(language == Language.FRENCH) 
				{
					cm.setGlobalProperty("extdictionary", new StringBuilder("file:").append(ResourcePath.DICT_ENTENSION_FR).toString());
					cm.setGlobalProperty("extfiller", new StringBuilder("file:").append(ResourcePath.FILLER_ENTENSION_FR).toString());
				}
				recognizer = (Recognizer) cm.lookup("recognizer");
				// Lookups and allocation run under the recognizer lock, which deallocate also
				// takes.
				synchronized (recognizer)
				{
					grammar = (SentenceAlignerGrammar) cm.lookup("textAlignGrammar");
					dictionary = (ExtensibleDictionary) cm.lookup("dictionary");
					audioFileDataSource = (AudioFileDataSource) cm.lookup("audioFileDataSource");
					audioSignalDataSource = (AudioSignalDataSource) cm.lookup("audioSignalDataSource");
					dataBlocker = (DataBlocker) cm.lookup("dataBlocker");
					frontEnd = (FrontEnd) cm.lookup("frontend");
					recognizer.allocate();
				}
			}
		};
		loader.start();
	}

}
