/*
 * Tests Prime's generation of primes with an exact bit length and its primality tests on
 * composites that pass the exponentiation test. It also checks the Miller-Rabin round counts and
 * the candidate sieve.
 */
package calvemex.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

public class PrimeTest {

	@Test
	public void generatesPrimesOfTheAskedBitLength() {
		for (int bits : new int[] { 16, 256, 1024 }) {
			BigInteger p = Prime.generateLargePrime(bits);
			// The bit length must match exactly, so a 16-bit prime lies between 2^15 and 2^16.
			assertEquals(bits, p.bitLength());
			assertTrue(p.isProbablePrime(100), p.toString());
		}
		BigInteger q = new Prime().generatePrime(64);
		assertEquals(64, q.bitLength());
		assertTrue(q.isProbablePrime(100));
	}

	@Test
	public void testsRejectComposites() {
		Prime prime = new Prime();
		// Carmichael numbers and the base-2 pseudoprime 2047 pass the exponentiation test
		for (long c : new long[] { 561, 41041, 2047 }) {
			assertTrue(Prime.performExponentiationTest(BigInteger.valueOf(c)));
			// With 27 rounds, the probabilistic test rejects these composites.
			assertFalse(prime.isProbablyPrime(BigInteger.valueOf(c), 27), "" + c);
		}
		// 91 = 7 * 13 fails even the exponentiation test.
		assertFalse(Prime.performExponentiationTest(BigInteger.valueOf(91)));
		for (long p : new long[] { 2, 3, 5, 7919, 2147483647 }) {
			assertTrue(prime.isProbablyPrime(BigInteger.valueOf(p), 27), "" + p);
		}
		assertFalse(prime.isProbablyPrime(BigInteger.ONE, 27));
		// Larger numbers get fewer rounds: 27 at 100 bits, 2 at 2048.
		assertEquals(27, Prime.GetNumberOfMillerRabinRounds(100));
		assertEquals(2, Prime.GetNumberOfMillerRabinRounds(2048));
	}

	@Test
	public void sieveStrikesOutSmallFactorsOnly() {
		// Each call of getNextSievePrimeCandidateAdd steps on from the last through the sieve
		// built from base 3, so the order of these assertions matters.
		Prime.buildPrimeSieve(BigInteger.valueOf(3));
		// 3, 5, 7 are prime; 9 is struck out; then 11 and 13
		assertEquals(0, Prime.getNextSievePrimeCandidateAdd());
		assertEquals(2, Prime.getNextSievePrimeCandidateAdd());
		assertEquals(4, Prime.getNextSievePrimeCandidateAdd());
		assertEquals(8, Prime.getNextSievePrimeCandidateAdd());
		assertEquals(10, Prime.getNextSievePrimeCandidateAdd());
	}
}
