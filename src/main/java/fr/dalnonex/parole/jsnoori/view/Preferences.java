/*
 * Shows the application's close-warning, default-session and dictionary-saving settings in a modal
 * dialog and writes the choices back to the shared JSnooriProperties.properties object. The
 * constructor reads each setting once to set the initial state of two check boxes and two groups
 * of three radio buttons. It then lays them out in titled panels. Values are written back only
 * when the Close button is pressed, and that handler then disposes the dialog. Nothing is saved
 * when the window is closed from its frame.
 */
package fr.dalnonex.parole.jsnoori.view;

import fr.dalnonex.parole.jsnoori.model.JSnooriProperties;
import fr.dalnonex.parole.jsnoori.model.ResourcePath;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Dialog box to configure jsnoori
 * 
 */
public class Preferences extends JDialog {

	private JCheckBox warnCloseSegmentation;
	/**
	 * Created at declaration, unlike the other controls, which are created in the constructor.
	 * Both close-warning boxes are written to two properties each when Close is pressed.
	 */
	private JCheckBox warnCloseAudio = new JCheckBox("Warn unsafe audio signal close");

	/**
	 * These three buttons share one ButtonGroup, and each one stands for one value of
	 * SAVE_DICT_PROPERTY.
	 */
	private JRadioButton alwaysDict;
	private JRadioButton neverDict;
	private JRadioButton askDict;

	/**
	 * These three buttons share one ButtonGroup, and each one stands for one value of
	 * DEFAULT_SESSION_PROPERTY.
	 */
	private JRadioButton edition;
	private JRadioButton offline;
	private JRadioButton online;

	private JButton closeButton;

	private JPanel closeStrategiesPanel;
	private JPanel newDictEntries;
	private JPanel defaultSession;
	private JPanel closePanel;

	public Preferences(Container locationAnchor) {
		// The box starts checked only when the stored strategy equals the warn value; compareTo
		// returning 0 means the strings are equal. When the property is absent, the default is the
		// warn value, so a fresh configuration shows the box checked. Any other stored string
		// leaves it unchecked.
		warnCloseAudio.setSelected(JSnooriProperties.properties
				.getProperty(ResourcePath.AUDIO_CLOSE_STRATEGY_PROPERTY,
						ResourcePath.AUDIO_CLOSE_WARN_STRATEGY).compareTo(ResourcePath.AUDIO_CLOSE_WARN_STRATEGY) == 0);

		warnCloseSegmentation = new JCheckBox("Warn unsafe segmentation close");
		warnCloseSegmentation.setSelected(JSnooriProperties.properties
				.getProperty(ResourcePath.SEG_CLOSE_STRATEGY_PROPERTY,
						ResourcePath.SEG_CLOSE_WARN_STRATEGY).compareTo(ResourcePath.SEG_CLOSE_WARN_STRATEGY) == 0);

		alwaysDict = new JRadioButton("Always save");
		// All three dictionary buttons read the same property with SAVE_DICT_ASK as the default,
		// so an unset property selects "Ask for save". A stored value matching none of the three
		// constants leaves all three unselected.
		alwaysDict.setSelected(JSnooriProperties.properties.getProperty(
				ResourcePath.SAVE_DICT_PROPERTY, ResourcePath.SAVE_DICT_ASK)
				.compareTo(ResourcePath.SAVE_DICT_ALWAYS) == 0);

		neverDict = new JRadioButton("Never save");
		neverDict.setSelected(JSnooriProperties.properties.getProperty(
				ResourcePath.SAVE_DICT_PROPERTY, ResourcePath.SAVE_DICT_ASK)
				.compareTo(ResourcePath.SAVE_DICT_NEVER) == 0);

		askDict = new JRadioButton("Ask for save");
		askDict.setSelected(JSnooriProperties.properties.getProperty(
				ResourcePath.SAVE_DICT_PROPERTY, ResourcePath.SAVE_DICT_ASK)
				.compareTo(ResourcePath.SAVE_DICT_ASK) == 0);

		edition = new JRadioButton("Signal edition");
		// The default session follows the same pattern: an unset property falls back to
		// EDITION_SESSION, which selects "Signal edition".
		edition.setSelected(JSnooriProperties.properties.getProperty(
				ResourcePath.DEFAULT_SESSION_PROPERTY,
				ResourcePath.EDITION_SESSION).compareTo(
				ResourcePath.EDITION_SESSION) == 0);

		offline = new JRadioButton("Offline learning session");
		offline.setSelected(JSnooriProperties.properties.getProperty(
				ResourcePath.DEFAULT_SESSION_PROPERTY,
				ResourcePath.EDITION_SESSION).compareTo(
				ResourcePath.OFFLINE_SESSION) == 0);

		online = new JRadioButton("Online learning session");
		online.setSelected(JSnooriProperties.properties.getProperty(
				ResourcePath.DEFAULT_SESSION_PROPERTY,
				ResourcePath.EDITION_SESSION).compareTo(
				ResourcePath.ONLINE_SESSION) == 0);

		// Close button
		closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each check box sets both the persistent strategy property and its TEMP
				// counterpart to the same value, so the two agree after Close.
				if (warnCloseAudio.isSelected()) {
					JSnooriProperties.properties
							.setProperty(
									ResourcePath.AUDIO_CLOSE_STRATEGY_PROPERTY,
									ResourcePath.AUDIO_CLOSE_WARN_STRATEGY);
					JSnooriProperties.properties.setProperty(
							ResourcePath.AUDIO_CLOSE_TEMP_STRATEGY_PROPERTY,
							ResourcePath.AUDIO_CLOSE_WARN_STRATEGY);
				} else {
					JSnooriProperties.properties
							.setProperty(
									ResourcePath.AUDIO_CLOSE_STRATEGY_PROPERTY,
									ResourcePath.AUDIO_CLOSE_NOWARN_STRATEGY);
					JSnooriProperties.properties.setProperty(
							ResourcePath.AUDIO_CLOSE_TEMP_STRATEGY_PROPERTY,
							ResourcePath.AUDIO_CLOSE_NOWARN_STRATEGY);
				}

				if (warnCloseSegmentation.isSelected()) {
					JSnooriProperties.properties
							.setProperty(ResourcePath.SEG_CLOSE_STRATEGY_PROPERTY,
									ResourcePath.SEG_CLOSE_WARN_STRATEGY);
					JSnooriProperties.properties
							.setProperty(
									ResourcePath.SEG_CLOSE_TEMP_STRATEGY_PROPERTY,
									ResourcePath.SEG_CLOSE_WARN_STRATEGY);
				} else {
					JSnooriProperties.properties
							.setProperty(ResourcePath.SEG_CLOSE_STRATEGY_PROPERTY,
									ResourcePath.SEG_CLOSE_NOWARN_STRATEGY);
					JSnooriProperties.properties
							.setProperty(
									ResourcePath.SEG_CLOSE_TEMP_STRATEGY_PROPERTY,
									ResourcePath.SEG_CLOSE_NOWARN_STRATEGY);
				}

				// The buttons share a ButtonGroup, so at most one of these three branches runs. If
				// none is selected, SAVE_DICT_PROPERTY keeps its previous value.
				if (alwaysDict.isSelected()) {
					JSnooriProperties.properties.setProperty(
							ResourcePath.SAVE_DICT_PROPERTY,
							ResourcePath.SAVE_DICT_ALWAYS);
				}

				if (neverDict.isSelected()) {
					JSnooriProperties.properties.setProperty(
							ResourcePath.SAVE_DICT_PROPERTY,
							ResourcePath.SAVE_DICT_NEVER);
				}

				if (askDict.isSelected()) {
					JSnooriProperties.properties.setProperty(
							ResourcePath.SAVE_DICT_PROPERTY,
							ResourcePath.SAVE_DICT_ASK);
				}

				// As with the dictionary buttons, at most one branch writes
				// DEFAULT_SESSION_PROPERTY, and it is left unchanged when no button is selected.
				if (edition.isSelected()) {
					JSnooriProperties.properties.setProperty(
							ResourcePath.DEFAULT_SESSION_PROPERTY,
							ResourcePath.EDITION_SESSION);
				}

				if (offline.isSelected()) {
					JSnooriProperties.properties.setProperty(
							ResourcePath.DEFAULT_SESSION_PROPERTY,
							ResourcePath.OFFLINE_SESSION);
				}

				if (online.isSelected()) {
					JSnooriProperties.properties.setProperty(
							ResourcePath.DEFAULT_SESSION_PROPERTY,
							ResourcePath.ONLINE_SESSION);
				}

				// Disposal comes after every property write, so the caller sees the updated values
				// once the modal dialog returns.
				Preferences.this.dispose();
			}
		});

		// Close Strategies Panel
		closeStrategiesPanel = new JPanel();
		closeStrategiesPanel.setLayout(new BoxLayout(closeStrategiesPanel,
				BoxLayout.PAGE_AXIS));
		closeStrategiesPanel.add(warnCloseAudio);
		// A 5-pixel rigid area separates stacked controls; the same spacer is used between the
		// radio buttons and between rows of the main panel.
		closeStrategiesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		closeStrategiesPanel.add(warnCloseSegmentation);
		closeStrategiesPanel.setBorder(new TitledBorder("Close strategies"));

		// Default Session Panel
		defaultSession = new JPanel();
		defaultSession.setLayout(new BoxLayout(defaultSession,
				BoxLayout.PAGE_AXIS));
		defaultSession.add(edition);
		defaultSession.add(Box.createRigidArea(new Dimension(0, 5)));
		defaultSession.add(offline);
		defaultSession.add(Box.createRigidArea(new Dimension(0, 5)));
		defaultSession.add(online);

		// ButtonGroup keeps at most one button selected; adding an already-selected button after
		// another selected one clears the later button.
		ButtonGroup defaultSessionGroup = new ButtonGroup();
		defaultSessionGroup.add(edition);
		defaultSessionGroup.add(offline);
		defaultSessionGroup.add(online);

		defaultSession.setBorder(new TitledBorder("Default session"));

		// Dictionary Entries Panel
		newDictEntries = new JPanel();
		newDictEntries.setLayout(new BoxLayout(newDictEntries, BoxLayout.PAGE_AXIS));

		newDictEntries.add(alwaysDict);
		newDictEntries.add(Box.createRigidArea(new Dimension(0, 5)));
		newDictEntries.add(neverDict);
		newDictEntries.add(Box.createRigidArea(new Dimension(0, 5)));
		newDictEntries.add(askDict);

		ButtonGroup newDictGroup = new ButtonGroup();
		newDictGroup.add(alwaysDict);
		newDictGroup.add(neverDict);
		newDictGroup.add(askDict);

		newDictEntries.setBorder(new TitledBorder("New dictionary entries"));

		// Close
		closePanel = new JPanel();
		// The horizontal glue takes up the free width, pushing the Close button to the right edge
		// of its row.
		closePanel.setLayout(new BoxLayout(closePanel, BoxLayout.LINE_AXIS));
		closePanel.add(Box.createHorizontalGlue());
		closePanel.add(closeButton);

		// Main Panel
		JPanel mainPanel = new JPanel();
		// A single GridBag column with gridx fixed at 0 and gridy stepping from 0 to 8 alternates
		// 5-pixel spacers (even rows) with the three settings panels and the close row (odd rows).
		// The default constraints neither fill nor weight the cells, so each component keeps its
		// preferred size and is centred.
		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		mainPanel.add(Box.createRigidArea(new Dimension(0, 5)), gbc);

		gbc.gridy = 1;
		mainPanel.add(closeStrategiesPanel, gbc);

		gbc.gridy = 2;
		mainPanel.add(Box.createRigidArea(new Dimension(0, 5)), gbc);

		gbc.gridy = 3;
		mainPanel.add(defaultSession, gbc);

		gbc.gridy = 4;
		mainPanel.add(Box.createRigidArea(new Dimension(0, 5)), gbc);

		gbc.gridy = 5;
		mainPanel.add(newDictEntries, gbc);

		gbc.gridy = 6;
		mainPanel.add(Box.createRigidArea(new Dimension(0, 5)), gbc);

		gbc.gridy = 7;
		mainPanel.add(closePanel, gbc);

		gbc.gridy = 8;
		mainPanel.add(Box.createRigidArea(new Dimension(0, 5)), gbc);

		// Closing from the window frame only hides the dialog, so it skips the Close handler and
		// leaves the properties unchanged.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setContentPane(mainPanel);
		this.setTitle("Preferences");
		// Modality must be set before the dialog is shown; setVisible(true), as called from
		// SessionPanel's Preferences menu item, then blocks until the dialog is hidden or
		// disposed.
		this.setModal(true); // block input to other application windows
		// pack sizes the dialog to its preferred layout before resizing is disabled. Centring on
		// the anchor comes last so that it uses the final size.
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(locationAnchor);
	}
}
