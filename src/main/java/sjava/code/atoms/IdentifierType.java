/*
 * Singleton kind for identifiers. It defines their pattern and token name, builds Identifier
 * chunks from matched spans, and supplies the colour used to highlight them.
 */
package sjava.code.atoms;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import java.awt.Color;

import sjava.code.Code;
import sjava.scopes.Scope;

public class IdentifierType extends CodeAtomType
{
    public static final IdentifierType instance = new IdentifierType();

    private IdentifierType()
    {
        // A leading ASCII letter, umlaut or ß, then any of those, digits or underscores; "größe_2"
        // fits, while "_a" and "2a" do not.
        super("([a-zA-Z]|[äöüÄÖÜß])([a-zA-Z0-9]|[äöüÄÖÜß]|(\\_))*", "Identifier");
    }

    public CodeAtomType getInstance()
    {
        return instance;
    }

    @Override
    public Identifier build(Code fromCode, int from, int to)
    {
        return new Identifier(fromCode, from, to);
    }

    /**
     * The cast holds because build returns an Identifier; a null from super passes through the
     * cast unchanged.
     */
    @Override
    public Identifier parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        return (Identifier)super.parse(code, scan, scope);
    }

    @Override
    public Color getHighlightColor()
    {
        return new Color(200, 230, 255);
    }
}
