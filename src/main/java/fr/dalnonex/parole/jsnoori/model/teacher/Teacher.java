/*
 * Runs a lesson for one learner. evaluateExercise first makes sure the example and trial signals
 * both have segmentations, running automatic alignment from the current exercise's transcription
 * when a list is empty. It then builds a FeedbackComputer and computes feedback. nextExercise
 * stores the current exercise with that computer and adds its timing and pitch scores to running
 * totals before the lesson advances, while sameExercise drops the result so a retry is not stored.
 * The score getters average those totals over the stored exercises.
 */
package fr.dalnonex.parole.jsnoori.model.teacher;

import fr.dalnonex.parole.jsnoori.controller.action.OpenAutoAllSegmentations;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;
import fr.dalnonex.parole.jsnoori.model.teacher.feedback.FeedbackComputer;
import fr.dalnonex.parole.jsnoori.model.teacher.lesson.Exercise;
import fr.dalnonex.parole.jsnoori.model.teacher.lesson.Lesson;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Teacher as client of the Feedback Package
 *
 */
public class Teacher{

    private SignalsContext signalsContext;
    private Lesson lesson;
    private AudioSignal example;
    private AudioSignal trial;
    private FeedbackComputer feedbackComputer;
    /**
     * The list may hold the same exercise twice, but the map keeps only its latest computer, so
     * getFeedback returns that one for both positions.
     */
    private HashMap<Exercise, FeedbackComputer> feedbackComputers;
    private ArrayList<Exercise> exercises;
    /**
     * Sums over stored exercises only, divided by getExerciseDoneCount in the getters.
     */
    private float timingScore;
    private float pitchScore;
    
    public Teacher(Lesson lesson, SignalsContext signalsContext){
        this.signalsContext = signalsContext;
        this.lesson = lesson;
        feedbackComputer = null;
        exercises = new ArrayList<Exercise>();
        feedbackComputers = new HashMap<Exercise, FeedbackComputer>();
    }

    public boolean evaluateExercise(AudioSignal trial, AudioSignal example) {
    	
        this.example = example;
        this.trial = trial;
        // On failure check has already shown a dialog, and feedbackComputer keeps whatever value
        // it had before.
        if (!check())
        		return false;
        feedbackComputer = new FeedbackComputer(trial, example, signalsContext
            .getCurrentLanguage());
        feedbackComputer.computeFeedback();
        return true;
    }

    public FeedbackComputer getFeedBackComputer() {
        return feedbackComputer;
    }

    public AudioSignal getFeedbackSignal() {
        // Needs a successful evaluateExercise since the last nextExercise or sameExercise, since
        // both set the field to null.
        return feedbackComputer.getTargetFeedBackSignal();
    }
    
    public boolean isLessonFinished(){
        return lesson.isFinished();
    }
    
    public Exercise nextExercise(){
        if (getCurrentExercise() != null) {
            // An exercise that was never evaluated is skipped without being stored or scored.
            if (feedbackComputer != null) {
                exercises.add(getCurrentExercise());
                feedbackComputers.put(getCurrentExercise(), feedbackComputer);
                timingScore += feedbackComputer.getTimingScore();
                pitchScore += feedbackComputer.getPitchScore();
                feedbackComputer = null;
            }
        }
        return lesson.nextExercise();
    }
    
    public Exercise sameExercise() {
        // Clearing the result here means nextExercise will not store or score this attempt.
        feedbackComputer = null;
        return getCurrentExercise();
    }
    
    public int getExerciseDoneCount()
    {
    	return exercises.size();
    }
    
    public int getExercisesCount(){
        return lesson.exerciseCount();
    }
    
    public FeedbackComputer getFeedback(int i){
        // The index follows the order in which exercises were stored, from 0 to done count minus
        // 1, and anything else gives null.
        if (i < getExerciseDoneCount() && i >=0){
            return feedbackComputers.get(exercises.get(i));
        }
        return null;
    }
    
    public Exercise getCurrentExercise(){
        return lesson.getCurrentExercise();
    }


    public float getTimingScore(){
        // With no exercise done, this float division yields NaN.
        return (timingScore/getExerciseDoneCount());
    }
    
    public float getPitchScore(){
         return (pitchScore/getExerciseDoneCount());
    }

    public float getScore() {
        // Both totals share one divisor, for example timing 1.5 and pitch 1.0 over 2 exercises
        // give 2.5/4 = 0.625.
        return (timingScore + pitchScore) /  (2*getExerciseDoneCount());
    }
    
    public Lesson getLesson(){
        return lesson;
    }
    
    private boolean check(){
    	SegmentationList seglist ;
    	try
    	{
	    	// The example is aligned first, and any exception shows an error dialog and returns
	    	// false.
	    	seglist = example.getSegmentationList();
	    	if (seglist.getSegmentationCount() < 1) {
	        	// alignment automatique
	        	 for(int i = 0; i<seglist.getSegmentationCount(); i++){
	        		 seglist.deleteSegmentation(seglist.getSegmentation(i));
	        	}
	    		OpenAutoAllSegmentations.getSegmentations(example,getLesson().getCurrentExercise().getTranscription(),signalsContext);
	
	    	}
    	}
    	catch(Exception e)
    	{
    		JOptionPane.showMessageDialog(null, "whoooops... No segmentation provided with the teacher signal...",
             "Automatic alignment failure", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
    	try
    	{
	    	// The trial comes second, and a failure asks the learner to repeat.
	    	seglist = trial.getSegmentationList();
	    	if (seglist.getSegmentationCount() < 1) {
	        	// alignment automatique
	        	 for(int i = 0; i<seglist.getSegmentationCount(); i++){
	        		 seglist.deleteSegmentation(seglist.getSegmentation(i));
	        	}
	    		OpenAutoAllSegmentations.getSegmentations(trial,getLesson().getCurrentExercise().getTranscription(),signalsContext);
	    		return true;
	    	}
    		return true;
    	}
    	catch(Exception e)
    	{
    		JOptionPane.showMessageDialog(null, "I failed to understand what you said.\nPlease could you repeat ?",
             "Automatic alignment failure", JOptionPane.INFORMATION_MESSAGE);
    		return false;
    	}
    	
    }

    
}
