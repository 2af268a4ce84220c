/*
 * Callback for objects that receive MicStateEvent objects from a MicStateDispatcher.
 */
package fr.dalnonex.parole.jsnoori.controller.vumeter.event;

import java.util.EventListener;

public interface MicStateListener extends EventListener{
	public void newMicState(MicStateEvent state);
}
