/*
 * Largest value in c; an empty collection yields negative infinity.
 */
package calvemex;

import java.util.Collection;

public class NumberUtils {

  public static double getMax(Collection<Double> c) {
    double max = Double.NEGATIVE_INFINITY;
    for( Double d : c ) {
      // Unboxing a null element throws NullPointerException, and NaN never passes the greater-than
      // test.
      double v = d;
      if( v > max )
        max = v;
    }
    return max;
  }

}
