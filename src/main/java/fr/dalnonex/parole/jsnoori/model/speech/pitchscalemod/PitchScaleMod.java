package fr.dalnonex.parole.jsnoori.model.speech.pitchscalemod;

import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.speech.pitch.PitchMarking;
import fr.dalnonex.parole.jsnoori.util.TimeConversion;

import java.io.ByteArrayOutputStream;

/**
 * Pitch and duration modification by pitch-synchronous overlap-add (PSOLA) over the pitch marks
 * of {@link PitchMarking}. Each mark carries a Hann-windowed segment reaching its two neighbour
 * marks. The segments are added again at synthesis marks spaced by the desired periods, each one
 * taking the segment of the analysis mark nearest to its place in the original time.
 */
public class PitchScaleMod {

	/**
	 * Replaces the samples of signal (name and format kept; pitch and marks cleared). With
	 * unchanged pitch and factor 1 everywhere, the segments add back to the original samples.
	 *
	 * @param signal the signal to modify in place
	 * @param keepPitchMarks true uses the pitch marks already on the signal when it has some,
	 *        false marks it afresh
	 * @param desiredPitch one f0 in Hz per frame of signal.getPitch(); a voiced frame keeps its
	 *        periods where this or its own f0 is 0
	 * @param desiredTime one duration factor per sample: 1 unchanged, 2 twice as long
	 */
	public void pitchScaleMod(AudioSignal signal, boolean keepPitchMarks, int[] desiredPitch, float[] desiredTime) {
		short[] x = signal.getSignal();
		int len = x.length;
		// The pitch that desiredPitch was drawn from; the marking computes one only when there is none.
		int[][] pitch = signal.getPitch();
		int[] marks = (keepPitchMarks && signal.hasPitchMarks()) ? signal.getPitchMarks()
				: new PitchMarking().mark(signal, -1, TimeConversion.enEcht(PitchMarking.PNONVOIS_MS, signal),
						0, len - 2, PitchMarking.BETA, 0, null);
		if (pitch == null)
			pitch = signal.getPitch();

		// Mark positions in time order, between a first mark at sample 0 and a last one at len-1,
		// so that the windows cover the whole signal. Unvoiced marks are stored negative.
		int[] pos = new int[marks.length + 2];
		boolean[] voiced = new boolean[pos.length];
		int nb = 1;
		for (int m : marks) {
			if (Math.abs(m) > pos[nb - 1] && Math.abs(m) < len - 1) {
				voiced[nb] = m > 0;
				pos[nb++] = Math.abs(m);
			}
		}
		pos[nb++] = len - 1;

		// Output time of input sample n is cum[n].
		double[] cum = new double[len + 1];
		for (int n = 0; n < len; n++)
			cum[n + 1] = cum[n] + desiredTime[n];
		int outLen = (int) Math.round(cum[len]);
		double[] out = new double[outLen];

		// Frame i starts at pitch[i][0], and its f0 is that of its centre.
		int hop = (pitch.length > 1) ? pitch[1][0] - pitch[0][0] : 1;
		int first = pitch[0][0] + signal.getPitchComputer().getTailleFenPitch() / 2;
		int n = 0;
		int k = 0;
		for (double ts = 0; ts < outLen;) {
			// Input time ta whose output time is ts, and the analysis mark nearest to it.
			while (n < len - 1 && cum[n + 1] <= ts)
				n++;
			double ta = n + (ts - cum[n]) / (cum[n + 1] - cum[n]);
			while (k < nb - 1 && Math.abs(pos[k + 1] - ta) <= Math.abs(pos[k] - ta))
				k++;
			int right = (k < nb - 1) ? pos[k + 1] - pos[k] : pos[k] - pos[k - 1];
			int left = (k > 0) ? pos[k] - pos[k - 1] : right;

			int t0 = (int) Math.round(ts);
			for (int j = 1 - left; j < right; j++) {
				int src = pos[k] + j;
				int dst = t0 + j;
				if (src >= 0 && src < len && dst >= 0 && dst < outLen)
					out[dst] += x[src] * 0.5 * (1 + Math.cos(Math.PI * j / (j < 0 ? left : right)));
			}

			double period = right;
			int f = Math.max(0, Math.min(Math.min(pitch.length, desiredPitch.length) - 1,
					Math.round((float) (pos[k] - first) / hop)));
			if (voiced[k] && pitch[f][1] > 0 && desiredPitch[f] > 0)
				period = right * (double) pitch[f][1] / desiredPitch[f];
			ts += Math.max(1, period);
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream(2 * outLen);
		for (double v : out) {
			int s = (int) Math.max(-32768, Math.min(32767, Math.round(v)));
			bytes.write(s & 0xFF);
			bytes.write((s >> 8) & 0xFF);
		}
		signal.setSignal(signal.getSampleRate(), bytes);
	}

}
