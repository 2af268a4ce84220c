/*
 * Holds the list of open audio signals with the current language, session and forced aligner. The
 * constructor reads the default language and session from JSnooriProperties.properties, so
 * getProperties must run first. setCurrentLanguage writes the new code back to those properties
 * and switches to the matching aligner from aligners. getNextAvailableName picks a name that no
 * signal in the list already uses.
 */
package fr.dalnonex.parole.jsnoori.model;

import fr.dalnonex.parole.jsnoori.model.aligner.ForcedAligner;
import fr.dalnonex.parole.jsnoori.model.aligner.ForcedAligners;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.util.session.Session;

import java.util.ArrayList;
import java.util.List;

public class SignalsContext {

	private List<AudioSignal> audioSignals;
	private Language currentLanguage;
	private Session currentSession;
	private ForcedAligner aligner;
	private ForcedAligners aligners;
	
	public SignalsContext(){
		
		audioSignals = new ArrayList<AudioSignal>();
		// Uses the name ENGLISH when no language is stored, and EDITION_SESSION when no session is
		// stored.
		currentLanguage = Language.getLanguage(JSnooriProperties.properties.getProperty(ResourcePath.DEFAULT_LANGUAGE_PROPERTY, 
						  ResourcePath.ENGLISH));
		currentSession = Session.getSession(JSnooriProperties.properties.getProperty(ResourcePath.DEFAULT_SESSION_PROPERTY, 
				 		 ResourcePath.EDITION_SESSION));
		this.aligners = new ForcedAligners();
		this.aligner = aligners.getALigner(currentLanguage);
	}
	
	/**
	 * The bare prefix counts as the first name, and numbering starts at 2. Example: with "rec" and
	 * "rec_2" taken, "rec_2" fails, "rec_3" is tried, and "rec_3" is returned.
	 */
	public String getNextAvailableName(String prefix){
		String signalName = prefix;
		int nSignal = 2;
		if(!nameExists(signalName))
			return signalName;
		else{
			while(nameExists(signalName = prefix + "_" + nSignal))
				nSignal++;
			return signalName;
		}
	}
	
	public List<AudioSignal>  getSignals(){
		return audioSignals;
	}
	
	/**
	 * Keeps the caller's list itself, so later addSignal and removeSignal calls change that list.
	 */
	public void setSignals(List<AudioSignal> audioSignals){
		this.audioSignals = audioSignals;
	}
	
	public void addSignal(AudioSignal audioSignal){
		audioSignals.add(audioSignal);
	}
	
	public void removeSignal(AudioSignal audioSignal){
		audioSignals.remove(audioSignal);
	}
	
	public Language getCurrentLanguage(){
		return currentLanguage;
	}
	
	public void setCurrentLanguage(Language language){
		// The identity check skips the property write and the aligner lookup when nothing changes.
		// The property changes only in memory until saveProperties runs.
		if(getCurrentLanguage() == language) return;
		currentLanguage = language;
		JSnooriProperties.properties.setProperty(ResourcePath.DEFAULT_LANGUAGE_PROPERTY, language.code()); 
		this.aligner = this.aligners.getALigner(language);
	}
	
	public Session getCurrentsession(){
		return currentSession;
	}
	
	/**
	 * Unlike the language, the session is not written back to the properties.
	 */
	public void setCurrentSession(Session session) {
		currentSession = session;
	}
	
	public ForcedAligner getAligner(){
		return this.aligner;
	}
	
	public ForcedAligners getAligners(){
		return this.aligners;
	}
	
	public int nSignals(){
		return this.audioSignals.size();
	}
	
	/**
	 * compareTo returning 0 means an exact, case-sensitive match.
	 */
	private boolean nameExists(String name){
		for(AudioSignal audioSignal : audioSignals){
			if (audioSignal.getName().compareTo(name) == 0)
				return true;
		}
		return false;
	}
	
}
