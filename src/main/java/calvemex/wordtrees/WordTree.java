package calvemex.wordtrees;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple implementation of a word trie.
 * 
 *  It can be used to store the words seen in a text.
 *  
 */
public class WordTree {
	
	
	/**
	 * Constructs a new, empty word tree.
	 * 
	 */
	public WordTree(){
		wordStarter = new WordNode(WordNode.START_SYMBOL, false, null, null);
		knownWords = 0;
	}
	
	private WordNode wordStarter;
	
	private long knownWords;
	
	public void addWord(String s, Object val) {
		if (wordStarter.insertWordRelatively(s, val)){
			// Counts only new words, so duplicates are not counted twice.
			++knownWords;
		}
	}
	
	public long getNumberOfKnownWords() {
		return knownWords;
	}
	

	/**
	 * Only these lower-case letters survive cleanText; every other char, digits included, turns
	 * into a space.
	 */
	private static char[] alphabet = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 
										 		'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 
										 		'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 	
										 		'y', 'z', 'ä', 'ö', 'ü', 'ß'};
	
	
	private String cleanText(String text){
		// Bildet einen allgemeinen Text in einen String ohne Satzzeichen ab,
		// Großbuchstaben entfallen, nur Leerzeichen zur Trennung von Wörtern.
		text = text.toLowerCase();
		char[] textArray = text.toCharArray();
		boolean found;
		char c;
		for (int i=0; i < text.length(); ++i){
			c = textArray[i];
			found = false;
			for (char letter : alphabet) {
				if (c == letter) {
					found = true; break;
				}
			}
			if (!found) textArray[i] = ' ';
		}
		return new String(textArray);
	}
	
	
	/**
	 * Adds all words of the text t to the trie storing the words which are
	 * terminated by special characters (like white spaces) ...
	 * 
	 * It is assumed that the text ends with a special character. Otherwise
	 * the last word is not added to the trie.
	 * 
	 * @param t The text which is assumed to end with a special character
	 */
	public void extractWords(String t){
		String s = cleanText(t);
		int i = 0;
		int j = 0;
		while (i < s.length() && j != -1){
			j = s.indexOf(' ', j);
			if (j != -1){
				// Runs of spaces give empty pieces, and these are skipped.
				if (j > i) addWord(s.substring(i, j), null);
				// Moves past the space; when no space follows, j is -1 and the loop ends, so the
				// last word is lost.
				i = ++j;
			}
			
		}	
	}
 	
 	private String scanFile(String fileName) throws FileNotFoundException, IOException{
 		RandomAccessFile raf = new RandomAccessFile(fileName,"r");
 		long fileSize = raf.length();
 		raf.close();
 		// The buffer is sized in bytes, but the reader reads chars, so multi-byte text leaves
 		// trailing zero chars, and these become spaces.
 		char[] buf = new char[(int) fileSize];
 		FileReader fr = new FileReader(fileName);
 		// One read call may fill only part of the buffer.
 		fr.read(buf);
 		fr.close();
 		return new String(buf);
 	}
 	
 	/**
 	 * Adds all words from the file with name <code>fileName</code> to the node,
 	 * assuming that every word of this file is well-formed and ends with
 	 * a special character.
 	 * 
 	 */
 	public void extractWordsFromFile(String fileName) throws FileNotFoundException, IOException {
 		String s = scanFile(fileName);
 		extractWords(s);
	}
	
	/**
	 * Inserts the word with the label and stores the object val
	 * as part of the data set for this word.
	 * 
	 * @param w
	 * @param val
	 * @return true iff w has been stored as a new word.
	 */
	public boolean insertWord(String w, Object val) {
		boolean isNew = wordStarter.insertWordRelatively(w, val);
		if (isNew) ++knownWords;
		return isNew;
	}
	
	/**
	 * Returns the WordNode representing the given string which is 
	 * a prefix of a word stored in the tree or, if there is no such string,
	 * it returns null.
	 * 
	 * @param subword
	 * @return
	 */
	public WordNode getNode(String subword) {
		return wordStarter.getRelativeNode(subword);
	}
	
	/**
	 * Returns the object which is stored at the node associated to this (sub)word.
	 * 
	 * @param subword
	 * @return
	 */
	public Object getValue(String subword) {
		WordNode n = wordStarter.getRelativeNode(subword);
		if (n != null) 
			return n.getValue();
		else 
			return null;
	}
	
	/**
	 * Returns all the words stored below the node associated to s.
	 * 
	 * @param s
	 * @return
	 */
	public List<String> getWordsWithSuffix(String s){
		WordNode n = getNode(s);
		// Returns an empty list when no node matches s.
		if (n == null) return new ArrayList<String>();
		return n.getAllSuccessors();
	}
	
	
}
