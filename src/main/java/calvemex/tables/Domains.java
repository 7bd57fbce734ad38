/*
 * Declares an empty public class Domains with no fields or methods.
 */
package calvemex.tables;

public class Domains {
}
