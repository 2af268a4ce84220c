package fr.dalnonex.parole.jsnoori.model.audio;

import fr.dalnonex.parole.jsnoori.model.highlight.RegionSelection;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.MalformedSegFileException;
import fr.dalnonex.parole.jsnoori.model.segmentation.exceptions.UnsuportedSegmentationException;
import fr.dalnonex.parole.jsnoori.model.speech.pitch.Pitch;
import fr.dalnonex.parole.jsnoori.util.AudioFileReader;
import fr.dalnonex.parole.jsnoori.util.FileSave;
import fr.dalnonex.parole.jsnoori.util.Resampling;
import fr.dalnonex.parole.jsnoori.util.file.segmentation.SegmentationFileUtils;

import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Observable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

/**
 *  Class representing an audio signal. This class encapsulates all information related to underlying audio file.
 *	
 * @see #AudioSignal(String)
 */
public class AudioSignal extends Observable {

	/**
	 * The bits per sample (8 bits or 16 bits) of the signal
	 */
	protected int bitsPerSample;

	/**
	 * The signed attribute of the signal
	 */
	protected boolean isSigned;

	/**
	 * The endianess of the data in the wave file
	 */
	protected boolean isLittleEndian;

	/**
	 * The numbers of samples per second in the signal
	 */
	protected float sampleRate;

	/**
	 * The encoded signal
	 */
	protected short[] signal;

	/**
	 * The encoded signal
	 */
	protected byte[] signalByBytes;

	/**
	 * Signal length in samples 
	 */
	protected Integer length = 0;

	/**
	 * The pitch matrix
	 */
	protected int[][] pitch;

	/**
	 * The pitch computer used to compute current pitch
	 */
	protected Pitch pitchComputer;

	/**
	 * The pitch marks positions (in samples)
	 */
	protected int[] pitchMarks;

	/**
	 * True for the closed signal. Signal is closed when no JSnoori speech components/operations have been run yet on this AudioSignal.
	 */
	protected boolean closed;

	/**
	 * Only read through isModified(), which also reports true while waveFile is null.
	 */
	private boolean modified;

	private SegmentationList segmentationList;


	/**
	 * Format of the file as stored on disk, read before any resampling. It can differ from
	 * sampleRate and the other fields, which describe the samples in memory.
	 */
	private AudioFormat fileAudioFormat;
	private RegionSelection regionSelection;
	private String waveFile;
	private String name;

	/**
	 * Creates a new instance of {@code AudioSignal} with default values
	 */
	public AudioSignal() {
		// These defaults describe 16 kHz, 16-bit signed little-endian PCM. This is the format the
		// setSignal(float, ...) methods force, and 16 kHz is the rate openWaveFile resamples to.
		sampleRate = 16000.0F;
		bitsPerSample = 16;
		isSigned = true;
		isLittleEndian = true;
		pitch = null;
		pitchMarks = null;
		closed = true;
		regionSelection = new RegionSelection();
		modified = false;
		name = "";
		signal = null;
		signalByBytes = null;

		// The one- and two-argument constructors attach no list here; they get one only when
		// openWaveFile loads a file.
		setSegmentationList(new SegmentationList(this));
	}

	/**
	 * Create a new instance of {@code AudioSignal} and if file is a valid wav file, open it
	 * 
	 * @param name the name of file to open
	 */
	public AudioSignal(String name) {
		sampleRate = 16000.0F;
		bitsPerSample = 16;
		isSigned = true;
		isLittleEndian = true;
		pitch = null;
		pitchMarks = null;
		closed = true;
		regionSelection = new RegionSelection();
		modified = false;
		this.name = new String(name);
		signal = null;
		signalByBytes = null;
		if (name != null)
			openWaveFile(name);
	}

	/**
	 * Create a new Instance of {@code AudioSignal} by opening file specified by wavefile then set file name as specified by name.
	 * 
	 * @param name
	 *            : the wave name.
	 * @param wavefile
	 *            : the wave file.
	 */
	public AudioSignal(String name, String wavefile) {
		sampleRate = 16000.0F;
		bitsPerSample = 16;
		isSigned = true;
		isLittleEndian = true;
		pitch = null;
		pitchMarks = null;
		closed = true;
		regionSelection = new RegionSelection();
		modified = false;

		this.name = new String(name);
		// When wavefile is null the signal stays empty and only the name is set.
		if (wavefile != null)
			openWaveFile(wavefile);
	}

	/**
	 * Build an {@code AudioSignal} from another. This constructor retrieves
	 * all elements from the original signal except for the RegionSelection which is
	 * reinitialized.
	 * 
	 * @param origSignal an {@code AudioSignal} object to build an AudioSignal from
	 */
	public AudioSignal(AudioSignal origSignal) {
		// Sample arrays are copied and the segmentation list, if any, is cloned, but the pitch and
		// pitchMarks arrays are shared with origSignal. Name, pitchComputer and modified are not
		// carried over.
		length = new Integer(origSignal.getLength());
		bitsPerSample = origSignal.getBitsPerSample();
		isSigned = origSignal.isSigned();
		isLittleEndian = origSignal.isLittleEndian();
		sampleRate = origSignal.getSampleRate();
		signal = origSignal.copySignal();
		signalByBytes = origSignal.copySignalByBytes();
		pitch = origSignal.getPitch();
		pitchMarks = origSignal.getPitchMarks();
		closed = origSignal.isClosed();
		segmentationList = origSignal.getSegmentationList() == null ? null : origSignal.getSegmentationList().clone();
		fileAudioFormat = origSignal.getFileAudioFormat();
		waveFile = origSignal.getWaveFile();
		regionSelection = new RegionSelection();
	}

	/**
	 * Store data in the current AudioSignal object. The signal format will be by default PCM, 16bits, signed and little endian.
	 * 
	 * @param sampleRate
	 *            : Sample rate in Hertz.
	 * @param bareSignal
	 *            : signal to be stored in this AudioSignal.
	 */
	public void setSignal(float sampleRate, ByteArrayOutputStream bareSignal) {
		bitsPerSample = 16;
		isSigned = true;
		isLittleEndian = true;
		this.sampleRate = sampleRate;
		// The stream's bytes are decoded as 16-bit little-endian samples by setSignal(), which
		// also clears pitch data and notifies observers.
		signalByBytes = bareSignal.toByteArray();
		setSignal();
	}

	/**
	 * Store data in the current AudioSignal object. The signal format will be by default PCM, 16bits, signed and little endian.
	 * 
	 * @param sampleRate
	 *            : Sample rate in Hertz.
	 * @param bareSignal
	 *            : signal to be stored in current AudioSignal.
	 */
	public void setSignal(float sampleRate, short[] bareSignal) {
		bitsPerSample = 16;
		isSigned = true;
		isLittleEndian = true;
		this.sampleRate = sampleRate;
		// The caller's array is kept, not copied. Later changes to it show in signal but not in
		// signalByBytes.
		signal = bareSignal;
		
		// Low byte first, to match isLittleEndian. For example 0x1234 gives 0x34 then 0x12, and -1
		// gives 0xFF, 0xFF.
		signalByBytes = new byte[2 * signal.length];
		for (int i = 0; i < signal.length; i++) {
			signalByBytes[2 * i] = (byte) (signal[i] & 0xFF);
			signalByBytes[2 * i + 1] = (byte) ((signal[i] & 0xFF00) >> 8);
		}
		
		pitch = null;
		pitchMarks = null;
		closed = true;
		length = signal.length;
		// Any earlier name is overwritten.
		name = "newSignal";
		
		setChanged();
		// The Boolean true argument tells observers that the samples were replaced. setWaveFile,
		// setPitch and setPitchMarks notify with a null argument.
		notifyObservers(new Boolean(true));
	}

	/**
	 * Store data in current AudioSignal object.
	 * 
	 * @param af AudioFormat object. This object describes Encoding, Number of
	 *        Channel, Data length. The EndianessofHardware flag, OutputStream of
	 *        AudioInputStream, the format of the signal.
	 * @param signalByBytes the signal to store into this AudioSignal.
	 * @throws Exception if the encoding is neither signed nor unsigned PCM
	 */
	public void setSignal(AudioFormat af, byte[] signalByBytes)
			throws Exception {
		// The array is kept by reference. The format flags set below describe these bytes for
		// setSignal().
		this.signalByBytes = signalByBytes;
		
		if (af.getEncoding() == AudioFormat.Encoding.PCM_SIGNED) 
			isSigned = true;
		else if (af.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)
			isSigned = false;
		else
			throw new Exception("Encoding unsupported");

		isLittleEndian = !af.isBigEndian();
		bitsPerSample = af.getSampleSizeInBits();
		sampleRate = af.getSampleRate();
		
		setSignal();
	}
	
	/**
	 * Rebuilds the short samples from signalByBytes, two bytes per sample, in the order given by
	 * isLittleEndian. An odd trailing byte is ignored, so 7 bytes give 3 samples.
	 */
	protected void setSignal() {
		ByteBuffer bb = ByteBuffer.wrap(signalByBytes);
		// The order must be set before asShortBuffer(), because the view keeps the order in effect
		// when it is created.
		if (isLittleEndian) 
			bb.order(ByteOrder.LITTLE_ENDIAN);
		else 
			bb.order(ByteOrder.BIG_ENDIAN);

		ShortBuffer sb = bb.asShortBuffer();
		int limit = sb.remaining();
		signal = new short[limit];
		length = limit;
		sb.get(signal);

		// Once we change the signal, all previous computations are no more
		// valid ...
		pitch = null;
		pitchMarks = null;

		closed = true;
		
		setChanged();
		notifyObservers(new Boolean(true));

	}

	/**
	 * Removal of DC Component: searches for the average value of the signal and subtracts it, clipping to the 16 bit range.
	 */
	public void supprimeCompContinue() {
		int minimum = -32768;
		int maximum = 32767;

		// Summing in double keeps long signals from overflowing an int accumulator.
		double s = 0;

		for (short element : signal) {
			s += (double) element;
		}

		// The mean is truncated toward zero. Samples 10, 11, 12 and 14 give 11.75, so 11 is
		// subtracted. An empty signal gives 0 and nothing changes.
		short sm = (signal.length > 0) ? (short) (s / signal.length) : (short) 0;

		boolean ok = true;

		for (int i = 0; i < signal.length; i++) {
			// The difference is an int, so out-of-range values are clipped, not wrapped. For
			// example -32768 minus 5 becomes -32768.
			int x = signal[i] - sm;
			boolean ko = (x > maximum) || (x < minimum);
			ok = ok && !ko;
			signal[i] = (short) (!ko ? x : ((x > maximum) ? maximum : minimum));
		}

	}

	/**
	 * Reads into a temporary signal and then copies its fields here. Errors are printed, not
	 * thrown; if reading fails before the copy, this object keeps its earlier state.
	 */
	private void openWaveFile(String waveFile) {
		if (waveFile != "") {
			try {
				File file = new File(waveFile);
				if (file.exists()) {

					AudioSignal signalOpen;

					// Names ending in "raw", in any case, are read as raw samples; every other
					// name goes through the wav reader.
					if (file.getName().toLowerCase().endsWith("raw")) {
						signalOpen = new AudioSignal();

						AudioFileReader.readRawFile(file, signalOpen);

					} else {
						signalOpen = new AudioSignal();
						AudioFileReader.readWavFile(file, signalOpen);
					}

					// Signals are always brought to 16 kHz
					if (signalOpen.getSampleRate() != 16000.0F) {
						Resampling resampler = new Resampling(
								signalOpen, 16000);
						resampler.exec();
						signalOpen = resampler.getResampledSignal();

					}
					
					
					// The format is read from the file itself, so it keeps the stored rate even
					// after resampling.
					signalOpen.setFileAudioFormat(AudioSystem.getAudioFileFormat(file).getFormat());
					signalOpen.setWaveFile(file.getPath());
					signalOpen.setName(waveFile);

					length = new Integer(signalOpen.getLength());
					bitsPerSample = signalOpen.getBitsPerSample();
					isSigned = signalOpen.isSigned();
					isLittleEndian = signalOpen.isLittleEndian();
					sampleRate = signalOpen.getSampleRate();

					signal = signalOpen.copySignal();
					signalByBytes = signalOpen.copySignalByBytes();
					
					pitch = signalOpen.getPitch();
					pitchMarks = signalOpen.getPitchMarks();
					closed = signalOpen.isClosed();

				
					// If this object has no list yet, a new one bound to this object is made.
					// Otherwise the temporary signal's list is cloned in.
					if (getSegmentationList() == null)
						setSegmentationList(new SegmentationList(this));
					else
						segmentationList = signalOpen.getSegmentationList()
								.clone();

					fileAudioFormat = signalOpen.getFileAudioFormat();
					this.waveFile = signalOpen.getWaveFile();
					regionSelection = new RegionSelection();
				} else {
					// A missing file is not an error: only the name is set and the signal stays
					// empty.
					System.out
							.println("File does not exist: " + waveFile);
					name = waveFile;
				}

			} catch (Exception ae) {

				ae.printStackTrace();
			}
		}
		
	}

	/**
	 * Read a segmentation file, then assign it to the current audio
	 * signal.
	 */
	public void openSegmentationFile(SegmentationFileUtils segFile, String nameSegFile)
			throws HeadlessException, IOException,
			MalformedSegFileException,
			UnsuportedSegmentationException {
		// No list, a missing file, or open() returning zero or fewer segments are reported on
		// standard error. Only IllegalArgumentException is caught here; the declared exceptions
		// pass through to the caller.
		File file = new File(nameSegFile);
		if (getSegmentationList() != null)
			try {
				if (file.exists()) {
					if (segmentationList.open(segFile, file) <= 0)
						System.err.println("No Segmentation Found in "
								+ nameSegFile);
					
				} else
					System.err
							.println("the segmentation file does not exist : "
									+ nameSegFile);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		else
			System.err.println("No segmentation list");
	}
	
	/**
	 * Extract a segment of the current AudioSignal object and store it in a new AudioSignal object.
	 * 
	 * @param begin
	 * 			: Beginning of the segment to be extracted in seconds.
	 * @param end
	 * 			: End of the segment to be extracted in seconds.
	 * @return signal extracted.
	 */
	public AudioSignal splitMs(double begin, double end) {
		
		// Returns null for negative or reversed bounds and for an empty signal. Seconds are
		// truncated to sample indices and the range is inclusive: at 16 kHz, 0.5 s to 0.75 s gives
		// 8000 to 12000, that is 4001 samples.
		if (begin < 0 || end < 0 || begin > end) 
			return null;
		if (this.getLength() == 0)
			return null;
		
		float sampleRate = this.getSampleRate();
		
		int begInt = (int) (begin * sampleRate);
		int endInt = (int) (end * sampleRate);
		
		AudioSignal splitAudioSignal = new AudioSignal();
		short[] signalData = this.getSignal();
		int lengthSplit = endInt - begInt + 1;
		short[] signalSplitData = new short[lengthSplit];
		
		for (int i = 0; i< lengthSplit; i++) {
			signalSplitData[i] = signalData[i+begInt];
		}
		// The result has this signal's rate, the 16-bit little-endian format and the name
		// "newSignal". No pitch data is carried over.
		splitAudioSignal.setSignal(sampleRate, signalSplitData);
		return splitAudioSignal;
	}

	/**
	 * Extract a segment of the current AudioSignal object, given in samples, and store it in a new AudioSignal object.
	 */
	public AudioSignal split(double begin, double end) {
		
		// Works like splitMs, but the bounds are sample indices with fractions dropped. For
		// example 10.9 to 20.2 gives 10 to 20, that is 11 samples.
		if (begin < 0 || end < 0 || begin > end) 
			return null;
		if (this.getLength() == 0)
			return null;
		
		float sampleRate = this.getSampleRate();
		
		int begInt = (int) (begin);
		int endInt = (int) (end);
		
		AudioSignal splitAudioSignal = new AudioSignal();
		short[] signalData = this.getSignal();
		int lengthSplit = endInt - begInt + 1;
		short[] signalSplitData = new short[lengthSplit];
		
		for (int i = 0; i< lengthSplit; i++) {
			signalSplitData[i] = signalData[i+begInt];
		}
		splitAudioSignal.setSignal(sampleRate, signalSplitData);
		return splitAudioSignal;
	}
	/**
	 * Save the current {@code AudioSignal} in a {@code File} object
	 * 
	 * @param file file to save into
	 * @throws Exception if an error occurs
	 */
	public void saveWave(File file) throws Exception {
		FileSave fs = new FileSave();
		fs.save(this, file);
	}



	public SegmentationList getSegmentationList() {
		return segmentationList;
	}

	public void setSegmentationList(SegmentationList segmentationList) {
		this.segmentationList = segmentationList;
	}

	public RegionSelection getRegionSelection() {
		return regionSelection;
	}

	public void setRegionSelection(RegionSelection regionSelection) {
		this.regionSelection = regionSelection;
	}

	/**
	 * Gets the number of bits per sample for this AudioSignal.
	 * @return the number of bits per sample
	 */
	public int getBitsPerSample() {
		return bitsPerSample;
	}

	/**
	 * Indicates whether the signal is signed
	 * 
	 * @return true if the signal is signed
	 */
	public boolean isSigned() {
		return isSigned;
	}

	/**
	 * Indicates whether the signal is encoded in a Big or Little endian
	 * 
	 * @return true if the signal is Little Endian encoded
	 */
	public boolean isLittleEndian() {
		return isLittleEndian;
	}

	/**
	 * Gets the length of the signal in samples
	 * 
	 * @return the length of the signal in samples
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Indicates whether the signal has been instanciated
	 * 
	 * @return true if the signal has been instanciated
	 */
	public boolean hasSignal() {
		if (signal != null)
			return true;
		else
			return false;
	}

	/**
	 * The sample rate of this AudioSignal in samples per second.
	 *
	 * @return the sample rate in samples per second.
	 */
	public float getSampleRate() {
		return sampleRate;
	}

	/**
	 * The sample rate of this AudioSignal in samples per second.
	 *
	 * @return the sample rate in samples per second.
	 */
	public float getFrequency() {
		return sampleRate;
	}

	/**
	 * Sets the object frequency to the specified value
	 */
	public void setFrequency(float f) {
		this.sampleRate = f;
	}


	/**
	 * Gets the entire signal as a huge array of bytes.
	 * 
	 * @return an array of bytes
	 */
	public byte[] getSignalByBytes() {
		return signalByBytes;

	}

	/**
	 * Gets the signal part and returns a short array of samples.
	 * 
	 * @return array of samples
	 * @see WindowedAudioSignal
	 */
	public short[] getSignal() {
		return signal;
	}

	/**
	 * Gets a copy of the signal part and returns a short array of samples.
	 * 
	 * @return array of samples
	 * @see WindowedAudioSignal
	 */
	public short[] copySignal() {
		if (signal == null)
			return null;
		
		short[] copySignal = new short[signal.length];
		System.arraycopy(signal, 0, copySignal, 0, signal.length);
		
		return copySignal;
	}
	
	/**
	 * Gets a copy of the entire signal as a huge array of bytes.
	 * 
	 * @return an array of bytes
	 */
	public byte[] copySignalByBytes() {
		if (signalByBytes == null)
			return null;
		
		byte[] copySignalByBytes = new byte[signalByBytes.length];
		System.arraycopy(signalByBytes, 0, copySignalByBytes, 0, signalByBytes.length);
		
		return copySignalByBytes;
	}
	
	/**
	 * Sets the name of the AudioSignal object
	 */
	public void setName(String name) {
		this.name = new String(name);
	}

	/**
	 * Gets the name of the AudioSignal object.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the object to 'modified' or 'unmodified'
	 */
	public void setModified(boolean b) {
		modified = b;
	}

	/**
	 * Gets this object's 'modified' status. A signal without a wave file is always considered modified.
	 * 
	 * @return modified
	 */
	public boolean isModified() {
		return modified || waveFile == null;
	}

	/**
	 * @return number of samples actually loaded in short signal.
	 */
	public int getSampleCount() {
		// Returns -1 when no samples are loaded, so it can be told apart from a present but empty
		// signal (0).
		if (signal == null)
			return -1;
		return signal.length;
	}

	/**
	 * 
	 * @return the maximum short value for the current signal.
	 */
	public short getMaxSample() {
		// With 8 bits the amplitude is 128: signed gives 127, unsigned gives 128.
		int amplitude = (int) Math.pow(2d, getBitsPerSample() - 1);

		short maxSample;
		if (isSigned()) {
			maxSample = (short) (amplitude - 1);
		} else {

			maxSample = (short) amplitude;
		}
		return maxSample;
	}

	/**
	 * @return the minimum short value for the current signal.
	 */
	public short getMinSample() {
		// With 8 bits, signed gives -128; unsigned is always 0.
		int amplitude = (int) Math.pow(2d, getBitsPerSample() - 1);

		short minSample;
		if (isSigned()) {
			minSample = (short) (-amplitude);
		} else {

			minSample = 0;
		}
		return minSample;
	}

	/**
	 * @param startIndex - The sample index for the first sample to return.
	 * @param len - The wanted number of samples.
	 * @return A window of the signal starting at the given point and of the
	 *         given length
	 * @see WindowedAudioSignal
	 */
	public short[] getSamples(int startIndex, int len) {
		// startIndex + len must not exceed the signal length, or System.arraycopy throws
		// IndexOutOfBoundsException. The window returned is a copy.
		short[] samples = new short[len];

		System.arraycopy(this.signal, startIndex, samples, 0, samples.length);
		return samples;
	}

	/**
	 * @param format
	 *            the fileAudioFormat to set
	 * @uml.property name="fileAudioFormat"
	 */
	public void setFileAudioFormat(AudioFormat format) {
		fileAudioFormat = format;
	}

	/**
	 * @return the fileAudioFormat
	 * @uml.property name="fileAudioFormat"
	 */
	public AudioFormat getFileAudioFormat() {
		return fileAudioFormat;
	}

	/**
	 * @param path
	 *            the waveFile to set
	 * @uml.property name="waveFile"
	 */
	public void setWaveFile(String path) {
		waveFile = path;
		// Notifies with a null argument. isModified() also depends on this path being non-null.
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * @return the waveFile
	 * @uml.property name="waveFile"
	 */
	public String getWaveFile() {
		return waveFile;
	}


	/**
	 * Sets pitch matrix. This matrix represents detected pitches of this
	 * signal, that is either voiced pitch or 0 if this is unvoiced frame.
	 * 
	 * @param pitchComputer the pitch computer used
	 * @param pitch pitch matrix matrix
	 */
	public void setPitch(Pitch pitchComputer, int[][] pitch) {
		this.pitch = pitch;
		this.pitchComputer = pitchComputer;
		this.setChanged();
		this.notifyObservers();
	}

	/**
	 * Computes pitch matrix. As a side effect, sets this matrix in this object.
	 */
	public void computePitch(int sexe) {
		// Always uses a new Pitch instance and stores it with the result, replacing any earlier
		// pitch matrix and computer.
		Pitch pm = new Pitch();
		int[][] pc = pm.computePitch(this, sexe);
		setPitch(pm, pc);
	}

	/**
	 * Gets pitch matrix. This matrix represents detected pitches of this
	 * signal, that is either voiced pitch or 0 if this is unvoiced frame.
	 * 
	 * @return pitchMatrix matrix
	 */
	public int[][] getPitch() {
		return pitch;
	}

	public Pitch getPitchComputer() {
		return pitchComputer;
	}

	public boolean hasPitch() {
		if (pitch != null)
			return true;
		else
			return false;
	}

	/**
	 * @return whether pitchmarks array exists or not.
	 */
	public boolean hasPitchMarks() {
		if (pitchMarks != null)
			return true;
		else
			return false;
	}

	/**
	 * Sets pitch marks. PitchMarks is an array of sample positions that
	 * represents the Pitch Marks.
	 *
	 * @param pitchMarks pitch marks array
	 */
	public void setPitchMarks(int[] pitchMarks) {
		this.pitchMarks = pitchMarks;
		setChanged();
		notifyObservers();
	}

	/**
	 * Gets pitch marks. PitchMarks is an array of sample positions that
	 * represents the Pitch Marks.
	 *
	 * @return the pitch marks array
	 */
	public int[] getPitchMarks() {
		return pitchMarks;
	}

	/**
	 * Returns whether the signal is closed or not. Signal is closed when no JSnoori speech
	 * components/operations have been run yet on this AudioSignal.
	 * 
	 * @return {@code true} if this is the case
	 */
	public boolean isClosed() {
		return closed;
	}

	@Override
	public String toString() {
		String s = "Audio signal\n";

		s += "bitsPerSample:" + bitsPerSample + "\n";
		s += "isSigned:" + isSigned + "\n";
		s += "isLittleEndian:" + isLittleEndian + "\n";
		s += "sampleRate:" + sampleRate + "\n";
		s += "length:" + getLength() + "\n";
		if (signal == null)
			s += "no signal \n";
		else
			s += "signal.length:" + signal.length + "\n";

		if (signalByBytes == null)
			s += "no signalByBytes";
		else
			s += "signalByBytes.length:" + signalByBytes.length + "\n";
		s += "\n";
		return s;
	}

}
