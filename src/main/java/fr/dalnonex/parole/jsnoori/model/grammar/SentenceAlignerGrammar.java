package fr.dalnonex.parole.jsnoori.model.grammar;

import edu.cmu.sphinx.linguist.dictionary.Dictionary;
import edu.cmu.sphinx.linguist.language.grammar.Grammar;
import edu.cmu.sphinx.linguist.language.grammar.GrammarNode;

/**
 * A grammar that accepts one sentence only: the words of the text given with
 * {@link #setText(String)}, in order, none skipped, between two silences. It forces the
 * recognizer to align the signal on that text.
 */
public class SentenceAlignerGrammar extends Grammar {

	private String text = "";

	/**
	 * Sets the text to align and rebuilds the grammar. Words unknown to the dictionary are asked of
	 * its feeder here.
	 * 
	 * @param text the words, separated by white space
	 */
	public void setText(String text) {
		this.text = text.trim();
		newGrammar();
		createGrammar();
		postProcessGrammar();
	}

	/**
	 * Builds the chain silence, first word, ..., last word, silence; the final silence is the final
	 * node (the linguist ends only on a node that holds a word).
	 */
	protected GrammarNode createGrammar() {
		initialNode = createGrammarNode(Dictionary.SILENCE_SPELLING);
		GrammarNode lastNode = initialNode;
		if (!text.isEmpty()) {
			for (String word : text.split("\\s+")) {
				GrammarNode wordNode = createGrammarNode(word);
				lastNode.add(wordNode, 0);
				lastNode = wordNode;
			}
		}
		GrammarNode finalNode = createGrammarNode(Dictionary.SILENCE_SPELLING);
		finalNode.setFinalNode(true);
		lastNode.add(finalNode, 0);
		return initialNode;
	}
}
