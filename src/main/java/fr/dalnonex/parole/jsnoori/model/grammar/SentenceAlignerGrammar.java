package fr.dalnonex.parole.jsnoori.model.grammar;

import edu.cmu.sphinx.linguist.language.grammar.Grammar;
import edu.cmu.sphinx.linguist.language.grammar.GrammarNode;

// SKELETON
public class SentenceAlignerGrammar extends Grammar {
	public void setText(String text) { throw new UnsupportedOperationException(); }
	protected GrammarNode createGrammar() { throw new UnsupportedOperationException(); }
}
