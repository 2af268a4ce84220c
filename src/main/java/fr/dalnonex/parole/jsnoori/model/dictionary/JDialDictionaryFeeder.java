/*
 * Lets a user type one or more pronunciations for a spelling in a modal Swing dialog with a
 * phonetic keyboard, and returns them as a MyWord. Sphinx sets the UnitManager and language
 * through newProperties, or the two-argument constructor sets them directly. allocate must then
 * run before getWord, since it builds the symbol mapper, the collections and the dialog. Each Add
 * parses the typed symbols into context-independent units plus a syllable split and stores both.
 * OK packages everything into a MyWord and hides the dialog, which lets the blocked getWord call
 * return.
 */
package fr.dalnonex.parole.jsnoori.model.dictionary;

import edu.cmu.sphinx.linguist.acoustic.Context;
import edu.cmu.sphinx.linguist.acoustic.Unit;
import edu.cmu.sphinx.linguist.acoustic.UnitManager;
import edu.cmu.sphinx.linguist.dictionary.Pronunciation;
import edu.cmu.sphinx.util.props.PropertyException;
import edu.cmu.sphinx.util.props.PropertySheet;
import edu.cmu.sphinx.util.props.S4Component;
import edu.cmu.sphinx.util.props.S4String;

import fr.dalnonex.parole.jsnoori.util.lang.Language;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticKeyboardPanel;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticKeyboardPanelFactory;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticSymbolMapper;
import fr.dalnonex.parole.jsnoori.view.phoneticKeyboard.PhoneticSymbolMapperFactory;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
  * A DictionaryFeeder for a CMU Sphinx 4 linguist.dictionary.Dictionary.
 */
public class JDialDictionaryFeeder implements DictionaryFeeder {
	
	/** The name of the <code>UnitManager</code> Sphinx property. */
	@S4Component(type = UnitManager.class,
                 defaultClass = UnitManager.class)
	public final static String PROP_UNIT_MANAGER = "unitManager";

    /** The name of the phonetic symbols language. */
	@S4String
	public final static String PROP_LANGUAGE = "language";

    /**
     * Pronunciations collected by successive Add clicks for the word being edited; copied into an
     * array on OK.
     */
    private List<Pronunciation> pronunciations;
    private MyWord word;
    /**
     * Syllable split of each pronunciation, keyed by the displayed spelling, a space, then the
     * pronunciation's unit string, the same key MyWord.getSyllable looks up; this map object
     * itself is handed to the MyWord on OK.
     */
    private Map<String, SyllablePronunciation> syllablesPronunciations;
    private JButton okButton;
    private JButton resetButton;
    private JButton addButton;
    private JButton sylSeparatorButton;
    private JCheckBox isFiller;
    private JTextField input;
    private JTextArea inputs;
    private JLabel wordLabel;
    private PhoneticKeyboardPanel keyboard;
    private PhoneticSymbolMapper symbolMapper;
    private JDialog frame;
    /**
     * Guards allocate and deallocate so repeated calls build or release the state only once.
     */
    private boolean allocated;

	private UnitManager unitManager;
    private Language language;

    /**
     * Default constructor needed by Sphinx.
     */
    public JDialDictionaryFeeder() {
    }

    /**
     * Public constructor to use when we don't use Sphinx.
     */
    public JDialDictionaryFeeder(UnitManager unitManager, String language) {
        Logger.getLogger(getClass().getName());
        this.unitManager = unitManager;
        this.language = Language.getLanguage(language);
    }

    /**
     * Reads the unit manager component and the language name from the Sphinx configuration; this
     * must happen before allocate, because the mapper and keyboard are created from the language.
     */
    public void newProperties(PropertySheet ps) throws PropertyException {
        this.unitManager = (UnitManager) ps.getComponent(PROP_UNIT_MANAGER);
        this.language = Language.getLanguage(ps.getString(PROP_LANGUAGE));
    }

    public void allocate() {
        if (!allocated) {
            pronunciations = new LinkedList<Pronunciation>();
            syllablesPronunciations = new HashMap<String, SyllablePronunciation>();
            symbolMapper = PhoneticSymbolMapperFactory.createPhoneticSymbolMapper(language);

            // reset must follow initComponent because it writes into the text fields, checkbox and
            // buttons created there.
            this.initComponent();
            this.reset();

            allocated = true;
        }
    }

    /**
     * Only the pronunciation list is dropped here; because allocated becomes false, a later
     * allocate rebuilds the collections and creates a new dialog.
     */
    public void deallocate() {
        if (allocated) {
            pronunciations = null;

            allocated = false;
        }
    }

    /**
     * Clears the entry state before each word and when Reset is pressed. New collections are
     * created rather than cleared, so the map already handed to a returned MyWord stays intact. OK
     * and Reset stay disabled until the next successful Add, and the filler box becomes editable
     * again.
     */
    private void reset() {
        word = null;
        pronunciations = new LinkedList<Pronunciation>();
        this.syllablesPronunciations = new HashMap<String, SyllablePronunciation>();

        input.setText("");
        inputs.setText("");
        isFiller.setEnabled(true);

        okButton.setEnabled(false);
        resetButton.setEnabled(false);
    }

    /**
     * Resolves a context-independent unit by name through the UnitManager using the empty context
     * and the given filler flag.
     */
    protected Unit getCIUnit(String name, boolean isFiller) {
        return unitManager.getUnit(name, isFiller, Context.EMPTY_CONTEXT);
    }

    /**
     * Builds the dialog once per allocation: the spelling line with the filler checkbox, the
     * read-only list of added pronunciations, the input line with separator and Add buttons, the
     * phonetic keyboard, and Reset/OK.
     */
    private void initComponent() {
        wordLabel = new JLabel();
        isFiller = new JCheckBox();
        JLabel fill = new JLabel("Filler");
        JPanel panSpelling = new JPanel();
        panSpelling.setLayout(new BoxLayout(panSpelling, BoxLayout.LINE_AXIS));
            panSpelling.add(Box.createRigidArea(new Dimension(5, 0)));
            panSpelling.add(Box.createHorizontalGlue());
            panSpelling.add(wordLabel);
            panSpelling.add(Box.createHorizontalGlue());
            panSpelling.add(Box.createRigidArea(new Dimension(5, 0)));
            panSpelling.add(isFiller);
            panSpelling.add(Box.createRigidArea(new Dimension(5, 0)));
            panSpelling.add(fill);
            panSpelling.add(Box.createRigidArea(new Dimension(5, 0)));

        inputs = new JTextArea();
        inputs.setEditable(false);
        JPanel panInputs = new JPanel();
        panInputs.setLayout(new BoxLayout(panInputs, BoxLayout.LINE_AXIS));
            panInputs.add(Box.createRigidArea(new Dimension(5, 0)));
            panInputs.add(new JScrollPane(inputs));
            panInputs.add(Box.createRigidArea(new Dimension(5, 0)));
            panInputs.setPreferredSize(new Dimension(300, 150));

        input = new JTextField();
        // Not editable, so text reaches the field only through the keyboard panel's key events and
        // the separator button.
        input.setEditable(false);

        sylSeparatorButton = new JButton("Syllable sep.");
        sylSeparatorButton.setEnabled(false);
        sylSeparatorButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The button is disabled after each use and re-enabled by the next keyboard key,
                // so two separators cannot be inserted back to back.
                sylSeparatorButton.setEnabled(false);
                input.setText( input.getText() + "- ");
            }
        });

        addButton = new JButton("Add");
        addButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                String def = JDialDictionaryFeeder.this.input.getText().trim();
                // Strips trailing separators so no empty final syllable is produced; for example
                // "b a - " trims to "b a -" and then to "b a".
                while(def.endsWith("-")) {
                    def = def.substring(0, def.length()-1).trim();
                }

                if(def == null || def.isEmpty()) return;


                // Tokens are whitespace-separated symbols; for example "b a - t o" yields four
                // units, one per symbol after mapping, and two syllables, [b a] and [t o].
                List<Unit> units = new ArrayList<Unit>(20);
                StringTokenizer st = new StringTokenizer(def);

                SyllablePronunciation sylPro = new SyllablePronunciation();
                SyllableUnit syl = new SyllableUnit();

                while (st.hasMoreElements()) {
                    String unitText = st.nextToken();
                    unitText.trim();

                    // "-" closes the current syllable
                    if(unitText.compareTo("-") == 0) {
                        sylPro.addSyllableUnit(syl);
                        syl = new SyllableUnit();
                        continue;
                    }

                    // Each symbol is converted from the keyboard's notation by the mapper, then
                    // resolved to a unit with the current state of the filler checkbox.
                    Unit unit = JDialDictionaryFeeder.this.getCIUnit(symbolMapper.IPAtoARPA(unitText),
                                                               isFiller.isSelected());
                    syl.addUnit(unit);
                    units.add(unit);
                }

                // Closes the last syllable, which has no trailing "-", so every stored
                // SyllablePronunciation holds at least one syllable.
                sylPro.addSyllableUnit(syl);

                MyPronunciation pro = new MyPronunciation(units);
                pronunciations.add(new MyPronunciation(units));
                // The key is the spelling followed by the space-joined unit names from
                // MyPronunciation.toString, matching what getSyllable on the resulting word
                // expects.
                syllablesPronunciations.put(wordLabel.getText() + " " + pro.toString(), sylPro);

                inputs.append(def + "\n");
                input.setText("");

                // After the first successful Add the word can be confirmed or reset, and the
                // filler flag is locked so every pronunciation of this word uses the same flag
                // that OK passes to MyWord.
                okButton.setEnabled(true);
                resetButton.setEnabled(true);
                isFiller.setEnabled(false);

            }
        });

        JPanel panInput = new JPanel();
        panInput.setLayout(new BoxLayout(panInput, BoxLayout.LINE_AXIS));
            panInput.add(Box.createRigidArea(new Dimension(5, 0)));
            panInput.add(input);
            panInput.add(Box.createRigidArea(new Dimension(5, 0)));
            panInput.add(sylSeparatorButton);
            panInput.add(Box.createRigidArea(new Dimension(5, 0)));
            panInput.add(addButton);
            panInput.add(Box.createRigidArea(new Dimension(5, 0)));

        keyboard = PhoneticKeyboardPanelFactory.createPhoneticKeyboard(language);
        keyboard.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                // Appends the typed character as-is, with no separating space, and allows a
                // syllable separator again.
                JDialDictionaryFeeder.this.input.setText(JDialDictionaryFeeder.this.input.getText() + e.getKeyChar());
                JDialDictionaryFeeder.this.sylSeparatorButton.setEnabled(true);
            }
        });

        JPanel panKeyboard = new JPanel();
        panKeyboard.setLayout(new BoxLayout(panKeyboard, BoxLayout.LINE_AXIS));
            panKeyboard.add(Box.createRigidArea(new Dimension(5, 0)));
            panKeyboard.add(keyboard);
            panKeyboard.add(Box.createRigidArea(new Dimension(5, 0)));

        okButton = new JButton("OK");
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                Pronunciation[] pros = pronunciations.toArray(new Pronunciation[pronunciations.size()]);
                // Wraps the collected pronunciations, the syllable map and the filler flag into
                // the result, then links each pronunciation back to it through MyPronunciation's
                // public setWord.
                word = new MyWord(wordLabel.getText(), pros, syllablesPronunciations, isFiller.isSelected());
                for(Pronunciation pro : pros) {
                    ((MyPronunciation) pro).setWord(word);
                }
                // Hiding the modal dialog returns control to showDialog, which then returns this
                // word.
                frame.setVisible(false);
            }
        });

        resetButton = new JButton("Reset");
        resetButton.setEnabled(false);
        resetButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });

        JPanel panControl = new JPanel();
        panControl.setLayout(new BoxLayout(panControl, BoxLayout.LINE_AXIS));
            panControl.add(Box.createRigidArea(new Dimension(5, 0)));
            panControl.add(Box.createHorizontalGlue());
            panControl.add(resetButton);
            panControl.add(Box.createRigidArea(new Dimension(5, 0)));
            panControl.add(okButton);
            panControl.add(Box.createRigidArea(new Dimension(5, 0)));

        JPanel panMain = new JPanel();
        panMain.setLayout(new BoxLayout(panMain, BoxLayout.PAGE_AXIS));
            panMain.add(Box.createRigidArea(new Dimension(0, 5)));
            panMain.add(panSpelling);
            panMain.add(Box.createRigidArea(new Dimension(0, 5)));
            panMain.add(panInputs);
            panMain.add(Box.createRigidArea(new Dimension(0, 5)));
            panMain.add(panInput);
            panMain.add(Box.createRigidArea(new Dimension(0, 5)));
            panMain.add(panKeyboard);
            panMain.add(Box.createRigidArea(new Dimension(0, 5)));
            panMain.add(panControl);
            panMain.add(Box.createRigidArea(new Dimension(0, 5)));

        // Modal and without an owner, so setVisible(true) in showDialog blocks until OK hides it;
        // closing from the window frame does nothing, leaving OK as the way out.
        frame = new JDialog((Frame) null, "New dictionary entry", true);
        frame.setContentPane(panMain);
        frame.setVisible(false);
        frame.setLocationRelativeTo(null);
        frame.pack();
        frame.setResizable(true);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Resets first so a previous word's result is not returned, shows the spelling, then blocks on
     * the modal dialog until OK sets word and hides it.
     */
    private MyWord showDialog(String text) {
        this.reset();
        wordLabel.setText(text);
        frame.setVisible(true);

        return word;
    }

    /**
     * Requires allocate to have run beforehand; the argument is the spelling shown in the dialog.
     */
    public MyWord getWord(String text) {
        return showDialog(text);
    }

}
