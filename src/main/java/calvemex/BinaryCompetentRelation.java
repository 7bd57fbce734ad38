/*
 * Abstract relation that also reports its algebraic properties, totality and the class it applies
 * to.
 */
package calvemex;

public abstract class BinaryCompetentRelation implements AbstractBinaryRelation {

    public abstract boolean isSymmetric();

    public abstract boolean isAntiSymmetric();

    public abstract boolean isTransitive();

    public abstract boolean isReflexive();

    public abstract boolean isTotal();

    public abstract Class forClass();
    
}
