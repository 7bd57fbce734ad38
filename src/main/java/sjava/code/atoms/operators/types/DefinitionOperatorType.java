/*
 * Parser type for the "=" token: it builds DefinitionOperatorCode chunks and inherits every other
 * setting from the binary base.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.DefinitionOperatorCode;
import sjava.scopes.Scope;

public class DefinitionOperatorType extends BinaryOperatorCodeType
{
	public static final DefinitionOperatorType instance = new DefinitionOperatorType();

	private DefinitionOperatorType()
	{
		// A single escaped equals sign; "==" has its own type whose name differs, so exact name
		// matching separates the two.
		super("\\=", "=");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new DefinitionOperatorCode(fromCode, from, to);
	}

	@Override
	public DefinitionOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result. Because precedence and function are not overridden, "="
		// keeps precedence 1000, left associativity and a null function.
		return (DefinitionOperatorCode)super.parse(c, scan, sc);
	}
}
