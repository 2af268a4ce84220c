package fr.dalnonex.parole.jsnoori.util;

import java.io.IOException;
import java.net.URI;

/**
 * MS Windows-specific implementation of Desktop. The implementation uses an external
 * command (<tt>cmd /c start</tt>).
 *
 */
class WindowsDesktop extends Desktop {
  // helper to open an URI
	@Override
  public void open(URI uri) {
    // constructs and executes the command line
    try {
      // exec splits on whitespace; the start command returns without waiting for the opened
      // document.
      Runtime.getRuntime().exec("cmd /c start " + uri.toString());
    }
    catch (IOException ioe) {
      // A launch failure is only printed; callers are not told.
      ioe.printStackTrace();
    }
  }
}
