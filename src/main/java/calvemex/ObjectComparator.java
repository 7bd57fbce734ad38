/*
 * Comparator ordering objects by descending hashCode, so larger hash codes sort first.
 */
package calvemex;

import java.util.Comparator;

public class ObjectComparator implements Comparator {

  @Override
  public int compare(Object first, Object second)
  {
    //more hashcode ->  FIRST less
    return Integer.compare(second.hashCode(), first.hashCode());
  }

}
