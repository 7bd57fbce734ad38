/*
 * Maps syntax elements to display colours by their exact runtime class. Identifiers get blue, ten
 * keyword classes share the KEYWORD colour, and CodeChunk gets black text on a magenta background.
 * Any class missing from the tables falls back to a black foreground and a white background.
 */
package sjava.codeviewer;

import java.awt.Color;
import java.util.Hashtable;

import sjava.code.CodeChunk;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.keywords.DoKeyWord;
import sjava.code.atoms.keywords.IfKeyWord;
import sjava.code.atoms.keywords.PrintlnKeyWord;
import sjava.code.atoms.keywords.ReturnKeyWord;
import sjava.code.atoms.keywords.SetPixKeyWord;
import sjava.code.atoms.keywords.VoidKeyWord;
import sjava.code.atoms.keywords.WhileKeyWord;
import sjava.code.atoms.keywords.typekeywords.BooleanKeyWord;
import sjava.code.atoms.keywords.typekeywords.IntKeyWord;
import sjava.code.atoms.keywords.typekeywords.StringKeyWord;

public class CodeColors {
	
	public static final Color NEUTRAL_FG = new Color(0,0,0);
	public static final Color NEUTRAL_BG = new Color(255,255,255);
	
	public static final Color KEYWORD = new Color(100,0,100);
	
	/**
	 * Static fields initialise in textual order, so these tables must stay below KEYWORD;
	 * otherwise the keyword entries would see a null Color and Hashtable.put would throw
	 * NullPointerException.
	 */
	private static final Hashtable<Class<?>,Color> colorForegroundTable = getColorForegroundTable();
	private static final Hashtable<Class<?>,Color> colorBackgroundTable = getColorBackgroundTable();
	
	private static Hashtable<Class<?>,Color> getColorForegroundTable() {
		Hashtable<Class<?>,Color> t = new Hashtable<Class<?>,Color>();
		
		t.put(Identifier.class, new Color(0,0,255));
		t.put(IfKeyWord.class, KEYWORD);
		t.put(IntKeyWord.class, KEYWORD);
		t.put(VoidKeyWord.class,KEYWORD);
		t.put(BooleanKeyWord.class, KEYWORD);
		t.put(StringKeyWord.class, KEYWORD);
		t.put(WhileKeyWord.class, KEYWORD);
		t.put(DoKeyWord.class, KEYWORD);
		t.put(ReturnKeyWord.class, KEYWORD);
		t.put(SetPixKeyWord.class,KEYWORD);
		t.put(PrintlnKeyWord.class,KEYWORD);
		
		t.put(CodeChunk.class, new Color(0,0,0));
		return t;
	}
	
	private static Hashtable<Class<?>,Color> getColorBackgroundTable() {
		Hashtable<Class<?>,Color> t = new Hashtable<Class<?>,Color>();
		t.put(CodeChunk.class, new Color(255,0,255));
		return t;
	}
	
	
	public static Color getForeground(Object o) {
		// getClass gives the exact class, so a subclass of a registered class is not matched and
		// gets the neutral colour; a null argument throws NullPointerException.
		Color c = colorForegroundTable.get(o.getClass());
		if(c==null) {
			return NEUTRAL_FG;
		}
		return c;
	}
	
	public static Color getBackground(Object o) {
		Color c = colorBackgroundTable.get(o.getClass());
		if(c==null) {
			return NEUTRAL_BG;
		}
		return c;
	}
	
	
	
	
}
