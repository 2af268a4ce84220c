package fr.dalnonex.parole.jsnoori.util;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class FileSave {

	/**
	 * This saves an AudioSignal to a local file
	 * 
	 * @param signal
	 *            the AudioSignal to be saved
	 * @param dest
	 *            the file to save as
	 * @throws Exception
	 */
	public void save(AudioSignal signal, File dest) throws Exception {
		FileOutputStream fos = null;
		try {
			AudioFileFormat.Type targetType = AudioFileFormat.Type.WAVE;

			fos = new FileOutputStream(dest);
			int frameSize = 2; // 16-bit mono: 2 bytes per frame
			// Always written as 16-bit signed little-endian mono at the signal's rate, whatever
			// format it was loaded with.
			AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
					signal.getSampleRate(), 16, 1, frameSize, signal
							.getSampleRate(), false);
			// Frame count is getLength() × 2 bytes ÷ 2-byte frames, so one frame per unit of
			// getLength().
			AudioInputStream ais = new AudioInputStream(
					new ByteArrayInputStream(signal.getSignalByBytes()),
					audioFormat, signal.getLength() * 2 / frameSize);
			AudioSystem.write(ais, targetType, fos);
			// The path is recorded only after the write succeeds.
			signal.setWaveFile(dest.getPath());
		} catch (Exception exc) {
			throw exc;
		} finally {
			// The stream is closed whether or not the write failed; the catch rethrows unchanged.
			if (fos != null)
				fos.close();
		}
	}

	/**
	 * This saves a raw file
	 * 
	 * @param signal
	 * @param dest
	 * @throws Exception
	 */

	public void saveRaw(AudioSignal signal, File dest) throws Exception {

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			// No header is written, so a reader must know the format; readRawFile assumes 16 kHz,
			// 16-bit, mono.
			byte[] signalByBytes = signal.getSignalByBytes();
			fos.write(signalByBytes);
		} catch (Exception exc) {
			throw exc;
		} finally {
			if (fos != null)
				fos.close();
		}
	}

	/**
	        * This saves a text to a local file
	        * 
	        * @param text
	        *            the text to be saved
	        * @param dest
	        *            the file to save as
	        */
	       public void saveScript(String text, File dest) {

	               // Write errors are printed, not thrown, so the caller cannot see a failure.
	               try {
	                       FileWriter fileWriter = new FileWriter(dest);
	                       char[] buffer = new char[text.length()];

	                       text.getChars(0, text.length(), buffer, 0);
	                       fileWriter.write(buffer);
	                       fileWriter.close();
	               } catch (IOException e) {
	                       System.out.println("failed to write in file "
	                                       + dest.getAbsolutePath());
	                       e.printStackTrace();
	               }
	       }
}
