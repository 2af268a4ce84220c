package fr.dalnonex.parole.jsnoori.util;

import java.io.IOException;
import java.net.URI;

/**
 * Windows 9x-specific implementation of Desktop. The implementation uses an external
 * command (<tt>command.com</tt>).
 *
 */
class Windows9xDesktop extends Desktop {
  // helper to open an URI
	@Override
  public void open(URI uri) {
    // constructs and executes the command line
    try {
      // exec splits the string on whitespace. The launched process is neither awaited nor checked.
      Runtime.getRuntime().exec("command.com /C start " + uri.toString());
    }
    catch (IOException ioe) {
      // A failure to launch is printed and otherwise ignored.
      ioe.printStackTrace();
    }
  }
}
