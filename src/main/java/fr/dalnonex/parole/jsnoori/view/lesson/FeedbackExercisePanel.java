/*
 * Builds the per-exercise feedback screen from the Teacher's current FeedbackComputer. The global,
 * timing, pitch and energy reports go into a scrollable read-only text area, followed by a note on
 * whether the recording was automatically modified. Retry and Next buttons below run SameExercise
 * and NextExercise on the session panel.
 */
package fr.dalnonex.parole.jsnoori.view.lesson;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.NextExercise;
import fr.dalnonex.parole.jsnoori.controller.action.lesson.SameExercise;
import fr.dalnonex.parole.jsnoori.model.teacher.Teacher;
import fr.dalnonex.parole.jsnoori.model.teacher.feedback.FeedbackComputer;
import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class FeedbackExercisePanel extends JPanel {
  private static final long serialVersionUID = -5757836525062758879L;
  /**
   * Scroll pane around the report text; both scroll bars are always shown.
   */
  JScrollPane scrollPane;

  public FeedbackExercisePanel(Teacher teacher, LearningSessionPanel sessionPanel) {
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    
    FeedbackComputer feedback = teacher.getFeedBackComputer();
    
    JTextArea textArea = new JTextArea();
    textArea.setEditable(false);
    textArea.append("GLOBAL :\n");
    textArea.append("   REPORT      : "+feedback.getFeedbackReport()+"\n");
    textArea.append("\n");
    textArea.append("TIMING :\n");
    textArea.append("   REPORT      : "+feedback.getTimingReport()+"\n");
    textArea.append("\n");
    textArea.append("PITCH :\n");
    textArea.append("   REPORT      : "+feedback.getPitchReport()+"\n");
    textArea.append("\n");
	textArea.append("ENERGY :\n");
    textArea.append("   REPORT      : "+feedback.getEnergyReport()+"\n");
    textArea.append("\n");
    // The modification note uses the platform line separator, while the report lines above end in
    // \n.
    String Newline = System.getProperty("line.separator");

	// With a transformation, a pitch or timing score under 0.95 gives the modified message. When
	// both are at 0.95 or more, a pitch above 0.99 gives no message, and a pitch from 0.95 to 0.99
	// inclusive gives the slightly-modified one, as with pitch 0.97 and timing 0.96.
	if (feedback.isTransformation_done()) {
		if ((feedback.getPitchScore() < 0.95) || (feedback.getTimingScore() < 0.95)) {
	    	textArea.append(Newline);
			textArea.append("[Your prononciation has been automatically modified, you can listen to it]");
	    	textArea.append(Newline);
		} else {
			if ((feedback.getPitchScore() > 0.99) && (feedback.getTimingScore() >= 0.95)) {
				//don't display any message (there's no need to transform for the student)
			} else {
				if ((feedback.getPitchScore() >= 0.95) && (feedback.getTimingScore() >= 0.95)) {
			    	textArea.append(Newline);
					textArea.append("[Your prononciation has been automatically (slightly) modified, you can listen to it]");
					textArea.append(Newline);
				}
			}
		}
	} else { // no transformation done
    	textArea.append(Newline);
		textArea.append("[Your prononciation has not been automatically modified]");
    	textArea.append(Newline);
	}
	
	
	
    scrollPane = new JScrollPane(textArea);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    add(scrollPane);

    JPanel buttonPanel = new JPanel();
    JButton retryButton = new JButton("Retry");
    retryButton.addActionListener(new SameExercise(sessionPanel));
    JButton nextButton  = new JButton("Next");
    nextButton.addActionListener(new NextExercise(sessionPanel));
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    // Glue right-aligns both buttons, with a 5-pixel gap after each.
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(retryButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
    buttonPanel.add(nextButton);
    buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
    this.add(buttonPanel);
  }
}
