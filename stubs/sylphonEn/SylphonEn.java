package sylphonEn;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the outside English syllabifier, which cannot be had here; only its command line
 * entry is kept. It looks the words of a text file (-s) up in a syllabified dictionary (-d, lines
 * "word phone ... - phone ...", "-" between syllables, the first line of a word kept) and writes,
 * into the directory given with -ro, the phones and the syllables of the text as two segmentations
 * named after the text file: NAME_pho0.Nist and NAME_syl0.Nist (lines "begin end label" in ms, a
 * syllable named by its phones). Having no signal, it gives each phone one second. The option -Fo
 * is accepted and ignored.
 */
public class SylphonEn {

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2)
			options.put(args[i], args[i + 1]);

		Map<String, String> dictionary = new HashMap<String, String>();
		for (String line : read(new File(options.get("-d"))).split("\n")) {
			String[] fields = line.trim().split("\\s+", 2);
			if (line.matches("^[a-zA-Z].*$") && fields.length > 1 && !dictionary.containsKey(fields[0].toLowerCase()))
				dictionary.put(fields[0].toLowerCase(), fields[1]);
		}

		File text = new File(options.get("-s"));
		String name = text.getName().split("\\.")[0];
		BufferedWriter phones = writer(new File(options.get("-ro"), name + "_pho0.Nist"));
		BufferedWriter syllables = writer(new File(options.get("-ro"), name + "_syl0.Nist"));
		int time = 0;
		for (String word : read(text).trim().split("\\s+")) {
			String pronunciation = dictionary.get(word.toLowerCase());
			if (pronunciation == null)
				throw new IOException("No syllabified pronunciation of \"" + word + "\"");
			for (String syllable : pronunciation.split("\\s+-\\s+")) {
				int begin = time;
				for (String phone : syllable.trim().split("\\s+")) {
					phones.write(time + " " + (time += 1000) + " " + phone + "\n");
				}
				syllables.write(begin + " " + time + " " + syllable.trim().replaceAll("\\s+", "") + "\n");
			}
		}
		phones.close();
		syllables.close();
	}

	private static BufferedWriter writer(File file) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		StringBuilder content = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null)
			content.append(line).append('\n');
		in.close();
		return content.toString();
	}
}
