/*
 * Builds the prompt for the current exercise: an "Exercise" label, instructions above and below
 * the exercise transcription shown in 30-point italic serif, and a Submit button that runs
 * EvaluateExercise on the session panel.
 */
package fr.dalnonex.parole.jsnoori.view.lesson;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.EvaluateExercise;
import fr.dalnonex.parole.jsnoori.model.teacher.Teacher;
import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class StartExercisePanel extends JPanel {

	private static final long serialVersionUID = -1095343174224446750L;

	public StartExercisePanel(Teacher teacher, LearningSessionPanel sessionPanel) {
		this.setLayout(new BorderLayout());
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.LINE_AXIS));
		labelPanel.add(new JLabel("Exercise"));

		// Glue after the label keeps it at the left edge.
		labelPanel.add(Box.createHorizontalGlue());
		this.add(labelPanel, BorderLayout.NORTH);

		JTextArea textArea_instructions_begin = new JTextArea();
		textArea_instructions_begin.setEditable(false);
		textArea_instructions_begin.append("INSTRUCTIONS :\n");
		textArea_instructions_begin.append("   Please say:\n");

		JTextArea textArea_word = new JTextArea();
		textArea_word.setFont(new Font("Serif", Font.ITALIC, 30));
		// Leading spaces indent the transcription under the instructions; it is read from the
		// Teacher's current exercise once, when the panel is built.
		textArea_word.append("      "
				+ teacher.getCurrentExercise().getTranscription() + "\n");

		JTextArea textArea_instructions_end = new JTextArea();
		textArea_instructions_end.append("   and submit.\n");

		JPanel textPanel = new JPanel();
		// PAGE_AXIS stacks the three areas top to bottom, and the trailing vertical glue takes up
		// any spare height.
		textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));

		textPanel.add(textArea_instructions_begin);
		textPanel.add(textArea_word);
		textPanel.add(textArea_instructions_end);
		textPanel.add(Box.createVerticalGlue());

		this.add(textPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		JButton submitButton = new JButton("Submit");
		submitButton.addActionListener(new EvaluateExercise(sessionPanel));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		// Glue pushes Submit to the right, 5 pixels from the edge.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(submitButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		this.add(buttonPanel, BorderLayout.SOUTH);

	}
}
