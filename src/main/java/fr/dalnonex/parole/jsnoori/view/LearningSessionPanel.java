package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.controller.action.OpenFileSegmentation;
import fr.dalnonex.parole.jsnoori.controller.action.ReopenAudioSignal;
import fr.dalnonex.parole.jsnoori.controller.action.ResetAudioSignalPanel;
import fr.dalnonex.parole.jsnoori.controller.action.lesson.OpenLesson;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;
import fr.dalnonex.parole.jsnoori.model.SignalsContext;
import fr.dalnonex.parole.jsnoori.model.audio.AudioSignal;
import fr.dalnonex.parole.jsnoori.model.teacher.Teacher;
import fr.dalnonex.parole.jsnoori.model.teacher.lesson.Exercise;
import fr.dalnonex.parole.jsnoori.model.teacher.lesson.ExerciseException;
import fr.dalnonex.parole.jsnoori.model.teacher.lesson.Lesson;
import fr.dalnonex.parole.jsnoori.model.teacher.lesson.XML_fields;
import fr.dalnonex.parole.jsnoori.util.ResourceManager;
import fr.dalnonex.parole.jsnoori.view.lesson.EndLessonPanel;
import fr.dalnonex.parole.jsnoori.view.lesson.FeedbackExercisePanel;
import fr.dalnonex.parole.jsnoori.view.lesson.StartExercisePanel;
import fr.dalnonex.parole.jsnoori.view.lesson.StartLessonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Learning view built from three signal panels (learner, teacher, target feedback) and a feedback
 * container. It walks the current Teacher through the exercises of its lesson.
 */
public class LearningSessionPanel extends SessionPanel
{
    private static final long serialVersionUID = -7589809772700196820L;
    
    /**
     * These panel fields have no initializer, so values assigned to them while super() runs are
     * kept. Initialized fields such as sessionStarted, focused and teacher get their declared
     * values again once super() returns.
     */
    private SignalPanel learnerSignalPanel; 
    private SignalPanel teacherSignalPanel;
    private SignalPanel targetFeedbackSignalPanel;
    
    private JPanel feedbackPanelContainer;
    private JSplitPane jSplitPane, jSplitPane1, jSplitPane2;
    
    private boolean sessionStarted = false;
    
    protected Teacher teacher = null;

    private boolean focused = false;
    
    private boolean exerciseSubmited = false;
    
    /**
     * @param application
     * @param signalsContext
     */
    public LearningSessionPanel(JSnooriApplication application, SignalsContext signalsContext)
    {
        super(application, signalsContext);
        displayPanels();
    }

    /**
     * @return learnerSignalPanel
     */
    public SignalPanel getLearnerSignalPanel()
    {
        return learnerSignalPanel;
    }
    
    /**
     * @return teacherSignalPanel
     */
    public SignalPanel getTeacherSignalPanel()
    {
        return teacherSignalPanel;
    }

    /**
     * @return targetFeedbackSignalPanel 
     */
    public SignalPanel getTargetFeedbackSignalPanel()
    {
        return targetFeedbackSignalPanel;
    }

	@Override
    /** {@inheritDoc} */
	protected void buildMenu()
	{
		super.buildMenu();
	}

	/**
	 * Adds an item per demo lesson listed in {@link ResourcePath#LESSON_DEMOS_CONFIG}; an item
	 * opens its lesson in this panel.
	 * 
	 * @return the number of items added
	 */
	protected int addDemoLessons(JMenu demoMenu)
	{
		int count = 0;
		try
		{
			Element lessons = new SAXBuilder().build(ResourceManager.getResource(ResourcePath.LESSON_DEMOS_CONFIG)).getRootElement();
			for (Element lesson : lessons.getChildren(XML_fields.LESSON))
			{
				final URL url = ResourceManager.getResource(ResourcePath.LESSON_DEMOS_DIR + "/" + lesson.getChildTextTrim(XML_fields.LESSON_CONFIG_PATH));
				JMenuItem lessonItem = new JMenuItem(lesson.getChildTextTrim(XML_fields.LESSON_MENU_ITEM));
				lessonItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						OpenLesson.open(LearningSessionPanel.this, url);
					}
				});
				demoMenu.add(lessonItem);
				count++;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * @return teacher.
	 */
	public Teacher getTeacher()
	{
		return teacher;
	}

	/**
	 * Loads a Lesson, sets its language as the current one and marks the lesson as started.
	 * 
	 * @param configFile
	 */
	public void openLesson(File configFile)
	{
		try
		{
			// If the Lesson or Teacher constructor throws, the previous teacher and panels stay as
			// they were.
			this.teacher = new Teacher(new Lesson(configFile.getPath()), signalsContext);
			
			// Only this overload switches the language and marks the lesson as started.
			signalsContext.setCurrentLanguage(teacher.getLesson().getLanguage());

			// BorderLayout.CENTER lays out only one component, so the old child is removed before
			// the new one is added.
			resetFeedBackPanelContainer();
			
			feedbackPanelContainer.add(new StartLessonPanel(teacher, this), BorderLayout.CENTER);
			
			setLessonStarted(true);
			
			displayPanels();
		}
		catch (ExerciseException e)
		{
			// ExerciseException shows its own dialog. XML and I/O failures are only printed and
			// leave the panel unchanged.
			e.showMessage(this);
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads a Lesson
	 * 
	 * @param configPath
	 */
	public void openLesson(String configPath)
	{
		try
		{
			// Unlike the File overload, this one neither sets the language nor marks the lesson as
			// started. exitLesson therefore leaves without asking.
			this.teacher = new Teacher(new Lesson(configPath), signalsContext);

			resetFeedBackPanelContainer();
			
			feedbackPanelContainer.add(new StartLessonPanel(teacher, this), BorderLayout.CENTER);
			
			displayPanels();
		}
		catch (ExerciseException e)
		{
			e.showMessage(this);
		}
		catch (JDOMException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Display the first exercise.
     */
	public void startLesson()
	{
		// Requires a teacher, which means an openLesson call must have succeeded first.
		if (!teacher.isLessonFinished())
			nextExercise();
		else
		{
			JOptionPane.showMessageDialog(this, "Whooops... the lesson is empty...\nGood Job !! ;)",
										  "Empty lesson", JOptionPane.WARNING_MESSAGE);
			setLessonStarted(false);
		}
	}

	/**
	 * ask for confirmation before leaving the current Lesson
	 * @return boolean. true if user clicked yes, false if answered no.
	 */
	public boolean exitLesson()
	{
		// Only a started lesson asks for confirmation. Otherwise the panels are cleared silently
		// and leaving is allowed.
		if (lessonStarted())
		{
			int answer = JOptionPane.showConfirmDialog(null,
			                                           "You're exiting the lesson.\n" +
			                                           "Any Progress will be lost.\n"+
			                                           "Do you really want to quit ?\n\n" +
			                                           "TODO: save the current progress for restarting " +
			                                           "the session at this point.",
			                                           "Quit Lesson", JOptionPane.YES_NO_OPTION,
			                                           JOptionPane.QUESTION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION)
			{
				reset();
				setLessonStarted(false);
				return true;
			}
			else
				return false;
		}
		else
		{
			reset();
			return true;
		}
	}

	/**
	 * Open Segmentation
	 * 
	 * @param exercise, an Exercise
	 */
	public void openSegmentation(Exercise exercise) {
		// Phone, syllable and word files take priority over a TextGrid. If neither is set, the
		// teacher panel gets no segmentation.
		if (exercise.getPhoneSegmentation()!=null)
		{
			File[] segFiles = {exercise.getPhoneSegmentation(), 
					   exercise.getSyllableSegmentation(), 
					   exercise.getWordSegmentation()};
			OpenFileSegmentation.open(teacherSignalPanel, segFiles);
		}
		else if (exercise.getTextgridSegmentation() !=null)
		{
			File[] segFiles = {exercise.getTextgridSegmentation()};
			OpenFileSegmentation.openSelect(teacherSignalPanel, segFiles, 
					                        exercise.getTextgridSegmentationName());
		}
	}

    /**
     * Display the next exercise of the session. If there is no more exercise,
     * display the end of the lesson.
     * 
     * - Displays the teacher waveform and segmentation.
     * - Displays the StartExercisePanel.
     * - call the reset() function
     */
	public void nextExercise()
	{
        // Advances the teacher. A null result means no exercise is left.
        Exercise exercise = teacher.nextExercise();
		
		if (exercise != null ) 
       {
			// Clears the learner recording, the feedback and the container before the teacher
			// audio is loaded, so StartExercisePanel is the only child.
			reset(); 
			ReopenAudioSignal.reopen(teacherSignalPanel, this , exercise.getWav());
			openSegmentation(exercise);
			feedbackPanelContainer.add(new StartExercisePanel(teacher, this), BorderLayout.CENTER);
			displayPanels();
		}
		else
		{
			finalizeLesson();
		}
	}
	
	/**
	 * finalize the lesson
	 */
	public void finalizeLesson()
	{
		reset();
		this.feedbackPanelContainer.add(new EndLessonPanel(teacher, this), BorderLayout.CENTER);
		displayPanels();
		// With the flag cleared, a later exitLesson or close does not prompt.
		setLessonStarted(false);		
	}


    /**
     * call the reset() function
     * Reopens the current exercise (teacher waveform and segmentation)
     * and displays the Start Exercise panel
     */
	public void sameExercise()
	{
        reset();
        // A current exercise is required, because the result is used without a null check.
        Exercise exercise = teacher.sameExercise();
		ReopenAudioSignal.reopen(teacherSignalPanel, this, exercise.getWav());
		openSegmentation(exercise);
		feedbackPanelContainer.add(new StartExercisePanel(teacher, this), BorderLayout.CENTER);
		displayPanels();
	}
	
	/**
	 * Evaluate the pronunciation of a learner.
	 * 
	 *  - Shows a message and returns if:
	 *      - learnerSignalPanel has no signal
	 *  - call the function validateExerciceUpdate of the learnerSignalPanel tool bar
	 *  - call the function evaluateExercise fro Teacher with:
	 *      - the signal of learnerSignalPanel
	 *      - the signal of teacherSignalPanel
	 *   - Displays the targetFeedbackSignalPanel with the feedbackSignal of Teacher  
     *   - Displays the FeedbackExercisePanel
     *   - display all the panels with the overidded displayPanels() function
	 */
	public void evaluateExercise()
	{
		// An empty recording leaves exerciseSubmited false and repeats the expected transcription
		// to the learner.
		if (learnerSignalPanel.getSignal().getLength() <= 0)
		{
			JOptionPane.showMessageDialog(learnerSignalPanel, "I expect an audio signal.\n" +
										  "Please record yourself or open a wav file.\n\n" +
										  "Expected word sequence:\n" +
										  "\""+teacher.getCurrentExercise().getTranscription()+"\"",
										  "No signal found", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// A failed alignment has shown its message: the learner records again.
		if (!teacher.evaluateExercise(learnerSignalPanel.getSignal(),
	                             teacherSignalPanel.getSignal()))
			return;
		// Stays true until the next reset().
		exerciseSubmited = true;
		
		learnerSignalPanel.getToolBar().validateExerciceUpdate();
		displayPanels();
		AudioSignal feedbackSignal = teacher.getFeedbackSignal();
		// Without a feedback signal, the target panel keeps its previous content.
		if(feedbackSignal != null)
		{
			// Keeps the same display name that buildPanels gives the target signal.
			feedbackSignal.setName("Target signal");
			targetFeedbackSignalPanel.setSignal(feedbackSignal);
			targetFeedbackSignalPanel.reset();
		}
		// Removes StartExercisePanel so that only FeedbackExercisePanel occupies CENTER.
		resetFeedBackPanelContainer();

		feedbackPanelContainer.add(new FeedbackExercisePanel(teacher, this), BorderLayout.CENTER);
       
		displayPanels();
	}

	/**
	 * Query function.
	 * @return the boolean sessionStarted indicating whether there is a running LearningSession.
	 */
	public boolean lessonStarted()
	{
		return sessionStarted;
	}

    /**
     * Set the flag of session start/end.
     * @param started
     */
	public void setLessonStarted(boolean started)
	{
		this.sessionStarted = started;
	}

    /**
     * @return boolean if the exercise has been submited
     */
	public boolean getExerciceSubmited()
	{
    	return exerciseSubmited;
	}
	
	/**
	 * Remove all the components of the feedback panel container
	 */
	private void resetFeedBackPanelContainer()
	{
        // getComponents returns an array, so removing children inside the loop does not disturb
        // the iteration.
        for (Component c : this.feedbackPanelContainer.getComponents())
        {  
        	this.feedbackPanelContainer.remove(c);
        }
	}

	/**
	 * Functio Reset
	 * 
	 * - exerciseSubmited = false
	 * - learnerSignalPanel->getToolBar-> resetUpdate()
	 * - call the reset function of the classes ResetAudioSignalPanel for: 
	 *      - teacherSignalPanel
	 *      - learnerSignalPanel
	 *      - targetFeedbackSignalPanel
	 * - call the cunction resetFeedBackPanelContainer()
	 * - Displays the modification with the displayPanels() function
	 */
	private void reset()
	{
		exerciseSubmited = false;
		learnerSignalPanel.getToolBar().resetUpdate();
		ResetAudioSignalPanel.reset(teacherSignalPanel, this);
		// The learner panel is the only one reset with an explicit name.
		ResetAudioSignalPanel.reset(learnerSignalPanel, this , "learner");
		ResetAudioSignalPanel.reset(targetFeedbackSignalPanel, this);
		resetFeedBackPanelContainer();
		displayPanels();
	}
	
	/**
	 * build Panels
	 * 
	 * 	 - Instantiates the differents panels:
         *     - learnerSignalPanel 
         *     - teacherSignalPanel
         *     - targetFeedbackSignalPanel
         * - Build the mainPanel with all the signals
		 */
		@Override
		protected void buildPanels()
		{
		    mainPanel = new JPanel() ;
			this.mainPanel.setLayout(new BorderLayout());

			AudioSignal audioSignal;
			// The assignment inside the argument makes the panel and the context share the same
			// AudioSignal instance.
			this.learnerSignalPanel = new SignalPanel(signalsContext,
			    audioSignal = new AudioSignal(getNextAvailableName("Learner")),
			    this);
			signalsContext.addSignal(audioSignal);
			
			this.teacherSignalPanel = new SignalPanel(signalsContext,
		        audioSignal = new AudioSignal(getNextAvailableName("Teacher")),
			    this);
            signalsContext.addSignal(audioSignal);

			this.targetFeedbackSignalPanel = new SignalPanel(signalsContext,
			    audioSignal = new AudioSignal(getNextAvailableName("Expected pronunciation")),
			    this);
			// Overrides the unique name that getNextAvailableName produced.
			targetFeedbackSignalPanel.getSignal().setName("Target signal");
			signalsContext.addSignal(audioSignal);

			this.feedbackPanelContainer = new JPanel();
			this.feedbackPanelContainer.setLayout(new BorderLayout());
			
			jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					                         learnerSignalPanel,
					                         teacherSignalPanel);
			jSplitPane1.setOneTouchExpandable(true);
			jSplitPane1.setResizeWeight(0.5);
			
			jSplitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
					                         targetFeedbackSignalPanel,
					                         feedbackPanelContainer);
			jSplitPane2.setOneTouchExpandable(true);
			// 0.45 gives the feedback container 55% of any extra height and the target signal 45%.
			jSplitPane2.setResizeWeight(0.45);

			jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					                        jSplitPane1,
					                        jSplitPane2);
			jSplitPane.setOneTouchExpandable(true);
			jSplitPane.setResizeWeight(0.5);
		
			mainPanel.add(jSplitPane, BorderLayout.CENTER);
			// The blank label keeps a thin empty strip under the split panes.
			mainPanel.add(new JLabel(" "), BorderLayout.SOUTH);
			mainPanel.revalidate();
			mainPanel.repaint();
			
		}

	/**
     * Closes the panel after leaving the lesson and removes all signals from the context.
     */
	@Override
	public boolean close()
	{
	    // When the user declines to leave the lesson, nothing is removed and the panel stays open.
	    if (exitLesson())
	    {
	        // Copying to an array first lets removeSignal change the collection during the loop.
	        // Every signal in the context is removed, not only the three created here.
	        for (Object signal : signalsContext.getSignals().toArray()) {
	        	signalsContext.removeSignal((AudioSignal) signal);
	        }
	        
	        return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Displays all the differents panels
	 * 
	 */
	@Override
	public void displayPanels()
	{
		// focused records whether one panel alone fills mainPanel. On leaving that state the split
		// panes are rebuilt, because a Swing component has only one parent and the focused panel
		// was taken out of its pane.
		if (focusedSignalPanel == null && focused)
		{
	    	jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
			                      learnerSignalPanel,
		                          teacherSignalPanel);
			jSplitPane1.setOneTouchExpandable(true);
			jSplitPane1.setDividerLocation(0.5);
			jSplitPane1.setResizeWeight(0.5);
			
			jSplitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
	                targetFeedbackSignalPanel,
	                feedbackPanelContainer);
			jSplitPane2.setOneTouchExpandable(true);
			jSplitPane2.setDividerLocation(0.5);
			jSplitPane2.setResizeWeight(0.5);
			
			jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
	                jSplitPane1,
	                jSplitPane2);
			jSplitPane.setOneTouchExpandable(true);
			jSplitPane.setDividerLocation(0.5);
			jSplitPane.setResizeWeight(0.5);
			
			// With no constraint, BorderLayout places the pane in CENTER.
			mainPanel.add(jSplitPane);
			focused = false;
		}
		else if ((this.focusedSignalPanel !=null) && (!focused))
		{	
			
			// Clears mainPanel before the single focused panel is added.
			mainPanel.remove(jSplitPane);			
			mainPanel.remove(jSplitPane1);
			mainPanel.remove(jSplitPane2);
			mainPanel.remove(learnerSignalPanel);
			mainPanel.remove(teacherSignalPanel);
			mainPanel.remove(targetFeedbackSignalPanel);
			mainPanel.remove(feedbackPanelContainer);
			
			mainPanel.add(this.focusedSignalPanel);
			focused = true;
		}
		
		mainPanel.revalidate();
		mainPanel.repaint();
		menuBar.repaint();
	}

	@Override
    /** {@inheritDoc} */
	public String getAudioCloseStrategy()
	{
		// Closing audio from a learning session never shows a warning. The same holds for
		// segmentations below.
		return ResourcePath.AUDIO_CLOSE_NOWARN_STRATEGY;
	}

	@Override
    /** {@inheritDoc} */
	public String getSegmentationCloseStrategy()
	{
		return ResourcePath.SEG_CLOSE_NOWARN_STRATEGY;
	}
}
