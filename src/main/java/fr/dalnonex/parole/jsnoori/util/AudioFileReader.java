package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.Constants;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Static helpers that fill an AudioSignal; every path ends by handing a byte array and an
 * AudioFormat to setSignal.
 */
public class AudioFileReader {
	public static void readURL(String url, AudioSignal as) throws Exception {
		readURL(new URL(url), as);
	}

	/**
	 * The URL is opened twice: one stream is passed on, and AudioSystem opens its own to parse the
	 * header and format.
	 */
	public static void readURL(URL url, AudioSignal as) throws Exception {
		InputStream fis = url.openStream();
		AudioInputStream ais = AudioSystem.getAudioInputStream(url);
		readSignal(ais, fis, as);
	}

	public static void readFile(String f, AudioSignal as) throws Exception {
		readFile(new File(f), as);
	}

	/**
	 * Instantiates a raw file into an AudioSignal (16000 Hz, 16 bits, 1
	 * channel...)
	 * 
	 * @param f
	 * @param as
	 */
	public static void readRawFile(File f, AudioSignal as) throws Exception {
		FileInputStream fis = new FileInputStream(f);
		byte[] signalByBytes = null;
		AudioFormat af = new AudioFormat(16000, 16, 1, true, false);
		// Limit: 16000 Hz × 2 bytes = 32000 bytes per second, × 7200 s = 230,400,000 bytes, which
		// still fits in an int.
		int lenBytes = (int) f.length();
		long maxBytes = (long) af.getSampleRate() * 2l;
		maxBytes *= Constants.LENGTH_LIMIT_FILE; // no more than 2h of audio
		if (lenBytes > maxBytes)
			throw new Exception("File too big");
		signalByBytes = new byte[lenBytes];
		int off = 0;
		int nb;
		// Reads one 2-byte frame per call; toRead never goes past the remaining length, so writes
		// stay inside the array.
		int len = af.getFrameSize();
		boolean doneReading = false;
		while (!doneReading) {
			int toRead = Math.min(len, lenBytes - off);
			nb = fis.read(signalByBytes, off, toRead);
			// If the file ends early, the unread tail of the array stays zero.
			if (nb == -1)
				doneReading = true;
			else {
				off += nb;
				if (off >= lenBytes)
					doneReading = true;
			}
		}
		as.setSignal(af, signalByBytes);
	}

	/**
	 * Instantiates a local audio file into an AudioSignal
	 * 
	 * @param f
	 *            a local wav file
	 * @param as
	 * @throws Exception
	 */
	public static void readWavFile(File f, AudioSignal as) throws Exception {
		FileInputStream fis = new FileInputStream(f);
		byte[] signalByBytes = null;
		byte[] buf = new byte[4];
		int b = 0, chunkLen = 0;
		for (int i = 0; i < 4; i++) {
			buf[i] = (byte) fis.read();
		}
		// Header layout: "RIFF", a 4-byte size that is skipped, then "WAVE"; chunks follow.
		if (!new String(buf).equals("RIFF")) {
			throw new Exception(
					"Not a valid WAV file: first ChunkID is not RIFF.");
		}
		// Read but ignore ChunkSize
		fis.skip(4);
		// Read but ignore format
		for (int i = 0; i < 4; i++) {
			buf[i] = (byte) fis.read();
		}
		if (!new String(buf).equals("WAVE")) {
			throw new Exception("Not a valid WAV file: format is not WAVE.");
		}
		String chunkName = "";
		// Used when no fmt chunk is found.
		int readSampleRate = 16000; // at the original sample rate it was recorded (hopefully...)
		while (true) {
			// Each pass reads a 4-byte chunk ID and a little-endian 32-bit length; the loop ends
			// only at end of stream.
			if ((buf[0] = (byte) fis.read()) == -1)
				break;
			if ((b = fis.read()) == -1)
				break;
			buf[1] = (byte) b;
			if ((b = fis.read()) == -1)
				break;
			buf[2] = (byte) b;
			if ((b = fis.read()) == -1)
				break;
			buf[3] = (byte) b;

			chunkName = new String(buf);
			chunkLen = readLEDWord(fis);

			// Only the sample rate is kept from fmt; the result is always built as 16-bit signed
			// little-endian mono, whatever the header says.
			if (chunkName.equals("fmt ")) {
				readLEWord(fis); // format code, ignored
				readLEWord(fis); // number of channels, ignored
				readSampleRate = readLEDWord(fis);
				readLEDWord(fis); // bytes per second, ignored
				readLEWord(fis); // block align, ignored
				readLEWord(fis); // bits per sample, ignored
				fis.skip(chunkLen - 16); // any extension of the 16-byte fmt chunk
			} else if (chunkName.equals("data")) {
				// now read the actual signal data
				int lenBytes = chunkLen;
				// 32000 bytes/s × 7200 s = 230,400,000 bytes.
				long maxBytes = 32000l; // considering 16 bit, 16kHz
				maxBytes *= Constants.LENGTH_LIMIT_FILE; // no more than 2h of audio
				if (lenBytes > maxBytes)
					throw new Exception("File too big");
				signalByBytes = new byte[lenBytes];
				int off = 0;
				int nb;
				// The data chunk is read in blocks of 120 bytes.
				int len = 120;
				boolean doneReading = false;
				while (!doneReading) {
					int toRead = Math.min(len, lenBytes - off);
					nb = fis.read(signalByBytes, off, toRead);
					if (nb == -1)
						doneReading = true;
					else {
						off += nb;
						if (off >= lenBytes)
							doneReading = true;
					}
				}
			} else if (chunkName.equals("phon") || chunkName.equals("word")) {
				// phone and word chunks are not skipped
			} else {
				// skip unknown chunks
				fis.skip(chunkLen);
			}
		} // end of while loop
		fis.close();
		// The format is built after the loop, so a fmt chunk placed after data still sets the
		// rate. With no data chunk, setSignal receives null.
		AudioFormat af = new AudioFormat(readSampleRate, 16, 1, true, false);
		as.setSignal(af, signalByBytes);
	}

	/**
	 * Same chunk parsing as the File overload, reading from the URL's stream.
	 */
	public static void readWavFile(URL url, AudioSignal as) throws Exception {
		InputStream fis = url.openStream();
		byte[] signalByBytes = null;
		byte[] buf = new byte[4];
		int b = 0, chunkLen = 0;
		for (int i = 0; i < 4; i++) {
			buf[i] = (byte) fis.read();
		}
		if (!new String(buf).equals("RIFF")) {
			throw new Exception(
					"Not a valid WAV file: first ChunkID is not RIFF.");
		}
		// Read but ignore ChunkSize
		fis.skip(4);
		// Read but ignore format
		for (int i = 0; i < 4; i++) {
			buf[i] = (byte) fis.read();
		}
		if (!new String(buf).equals("WAVE")) {
			throw new Exception("Not a valid WAV file: format is not WAVE.");
		}
		String chunkName = "";
		int readSampleRate = 16000; 
		while (true) {
			if ((buf[0] = (byte) fis.read()) == -1)
				break;
			if ((b = fis.read()) == -1)
				break;
			buf[1] = (byte) b;
			if ((b = fis.read()) == -1)
				break;
			buf[2] = (byte) b;
			if ((b = fis.read()) == -1)
				break;
			buf[3] = (byte) b;

			chunkName = new String(buf);
			chunkLen = readLEDWord(fis);

			if (chunkName.equals("fmt ")) {
				readLEWord(fis); // format code, ignored
				readLEWord(fis); // number of channels, ignored
				readSampleRate = readLEDWord(fis);
				readLEDWord(fis); // bytes per second, ignored
				readLEWord(fis); // block align, ignored
				readLEWord(fis); // bits per sample, ignored
				fis.skip(chunkLen - 16); // any extension of the 16-byte fmt chunk
			} else if (chunkName.equals("data")) {
				// now read the actual signal data
				int lenBytes = chunkLen;
				long maxBytes = 32000l; // considering 16 bit, 16kHz
				maxBytes *= Constants.LENGTH_LIMIT_FILE; // no more than 2h of audio
				if (lenBytes > maxBytes)
					throw new Exception("File too big");
				signalByBytes = new byte[lenBytes];
				int off = 0;
				int nb;
				int len = 120;
				boolean doneReading = false;
				while (!doneReading) {
					int toRead = Math.min(len, lenBytes - off);
					nb = fis.read(signalByBytes, off, toRead);
					if (nb == -1)
						doneReading = true;
					else {
						off += nb;
						if (off >= lenBytes)
							doneReading = true;
					}
				}
			} else if (chunkName.equals("phon") || chunkName.equals("word")) {
				// phone and word chunks are not skipped
			} else {
				// skip unknown chunks
				fis.skip(chunkLen);
			}
		} // end of while loop
		fis.close();
		AudioFormat af = new AudioFormat(readSampleRate, 16, 1, true, false);
		as.setSignal(af, signalByBytes);
	}

	/**
	 * Instantiates a local audio file into an AudioSignal
	 * 
	 * @param f
	 *            a local wav file
	 * @param as
	 */
	public static void readFile(File f, AudioSignal as) {
		// Checked exceptions are wrapped in RuntimeException, so this overload declares none.
		try {
			AudioInputStream ais = AudioSystem.getAudioInputStream(f);
			FileInputStream fis = new FileInputStream(f);
			readSignal(ais, fis, as);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param is
	 * @param as
	 * @throws Exception
	 */
	public static void readInputStream(InputStream is, AudioSignal as)
			throws Exception {
		AudioInputStream ais = AudioSystem.getAudioInputStream(is);
		readSignal(ais, is, as);
	}

	/**
	 * Instantiates an audio signal from an AudioInputStream, an InputStream,
	 * and an AudioSignal
	 * 
	 * @param ais
	 *            AudioInputStream input
	 * @param is
	 *            InputStream input
	 * @param as
	 *            AudioSignal to instantiate
	 * @throws Exception
	 */
	private static void readSignal(AudioInputStream ais, InputStream is,
			AudioSignal as) throws Exception {
		AudioFormat af = ais.getFormat();
		// Bytes = frames × frame size; e.g. 16000 frames of 2 bytes = 32000 bytes.
		int lenBytes = (int) ais.getFrameLength() * af.getFrameSize();
		// The limit scales with the sample rate at 2 bytes per sample: 44100 Hz gives 88200 × 7200
		// = 635,040,000 bytes.
		long maxBytes = (long) af.getSampleRate() * 2l;
		maxBytes *= Constants.LENGTH_LIMIT_FILE; // no more than 2h of audio
		if (lenBytes > maxBytes)
			throw new Exception("File too big");
		byte[] signalByBytes = new byte[lenBytes];
		int off = 0;
		int nb;
		int len = af.getFrameSize();
		boolean doneReading = false;
		while (!doneReading) {
			nb = ais.read(signalByBytes, off, len);
			if (nb == -1)
				doneReading = true;
			else
				off += nb;
		}
		as.setSignal(af, signalByBytes);
	}

	/**
	 * reads a little-endian double word (32-bit) integer from in
	 * 
	 * @param in
	 * @return double word length integer
	 * @throws IOException
	 */
	public static final int readLEDWord(InputStream in) throws IOException {
		// Low byte first: bytes 0x80 0x3E 0x00 0x00 give 0x3E80 = 16000.
		int i = in.read();
		i += in.read() << 8;
		i += in.read() << 16;
		i += in.read() << 24;
		return i;
	}

	/**
	 * reads a little-endian word (16-bit) integer from in
	 * 
	 * @param in
	 * @return word length integer
	 * @throws IOException
	 */
	public static final short readLEWord(InputStream in) throws IOException {
		// Cast to short, so values above 32767 come back negative.
		int i = in.read();
		i += in.read() << 8;
		return (short) i;
	}

	/**
	 * Loads the URL given as the first argument and prints the resulting signal.
	 */
	public static void main(String[] args) {
		try {
			URL url = new URL(args[0]);
			AudioSignal as = new AudioSignal();
			readURL(url, as);
			System.out.println("OK URL read:" + as.toString());
		} catch (Exception e) {
			System.out.println("Exception : " + e.getMessage());
			e.printStackTrace();
		}

	}
}
