/*
 * Builds the end-of-lesson screen: a centred title with the lesson id, a read-only text summary of
 * scores taken from the Teacher, and a Finish button that runs EndLesson on the session panel. The
 * summary has one row per completed exercise with its timing and pitch scores, followed by the
 * average and global figures.
 */
package fr.dalnonex.parole.jsnoori.view.lesson;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.EndLesson;
import fr.dalnonex.parole.jsnoori.model.teacher.Teacher;
import fr.dalnonex.parole.jsnoori.model.teacher.feedback.FeedbackComputer;
import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class EndLessonPanel extends JPanel {
  
  public EndLessonPanel(Teacher teacher, LearningSessionPanel sessionPanel) {
    this.setLayout(new BorderLayout());
    JPanel labelPanel = new JPanel();
    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.LINE_AXIS));
    labelPanel.add(Box.createHorizontalGlue());
    labelPanel.add(new JLabel("End of the lesson : "+teacher.getLesson().getId()));
    labelPanel.add(Box.createHorizontalGlue());
    this.add(labelPanel, BorderLayout.NORTH);
    
    JTextArea textArea = new JTextArea();
    textArea.setEditable(false);
    
    textArea.append("SUMMARY OF RESULTS :\n");
    textArea.append("                   Time   Pitch\n");
    // Exercises are read by zero-based index but numbered from 1; with none done, only the headers
    // and totals appear.
    for (int i=0; i < teacher.getExerciseDoneCount(); i++) {
      FeedbackComputer feedback = teacher.getFeedback(i);
      // Each score is multiplied by 100 and truncated to an int, so 0.876 shows as 87%.
      textArea.append("Exercise "+(i+1)+"     "+((int)(100*feedback.getTimingScore()))+"%   "+((int)(100*feedback.getPitchScore()))+"%\n");
    }
    textArea.append("-----------------------------\n");
    // The Average row and the GLOBAL TIMING and GLOBAL PITCH lines read the same teacher-level
    // values.
    textArea.append("Average          "+((int)(100*teacher.getTimingScore()))+"%   "+((int)(100*teacher.getPitchScore()))+"%\n\n");
    textArea.append("GLOBAL TIMING : "+((int)(100*teacher.getTimingScore()))+"%\n");
    textArea.append("GLOBAL PITCH  : "+((int)(100*teacher.getPitchScore()))+"%\n");
    textArea.append("GLOBAL CORRECTNESS : "+((int)(100*teacher.getScore()))+"%\n");
    
    this.add(textArea, BorderLayout.CENTER);
    
    JPanel buttonPanel = new JPanel();
    JButton endButton = new JButton("Finish");
    endButton.addActionListener(new EndLesson(sessionPanel));
    
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    // Glue pushes the button to the right, with a 5-pixel gap after it.
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(endButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
    this.add(buttonPanel, BorderLayout.SOUTH);
  }
}
