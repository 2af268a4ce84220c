/*
 * Loads a lesson's language, id, level and exercises from an XML configuration file, then hands
 * the exercises out one at a time. The constructor reads the path from disk when it exists, and
 * otherwise loads it as a resource. Both paths parse with SAXBuilder, fill the fields through
 * load, and then restart the exercise iterator and clear the current exercise. Any exercise error
 * is rethrown with the lesson id, configuration name and directory added.
 */
package fr.dalnonex.parole.jsnoori.model.teacher.lesson;

import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;
import fr.dalnonex.parole.jsnoori.util.lang.Language;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Lesson {

	private Language language;
	private String id;

	private int level;

	/**
	 * Null until the first nextExercise call, and reset to null by each load.
	 */
	private Exercise currentExercise;
	private ArrayList<Exercise> exercises;
	/**
	 * Created over the list after each load and consumed by nextExercise; only reloading starts it
	 * over.
	 */
	private Iterator<Exercise> exerciseIterator;

	public Lesson(String configPath) throws JDOMException, IOException, ExerciseException {

		File file = new File(configPath);

		// For "lessons/en/l1.xml" not found on disk, the name is "l1.xml" and the path is
		// "lessons/en/", and Exercise uses that path as its directory.
		if (file.exists()) {
			loadFile(file);
		} else {
			String name = configPath.substring(configPath.lastIndexOf('/')+1);
			String path = configPath.replaceAll(name, "");

			loadUrl(ResourceManager.getResource(configPath), name, path);
		}
	}

	public void loadFile(File configFile) throws JDOMException, IOException, ExerciseException {

		Element racine = new SAXBuilder().build(configFile).getRootElement();
		// The separator is appended so that Exercise can concatenate relative file names directly.
		load(racine, configFile.getName(), configFile.getParent()+ResourcePath.FILE_SEP);

		exerciseIterator = getExerciseIterator();
		currentExercise = null;

	}

	public void loadUrl(URL url, String configName, String configPath) throws JDOMException, IOException, ExerciseException {

		Element racine = new SAXBuilder().build(url).getRootElement();
		load(racine, configName, configPath);

		exerciseIterator = getExerciseIterator();
		currentExercise = null;

	}

	private void load(Element racine, String configName, String configPath) throws ExerciseException {
		language = Language.getLanguage(racine.getChildTextTrim("language"));
		id = racine.getChildTextTrim("id");
		// A missing or non-numeric level throws NumberFormatException.
		level = new Integer(racine.getChildTextTrim("level"));

		// The list is rebuilt on each load, and the first failing exercise stops the whole load.
		exercises = new ArrayList<Exercise>();
		List<Element> listExercises = racine.getChildren("exercise");
		Iterator<Element> exerciseIterator = listExercises.iterator();
		while(exerciseIterator.hasNext()){

			try {
				exercises.add( new Exercise(exerciseIterator.next(), configPath));
			} catch (ExerciseException e) {
				// Context is prepended so the error dialog shows which lesson and file failed,
				// followed by the exercise's own message.
				throw new ExerciseException("Lesson :" + id + "\n"
						+ "Configuration file :" + configName + "\n"
						+ "Path :" + configPath + "\n\n"
						+ e.getMessage());
			}
		}
	}

	/**
	 * Returns null once all exercises are used, and currentExercise then keeps the last one.
	 */
	public Exercise nextExercise() {
		if (hasExercise()) {
			return currentExercise = exerciseIterator.next();
		}
		return null;
	}

	/**
	 * Also true for a lesson with no exercises, even before any call.
	 */
	public boolean isFinished() {
		return !hasExercise();
	}

	public Exercise getCurrentExercise() {
		return currentExercise;
	}

	public Language getLanguage() {
		return language;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getInfos() {
		return "Lesson : " + getId() +
				"\n\nLanguage : " + getLanguage() +
				"\nLevel : " + getLevel();
	}

	public int exerciseCount() {
		return exercises.size();
	}

	//Iterator
	private boolean hasExercise() {
		return exerciseIterator.hasNext();
	}
	//get exercise
	@SuppressWarnings("unused")
	private Exercise getExercise(int i) { 
		// Out-of-range indexes give null rather than an exception.
		if(i >=0 && i<exerciseCount()) {
			return exercises.get(i);
		}

		return null;
	}
	//iterator
	private Iterator<Exercise> getExerciseIterator() {
		return exercises.iterator();
	}

}
