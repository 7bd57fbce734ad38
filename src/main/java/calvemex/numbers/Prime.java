package calvemex.numbers;

import java.math.BigInteger;

import unnamed.sint32;

/**
 * Prime generation from a random candidate, a sieve and probabilistic tests.
 */
public class Prime{
	
	public Prime(){
		throw new Error("Unresolved compilation problems: \n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method initBigIntWithUint32(int, BigInteger, boolean) is undefined for the type Prime\n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method getRandomNumber(int, BigInteger) is undefined for the type Prime\n\tThe method bigIntEraseBit(BigInteger, int) is undefined for the type Prime\n\tThe method bigIntSetBit(BigInteger, int) is undefined for the type Prime\n\tThe method buildPrimeSieve(BigInteger) in the type Prime is not applicable for the arguments (BigInteger, int, int)\n\tSyntax error on token \"&\", delete this token\n\tThe method getNextSievePrimeCandidateAdd() from the type Prime refers to the missing type sint32\n\tThe method initBigIntWithUint32(int, BigInteger, boolean) is undefined for the type Prime\n\tThe method add(BigInteger, BigInteger, BigInteger) is undefined for the type Prime\n\tSyntax error on tokens, delete these tokens\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error, insert \". class\" to complete ArgumentList\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on tokens, FormalParameterList expected instead\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tsint32 cannot be resolved to a type\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tThe target type of this expression must be a functional interface\n\tThe target type of this expression must be a functional interface\n\tThe target type of this expression must be a functional interface\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error, insert \"}\" to complete ClassBody\n\tSyntax error on token \"const\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"}\", delete this token\n");
	}
	
	/**
	 * Returns a prime of bitLength bits.
	 */
	BigInteger generatePrime(int bitLength){
		throw new Error("Unresolved compilation problems: \n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method initBigIntWithUint32(int, BigInteger, boolean) is undefined for the type Prime\n");
	}
	
	/**
	 * Static variant of generatePrime for larger bit lengths.
	 */
	static BigInteger generateLargePrime(int bitLength){
		throw new Error("Unresolved compilation problems: \n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method initBigInt(int) is undefined for the type Prime\n\tThe method getRandomNumber(int, BigInteger) is undefined for the type Prime\n\tThe method bigIntEraseBit(BigInteger, int) is undefined for the type Prime\n\tThe method bigIntSetBit(BigInteger, int) is undefined for the type Prime\n\tThe method buildPrimeSieve(BigInteger) in the type Prime is not applicable for the arguments (BigInteger, int, int)\n\tSyntax error on token \"&\", delete this token\n\tThe method getNextSievePrimeCandidateAdd() from the type Prime refers to the missing type sint32\n\tThe method initBigIntWithUint32(int, BigInteger, boolean) is undefined for the type Prime\n\tThe method add(BigInteger, BigInteger, BigInteger) is undefined for the type Prime\n");
	}
	
	/**
	 * Returns how many Miller-Rabin rounds to run for a candidate of numBits bits. For a given
	 * error bound, larger candidates need fewer rounds.
	 */
	static int GetNumberOfMillerRabinRounds(int numBits){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Builds the sieve from candidate, which the sieve bit methods and
	 * getNextSievePrimeCandidateAdd then read.
	 */
	static void buildPrimeSieve(BigInteger candidate){
		throw new Error("Unresolved compilation problems: \n\tSyntax error on tokens, delete these tokens\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error, insert \". class\" to complete ArgumentList\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"*\", delete this token\n");
	}
	
	static void setSieveBit(){
		throw new Error("Unresolved compilation problems: \n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n");
	}
	
	static void eraseSieveBit(){
		throw new Error("Unresolved compilation problem: \n\tSyntax error on token \"*\", delete this token\n");
	}
	
	static int getSieveBit(){
		throw new Error("Unresolved compilation problems: \n\tSyntax error on tokens, FormalParameterList expected instead\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n");
	}
	
	/**
	 * Returns the offset to the next candidate that the sieve has not struck out.
	 */
	static sint32 getNextSievePrimeCandidateAdd(){
		throw new Error("Unresolved compilation problems: \n\tsint32 cannot be resolved to a type\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", delete this token\n");
	}
	
	/**
	 * certainty sets how many test rounds are run. A false result means candidate is composite.
	 */
	boolean isProbablyPrime(BigInteger candidate,
			int certainty){
		throw new Error("Unresolved compilation problems: \n\tThe target type of this expression must be a functional interface\n\tThe target type of this expression must be a functional interface\n\tThe target type of this expression must be a functional interface\n");
	}
	
	/**
	 * Exponentiation test on candidate, in the manner of a Fermat check.
	 */
	static boolean performExponentiationTest(BigInteger candidate){
		throw new Error("Unresolved compilation problems: \n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error on token \"U\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"&\", delete this token\n\tSyntax error on token \"U\", ElidedSemicolonAndRightBrace expected\n\tSyntax error, insert \"}\" to complete ClassBody\n");
	}
	
	/**
	 * Returns how many factors of 2 are split off, as used to write n-1 = 2^s * d for
	 * Miller-Rabin.
	 */
	static int remove2FromPrimeFactoring()
	{
		throw new Error("Unresolved compilation problems: \n\tSyntax error on token \"const\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"*\", delete this token\n\tSyntax error on token \"}\", delete this token\n");
	}
}
