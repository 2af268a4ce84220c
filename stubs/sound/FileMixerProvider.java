package sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound device (there is no sound card here): a Java Sound mixer provider,
 * registered in META-INF/services, whose one mixer captures from a WAV file and plays into one.
 * The system property sound.capture names the WAV file the capture line delivers (silence when
 * unset); sound.playback names the WAV file the playback line writes (discarded when unset).
 */
public class FileMixerProvider extends MixerProvider {

	private static final FileMixer MIXER = new FileMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { FileMixer.INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != FileMixer.INFO)
			throw new IllegalArgumentException("No such mixer: " + info);
		return MIXER;
	}
}
