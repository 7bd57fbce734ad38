/*
 * Singleton kind for semicolons, named "semicolon" and matched by an escaped ';'. It builds a
 * Semicolon from the token start, and parse reports "Semicolon expected." on a mismatch.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.Semicolon;
import sjava.scopes.Scope;

public class SemicolonType extends DelimiterType
{
    public static final SemicolonType instance = new SemicolonType();

    private SemicolonType()
    {
        super("\\;", "semicolon");
    }

    /**
     * The end index is ignored; the Semicolon spans one character from start.
     */
    @Override
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return new Semicolon(fromCode, from);
    }

    /**
     * Delegates with its own message and narrows the result; a null passes the cast unchanged.
     */
    @Override
    public Semicolon parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Semicolon expected.");
        return (Semicolon)chunk;
    }
}
