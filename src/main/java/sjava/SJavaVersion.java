/*
 * Builds the version string from the major and minor numbers.
 */
package sjava;

@SuppressWarnings("javadoc")
public class SJavaVersion {
	public static int MAJOR = 2;
	public static int MINOR = 1;
	
	public static String getVersion() {
		// With MAJOR 2 and MINOR 1 this yields "2.1".
		return MAJOR + "." + MINOR;
	}
}
