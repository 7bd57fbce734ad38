/*
 * Base for parser components; registerCallback, called by Parser.addComponent, stores the grammar
 * and parser for subclasses.
 */
package de.telratro.abstracttools.parser;

import de.telratro.abstracttools.parser.code.CodeParser;

public abstract class ParserComponent implements CodeParser {
	
	protected Grammar grammar;
	protected Parser parser;

	public void registerCallback(Grammar g, Parser p) {
		this.grammar = g;
		this.parser = p;
	}
}
