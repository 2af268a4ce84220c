/*
 * Turns a Sphinx forced-alignment result into timed phone, word and syllable lists, and builds
 * segmentations from them. The constructor does all the work. loadResultToken checks the
 * recognized text against the reference transcription, walks the token chain back from the best
 * final token, and fills the phone and word lists. It then maps phone labels to IPA and groups
 * phones into syllables using each word's syllabified pronunciation. The three segmentation
 * getters only read these lists, so they can be called repeatedly.
 */
package fr.dalnonex.parole.jsnoori.model.aligner;

import edu.cmu.sphinx.decoder.search.Token;
import edu.cmu.sphinx.frontend.FloatData;
import edu.cmu.sphinx.linguist.WordSearchState;
import edu.cmu.sphinx.linguist.acoustic.Unit;
import edu.cmu.sphinx.linguist.dictionary.Word;
import edu.cmu.sphinx.result.Result;

import fr.dalnonex.parole.jsnoori.model.dictionary.ExtensibleDictionary;
import fr.dalnonex.parole.jsnoori.model.dictionary.SyllablePronunciation;
import fr.dalnonex.parole.jsnoori.model.dictionary.SyllableUnit;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segment;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticSymbolMapper;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticSymbolMapperFactory;

import java.util.LinkedList;

/**
 * Class used to convert the segmentation results of the ForcedAligner.
 * The process follows the tokenized representation of the sphinx recognition result. 
 *
 */
public class ResultToAlignmentConverter
{

	/**
	 * Kept in chronological order: the token walk runs backward in time, so elements are prepended
	 * with addFirst.
	 */
	private LinkedList<PhoneElement> phoneAlignment;
	private LinkedList<WordElement> wordAlignment;
	private LinkedList<SyllableElement> sylAlignment;
	/**
	 * Extremes of the emitting-token times and of all token frames seen during the walk; they give
	 * the frame duration used to close the last element and to test for leading silence.
	 */
	private float maxTime = Float.MIN_VALUE, minTime = Float.MAX_VALUE;
	private int maxFrame = Integer.MIN_VALUE, minFrame = Integer.MAX_VALUE;
	private PhoneticSymbolMapper symbolMapper;
	/**
	 * Added to every start and end time when segments are built; ForcedAligner passes (window size
	 * - window shift) / 2.
	 */
	private float halfWinSize;
	/**
	 * End time given to the last segment of each segmentation, replacing the computed end.
	 */
	private float sigLength;
	private String trans;

	/**
	 * word stays null until the enclosing word token is reached, which is how loadResultToken
	 * finds the phones still to label.
	 */
	public class PhoneElement
	{
		public boolean isFiller;
		public String word = null;
		public String phone = null;
		public float startTime;
		public float endTime;
		public float startFrame;
		public float endFrame;
		public String toString()
		{
			return new StringBuilder(String.valueOf(phone)).append("(").append(startTime).append(",").append(endTime).append(")").toString();
		}
	}

	public class WordElement
	{
		public boolean isFiller;
		public String word = null;
		public SyllablePronunciation sylpro;
		public float startTime;
		public float endTime;
		public float startFrame;
		public float endFrame;
		public String toString()
		{
			return new StringBuilder(String.valueOf(word)).append("(").append(startTime).append(",").append(endTime).append(")").toString();
		}
	}

	/**
	 * A syllable grown phone by phone in time order; its label is the concatenation of the phone
	 * labels.
	 */
	public class SyllableElement
	{
		public String syllable = "";
		public float startTime;
		public float endTime;
		public float startFrame;
		public float endFrame;

		public void addPhoneElement(PhoneElement elt)
		{
			// Only the first phone added sets the start, so the syllable spans from its first
			// phone's start to its last phone's end.
			if (syllable.isEmpty()) 
			{
				startTime  = elt.startTime;
				startFrame  = elt.startFrame;
			}
			syllable += elt.phone;
			endTime  = elt.endTime;
			endFrame  = elt.endFrame;
		}
		
		public String toString()
		{
			return syllable;
		}
	}

	/**
	 * Throws AlignmentException when the recognizer gave no result, no final token, or a text
	 * other than trans.
	 */
	public ResultToAlignmentConverter(Result res, Language language, ExtensibleDictionary dictionary, float halfWindowSize, float signalLength, String trans) throws AlignmentException
	{
		phoneAlignment = new LinkedList<PhoneElement>();
		wordAlignment = new LinkedList<WordElement>();
		sylAlignment = new LinkedList<SyllableElement>();
		symbolMapper = PhoneticSymbolMapperFactory.createPhoneticSymbolMapper(language);
		this.trans = trans;
		halfWinSize = halfWindowSize;
		sigLength = signalLength;
		loadResultToken(res, language, dictionary);				
	}

	/**
	 * Must run before getSylAlignment, since syllable labels concatenate the converted phone
	 * labels; filler phones keep the label SIL.
	 */
	private void convertPhoneticSymbol() 
	{
		for (PhoneElement ph : phoneAlignment)
		{
			if(!ph.isFiller) ph.phone = symbolMapper.ARPAtoIPA(ph.phone);
		}			
	}

	/**
	 * Consumes phones in order: one phone per filler word, since consecutive fillers were merged
	 * into one, and for other words one phone per unit of each syllable. The phone list must
	 * therefore match the pronunciations unit for unit. Example: a filler, then a word with
	 * syllables [b a] [l o], gives three syllables from phones 0, 1-2 and 3-4.
	 */
	private void getSylAlignment()
	{
		int phIdx = 0;
		for (WordElement wdElt : wordAlignment)
		{
			if (wdElt.isFiller)
			{
				SyllableElement syl = new SyllableElement();
				syl.addPhoneElement(phoneAlignment.get(phIdx++));
				sylAlignment.add(syl);
			}
			else
			{
				SyllablePronunciation sylpro = wdElt.sylpro;
				for (SyllableUnit sylUnit : sylpro.getSyllables())
				{
					SyllableElement syl = new SyllableElement();				
					for (Unit unit : sylUnit.getUnits())
					{
						syl.addPhoneElement(phoneAlignment.get(phIdx++));}				
					sylAlignment.add(syl);
				}
			}
		}
	}

	private void loadResultToken(Result res, Language language, ExtensibleDictionary dictionary) throws AlignmentException
	{
		// Walking backward, each value holds the latest one seen; non-emitting tokens reuse the
		// time of the last emitting token visited, and time stays -1 until one is met.
		float time = -1;
		int frame = -1;
		String tokDesc = "";
		Token tok;
		PhoneElement curPhone = null;
		WordElement curWord = null;

		////// test if the sphinx alignment have succeeded
		// A null result (the recognizer gave none) fails below, as a result without a final token.
		if (res != null && res.getBestFinalResultNoFiller().compareTo(trans) != 0)
		{
			// The comparison is exact, on the result text without fillers; the message shows both
			// texts.
			throw new AlignmentException(new StringBuilder("Automatic signal segmentation failed")
								  .append("\n\nFound : ").append(res.getBestFinalResultNoFiller())
								  .append("\nRef   : ").append(trans)
								  .append("\n\nThe audio quality is not good enough...\n")
					              .append("Could you repeat please ?").toString());
		}

		////// get the best final token for the sphinx alignment
		tok = res == null ? null : res.getBestFinalToken();
		// Also reached when res is null, since tok is then null.
		if (tok == null)
		{
			throw new AlignmentException("Automatic signal segmentation failed"
									+ "\n\n\nThe audio quality is not good enough...\n"
						            + "Could you repeat please ?");
		}

		////// while there is token  ...
		do
		{
			////// ... retrieve frame number, maxFrame = max(frame, maxFrame), minFrame = min(frame, minFrame) ...
			frame = (int) (tok.getCollectTime() / 10); // collect time in ms, 10 ms frame shift
			maxFrame = frame > maxFrame ? frame : maxFrame;
			minFrame = frame < minFrame ? frame : minFrame;

			////// ... if it is an emitting token, get the time from its feature data
			if (tok.isEmitting())
			{
				FloatData data = (FloatData) tok.getData();
				// Seconds of the frame's first sample, e.g. sample 16000 at 16000 Hz gives 1.0; a
				// token without data gives -1.
				time = data == null ? -1 : ((float) data.getFirstSampleNumber()) / data.getSampleRate();
				maxTime = time > maxTime ? time : maxTime;
				minTime = time < minTime ? time : minTime;
			}

			////// ... if the token contains a word or is non-emitting ...
			if (tok.isWord() || !tok.isEmitting()) 
			{
				////// ... retrieve the token description, of the HMM model unit active during the token
				tokDesc = tok.getSearchState().toPrettyString();
				// The prefix tells the state kind: S for an HMM state, U for a unit. The code
				// relies on reaching a phone's state before its unit, so S opens the phone at its
				// end and U closes it at its start.
				if (tokDesc.startsWith("S"))
				{
					////// ... on a HMM state, create a new Phone and set its end frame and end time
					curPhone = new PhoneElement();
					curPhone.endFrame = frame;
					curPhone.endTime = time;
					////// ... extract the phone model "label"
					curPhone.phone = new String(tokDesc.substring(tokDesc.indexOf("<") + 1, tokDesc.indexOf("[")));
					////// ... if no word have been read yet  ...
					if (curWord == null) 
					{
						// Walking backward, the first phone seen of a word is its last one, so it
						// also gives the word its end.
						curWord = new WordElement();
						////// ... initiates the end of the word
						curWord.endFrame = frame;
						curWord.endTime = time;
					}  			
				}

				if (tokDesc.startsWith("U"))
				{
					////// ... on the HMM unit, set the start of the Phone and add it to the list
					curPhone.startFrame = frame;
					curPhone.startTime = time;
					// Prepending keeps the list in time order despite the backward walk.
					phoneAlignment.addFirst(curPhone);
				}

				////// ... if the token describe a word  ...
				if (tok.isWord())
				{
					Word word = tok.getWord();
					WordSearchState wordState = (WordSearchState) tok.getSearchState();
					// The dictionary is queried with the spelling and the pronunciation text
					// joined by a space.
					curWord.sylpro = dictionary.getSyllable(word.getSpelling() + " " + wordState.getPronunciation().toString());
					////// ... set the start frame of the word
					curWord.startFrame = frame;
					curWord.startTime = time;

					// Assignment, not comparison: stores the filler flag and branches on it.
					if (curWord.isFiller=word.isFiller())
					{
						curWord.word = new String("SIL");
					}
					else
					{
						curWord.word = new String(word.getSpelling());
					}
					wordAlignment.addFirst(curWord);
					int i = 0;
					PhoneElement prevPhone;
					// Phones added since the previous word token have no word yet and sit at the
					// head of the list; they are tagged with this word, and filler ones are
					// relabelled SIL.
					while (i < phoneAlignment.size() && (prevPhone = phoneAlignment.get(i)).word==null)
					{
						prevPhone.isFiller = word.isFiller();
						prevPhone.word = new String(word.getSpelling());
						if (prevPhone.isFiller) 
						{
							prevPhone.word = new String("SIL");
							prevPhone.phone = new String("SIL");
						}
						i++;
					}
					if (word.isFiller())
					{
						// Merges a run of filler phones at the head into one: the head phone takes
						// the end of the last consecutive filler after it, those are removed and
						// it is put back. Example: SIL(0.0,0.2), SIL(0.2,0.5) become SIL(0.0,0.5).
						curPhone = phoneAlignment.pollFirst();
						int j=0;
						i=0;
						while (i < phoneAlignment.size() && (prevPhone = phoneAlignment.get(i)).isFiller)
						{
							curPhone.endFrame = prevPhone.endFrame;
							curPhone.endTime = prevPhone.endTime;
							i++;
						}
						for (j = 0; j < i; j++) phoneAlignment.pollFirst();
						phoneAlignment.addFirst(curPhone);
						// Same merge for consecutive filler words, keeping one filler word per
						// merged filler phone for getSylAlignment.
						curWord = wordAlignment.pollFirst();
						WordElement prevWord;
						i=0;
						while (i < wordAlignment.size() && (prevWord = wordAlignment.get(i)).isFiller)
						{
							curWord.endFrame = prevWord.endFrame;
							curWord.endTime = prevWord.endTime;
							i++;
						}
						for (j = 0; j < i; j++) wordAlignment.pollFirst();
						wordAlignment.addFirst(curWord);
					}
					// Opens the next, earlier word, ending at this word boundary.
					curWord = new WordElement();
					curWord.endFrame = frame;
					curWord.endTime = time;
				}					
			}
		}
		////// get the predecessor token (up to the root)
		while ((tok = tok.getPredecessor()) != null);

		// Average time per frame between the extremes, e.g. times 0.0 to 1.0 over frames 0 to 101
		// give 1.0 / 100 = 0.01 s.
		float frameDuration = (maxTime - minTime) / (maxFrame - minFrame - 1);

		// The largest emitting time is the first sample of the final frame, so one frame duration
		// is added to close the last phone and word.
		maxTime += frameDuration;
		curPhone = phoneAlignment.getLast();
		curPhone.endTime = maxTime;
		curWord = wordAlignment.getLast();
		curWord.endTime = maxTime;

		curPhone = phoneAlignment.peek();

		// If the first phone starts more than one frame after 0, a leading SIL phone from 0 is
		// inserted; it absorbs a leading filler phone, otherwise it ends where the first phone
		// starts.
		if (curPhone.startTime > frameDuration)
		{
			PhoneElement newPhone = new PhoneElement();
			newPhone.startFrame = 0;
			newPhone.startTime = 0;
			newPhone.isFiller = true;
			newPhone.word = new String("SIL");
			newPhone.phone = new String("SIL");
			if (curPhone.isFiller)
			{
				newPhone.endFrame =  curPhone.endFrame;
				newPhone.endTime =  curPhone.endTime;
				phoneAlignment.pollFirst();
			}
			else
			{
				newPhone.endFrame =  curPhone.startFrame;
				newPhone.endTime =  curPhone.startTime;	
			}
			phoneAlignment.addFirst(newPhone);
		}

		curWord = wordAlignment.peek();
		// Same leading-silence rule at the word level.
		if (curWord.startTime > frameDuration)
		{
			WordElement newWord = new WordElement();
			newWord.startFrame = 0;
			newWord.startTime = 0;
			newWord.isFiller = true;
			newWord.word = new String("SIL");
			if (curWord.isFiller)
			{
				newWord.endFrame =  curWord.endFrame;
				newWord.endTime =  curWord.endTime;
				wordAlignment.pollFirst();
			}
			else
			{
				newWord.endFrame =  curWord.startFrame;
				newWord.endTime =  curWord.startTime;
			}
			wordAlignment.addFirst(newWord);
		}
		convertPhoneticSymbol();

		getSylAlignment();
	}


	public Segmentation getPhoneSegmentation()
	{
		// Each segment is shifted by halfWinSize; then the first begin is forced to 0 and the last
		// end to sigLength, so the segments span the whole signal.
		Segment[] segmentList = new Segment[phoneAlignment.size()];
		int i = 0;
		for (PhoneElement ph : phoneAlignment)
		{
			segmentList[i++] = new Segment(ph.startTime + halfWinSize, ph.endTime + halfWinSize, ph.phone);
		}
		segmentList[0].setBegin(0.0D);
		segmentList[i-1].setEnd(sigLength);

		return new Segmentation(null, segmentList);
	}

	public Segmentation getWordSegmentation()
	{
		// Same construction as getPhoneSegmentation, over the words.
		Segment[] segmentList = new Segment[wordAlignment.size()];
		int i = 0;
		for (WordElement wd : wordAlignment)
		{
			segmentList[i++] = new Segment(wd.startTime + halfWinSize, wd.endTime + halfWinSize, wd.word);
		}
		segmentList[0].setBegin(0.0D);
		segmentList[i-1].setEnd(sigLength);

		return new Segmentation(null, segmentList);
	}
	
	public Segmentation getSyllableSegmentation()
	{
		// Same construction as getPhoneSegmentation, over the syllables.
		Segment[] segmentList = new Segment[sylAlignment.size()];
		int i = 0;
		for (SyllableElement syl : sylAlignment)
		{
			segmentList[i++] = new Segment(syl.startTime + halfWinSize, syl.endTime + halfWinSize, syl.syllable);
		}
		segmentList[0].setBegin(0.0D);
		segmentList[i-1].setEnd(sigLength);

		return new Segmentation(null, segmentList);
	}

	@Override
	public String toString()
	{
		// Lists words, then phones, one per line with start and end times, separated by blank
		// lines.
		String res = new String(); 
		for (int i = 0; i < wordAlignment.size(); i++)
		{
			res += wordAlignment.get(i).toString() + "\n"; 
		}
		res += "\n\n";
		for (int i = 0; i < phoneAlignment.size(); i++)
		{
			res += phoneAlignment.get(i).toString() + "\n"; 
		}
		return res;
	}
}
