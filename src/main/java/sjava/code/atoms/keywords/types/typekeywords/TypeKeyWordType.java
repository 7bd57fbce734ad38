/*
 * Parses the type keywords: the eight primitives, String and void. The shared instance has a null
 * pattern and acts as a dispatcher: its parse reads the lookahead token's type and forwards to the
 * keyword singleton with that name. A subclass instance instead parses its own keyword through
 * CodeAtomType. isTypeKeyWordToken tests a single token against the same ten types, and subclasses
 * inherit the label "Schlüsselwort".
 */
package sjava.code.atoms.keywords.types.typekeywords;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.scopes.Scope;

public class TypeKeyWordType extends CodeAtomType {

	/**
	 * Dispatcher instance; with a null pattern it holds no keyword of its own, and its parse
	 * chooses one of the subclass singletons.
	 */
	public static final TypeKeyWordType instance = new TypeKeyWordType(null, "keyword");

	protected TypeKeyWordType(String regExp, String name) {
		super(regExp, name);
	}

	@Override
	public TypeKeyWord parse(Code c, Scanner scan, Scope sc) throws ParseTimeException {
		// Subclass singletons inherit this method; without this exact-class check,
		// IntKeyWordType.instance.parse would dispatch back to itself and recurse endlessly.
		if (this.getClass() != TypeKeyWordType.class)
			return (TypeKeyWord)super.parse(c,scan,sc);
		Token t = scan.lookahead();
		// Matching is by type name, so each subclass name must equal the type the scanner gives
		// its token; the names all differ, so the order of the checks does not matter.
		if (t.getType().equals(IntKeyWordType.instance.getName()))
			return IntKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(BooleanKeyWordType.instance.getName()))
			return BooleanKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(StringKeyWordType.instance.getName()))
			return StringKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(VoidKeyWordType.instance.getName()))
			return VoidKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(ByteKeyWordType.instance.getName()))
			return ByteKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(ShortKeyWordType.instance.getName()))
			return ShortKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(CharKeyWordType.instance.getName()))
			return CharKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(LongKeyWordType.instance.getName()))
			return LongKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(FloatKeyWordType.instance.getName()))
			return FloatKeyWordType.instance.parse(c,scan,sc);
		else if(t.getType().equals(DoubleKeyWordType.instance.getName()))
			return DoubleKeyWordType.instance.parse(c,scan,sc);
		// No name matched; the null return is reached only if expectedException returns instead of
		// throwing.
		scan.expectedException("Datatype keyword");
		return null;
	}

	/**
	 * True when any of the ten keyword singletons accepts the token; it lists the same types as
	 * the chain in parse, so the two must change together.
	 */
	public boolean isTypeKeyWordToken(Token t) {
		return BooleanKeyWordType.instance.isOfType(t) ||
				IntKeyWordType.instance.isOfType(t) ||
				StringKeyWordType.instance.isOfType(t) ||
				ByteKeyWordType.instance.isOfType(t) ||
				ShortKeyWordType.instance.isOfType(t) ||
				LongKeyWordType.instance.isOfType(t) ||
				FloatKeyWordType.instance.isOfType(t) ||
				DoubleKeyWordType.instance.isOfType(t) ||
				CharKeyWordType.instance.isOfType(t) ||
				VoidKeyWordType.instance.isOfType(t);
	}

	public String getCodeTypeName() {
		return "Schlüsselwort";
	}

}
