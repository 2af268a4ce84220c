package fr.dalnonex.parole.jsnoori.util;

import java.io.InputStream;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Access to the resources shipped on the classpath; paths start with '/'.
 */
public class ResourceManager {

	/**
	 * @return the resource's URL, or null when there is no such resource
	 */
	public static URL getResource(String path) {
		return ResourceManager.class.getResource(path);
	}

	/**
	 * @return the resource's stream, or null when there is no such resource
	 */
	public static InputStream getStream(String path) {
		return ResourceManager.class.getResourceAsStream(path);
	}

	public static Icon getIcon(String path) {
		return new ImageIcon(getResource(path));
	}
}
