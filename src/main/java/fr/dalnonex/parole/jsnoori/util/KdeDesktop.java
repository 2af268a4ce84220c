/*
 * Opens a URI by running kfmclient exec with its ASCII form; launch errors are only printed.
 */
package fr.dalnonex.parole.jsnoori.util;

import java.io.IOException;
import java.net.URI;

class KdeDesktop extends Desktop {

		@Override
		public void open(URI uri) {
			try {
				Runtime.getRuntime().exec("kfmclient exec " + uri.toASCIIString());
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

}
