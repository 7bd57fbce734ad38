/*
 * Static logging switch: log prints to a replaceable output stream only while logging is on, while
 * both error methods always write to the error stream.
 */
package calvemex.tables.log;

import java.io.PrintStream;

public class Log {
	
	private static PrintStream outStream = System.out;
	private static PrintStream errStream = System.err;
	
	/**
	 * Starts on, so messages print until turnLoggingOff is called.
	 */
	private static boolean logging = true;
	
	public static void log(String message){
		
		if (logging)
			outStream.println(message);
	}
	
	public static void error(String message){
		
		errStream.println(message);
	}
	
	public static void setOutStream(PrintStream outStream) {
		Log.outStream = outStream;
	}

	public static void setErrStream(PrintStream errStream) {
		Log.errStream = errStream;
	}

	public static void turnLoggingOn(){
		logging = true;
	}
	
	public static void turnLoggingOff(){
		logging = false;
	}
	
	public static void error(Throwable t) {
		
		t.printStackTrace(errStream);
	}
}
