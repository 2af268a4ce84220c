package fr.dalnonex.parole.jsnoori.util.praat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

// SKELETON
public class PraatFile {
	public static PraatObject readFromFile(File file, Charset charset) throws Exception { throw new UnsupportedOperationException(); }
	public static void writeText(PraatObject obj, File file, Charset charset) throws IOException { throw new UnsupportedOperationException(); }
}
