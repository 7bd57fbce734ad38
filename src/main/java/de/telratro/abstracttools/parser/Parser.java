/*
 * Joins a grammar with named components; adding a component under an existing name replaces the
 * earlier one, and the new component receives this grammar and parser.
 */
package de.telratro.abstracttools.parser;

import java.util.HashMap;

/**
 * 
 * Zusammenfuegung aller Komponenten.
 *
 */
public class Parser {

	private Grammar grammar;
	private HashMap<String, ParserComponent> components;
	
	public Parser(Grammar g) {
		this.grammar=g;
		this.components=new HashMap<String, ParserComponent>();
	}
	
	public void addComponent(String grammarParticle, ParserComponent c) {
		this.components.put(grammarParticle, c);
		c.registerCallback(this.grammar,this);
	}
	
	public ParserComponent getComponentFor(String grammarParticle) {
		return this.components.get(grammarParticle);
	}
}
