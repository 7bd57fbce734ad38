/*
 * Declares an empty public class with no fields or methods.
 */
package de.telratro.abstracttools.parser.termparser;

public class HalloTest
{
}
