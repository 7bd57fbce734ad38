/*
 * Singleton kind for '(', with the token name "left round brace" and a one-character pattern. It
 * builds a LeftRoundBraceDelimiter from the token start.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.LeftRoundBraceDelimiter;
import sjava.scopes.Scope;

public class LeftRoundBraceDelimiterType extends DelimiterType
{
    public static final LeftRoundBraceDelimiterType instance = new LeftRoundBraceDelimiterType();

    private LeftRoundBraceDelimiterType()
    {
            super("\\(", "left round brace");
    }

    /**
     * Ignores to; the chunk always covers just the character at from.
     */
    @Override
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return new LeftRoundBraceDelimiter(fromCode, from);
    }

    /**
     * Delegates to DelimiterType with its own message and narrows the result; a null passes the
     * cast unchanged.
     */
    @Override
    public LeftRoundBraceDelimiter parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Left round brace expected.");
        return (LeftRoundBraceDelimiter)chunk;
    }
}
