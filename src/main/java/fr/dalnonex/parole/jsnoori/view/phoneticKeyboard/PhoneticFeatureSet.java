package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

/**
 * Holds the descriptive data of one phoneme: a kind string that callers search for words such as
 * "vowel", a voicing value, a description, an example word, and optional IPA and ARPA symbols.
 */
public class PhoneticFeatureSet {
	private String kind;
	private String voicing;
	private String comment;
	private String example;
	private String ipaChar;
	private String arpaChar;

	public PhoneticFeatureSet(String kind, String voicing, String comment, String example, String ipaChar, String arpaChar) {
		setKind(kind);
		setVoicing(voicing);
		this.comment = comment;
		this.example = example;
		this.ipaChar = ipaChar;
		this.arpaChar = arpaChar;
	}

	/**
	 * Leaves ipaChar and arpaChar null; setArpaChar can set arpaChar later, but no setter exists
	 * for ipaChar.
	 */
	public PhoneticFeatureSet(String kind, String voicing, String comment, String example) {
		setKind(kind);
		setVoicing(voicing);
		this.comment = comment;
		this.example = example;
	}

	public String getComment() {
		return comment;
	}

	public String getIpaChar() {
		return ipaChar;
	}

	public String getExample() {
		return example;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getKind() {
		return kind;
	}

	public void setVoicing(String voicing) {
		this.voicing = voicing;
	}

	public String getVoicing() {
		return voicing;
	}

	public void setArpaChar(String arpaChar) {
		this.arpaChar = arpaChar;
	}

	public String getArpaChar() {
		return arpaChar;
	}
}
