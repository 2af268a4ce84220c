/*
 * Shows a non-modal dialog of grouped phonetic-symbol buttons, and each click is replayed as typed
 * characters to the dialog's key listeners. The constructor builds one CharacList panel per group,
 * and every button registers the enclosing dialog as its ActionListener. A button's action command
 * holds its symbol. actionPerformed splits that symbol into chars and sends one KEY_TYPED event
 * per char to the listeners added with the dialog's inherited addKeyListener. Listeners are looked
 * up on each click, so only those added before a click receive it.
 */
package fr.dalnonex.parole.jsnoori.view.phoneticKeyboard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A single instance acts as the ActionListener of every symbol button it creates, so all clicks
 * funnel into one actionPerformed.
 */
public class PhoneticKeyBoardLoicVersion extends JDialog implements ActionListener{

	/**
	 * Applied to the content pane rather than the dialog. Without a fixed width, the centred
	 * FlowLayout would want all groups on one row; with it, the groups wrap inside a 650 by 380
	 * area.
	 */
	private static final Dimension PREFERRED_SIZE = new Dimension(650,380);
	
	/**
	 * Encapsuler un caractère typographique permettant de représenter un phonème. Chaque caractère est accompagné d'une
	 * description aidant l'utilisateur dans la comprehension de l'interface.
	 * 
	 */
	private class PhoneticCarac {

		/**
		 * Never typed, only shown as the button tooltip.
		 */
		private String comment;
		/**
		 * May hold more than one char, such as a base letter followed by a combining mark;
		 * actionPerformed types each char separately.
		 */
		private String carac;

		/**
		 * Construit un caractère typographique.
		 * 
		 * @param comment
		 *            description du caractère.
		 * @param carac
		 *            le caractère typographique.
		 */
		public PhoneticCarac(final String comment, final String carac) {
			this.comment = comment;
			this.carac = carac;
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
		 * Retourne le caractère typographique.
		 * 
		 * @return le caractère.
		 */
		public String getCarac() {
			return carac;
		}
	}

	/**
	 * Panneau permettant de grouper un ensemble de caractères typographiques via une liste de {@link PhoneticCarac}. Chaque caractère
	 * est accompagné d'une description dans un tooltip.
	 * 
	 */
	private class CharacList extends JPanel {
		
		/**
		 * Used for both the group label (bold) and the button glyphs, so symbols stay readable
		 * next to their label.
		 */
		private static final float FONTSIZE = 20f;
		
		/**
		 * Crée un panneau regroupant les symboles.
		 * 
		 * @param name
		 *            nom attribué au groupe de caractère. Ce nom est placé à gauche, via un JLabel, et pourra être
		 *            utilisé pour simplifier la compréhension de l'interface.
		 * @param list
		 *            liste des caractères composant le groupe.
		 */
		public CharacList(final String name, final PhoneticCarac... list) {

			// Group label sits in WEST and the button row in CENTER, so the label keeps its own
			// column whatever the number of buttons.
			super(new BorderLayout());

			// Panneau contenant tous les boutons.
			JPanel characsList = new JPanel(new FlowLayout());
			// Only the inner button panel is white; the outer group panel keeps the default
			// background behind its bevelled border.
			characsList.setBackground(Color.WHITE);
			setBorder(BorderFactory.createLoweredBevelBorder());

			// Ajout du nom
			if (name != null) {
				JLabel label = new JLabel(name, SwingConstants.CENTER);
				label.setOpaque(true);
				label.setBorder(null);
				label.setBackground(Color.GREEN);
				// The first deriveFont takes a float size (20) and the second an int style, so the
				// chain keeps the size and adds bold.
				label.setFont(label.getFont().deriveFont(FONTSIZE).deriveFont(Font.BOLD));
				// Keeps the label at least 30 pixels wide.
				label.setMinimumSize(new Dimension(30,0));
				add(label, BorderLayout.WEST);
			}
			
			// Ajout des caractères typographique et la description au tooltip.
			for (PhoneticCarac c : list) {
				// The action command keeps the symbol alone: it is what actionPerformed emits, so
				// the space added below for display is not typed.
				final JButton b = new JButton(c.getCarac());
				// Without an explicit command, a JButton reports its text, which would then
				// include any padding space set just below.
				b.setActionCommand(c.getCarac());
				// Si le caractère n'a aucune largeur affichable, on ajoute un espace
				// en premier dans le bouton.
				if (b.getFontMetrics(b.getFont()).stringWidth(c.getCarac()) <= 0)
					b.setText(" "+c.getCarac());
				// The description from PhoneticCarac surfaces only here.
				b.setToolTipText(c.getComment());
				// Clicking a button therefore never takes keyboard focus, so focus stays with
				// whatever component the listeners feed.
				b.setFocusable(false);
				// Refers to the enclosing dialog instance, not the CharacList panel.
				b.addActionListener(PhoneticKeyBoardLoicVersion.this);
				b.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				// With no fill and an empty 5-pixel border, the buttons show as plain glyphs on
				// the white panel.
				b.setContentAreaFilled(false);
				// Done after the width test, so the test above saw the smaller default font.
				b.setFont(b.getFont().deriveFont(FONTSIZE));
				characsList.add(b);
			}
			add(characsList, BorderLayout.CENTER);
		}
	}

	/**
	 * Construit un clavier phonétique.
	 * 
	 * @param parent
	 *            composant dont la fenêtre sert de propriétaire au dialogue.
	 */
	public PhoneticKeyBoardLoicVersion(Component parent) {
		
		// The owner is the frame holding parent, the title is null, and false makes the dialog
		// non-modal, so the owner window keeps accepting input while it is open.
		super(JOptionPane.getFrameForComponent(parent), null, false);
		
		setFocusable(false);
		// The dialog window never becomes the focused window, so clicks on it leave focus in the
		// owner.
		setFocusableWindowState(false);
		JPanel content = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// Groups are added in this order and flow left to right, wrapping at the preferred width
		// set below.
		content.add(new CharacList("A",
				new PhoneticCarac("open back unrounded vowel", "\u0251"),
				new PhoneticCarac("near-open front unrounded vowel", "\u00E6"),
				new PhoneticCarac("near-open central vowel", "\u0250"),
				new PhoneticCarac("nasalized open back unrounded vowel", "\u0251\u0303")));
		content.add(new CharacList("B",
				new PhoneticCarac("voiced bilabial fricative", "\u03B2"),
				new PhoneticCarac("voiced bilabial implosive", "\u0253"),
				new PhoneticCarac("bilabial trill", "\u0299")));
		content.add(new CharacList("C",
				new PhoneticCarac("voiceless alveo-palatal fricative", "\u0255"),
				new PhoneticCarac("voiceless palatal fricative", "\u00E7")));
		content.add(new CharacList("D",
				new PhoneticCarac("voiced dental fricative", "\u00F0"),
				new PhoneticCarac("voiced postalveolar affricate", "d\u0361\u0292"),
				new PhoneticCarac("voiced retroflex plosive", "\u0256"),
				new PhoneticCarac("voiced alveolar implosive", "\u0257")));
		content.add(new CharacList("E",
				new PhoneticCarac("mid-central vowel", "\u0259"),
				new PhoneticCarac("rhotacized mid-central vowel", "\u025A"),
				new PhoneticCarac("close-mid central rounded vowel", "\u0275"),
				new PhoneticCarac("close-mid central unrounded vowel", "\u0258")));
		content.add(new CharacList("G",
				new PhoneticCarac("voiced velar implosive", "\u0260"),
				new PhoneticCarac("voiced uvular plosive", "\u0262"),
				new PhoneticCarac("voiced uvular implosive", "\u029B")));
		content.add(new CharacList("H",
				new PhoneticCarac("labial-palatal approximant", "\u0265"),
				new PhoneticCarac("voiced glottal fricative", "\u0266"),
				new PhoneticCarac("voiceless pharyngeal fricative", "\u0127"),
				new PhoneticCarac("Sje-sound", "\u0267"),
				new PhoneticCarac("voiceless epiglottal fricative", "\u029C")));
		content.add(new CharacList("I",
				new PhoneticCarac("near-close near-front unrounded vowel", "\u026A"),
				new PhoneticCarac("near-close central unrounded vowel", "\u026A\u0308"),
				new PhoneticCarac("close central unrounded vowel", "\u0268")));
		content.add(new CharacList("J",
				new PhoneticCarac("voiced palatal fricative", "\u029D"),
				new PhoneticCarac("voiced palatal plosive", "\u025F"),
				new PhoneticCarac("voiced palatal implosive", "\u0284")));
		content.add(new CharacList("L",
				new PhoneticCarac("velarized alveolar lateral approximant", "\u026B"),
				new PhoneticCarac("voiceless alveolar lateral fricative", "\u026C"),
				new PhoneticCarac("velar lateral approximant", "\u029F"),
				new PhoneticCarac("retroflex lateral approximant", "\u026D"),
				new PhoneticCarac("voiced alveolar lateral fricative", "\u026E")));
		content.add(new CharacList("M",
				new PhoneticCarac("labiodental nasal", "\u0271")));
		content.add(new CharacList("N",
				new PhoneticCarac("velar nasal", "\u014B"),
				new PhoneticCarac("palatal nasal", "\u0272"),
				new PhoneticCarac("uvular nasal", "\u0274"),
				new PhoneticCarac("retroflex nasal", "\u0273")));
		content.add(new CharacList("O",
				new PhoneticCarac("open-mid back rounded vowel", "\u0254"),
				new PhoneticCarac("open-mid front rounded vowel", "\u0153"),
				new PhoneticCarac("close-mid front rounded vowel", "\u00F8"),
				new PhoneticCarac("open back rounded vowel", "\u0252"),
				new PhoneticCarac("nasalized open-mid back rounded vowel", "\u0254\u0303"),
				new PhoneticCarac("open front rounded vowel", "\u0276")));
		content.add(new CharacList("P",
				new PhoneticCarac("voiceless bilabial fricative", "\u0278")));
		content.add(new CharacList("R",
				new PhoneticCarac("alveolar tap", "\u027E"),
				new PhoneticCarac("voiced uvular fricative", "\u0281"),
				new PhoneticCarac("alveolar approximant", "\u0279"),
				new PhoneticCarac("retroflex approximant", "\u027B"),
				new PhoneticCarac("uvular trill", "\u0280"),
				new PhoneticCarac("retroflex flap", "\u027D"),
				new PhoneticCarac("alveolar lateral flap", "\u027A")));
		content.add(new CharacList("S",
				new PhoneticCarac("voiceless postalveolar fricative", "\u0283"),
				new PhoneticCarac("voiceless retroflex fricative", "\u0282")));
		content.add(new CharacList("T",
				new PhoneticCarac("voiceless dental fricative", "\u03B8"),
				new PhoneticCarac("voiceless postalveolar affricate", "t\u0361\u0283"),
				new PhoneticCarac("voiceless alveolar affricate", "t\u0361s"),
				new PhoneticCarac("voiceless retroflex plosive", "\u0288")));
		content.add(new CharacList("U",
				new PhoneticCarac("near-close near-back rounded vowel", "\u028A"),
				new PhoneticCarac("near-close central rounded vowel", "\u028A\u0308"),
				new PhoneticCarac("close central rounded vowel", "\u0289")));
		content.add(new CharacList("V",
				new PhoneticCarac("open-mid back unrounded vowel", "\u028C"),
				new PhoneticCarac("labiodental approximant", "\u028B"),
				new PhoneticCarac("labiodental flap", "\u2C71")));
		content.add(new CharacList("W",
				new PhoneticCarac("voiceless labio-velar approximant", "\u028D"),
				new PhoneticCarac("close back unrounded vowel", "\u026F"),
				new PhoneticCarac("velar approximant", "\u0270")));
		content.add(new CharacList("X",
				new PhoneticCarac("voiceless uvular fricative", "\u03C7")));
		content.add(new CharacList("Y",
				new PhoneticCarac("palatal lateral approximant", "\u028E"),
				new PhoneticCarac("voiced velar fricative", "\u0263"),
				new PhoneticCarac("near-close near-front rounded vowel", "\u028F"),
				new PhoneticCarac("close-mid back unrounded vowel", "\u0264")));
		content.add(new CharacList("Z",
				new PhoneticCarac("voiced postalveolar fricative", "\u0292"),
				new PhoneticCarac("voiced retroflex fricative", "\u0290"),
				new PhoneticCarac("voiced alveolo-palatal fricative", "\u0291")));
		// The Ctrl shortcuts are only tooltip text; this class registers no key handling for them.
		content.add(new CharacList(null,
				new PhoneticCarac("primary stress (hold Ctrl and press , or \' twice)", "\u02C8"),
				new PhoneticCarac("secondary stress (hold Ctrl and press , or \' twice)", "\u02CC"),
				new PhoneticCarac("ejective (hold Ctrl and press , three times)", "\u02BC")));
		content.add(new CharacList(null,
				new PhoneticCarac("length mark (hold Ctrl and press . or ;)", "\u02D0"),
				new PhoneticCarac("half-long (hold Ctrl and press . or ; twice)", "\u02D1"),
				new PhoneticCarac("extra short (hold Ctrl and press . or ; three times)", "\u0306")));
		// Unlike the letter groups, these labels are digits.
		content.add(new CharacList("1",
				new PhoneticCarac("minor group", "|"),
				new PhoneticCarac("major group", "\u2016")));
		content.add(new CharacList("2",
				new PhoneticCarac("glottal stop", "\u0294"),
				new PhoneticCarac("voiced pharyngeal fricative", "\u0295"),
				new PhoneticCarac("voiced epiglottal fricative", "\u02A2"),
				new PhoneticCarac("epiglottal plosive", "\u02A1")));
		content.add(new CharacList("3",
				new PhoneticCarac("open-mid front unrounded vowel", "\u025B"),
				new PhoneticCarac("open-mid central unrounded vowel", "\u025C"),
				new PhoneticCarac("rhotacized open-mid central unrounded vowel", "\u025D"),
				new PhoneticCarac("nasalized open-mid front unrounded vowel", "\u025B\u0303"),
				new PhoneticCarac("open-mid central rounded vowel", "\u025E")));
		// Single combining marks below get a leading space on their button; clicked, they emit the
		// mark alone.
		content.add(new CharacList(null,
				new PhoneticCarac("lowered", "\u031E")));
		content.add(new CharacList(null,
				new PhoneticCarac("advanced (fronted)", "\u031F"),
				new PhoneticCarac("advanced tongue root", "\u0318")));
		content.add(new CharacList(null,
				new PhoneticCarac("retracted (backed)", "\u0320"),
				new PhoneticCarac("retracted tongue root", "\u0319")));
		content.add(new CharacList(null,
				new PhoneticCarac("raised", "\u031D")));
		content.add(new CharacList(null,
				new PhoneticCarac("more rounded", "\u0339"),
				new PhoneticCarac("less rounded", "\u031C")));
		content.add(new CharacList(null,
				new PhoneticCarac("centralized", "\u0308")));
		content.add(new CharacList(null,
				new PhoneticCarac("pharyngealized", "\u02E4")));
		content.add(new CharacList(null,
				new PhoneticCarac("non-syllabic", "\u032F")));
		content.add(new CharacList(null,
				new PhoneticCarac("dental", "\u032A"),
				new PhoneticCarac("apical", "\u033A")));
		content.add(new CharacList(null,
				new PhoneticCarac("syllabic or schwa", "\u1D4A")));
		content.add(new CharacList(null,
				new PhoneticCarac("aspirated", "\u02B0"),
				new PhoneticCarac("breathy-voice aspirated", "\u02B1")));
		content.add(new CharacList(null,
				new PhoneticCarac("syllabic", "\u0329")));
		content.add(new CharacList(null,
				new PhoneticCarac("palatalized", "\u02B2")));
		content.add(new CharacList(null,
				new PhoneticCarac("lateral release", "\u02E1")));
		content.add(new CharacList(null,
				new PhoneticCarac("nasal release", "\u207F")));
		// Both entries share the description, so their tooltips are identical and only the glyph
		// tells them apart.
		content.add(new CharacList(null,
				new PhoneticCarac("voiceless", "\u0325"),
				new PhoneticCarac("voiceless", "\u030A")));
		content.add(new CharacList(null,
				new PhoneticCarac("optional r", "\u02B3"),
				new PhoneticCarac("rhotacized", "\u02DE")));
		content.add(new CharacList(null,
				new PhoneticCarac("nasalized", "\u0303"),
				new PhoneticCarac("velarized or pharyngealized", "\u0334")));
		// Two entries again share a tooltip text.
		content.add(new CharacList(null,
				new PhoneticCarac("tie bar", "\u0361"),
				new PhoneticCarac("tie bar", "\u035C"),
				new PhoneticCarac("linking", "\u203F")));
		content.add(new CharacList(null,
				new PhoneticCarac("voiced", "\u032C")));
		content.add(new CharacList(null,
				new PhoneticCarac("labialized", "\u02B7")));
		content.add(new CharacList(null,
				new PhoneticCarac("mid-centralized", "\u033D")));
		content.add(new CharacList(null,
				new PhoneticCarac("velarized", "\u02E0")));
		
		// Order matters. The preferred size must be set before pack, which then sizes the dialog
		// to fit 650 by 380 plus its decorations. Without pack the dialog would open with no
		// usable size.
		setContentPane(content);
		content.setPreferredSize(PREFERRED_SIZE);
		pack();
	}
	
	/**
	 * Sends only keyTyped, never keyPressed or keyReleased, with modifiers 0 and VK_UNDEFINED as
	 * the key code, so listeners must read getKeyChar. With no registered KeyListener a click has
	 * no effect.
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the buttons built in CharacList register this listener; their action command is
		// their symbol.
		String s = e.getActionCommand();
		// Walks UTF-16 chars. For example, a two-char nasalized vowel gives a base-letter event
		// followed by a combining-mark event.
		for (int i=0;i<s.length();i++){
			char c = s.charAt(i);
			// The dialog itself is the event source, and each event is stamped with the current
			// time.
			KeyEvent event = new KeyEvent(this, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
			// The listener array is fetched again for every char, and each listener is called
			// directly on the current thread.
			for (KeyListener lis : super.getListeners(KeyListener.class))
				lis.keyTyped(event);
		}
	}
}
