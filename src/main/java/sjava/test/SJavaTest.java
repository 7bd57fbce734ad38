/*
 * Prints the results of boxed-number equality checks to standard output, then exits the JVM.
 */
package sjava.test;

public class SJavaTest {

    /**
     * Overloads Object.equals rather than overriding it, because the parameter type is SJavaTest.
     */
    public boolean equals(SJavaTest o){
        return false;
    }

    public static void main(String[] args) {
        // Prints false because Integer.equals matches only another Integer, not a Long of the same
        // value.
        System.out.println((new Integer(3)).equals(new Long(3)));
        System.exit(0);
        System.out.println("a".compareTo("b"));
        Integer c = new Integer(3);
        Integer b = new Integer(3);
        System.out.println(c == b);
        System.out.println(c.equals(b));

        Object o = null;
        System.out.println(o instanceof Integer);
    }
}
