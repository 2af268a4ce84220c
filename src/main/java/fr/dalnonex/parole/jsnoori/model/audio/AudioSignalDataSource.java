package fr.dalnonex.parole.jsnoori.model.audio;

import edu.cmu.sphinx.frontend.BaseDataProcessor;
import edu.cmu.sphinx.frontend.Data;
import edu.cmu.sphinx.frontend.DataEndSignal;
import edu.cmu.sphinx.frontend.DataProcessingException;
import edu.cmu.sphinx.frontend.DataStartSignal;
import edu.cmu.sphinx.frontend.DoubleData;
import edu.cmu.sphinx.frontend.util.DataUtil;
import edu.cmu.sphinx.util.TimerPool;
import edu.cmu.sphinx.util.props.PropertyException;
import edu.cmu.sphinx.util.props.PropertySheet;
import edu.cmu.sphinx.util.props.S4Integer;

import java.util.Arrays;
import java.util.logging.Logger;

/**
 * A DataSource that reads audio data from the audio signal. The source data is
 * linear PCM samples of whole bytes, and is converted to double samples.
 * The signal can be little or big endian.
 */
public class AudioSignalDataSource extends BaseDataProcessor {

	/**
	 * The SphinxProperty that defines the number of bytes to read from the stream at one time.
	 */
	@S4Integer(defaultValue = 3200)
	public final static String PROP_BYTES_PER_READ = "bytesPerRead";

	// ------------------------------------
	// Configurable data
	// -----------------------------------

	protected byte[] signal;

	protected int sampleRate;
	/**
	 * At the default of 3200 bytes, 16-bit samples at 16 kHz give 1600 samples, that is 100 ms per
	 * frame.
	 */
	protected int bytesPerRead;
	protected int bytesPerValue;
	/**
	 * Byte offset of the next unread byte in signal; reset to 0 by setSignal().
	 */
	private long totalBytesRead;
	protected boolean bigEndian;
	protected boolean signedData;
	private boolean dataEndReached;
	private boolean utteranceEndSent;
	private boolean utteranceStarted;

	/**
	 * Constructs an AudioSignalDataSource object with the given parameters.
	 * 
	 * @param bytesPerRead
	 *            the number of bytes to read at every read operation.
	 */
	public AudioSignalDataSource(int bytesPerRead) {
		super();
		logger = Logger.getLogger(getClass().getName()); // needed for this
		// class
		create(bytesPerRead);
	}

	/** Empty constructor (needed for s4 parsing) */
	public AudioSignalDataSource() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.cmu.sphinx.util.props.Configurable#newProperties(edu.cmu.sphinx.util
	 * .props.PropertySheet)
	 */
	@Override
	public void newProperties(PropertySheet ps) throws PropertyException {
		super.newProperties(ps);
		create(ps.getInt(PROP_BYTES_PER_READ));
	}

	/**
	 * @param bytesPerRead the number of bytes to read at every read operation
	 */
	private void create(int bytesPerRead) {
		this.bytesPerRead = bytesPerRead;
		initialize();
	}

	/**
	 * Resets this DataProcessor to its pristine, newly-constructed state.
	 */
	@Override
	public void initialize() {
		super.initialize();

		dataEndReached = false;
		utteranceEndSent = false;
		utteranceStarted = false;

		/*
		 * bytesPerRead has to be even, because we are reading 16 bit samples
		 */
		if ((bytesPerRead % 2) == 1) {
			// An odd value is rounded up, for example 3201 becomes 3202, so a read never splits a
			// 16-bit sample.
			bytesPerRead++;
		}
	}

	/**
	 * Sets the source AudioSignal object.
	 */
	public void setSignal(AudioSignal audioSignal) {
		// The byte array is shared, not copied. The state is reset so the same source can stream a
		// new signal from the start.
		this.signal = audioSignal.getSignalByBytes();
		dataEndReached = false;
		utteranceEndSent = false;
		utteranceStarted = false;
		sampleRate = (int) audioSignal.getSampleRate();
		bigEndian = !audioSignal.isLittleEndian;

		// Only whole-byte sample sizes are supported: 12 bits throws an Error, and 16 bits gives 2
		// bytes per value.
		if ((audioSignal.getBitsPerSample() % 8) != 0) {
			throw new Error(
					"AudioSignalDataSource: bits per sample must be a multiple of 8.");
		}
		bytesPerValue = audioSignal.getBitsPerSample() / 8;
		signedData = audioSignal.isSigned();
		totalBytesRead = 0;
	}

	/**
	 * Reads and returns the next Data from the input AudioSignalsource, return null if there is no more audio data.
	 * All audio data will be converted to <code>double</code> data.
	 * 
	 * @return the next Data or <code>null</code> if none is available
	 * 
	 * @throws DataProcessingException
	 *             if there is a data processing error
	 */
	@Override
	public Data getData() throws DataProcessingException {
		TimerPool.getTimer(this, "AudioSignalDataSource").start();

		Data output = null;

		/*
		 * This works in the following way:
		 * 
		 * - Send DataStartSignal - Keep reading chunks of speech and sending
		 * them - After all data has been read and sent, send DataEndSignal
		 */

		if (dataEndReached) {
			// Once the end signal has been sent, every later call returns null.
			if (!utteranceEndSent) {
				output = createDataEndSignal();
				utteranceEndSent = true;
			}
		} else if (!utteranceStarted) {
			// The first call only emits the start signal; samples begin on the next call.
			utteranceStarted = true;
			output = new DataStartSignal(sampleRate);
		} else {
			if (signal != null) {
				output = readNextFrame();

				// readNextFrame() sets signal to null once no bytes remain. The end signal then
				// replaces its null result in the same call.
				if (signal == null) {
					/*
					 * If we are out of data but have not yet sent a data end
					 * signal, do so now.
					 */
					if (!utteranceEndSent) {
						output = createDataEndSignal();
						utteranceEndSent = true;
					}
				}
			}
		}

		TimerPool.getTimer(this, "AudioSignalDataSource").stop();

		return output;
	}

	/**
	 * Reads the next frame of the signal from the stream. Can return null if no signal is available.
	 * 
	 * @return the Data and null if no signal was available
	 * @throws DataProcessingException
	 */
	private Data readNextFrame() throws DataProcessingException {
		long firstSample = 0;
		long totalRead = 0;
		long collectTime = System.currentTimeMillis();

		// read data from the stream
		firstSample = totalBytesRead;
		int bytesToRead = bytesPerRead;
		
		// Exhaustion is detected on the call after the last chunk was read, when the offset equals
		// the array length.
		if (firstSample == signal.length) {
			dataEndReached = true;
			signal = null;
			return null;
		}

		byte[] samplesBuffer;
		
		// if enough data remains, read a full chunk
		if (firstSample + bytesToRead <= signal.length) {
			totalRead = bytesPerRead;
			totalBytesRead += totalRead;
			samplesBuffer = Arrays.copyOfRange(signal, (int) firstSample, (int) totalBytesRead);
		} else { // else read only what is left
			// The last chunk is shorter: 5000 bytes read 3200 at a time give 3200, then 1800.
			totalRead = signal.length - firstSample;
			totalBytesRead += totalRead;
			samplesBuffer = Arrays.copyOfRange(signal, (int) firstSample, (int) totalBytesRead);
		}

		// convert the array of bytes into an array of Double values
		double[] doubleData;

		// Chunk size and bytes per value set how many doubles result. For example 3200 bytes of
		// 16-bit data give 1600 values.
		if (bigEndian)
			// total samples = total read / bytes per value
			doubleData = DataUtil.bytesToValues(samplesBuffer, 0, (int) totalRead, bytesPerValue, signedData);
		else
			// for little endian total samples = total read bytes / bytes per
			// value
			doubleData = DataUtil.littleEndianBytesToValues(samplesBuffer, 0, (int) totalRead,
					bytesPerValue, signedData);

		return new DoubleData(doubleData, sampleRate, collectTime, firstSample / bytesPerValue);
	}

	/**
	 * Creates a DataEndSignnal.
	 * 
	 * @return the DataEndSignal
	 */
	private DataEndSignal createDataEndSignal() {
		return new DataEndSignal(getDuration());
	}

	/**
	 * Gets the duration of the speech file in milliseconds.
	 * 
	 * @return the duration in milliseconds
	 */
	private long getDuration() {
		return (long) (((double) totalBytesRead / bytesPerValue / sampleRate) * 1000.0);
	}
}
