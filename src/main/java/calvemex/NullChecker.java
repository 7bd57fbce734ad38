package calvemex;

public class NullChecker {
  /**evaluates whether the args supplied contain a null reference. 
   * @param o
   * @return true if well defined
   */
  public static boolean nullFree(Object... o)
  {
    boolean good=true;
    for (Object oo : o)
    {
      good = good && (oo!=null);
    }
    
    return good;
  }

  /**
   * The loop tests each element of the array.
   */
  public static void nullException(Object... o)
  {
    for (Object oo : o)
    {
      if (oo==null)
      {
        throw new NullPointerException();
      }
    }
    return;
  }
}
