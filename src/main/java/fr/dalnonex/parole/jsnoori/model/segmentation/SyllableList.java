package fr.dalnonex.parole.jsnoori.model.segmentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Class to represent set of syllable for internal usage. 
 */
public class SyllableList extends Observable implements Observer {
	private final List<Syllable> syllabes = new ArrayList<Syllable>(); 
	
	/**
	 * This callback does nothing, so notifications from observed objects have no effect.
	 */
	@Override
	public void update(Observable o, Object arg) {
		
	}

}
