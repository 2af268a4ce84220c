/*
 * Builds one exercise from an XML element: a wav file, a required transcription and optional
 * segmentation files, each path formed by joining a configuration directory with a child's trimmed
 * text. Every referenced file must exist on disk, and a missing file or an empty transcription
 * aborts construction with ExerciseException, which Lesson catches and rewraps. Phone, syllable
 * and word files are loaded as one group, and a Praat textgrid is loaded on its own. The getters
 * return null for any segmentation that is not configured.
 */
package fr.dalnonex.parole.jsnoori.model.teacher.lesson;

import fr.dalnonex.parole.jsnoori.util.ResourceManager;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.jdom2.Element;

public class Exercise {

	/**
	 * Once the constructor returns, this refers to an existing file.
	 */
	private File audioFile;
	private String transcription;
	
	/**
	 * These three are set together only when the segmentations element has a phone child;
	 * otherwise all stay null.
	 */
	private File phoneSegmentation;
	private File syllableSegmentation;
	private File wordSegmentation;

	/**
	 * Set only when a praat child is present, together with the tier name below; otherwise both
	 * stay null.
	 */
	private File textgridSegmentation;
	private String textgridSegmentation_name;

	/**
	 * configDir is prepended by plain string concatenation, so it must already end with a
	 * separator; Lesson passes a directory followed by the file separator.
	 */
	public Exercise(Element elementDOM, String configDir) throws ExerciseException {

		// récupération du wavfile
		String wavPath = configDir + elementDOM.getChildTextTrim(XML_fields.WAV);

		// If the path resolves as a resource, its URL path, decoded, is used. Otherwise the joined
		// path is checked on disk as is.
		URL wavURL = ResourceManager.getResource(wavPath);
		
		if (wavURL != null) {
			// Decoding the URL path turns escapes into real characters, so "my%20dir/a.wav"
			// becomes "my dir/a.wav", which File can find.
			wavPath = URI.create(wavURL.getPath()).getPath();
		}

		audioFile = new File(wavPath);


		if (!audioFile.exists()) {
			throw new ExerciseException("Wavfile :\n" + wavPath + "\nnot found\n");
		}

		// récupération de la transcription
		transcription = elementDOM.getChildTextTrim(XML_fields.TRANSCRIPTION);

		// Trimmed text is checked, so an absent child, empty text and whitespace-only text are all
		// rejected.
		if (transcription == null || transcription.compareTo("") == 0) {
			throw new ExerciseException("No transcription found\n");
		} 

		// récupération de la segmentation
		Element segmentations;
		
		segmentations = elementDOM.getChild(XML_fields.SEGMENTATIONS);
		
		// Only the phone child decides whether the whole phone, syllable and word group is read.
		if (segmentations != null && segmentations.getChildTextTrim(XML_fields.PHONE) != null) {

			String phonePath = configDir + segmentations.getChildTextTrim(XML_fields.PHONE);

			URL phoneURL = ResourceManager.getResource(phonePath);
			
			if (phoneURL != null) {
				phonePath = URI.create(phoneURL.getPath()).getPath();
			}

			phoneSegmentation = new File(phonePath);
			
			if (!phoneSegmentation.exists()) {
				throw new ExerciseException("Phone segmentation file :\n" + phonePath + "\nnot found\n");
			}

			String syllablePath = configDir + segmentations.getChildTextTrim(XML_fields.SYLLABLE);

			URL syllableURL = ResourceManager.getResource(syllablePath);
			
			if (syllableURL != null) {
				syllablePath = URI.create(syllableURL.getPath()).getPath();
			}

			syllableSegmentation = new File(syllablePath);

			if (!syllableSegmentation.exists()) {
				throw new ExerciseException("Syllable segmentation file :\n" + syllablePath + "\nnot found\n");
			}

			String wordPath = configDir + segmentations.getChildTextTrim(XML_fields.WORD);

			URL wordURL = ResourceManager.getResource(wordPath);
			
			if (wordURL != null) {
				wordPath = URI.create(wordURL.getPath()).getPath();
			}

			wordSegmentation = new File(wordPath);

			if (!wordSegmentation.exists()) {
				throw new ExerciseException("Word segmentation file :\n" + wordPath + "\nnot found\n");
			}
		}

		// Checked separately from the phone group, so an exercise may carry either group, both or
		// neither.
		if (segmentations != null && segmentations.getChildTextTrim(XML_fields.PRAAT) != null) {

			String praatPath = configDir + segmentations.getChildTextTrim(XML_fields.PRAAT);

			URL praatURL = ResourceManager.getResource(praatPath);
			
			if (praatURL != null) {
				praatPath = URI.create(praatURL.getPath()).getPath();
			}

			textgridSegmentation = new File(praatPath);

			if (!textgridSegmentation.exists()) {
				throw new ExerciseException("Phone segmentation file :\n" + praatPath + "\nnot found\n");
			}

			String segname = segmentations.getChildTextTrim(XML_fields.SEGNAME);

			// Fixed default tier name, replaced when segname is present and non-empty.
			textgridSegmentation_name = "$$RealTier"; 

			if (segname != null && !segname.isEmpty()) {
				textgridSegmentation_name = segname;
			}

		}


	}

	//getters
	public File getWav() {
		return audioFile;
	}

	public String getTranscription() {
		return transcription;
	}

	public File getPhoneSegmentation() {
		return phoneSegmentation;
	}

	public File getSyllableSegmentation() {
		return syllableSegmentation;
	}

	public File getWordSegmentation() {
		return wordSegmentation;
	}

	public File getTextgridSegmentation() {
		return textgridSegmentation;
	}

	public String getTextgridSegmentationName() {
		return textgridSegmentation_name;
	}



}
