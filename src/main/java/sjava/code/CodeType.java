package sjava.code;

import de.telratro.abstracttools.parser.Token;

import java.awt.Color;

import sjava.code.atoms.AtomarCodeChunkType;
import sjava.codeviewer.CodeColors;

/**
 * Abstrakte Superklasse aller einzelnen Typen in einem Programm, also auch
 * atomaren (wie ein Int, Variablenname ...) und nicht-atomaren (wie Expression
 * und Instruction) Elementen.
 */
public abstract class CodeType implements CodeParser {
	
	/**
	 * Farbe, mit der das Element standardmaessig hinterlegt wird
	 */
	protected static Color highlightColor = CodeColors.NEUTRAL_BG;
	
	/**
	 * Stellt fest, ob dieses Token einem der uebergebenen Typen entspricht
	 * 
	 * @param t das zu pruefende Token
	 * @param tokenTypes die moeglichen Typen
	 * 
	 * @return ob der Token zu einem der Typen passt
	 */
	protected static boolean isTokenOfType(Token t, AtomarCodeChunkType[] tokenTypes) {
		// Stops at the first matching type; an empty array always gives false.
		for (AtomarCodeChunkType acct : tokenTypes) {
			if (acct.isOfType(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Liefert die Hintergrundfarbe, mit der die Daten dieses CodeTypes (oder
	 * jener, die von ihm gehalten werden) gemalt werden sollen. Standardmaessig
	 * die neutrale Hintergrundfarbe.
	 * 
	 * @return die Hintergrundfarbe
	 */
	public Color getHighlightColor() {
		return highlightColor;
	}
	
	/**
	 * Liefert den Typnamen fuer den Code, fuer den diese Klasse gedacht ist.
	 * 
	 * @return der Typname
	 */
	public String getTypeName() {
		return "Codestück";
	}
	
}
