package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Reads and writes Praat objects in Praat's text format, the long form ("xmin = 0") as well as the
 * short one (values only). Reading keeps only the values: numbers, strings in double quotes (a
 * doubled quote stands for one quote) and flags such as &lt;exists&gt;. Labels and bracketed item
 * numbers between them are skipped. Writing gives the long form.
 */
public class PraatFile {
	private static final String FILE_TYPE = "ooTextFile";

	private String text;
	private int pos;
	private BufferedWriter writer;
	private int indent;

	private PraatFile(String text) {
		this.text = text;
	}

	private PraatFile(BufferedWriter writer) {
		this.writer = writer;
	}

	/**
	 * Reads the object a Praat text file holds.
	 * 
	 * @throws IllegalArgumentException if the bytes are not text in this charset, so that the
	 *             caller may try another one.
	 * @throws IOException if the file is not a Praat text file or is malformed.
	 */
	public static PraatObject readFromFile(File file, Charset charset) throws Exception {
		String text;
		try {
			text = charset.newDecoder().decode(ByteBuffer.wrap(Files.readAllBytes(file.toPath()))).toString();
		} catch (CharacterCodingException e) {
			throw new IllegalArgumentException(file + " is not " + charset + " text", e);
		}
		PraatFile praatFile = new PraatFile(text);
		if (!praatFile.readString().startsWith(FILE_TYPE))
			throw new IOException(file + " is not a Praat text file");
		return praatFile.readObject(praatFile.readString());
	}

	/**
	 * Writes the object in the long text form, the way Praat saves a text file.
	 */
	public static void writeText(PraatObject obj, File file, Charset charset) throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
		try {
			PraatFile praatFile = new PraatFile(writer);
			praatFile.writeString("File type", FILE_TYPE);
			praatFile.writeString("Object class", className(obj));
			writer.newLine();
			obj.write(praatFile);
		} finally {
			writer.close();
		}
	}

	/**
	 * Reads an object of the given Praat class.
	 */
	PraatObject readObject(String className) throws Exception {
		if (className.equals("TextGrid"))
			return new TextGrid(this);
		if (className.equals("IntervalTier"))
			return new IntervalTier(this);
		if (className.equals("TextTier"))
			return new TextTier(this);
		throw new IOException("Unsupported Praat class " + className);
	}

	/**
	 * The Praat class an object is written as. A point tier is Praat's TextTier.
	 */
	static String className(PraatObject obj) {
		return obj instanceof PointTier ? "TextTier" : obj.getClass().getSimpleName();
	}

	/**
	 * Moves to the start of the next value and returns its first character.
	 */
	private char nextValue() throws EOFException {
		for (; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			if (c == '[') {
				// Item numbers such as "intervals [2]:" are labels, not values.
				int end = text.indexOf(']', pos);
				pos = end < 0 ? text.length() : end;
			} else if (c == '"' || c == '<' || Character.isDigit(c)
					|| ((c == '-' || c == '+' || c == '.') && pos + 1 < text.length()
							&& (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '.'))) {
				return c;
			}
		}
		throw new EOFException("Praat file: unexpected end of file");
	}

	double readNumber() throws IOException {
		char c = nextValue();
		if (c == '"' || c == '<')
			throw new IOException("Praat file: number expected at character " + pos);
		int start = pos;
		while (pos < text.length() && "0123456789+-.eE".indexOf(text.charAt(pos)) >= 0)
			pos++;
		try {
			return Double.parseDouble(text.substring(start, pos));
		} catch (NumberFormatException e) {
			throw new IOException("Praat file: bad number " + text.substring(start, pos));
		}
	}

	int readInt() throws IOException {
		double value = readNumber();
		if (value != (int) value || value < 0)
			throw new IOException("Praat file: bad count " + value);
		return (int) value;
	}

	String readString() throws IOException {
		if (nextValue() != '"')
			throw new IOException("Praat file: text expected at character " + pos);
		StringBuilder s = new StringBuilder();
		for (pos++; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			if (c == '"') {
				if (pos + 1 >= text.length() || text.charAt(pos + 1) != '"') {
					pos++;
					return s.toString();
				}
				pos++;
			}
			s.append(c);
		}
		throw new EOFException("Praat file: unterminated text");
	}

	/**
	 * Reads &lt;exists&gt; as true and &lt;absent&gt; as false.
	 */
	boolean readFlag() throws IOException {
		if (nextValue() != '<')
			throw new IOException("Praat file: flag expected at character " + pos);
		int end = text.indexOf('>', pos);
		if (end < 0)
			throw new EOFException("Praat file: unterminated flag");
		String flag = text.substring(pos + 1, end);
		pos = end + 1;
		return flag.equals("exists");
	}

	/**
	 * Writes a line, indented by four spaces per level.
	 */
	void writeLine(String line) throws IOException {
		for (int i = 0; i < indent; i++)
			writer.write("    ");
		writer.write(line);
		writer.newLine();
	}

	void indent(int levels) {
		indent += levels;
	}

	/**
	 * Writes the number in its shortest plain form, which reads back as the same double.
	 */
	void writeNumber(String label, double value) throws IOException {
		writeLine(label + " = " + BigDecimal.valueOf(value).stripTrailingZeros().toPlainString());
	}

	void writeString(String label, String value) throws IOException {
		writeLine(label + " = \"" + value.replace("\"", "\"\"") + "\"");
	}
}
