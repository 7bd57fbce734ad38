package calvemex.numbers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.BitSet;

/**
 * Prime generation from a random candidate, a sieve and probabilistic tests.
 * <br>
 * The sieve, its cursor and the factoring of the last Miller-Rabin candidate are static, so the
 * methods that use them lock the class.
 */
public class Prime{
	
	/**
	 * One sieve covers the odd numbers base, base+2, ..., base+2*(SIEVE_SIZE-1).
	 */
	private static final int SIEVE_SIZE = 4096;
	
	/**
	 * The sieve strikes out the multiples of the odd primes below this bound.
	 */
	private static final int SIEVE_PRIME_BOUND = 2000;
	
	private static final BigInteger TWO = BigInteger.valueOf(2);
	
	private static final SecureRandom random = new SecureRandom();
	
	/**
	 * Set bit i: base+2i has a prime factor below SIEVE_PRIME_BOUND.
	 */
	private static final BitSet sieve = new BitSet(SIEVE_SIZE);
	
	/**
	 * The position the sieve bit methods work on; -1 before the first candidate.
	 */
	private static int sieveCursor = -1;
	
	/**
	 * The candidate of remove2FromPrimeFactoring and the odd d it leaves: candidate-1 = 2^s * d.
	 */
	private static BigInteger factoringCandidate;
	private static BigInteger factoringRemainder;
	
	public Prime(){
	}
	
	/**
	 * Returns a prime of bitLength bits.
	 */
	BigInteger generatePrime(int bitLength){
		int rounds = GetNumberOfMillerRabinRounds(bitLength);
		BigInteger candidate = new BigInteger(bitLength, random).setBit(bitLength-1).setBit(0);
		while(!isProbablyPrime(candidate, rounds)){
			candidate = candidate.add(TWO);
			// past the bit length: start again from a new random candidate
			if(candidate.bitLength() > bitLength)
				candidate = new BigInteger(bitLength, random).setBit(bitLength-1).setBit(0);
		}
		return candidate;
	}
	
	/**
	 * Static variant of generatePrime for larger bit lengths.
	 */
	static synchronized BigInteger generateLargePrime(int bitLength){
		int rounds = GetNumberOfMillerRabinRounds(bitLength);
		Prime tester = new Prime();
		while(true){
			BigInteger base = new BigInteger(bitLength, random).setBit(bitLength-1).setBit(0);
			buildPrimeSieve(base);
			// only the candidates the sieve has left get the expensive tests
			for(int add = getNextSievePrimeCandidateAdd(); add >= 0; add = getNextSievePrimeCandidateAdd()){
				BigInteger candidate = base.add(BigInteger.valueOf(add));
				if(candidate.bitLength() > bitLength)
					break;
				if(tester.isProbablyPrime(candidate, rounds))
					return candidate;
			}
		}
	}
	
	/**
	 * Returns how many Miller-Rabin rounds to run for a candidate of numBits bits. For a given
	 * error bound, larger candidates need fewer rounds.
	 */
	static int GetNumberOfMillerRabinRounds(int numBits){
		if(numBits >= 1300) return 2;
		if(numBits >= 850) return 3;
		if(numBits >= 650) return 4;
		if(numBits >= 550) return 5;
		if(numBits >= 450) return 6;
		if(numBits >= 400) return 7;
		if(numBits >= 350) return 8;
		if(numBits >= 300) return 9;
		if(numBits >= 250) return 12;
		if(numBits >= 200) return 15;
		if(numBits >= 150) return 18;
		return 27;
	}
	
	/**
	 * Builds the sieve from candidate, which the sieve bit methods and
	 * getNextSievePrimeCandidateAdd then read.
	 */
	static synchronized void buildPrimeSieve(BigInteger candidate){
		sieve.clear();
		for(int p = 3; p < SIEVE_PRIME_BOUND; p += 2){
			if(!BigInteger.valueOf(p).isProbablePrime(30))
				continue;
			// first i with candidate+2i = 0 mod p: 2i = -candidate, and (p+1)/2 is the inverse of 2
			int r = candidate.mod(BigInteger.valueOf(p)).intValue();
			long first = (long)((p - r) % p) * ((p + 1) / 2) % p;
			// p itself is no multiple to strike out
			if(candidate.add(BigInteger.valueOf(2*first)).equals(BigInteger.valueOf(p)))
				first += p;
			for(sieveCursor = (int)first; sieveCursor < SIEVE_SIZE; sieveCursor += p)
				setSieveBit();
		}
		sieveCursor = -1;
	}
	
	static synchronized void setSieveBit(){
		sieve.set(sieveCursor);
	}
	
	static synchronized void eraseSieveBit(){
		sieve.clear(sieveCursor);
	}
	
	static synchronized int getSieveBit(){
		return sieve.get(sieveCursor) ? 1 : 0;
	}
	
	/**
	 * Returns the offset to the next candidate that the sieve has not struck out.
	 * <br>
	 * The offset is counted from the candidate the sieve was built from; -1 once the sieve is used
	 * up.
	 */
	static synchronized int getNextSievePrimeCandidateAdd(){
		for(sieveCursor++; sieveCursor < SIEVE_SIZE; sieveCursor++){
			if(getSieveBit() == 0)
				return 2*sieveCursor;
		}
		return -1;
	}
	
	/**
	 * certainty sets how many test rounds are run. A false result means candidate is composite.
	 */
	boolean isProbablyPrime(BigInteger candidate,
			int certainty){
		if(candidate.compareTo(TWO) < 0) return false;
		if(candidate.compareTo(BigInteger.valueOf(4)) < 0) return true;
		if(!candidate.testBit(0) || !performExponentiationTest(candidate)) return false;
		synchronized(Prime.class){
			factoringCandidate = candidate;
			int s = remove2FromPrimeFactoring();
			BigInteger minusOne = candidate.subtract(BigInteger.ONE);
			// Miller-Rabin: a^d = 1, or a^(2^j d) = -1 for some j < s, else a witnesses compositeness
			for(int round = 0; round < certainty; round++){
				BigInteger a;
				do{
					a = new BigInteger(candidate.bitLength(), random);
				}while(a.compareTo(TWO) < 0 || a.compareTo(minusOne) >= 0);
				BigInteger x = a.modPow(factoringRemainder, candidate);
				if(x.equals(BigInteger.ONE) || x.equals(minusOne))
					continue;
				for(int j = 1; j < s && !x.equals(minusOne); j++)
					x = x.multiply(x).mod(candidate);
				if(!x.equals(minusOne))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Exponentiation test on candidate, in the manner of a Fermat check.
	 */
	static boolean performExponentiationTest(BigInteger candidate){
		return TWO.modPow(candidate.subtract(BigInteger.ONE), candidate).equals(BigInteger.ONE);
	}
	
	/**
	 * Returns how many factors of 2 are split off, as used to write n-1 = 2^s * d for
	 * Miller-Rabin.
	 * <br>
	 * n is the candidate isProbablyPrime tests; d is kept for its rounds.
	 */
	static synchronized int remove2FromPrimeFactoring()
	{
		BigInteger nMinusOne = factoringCandidate.subtract(BigInteger.ONE);
		int s = nMinusOne.getLowestSetBit();
		factoringRemainder = nMinusOne.shiftRight(s);
		return s;
	}
}
