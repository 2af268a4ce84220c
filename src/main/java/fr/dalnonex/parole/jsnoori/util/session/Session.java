/*
 * Enumerates the three session kinds, each with a display name and an identifier. getSession looks
 * a session up by its identifier.
 */
package fr.dalnonex.parole.jsnoori.util.session;

import fr.dalnonex.parole.jsnoori.model.ResourcePath;

public enum Session {
	
	EDIT("Signal edition", ResourcePath.EDITION_SESSION),
	SESSION_OFF("Learning session (offline)", ResourcePath.OFFLINE_SESSION),
	SESSION_ON("Learning session (online)", ResourcePath.ONLINE_SESSION);
	
	private final String name;
	private final String id;
	
	Session(String name, String id) {
		this.name = name;
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public String getId() {
		return id;
	}
	
	/**
	 * Matches identifiers whose compareTo result is zero and returns EDIT when none matches.
	 */
	public static Session getSession(String id) {
		  for (Session s : Session.values())
			  if (s.getId().compareTo(id) == 0)
				  return s;
		  return EDIT;
	}
	
}
