/*
 * Pairs a token with the grammar rule; ParseNode stores this as its value.
 */
package de.telratro.abstracttools.parser;

public class ParseInformation {
	public Token token;
	public Grammar.Rule rule;
	
	public ParseInformation(Token t, Grammar.Rule r) {
		this.token = t;
		this.rule = r;
	}
}
