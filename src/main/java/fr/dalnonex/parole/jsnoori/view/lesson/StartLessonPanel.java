/*
 * Builds the opening screen of a lesson: a centred title with the lesson id, a read-only area with
 * the lesson information from the Teacher, and a Start button that runs StartLesson on the session
 * panel.
 */
package fr.dalnonex.parole.jsnoori.view.lesson;

import fr.dalnonex.parole.jsnoori.controller.action.lesson.StartLesson;
import fr.dalnonex.parole.jsnoori.model.teacher.Teacher;
import fr.dalnonex.parole.jsnoori.view.LearningSessionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class StartLessonPanel extends JPanel {

	public StartLessonPanel(Teacher teacher, LearningSessionPanel sessionPanel) {
		this.setLayout(new BorderLayout());
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.LINE_AXIS));
		// Glue on both sides centres the title.
		labelPanel.add(Box.createHorizontalGlue());
		labelPanel.add(new JLabel("New lesson : " + teacher.getLesson().getId()));
		labelPanel.add(Box.createHorizontalGlue());
		this.add(labelPanel, BorderLayout.NORTH);
    
		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.append("YOU'RE STARTING A NEW LESSON :\n"
				+ teacher.getLesson().getInfos());
		this.add(textArea, BorderLayout.CENTER);
    
		JPanel buttonPanel = new JPanel();
		JButton startButton = new JButton("Start");
		startButton.addActionListener(new StartLesson(sessionPanel));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(startButton);
		// Leaves a 15-pixel gap between the right-aligned Start button and the edge.
		buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		this.add(buttonPanel, BorderLayout.SOUTH);
	}
}
