/*
 * Abstract predicate telling whether a single value of type T is in the relation.
 */
package calvemex;

public abstract class UnaryRelation<T> {
  public abstract boolean inRelation(T a);
}
