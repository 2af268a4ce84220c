/*
 * Opens a URI on a GNOME desktop by running gnome-open with the URI, printing any launch failure.
 */
package fr.dalnonex.parole.jsnoori.util;

import java.io.IOException;
import java.net.URI;

class GnomeDesktop extends Desktop {

	@Override
	public void open(URI uri) {

		try {
			// Runtime splits this single string on whitespace into the command and its argument.
			Runtime.getRuntime().exec("gnome-open " + uri.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
