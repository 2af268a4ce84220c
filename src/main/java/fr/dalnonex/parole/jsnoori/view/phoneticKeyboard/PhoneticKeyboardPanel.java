package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel containing the phonetic characters.
 * 
 *
 */
public class PhoneticKeyboardPanel extends JPanel implements ActionListener {
	
	/**
	 * Shared by every addPanel call. gridx 0 with gridy RELATIVE stacks the components in one
	 * column, one row each, in the order they are added.
	 */
	private GridBagConstraints gbc;

	/**
	 * Containing a typographic character with its phonetic annotation and a
	 * informational phonetic description.
	 * 
	 */
	protected class PhoneticCarac {

		private String comment;
		private String example;
		private String ipaChar;
		private String arpaChar;

		/**
		 * Construit un caractère typographique.
		 * 
		 * @param comment
		 *            description du caractère.
		 * @param example
		 *            exemple d'utilisation du caractère.
		 * @param ipaChar
		 *            le caractère en notation IPA.
		 * @param arpaChar
		 *            le caractère en notation ARPA.
		 */
		public PhoneticCarac(final String comment, final String example, final String ipaChar, final String arpaChar) {
			this.comment = comment;
			this.example = example;
			this.ipaChar = ipaChar;
			this.arpaChar = arpaChar;
		}

		/**
		 * Retourne la description du caractère.
		 * 
		 * @return la description du caractère.
		 */
		public String getComment() {
			return comment;
		}
		
		/**
		 * Return the IPAChar.
		 * @return usually a unicode char string
		 */
		public String getIpaChar(){
			return this.ipaChar;
		}
		
		/**
		 * Return the ARPAChar.
		 * @return usually a ASCII char string
		 */
		public String getArpaChar(){
			return this.arpaChar;
		}
		
		/**
		 * @return an example exposing the use of the phonetic char
		 */
		public String getExample(){
			return this.example;
		}
	}


	/**
	 * Panneau permettant de grouper un ensemble de caractères typographiques via une liste de {@link PhoneticCarac}.
	 * 
	 */
	protected class CharacList extends JPanel {
		
		private static final float FONTSIZE = 14f;
		
		/**
		 * Crée un panneau regroupant les symboles.
		 * 
		 * @param name
		 *            nom attribué au groupe de caractère. Ce nom est affiché dans le titre de la bordure, et pourra être
		 *            utilisé pour simplifier la compréhension de l'interface.
		 * @param list
		 *            liste des caractères composant le groupe.
		 */
		public CharacList(final String name, final PhoneticCarac... list) {

			super(new BorderLayout());

			// Panneau contenant tous les boutons.
			final JPanel characsList = new JPanel(new FlowLayout(FlowLayout.CENTER));
			if (name != null) {
				setBorder(BorderFactory.createTitledBorder(name));
			}else{
				// An empty title still draws the titled border, so unnamed groups match named
				// ones.
				setBorder(BorderFactory.createTitledBorder(""));
			}
			// Ajout des caractères typographique.
			for (final PhoneticCarac c : list) {					
				final JButton b = new JButton(c.getIpaChar());
				// Zero margins keep the buttons compact.
				b.setMargin(new Insets(0,0,0,0));
				b.setFocusable(false);
				b.addActionListener(PhoneticKeyboardPanel.this);
				String text = new String(c.getIpaChar());
				// Si le caractère n'a aucune largeur affichable, on ajoute un espace
				// en premier dans le bouton.
				if (b.getFontMetrics(b.getFont()).stringWidth(text) <= 0)
					text = new String(" "+c.getIpaChar());
				b.setText(text);
				
				characsList.add(b);
			}
			add(characsList, BorderLayout.CENTER);
		}
	}

	/**
	 * Protected: instances come from the language subclasses, which fill the panel through
	 * addPanel.
	 */
	protected PhoneticKeyboardPanel() {
		super();
		setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
	}
	
	public void actionPerformed(ActionEvent e) {
		String s = ((JButton)e.getSource()).getText();
		for (int i=0;i<s.length();i++){
			char c = s.charAt(i);
			KeyEvent event = new KeyEvent(this, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
			for (KeyListener lis : super.getListeners(KeyListener.class))
				lis.keyTyped(event);
		}
		
		KeyEvent event = new KeyEvent(this, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ' ');
		for (KeyListener lis : super.getListeners(KeyListener.class))
			lis.keyTyped(event);
	}
	
	/**
	 * Each call adds the component as a new row below the previous one.
	 */
	public void addPanel(Component c){
		this.add(c,gbc);
	}
}
