package fr.dalnonex.parole.jsnoori.util;

import java.io.IOException;
import java.net.URI;

/**
 * Unix-specific implementation of Desktop. The implementation uses an external
 * command (<tt>xdg-open</tt>).
 *
 */
class UnityDesktop extends Desktop {
  // helper to open an URI
	@Override
  public void open(URI uri) {
    // constructs and executes the command line
    try {
      // exec splits this string on whitespace. The process is started without waiting for it.
      Runtime.getRuntime().exec("xdg-open " + uri.toString());
    }
    catch (IOException ioe) {
      // Only a launch failure is reported here; the open call still returns normally.
      ioe.printStackTrace();
    }
  }
}
