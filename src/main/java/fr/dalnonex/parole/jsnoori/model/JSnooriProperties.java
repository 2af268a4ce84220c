/*
 * Loads application settings into the shared static properties object by merging the user file in
 * the data directory with defaults bundled as a resource, then writes the result back to the user
 * file. getProperties must run before any code reads properties, because the field is null until
 * then.
 */
package fr.dalnonex.parole.jsnoori.model;

import fr.dalnonex.parole.jsnoori.util.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

public class JSnooriProperties {

	public static Properties properties;

	public static void saveProperties(String comments) throws IOException{
		File properties_file;
		properties_file = new File(ResourcePath.PROPERTIES_FILE_PATH);
		// createNewFile does nothing if the file exists, but it throws IOException if the parent
		// directory is missing.
		properties_file.createNewFile();
		FileOutputStream os;

		os = new FileOutputStream(properties_file);
		properties.store(os, comments);
		os.close();
	}

	/**
	 * A key missing from the user file takes the bundled default, and a key already present keeps
	 * the user's value. app.title is the exception: it is always replaced by the bundled value.
	 * The merged set is saved at once, so the user file exists after the first run.
	 */
	public static void getProperties() throws IOException, URISyntaxException{
		Properties serverProperties;
		serverProperties = new Properties();
		InputStream is;
		is = ResourceManager.getStream(ResourcePath.DEFAULT_PROPERTIES_FILE_PATH);
		serverProperties.load(is);
		is.close();
		properties = new Properties();
		if(new File(ResourcePath.PROPERTIES_FILE_PATH).exists()){
			FileInputStream fis;
			fis = new FileInputStream(ResourcePath.PROPERTIES_FILE_PATH);
			properties.load(fis);
			fis.close();
		}
		for(String prop : serverProperties.stringPropertyNames()){
			if(properties.getProperty(prop) == null)
				properties.setProperty(prop, serverProperties.getProperty(prop));
		}
		properties.setProperty("app.title", serverProperties.getProperty("app.title"));
		saveProperties("");
	}
}
