/*
 * Singleton kind for full stops, named "full stop" and matched by an escaped dot so that only a
 * literal '.' counts. parse reports "Fullstop expected." on a mismatch.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.FullStop;
import sjava.scopes.Scope;

public class FullstopType extends DelimiterType
{
    public static final FullstopType instance = new FullstopType();

        private FullstopType()
    {
        super("\\.", "full stop");
    }

    /**
     * The end index is ignored; the FullStop spans one character from start.
     */
    @Override
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return new FullStop(fromCode, from);
    }

    @Override
    public FullStop parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Fullstop expected.");
        return (FullStop)chunk;
    }
}
