/*
 * Opens a URI by running the open command with it; launch errors are only printed.
 */
package fr.dalnonex.parole.jsnoori.util;

import java.io.IOException;
import java.net.URI;

class OSXDesktop extends Desktop {

		@Override
		public void open(URI uri) {
			try {
				Runtime.getRuntime().exec("open " + uri.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

}
