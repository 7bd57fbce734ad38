/*
 * Named stopwatch: addTimer records the current time under a name, and the getTimeSince methods
 * return the milliseconds or whole seconds elapsed since then. The table is static and shared by
 * all callers, and adding an existing name again restarts its timer.
 */
package debug;

import java.util.Hashtable;

public class Profiler {

    private static Hashtable<String , Long> pointsInTime = new Hashtable<String , Long>();

    public static void addTimer( String name ){
        pointsInTime.put( name , System.currentTimeMillis() );
    }

    public static long getTimeSince( String name ){
        // An unknown name throws instead of returning a meaningless value.
        if( ! pointsInTime.containsKey( name ) ){
            throw new RuntimeException( "No timer with name "+name+" registered." );
        }
        return System.currentTimeMillis() - pointsInTime.get( name );
    }

    public static long getTimeSinceInSeconds( String name ){
        if( ! pointsInTime.containsKey( name ) ){
            throw new RuntimeException( "No timer with name "+name+" registered." );
        }
        long elapsedMillis = System.currentTimeMillis() - pointsInTime.get( name );
        // Integer division truncates, so 1999 ms reports 1 second.
        return elapsedMillis/1000;
    }

}
