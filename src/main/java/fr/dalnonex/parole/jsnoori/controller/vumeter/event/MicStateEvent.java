/*
 * Carries a microphone state. The double constructor sets the state to LEVEL with the given level;
 * the other constructor leaves the level at 0.0.
 */
package fr.dalnonex.parole.jsnoori.controller.vumeter.event;

import fr.dalnonex.parole.jsnoori.model.vumeter.MicState;

public class MicStateEvent{

	private MicState state;
	private double level;
	
	public MicStateEvent(MicState state){
		this.state = state;
		this.level = 0.0;
	}
	
	public MicStateEvent(double level){
		this.state = MicState.LEVEL;
		this.level = level;
	}
	
	public MicState getState(){
		return this.state;
	}
	
	public double getLevel(){
		return this.level;
	}

}
