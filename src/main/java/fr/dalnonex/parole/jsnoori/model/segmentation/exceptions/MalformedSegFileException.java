/*
 * Checked exception thrown when no segmentation file type accepts a file; its constructors only
 * pass message and cause to Exception.
 */
package fr.dalnonex.parole.jsnoori.model.segmentation.exceptions;

public class MalformedSegFileException extends Exception {
	public MalformedSegFileException() {}

	public MalformedSegFileException(String message, Throwable cause) {
		super(message, cause);
	}

	public MalformedSegFileException(String message) {
		super(message);
	}

	public MalformedSegFileException(Throwable cause) {
		super(cause);
	}
}
