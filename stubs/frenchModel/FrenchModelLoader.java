package frenchModel;

import edu.cmu.sphinx.linguist.acoustic.tiedstate.Sphinx3Loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

/**
 * STAND-IN for a French acoustic model, which no registry serves here. It loads the en-us model
 * of sphinx4-data (its "location") under the model definition "mdef" beside this class, which
 * names the French phones of the aligner (FrenchPhoneticSymbolMapper's ARPA names) and gives
 * each one the states of its nearest en-us phone. It has no context-dependent phones, and French
 * sounds are scored by English ones, so French boundaries are approximate.
 */
public class FrenchModelLoader extends Sphinx3Loader {

	@Override
	protected InputStream getDataStream(String path) throws IOException, URISyntaxException {
		if (path.equals("mdef"))
			return FrenchModelLoader.class.getResourceAsStream("mdef");
		return super.getDataStream(path);
	}
}
