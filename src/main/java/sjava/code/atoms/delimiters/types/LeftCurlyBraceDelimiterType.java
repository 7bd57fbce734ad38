/*
 * Singleton kind for '{', with the token name "left curly brace" and a one-character pattern. It
 * builds a LeftCurlyBraceDelimiter from the token start.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.LeftCurlyBraceDelimiter;
import sjava.scopes.Scope;

public class LeftCurlyBraceDelimiterType extends DelimiterType
{
    public static final LeftCurlyBraceDelimiterType instance = new LeftCurlyBraceDelimiterType();

    private LeftCurlyBraceDelimiterType()
    {
        super("\\{", "left curly brace");
    }

    /**
     * Ignores to; the chunk always covers just the character at from.
     */
    @Override
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return new LeftCurlyBraceDelimiter(fromCode, from);
    }

    /**
     * Delegates to DelimiterType with its own message and narrows the result; a null passes the
     * cast unchanged.
     */
    @Override
    public LeftCurlyBraceDelimiter parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Left curly brace expected.");
        return (LeftCurlyBraceDelimiter)chunk;
    }
}
