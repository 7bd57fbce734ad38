/*
 * Checks the Statistics maximum under a caller-given ordering, and its sum and average of values
 * read through an accessor, including on empty input.
 */
package calvemex.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import calvemex.AbstractBinaryRelation;

public class StatisticsTest {

	@Test
	public void maximumSumAndAverageThroughAccessors() {
		List<String> words = List.of("kurz", "ziemlich lang", "mittel");
		// shorter(a, b) holds when a is shorter, so the maximum is the longest word.
		AbstractBinaryRelation<String, String> shorter = (a, b) -> a.length() < b.length();
		assertEquals("ziemlich lang", Statistics.getMaximum(words, shorter));
		assertNull(Statistics.getMaximum(List.of(), shorter));
		Statistics.DoubleDataAccessor length = o -> ((String) o).length();
		// The lengths 4 + 13 + 6 add up to 23.
		assertEquals(23.0, Statistics.getSum(words, length));
		assertEquals(23.0 / 3, Statistics.getAverage(words, length));
		// An empty list averages to 0 instead of dividing by zero, just as its maximum is null.
		assertEquals(0.0, Statistics.getAverage(List.of(), length));
	}
}
