/*
 * Singleton kind for '[', with the token name "left square brace" and a one-character pattern. It
 * builds a LeftSquareBraceDelimiter from the token start.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.LeftSquareBraceDelimiter;
import sjava.scopes.Scope;

public class LeftSquareBraceDelimiterType extends DelimiterType
{
    public static final LeftSquareBraceDelimiterType instance = new LeftSquareBraceDelimiterType();

    private LeftSquareBraceDelimiterType()
    {
        super("\\[", "left square brace");
    }


    /**
     * Ignores to; the chunk always covers just the character at from.
     */
    @Override
    public LeftSquareBraceDelimiter build(Code fromCode, int from, int to)
    {
        return new LeftSquareBraceDelimiter(fromCode, from);
    }

    /**
     * Square braces are not among the kinds that DelimiterType's fallback tries. So when '[' is
     * expected and a ']' stands there, chunk stays null in that fallback.
     */
    @Override
    public LeftSquareBraceDelimiter parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Left square brace expected.");
        return (LeftSquareBraceDelimiter)chunk;
    }
}
