package de.telratro.abstracttools.parser;

import de.telratro.abstracttools.parser.code.CodeType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

/**
 * Mit Hilfe eines solchen Builders bekommt man Grammars aus den Typen vom Typ CodeType.
 * Man erstellt für jede Grammatik eine Unterklasse, die die Produktionen definiert.
 * @see Grammar
 * @see CodeType
 */
public abstract class GrammarBuilder {
	/**
	 * Man muss in subklassen den StringBuilder nutzen um die jeweilige Grammatik zu definieren
	 */
	protected StringBuilder grammarStringBuilder;
	
	public GrammarBuilder() {
		grammarStringBuilder = new StringBuilder();
	}
	
	public Grammar getGrammar(Scanner s) throws ParseTimeException, ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, ParseException {
		Grammar g;
		// The text holds the start nonterminal on the first line, then one rule per line ending in
		// ";".
		g=new Grammar(grammarStringBuilder.toString(), s);
		return g;
	}
	
	/**
	 * Setzt den StartNicht-Terminal
	 * @param t CodeType als Startnonterminal
	 * @see GrammarBuilder.setStartNonTerminal(String)
	 */
	protected void setStartNonTerminal(CodeType t) {
		setStartNonTerminal(t.getTypeName());
	}
	
	/**
	 * Setzt den Start-NonTerminal
	 * @param nt NonTerminal als ein String
	 * @see GrammarBuilder.setStartNonTerminal(CodeType)
	 */
	protected void setStartNonTerminal(String nt) {
		// Call this before any addRule, since the first line of the text is taken as the start
		// symbol.
		grammarStringBuilder.append(nt);
		grammarStringBuilder.append("\n");
	}
	
	/**
	 * Bildet eine Produktionsregel der Grammatik aus den NonTerminal-Typ und verschiedenen NonTerminal-Typen.
	 * Die Typen werden über ihr statisches Feld "instance" ermittelt.
	 * @param t NonTerminal-Typ
	 * @param productions Folge der NonTerminal-Typen
	 * @throws NoSuchFieldException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @see CodeType.isAtomar
	 */
	protected void addRule(Class<?> t, Class<?>... productions) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
		// Each class must declare a static field named "instance" holding a CodeType; otherwise
		// NoSuchFieldException or ClassCastException is thrown.
		Field instance = t.getDeclaredField("instance");
		CodeType rootType = (CodeType) instance.get(null);
		
		
		CodeType[] p = new CodeType[productions.length];
		for (int i = 0; i < productions.length; i++) {

			
			instance = productions[i].getDeclaredField("instance");
			p[i]=(CodeType) instance.get(null);
		}
		
		
		
		addRule(rootType,p);
		
	}
	
	/**
	 * Bildet eine Produktionsregel der Grammatik aus den NonTerminal-Typ und verschiedenen NonTerminal-Typen.
	 * Atomare Typen werden in spitze Klammern gesetzt.
	 * @param t NonTerminal-Typ
	 * @param productions Folge der NonTerminal-Typen
	 * @see CodeType.isAtomar
	 */
	protected void addRule(CodeType t, CodeType... productions) {
		String[] prodNames = new String[productions.length];
		for (int i = 0; i < prodNames.length; i++) {
			// Atomic types are wrapped in angle brackets, e.g. a type named "ID" becomes "<ID>".
			if (productions[i].isAtomar()) {
				prodNames[i]="<"+productions[i].getTypeName()+">";
			} else {
				prodNames[i]=productions[i].getTypeName();
			}
		}
		addRule(t.getTypeName(),prodNames);
	}
	
	/**
	 * Fügt eine Produktion ein.
	 * @param root NonTerminal-Typ als String
	 * @param productions Folge der NonTerminal-Typen als String
	 */
	protected void addRule(String root, String... productions) {
		// Example: addRule("E", "T", "<PLUS>") appends "E -> T <PLUS> ;" followed by a newline; no
		// productions gives "E -> ;".
		grammarStringBuilder.append(root);
		grammarStringBuilder.append(" -> ");
		for (String p : productions) {
			grammarStringBuilder.append(p+" ");
		}
		grammarStringBuilder.append(";\n");
	}
}
