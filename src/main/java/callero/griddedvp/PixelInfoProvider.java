/*
 * Per pixel, reports how many info items exist and gives each item's value, description and
 * display bit width.
 */
package callero.griddedvp;

public interface PixelInfoProvider {
	int getInfoCount(int x, int y);
	String getInfoDescription(int x, int y, int itemNo);
	int getNumberOfBitsNeededToDisplay(int x, int y, int itemNo);
	int getInfo(int x, int y, int itemNo);
}
