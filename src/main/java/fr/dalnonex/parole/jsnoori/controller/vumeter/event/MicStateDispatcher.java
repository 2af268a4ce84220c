/*
 * Keeps MicStateListener objects in a Swing EventListenerList and passes each MicStateEvent to
 * every registered listener by calling newMicState.
 */
package fr.dalnonex.parole.jsnoori.controller.vumeter.event;

import javax.swing.event.EventListenerList;

public class MicStateDispatcher {
	
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Counts calls to addListener and removeListener, not the entries actually held in the list.
	 */
	protected int nListener = 0;
	
	public void addListener(MicStateListener listener){
		listeners.add(MicStateListener.class, listener);
		nListener++;
	}
	public void removeListener(MicStateListener listener){
		listeners.remove(MicStateListener.class, listener);
		nListener--;
	}
	/**
	 * Loops over the array returned by getListeners, so removing listeners during the loop does
	 * not disturb it.
	 */
	public void removeAllListeners(){
		for(MicStateListener listener : this.getListeners())
			removeListener(listener);
	}
	public void dispatch(MicStateEvent state){
		for(MicStateListener listener : this.getListeners())
			listener.newMicState(state);
	}
	public MicStateListener[] getListeners() {
		return listeners.getListeners(MicStateListener.class);
	}
	
	
	
}
