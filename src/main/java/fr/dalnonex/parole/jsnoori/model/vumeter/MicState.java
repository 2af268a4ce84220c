package fr.dalnonex.parole.jsnoori.model.vumeter;

/**
 * Microphone states and events, with LEVEL for volume.
 */
public enum MicState {
	/**
	 * Donnée audio récupérée
	 */
	STARTED,
	/**
	 * Le micro est arrêté
	 */
	STOPPED,
	/**
	 * Accès à la donnée audio
	 */
	OPENED,
	/**
	 * Fermeture de l'accès à la donnée audio
	 */
	CLOSED,
	/**
	 * Clear des audio formats
	 */
	CLEAR,
	/**
	 * volume
	 */
	LEVEL
}
