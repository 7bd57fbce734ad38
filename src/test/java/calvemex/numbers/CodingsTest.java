/*
 * Checks the Codings conversions between integers and digit sequences in several bases.
 */
package calvemex.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

public class CodingsTest {

	@Test
	public void convertsBetweenDigitsAndNumbers() {
		// 6 is 110 in binary; the LE form prints 110 and the BE form prints the reverse.
		assertEquals("110", Codings.getBinaryLEDecoding(6));
		assertEquals("011", Codings.getBinaryBEDecoding(6));
		// The digits read as base 256, most significant first: 1 * 256 + 0.
		assertEquals(BigInteger.valueOf(256), Codings.getBigInteger(new int[] { 1, 0 }));
		assertEquals(5, Codings.getInteger(new int[] { 1, 0, 1 }, 2));
		assertEquals(42, Codings.getInteger(new int[] { 4, 2 }, 10));
		// 101 in base 3 is 9 + 0 + 1 = 10.
		assertEquals(10, Codings.getInteger("101", 3));
		assertThrows(IllegalArgumentException.class, () -> Codings.getInteger(new int[] { 1 }, 16));
	}
}
