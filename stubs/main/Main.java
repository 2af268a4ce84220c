package main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the outside French syllabifier, which cannot be had here; only its command line
 * entry is kept. It reads a phone segmentation in SAMPA (-f, lines "begin end phone" in ms),
 * groups the phones of each stretch between pauses into syllables around their vowels, using the
 * phone classes of the phoneme table (-p, lines "phone class": V vowel, G glide, L liquid, C other
 * consonant, P pause), and writes the syllable segmentation (-o, lines "begin end syllable", the
 * syllable named by its phones, a pause by its own name). The consonants between two vowels go to
 * the second syllable as far as they make an onset (consonant, liquid, glide, each at most once, in
 * that order), the others close the first. The other options (-e, -Fi) are accepted and ignored.
 */
public class Main {

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2)
			options.put(args[i], args[i + 1]);

		Map<String, String> classes = new HashMap<String, String>();
		for (String[] fields : read(options.get("-p")))
			if (!fields[0].startsWith("#") && fields.length > 1)
				classes.put(fields[0], fields[1]);

		// phones of the current stretch between pauses, each as {begin, end, name}
		List<String[]> stretch = new ArrayList<String[]>();
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(options.get("-o")), StandardCharsets.UTF_8));
		for (String[] phone : read(options.get("-f"))) {
			String name = phone.length > 2 ? phone[2] : "";
			if ("P".equals(classes.get(name))) {
				writeSyllables(out, stretch, classes);
				stretch.clear();
				out.write(phone[0] + " " + phone[1] + " " + name + "\n");
			} else {
				stretch.add(new String[] { phone[0], phone[1], name });
			}
		}
		writeSyllables(out, stretch, classes);
		out.close();
	}

	/**
	 * Writes the syllables of a stretch of phones with no pause: a syllable ends before the onset
	 * of the next vowel; a stretch with no vowel is one syllable.
	 */
	private static void writeSyllables(BufferedWriter out, List<String[]> phones, Map<String, String> classes) throws IOException {
		StringBuilder types = new StringBuilder();
		for (String[] phone : phones) {
			String type = classes.get(phone[2]);
			types.append(type == null ? "C" : type);
		}
		int begin = 0;
		int vowel = types.indexOf("V");
		while (vowel >= 0) {
			int next = types.indexOf("V", vowel + 1);
			if (next < 0)
				break;
			// the longest legal onset before the next vowel starts the next syllable
			int onset = vowel + 1;
			while (!types.substring(onset, next).matches("C?L?G?"))
				onset++;
			write(out, phones.subList(begin, onset));
			begin = onset;
			vowel = next;
		}
		if (begin < phones.size())
			write(out, phones.subList(begin, phones.size()));
	}

	private static void write(BufferedWriter out, List<String[]> syllable) throws IOException {
		StringBuilder name = new StringBuilder();
		for (String[] phone : syllable)
			name.append(phone[2]);
		out.write(syllable.get(0)[0] + " " + syllable.get(syllable.size() - 1)[1] + " " + name + "\n");
	}

	/** The lines of a UTF-8 file, each split at white space. */
	private static List<String[]> read(String path) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null)
			if (!line.trim().isEmpty())
				lines.add(line.trim().split("\\s+"));
		in.close();
		return lines;
	}
}
