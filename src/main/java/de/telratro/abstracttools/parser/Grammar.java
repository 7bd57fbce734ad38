package de.telratro.abstracttools.parser;

import calvemex.AbstractBinaryRelation;
import calvemex.ListUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class Grammar
{
	private Scanner metaScanner;
	private Scanner objectScanner;
	
	private String start;
	private Hashtable<String, LinkedList<Rule>> rules;
	
	private Hashtable<Long, Rule> indexedRuleTable;
	
	private int mergeId;
	
	private int genericNTCounter;
	
	
	private static final LinkedList<String> emptyProduction = getEmptyProduction(); 
	
	private int[][][] ntReversals; //presents the producers (one per entry at index 2) of the nt pair at indices 0 and 1
	private int[][] tReversals;  //same with terminal
	private int[][] firstProduct; //presents the first production right hand side of rule index 1 for producer index 0
	private int[][] secondProduct;
	private String[] ntNames;
	private String[] tNames;

	public class Rule
	{
		private String name;
		private LinkedList<String> productions;
		private String letValue;
		//transformed data:
		private int leftIndex = -1;
		private int tIndex = -1;
		private int firstRightIndex = -1;
		private int secondRightIndex = -1;
		
		public Rule(String name)
		{
			productions = new LinkedList<String>();
			this.name = name;
			letValue = null;
		}
		
		public Rule(String name, String left, String right)
		{
			productions = new LinkedList<String>();
			productions.add(left);
			productions.add(right);
			this.name = name;
			letValue = null;
		}
		
		public Rule(String name, LinkedList<String> productions)
		{
			this.productions = productions;
			this.name = name;
			letValue = null;
		}
		
		public void setLetValue(String let)
		{
			letValue = let;
		}
		
		public String getLetValue()
		{
			return letValue;
		}
		
		public LinkedList<String> getProductions()
		{
			return productions;
		}
		
		public String getName()
		{
			return name;
		}
		
		/**
		 * checks if this rule is a rule of the form <tt>A -> A</tt>. Such a rule
		 * is totally useless in a grammar and should be eliminated
		 * @return true if and only if this rule has the form <tt>A -> A</tt>
		 */
		public boolean isSelfProducing()
		{
			if (productions.size() == 1)
				return name.equals(productions.getFirst());
			return false;
		}
		
		public String toString()
		{
			String s = "";
			for (String s1 : productions)
				s += s1 + " ";
			if (letValue != null)
				s += " (" + letValue + ")";
			return name + " -> " + s;
		}
		
		public boolean isTerminating()
		{
			if (productions.size() == 1 && isTerminal(productions.getFirst()))
				return true;
			return false;
		}
		
		public int getTerminalProduction()
		{
			return tIndex;
		}
		
		public int getFirstNT()
		{
			return firstRightIndex;
		}
		
		public int getSecondNT()
		{
			return secondRightIndex;
		}
		
		public int getLeft()
		{
			return leftIndex;
		}
		
		public void setTerminalProduction(int i)
		{
			tIndex = i;
		}
		
		public void setFirstNT(int i)
		{
			firstRightIndex = i;
		}
		
		public void setSecondNT(int i)
		{
			secondRightIndex = i;
		}
		
		public void setLeft(int i)
		{
			leftIndex = i;
		}
	}
	
	public LinkedList<Rule> getRulesWithFirstNT(int nt)
	{
		LinkedList<Rule> l = new LinkedList<Rule>();
		for (Rule r : getRules())
		{
			if (nt == r.getFirstNT())
				l.add(r);
		}
		return l;
	}
	
	
	public Grammar(String description, Scanner objectScanner) throws ParseException, ParseTimeException
	{
		buildMetaScanner(description);
		rules = new Hashtable<String, LinkedList<Rule>>();
		this.objectScanner = objectScanner;
		parseGrammar();
	}
	
	public Grammar(Scanner objectScanner)
	{
		this.objectScanner = objectScanner;
	}
	
	public Scanner getObjectScanner()
	{
		return objectScanner;
	}
	
	public void loadGrammar(String filename) throws FileNotFoundException, IOException, ParseException, ParseTimeException
	{
		String description = Utils.getFileContent(filename);
		buildMetaScanner(description);
		rules = new Hashtable<String, LinkedList<Rule>>();
		parseGrammar();
		toChomskyNormalForm();
	}
	
	private void buildMetaScanner(String description)
	{
		metaScanner = new Scanner();
		metaScanner.addExpression(new TokenExpression("LET", "let"));
		metaScanner.addExpression(new TokenExpression("OB", "<"));
		metaScanner.addExpression(new TokenExpression("CB", ">"));
		metaScanner.addExpression(new TokenExpression("SC", ";"));
		metaScanner.addExpression(new TokenExpression("QM", "\\?"));
		metaScanner.addExpression(new TokenExpression("ARROW", "->"));
		metaScanner.addExpression(new TokenExpression("EQUALS", "="));
		metaScanner.addExpression(new TokenExpression("IDENTIFIER", "[a-zA-Z][a-zA-Z0-9]*"));
		metaScanner.setText(description);
	}
	
	/**
	 * merges this grammar with (by adding some rules of) another grammar. More specifically,
	 * this merges the rule sets. It does not union the rule sets (though this is possible, of course) -
	 * it just adds the other grammar's rules with all names prefixed by a merge specific prefix.
	 * @param g the grammar to be merged in
	 */
	public void merge(Grammar g)
	{
		mergeId++;
		// The prefix "m<id>m" keeps merged names apart from existing ones; it follows the "n"
		// marker of non terminals so isNonTerminal still recognises them, and terminals keep
		// their names.
		String mergePrefix = "m"+mergeId+"m"; 
		for (String NT : g.rules.keySet())
		{
			for (Rule r : g.rules.get(NT))
			{
				LinkedList<String> l = r.getProductions();
				LinkedList<String> prefixed = new LinkedList<String>();
				for (String s : l)
				{
					if (isNonTerminal(s))
						prefixed.add("n"+mergePrefix+s.substring(1));
					else
						prefixed.add(s);
				}
				Rule newR = new Rule("n"+mergePrefix+r.getName().substring(1), prefixed);
				noticeRule(newR);
			}
		}
	}
	
	public boolean hasRuleFor(String NT)
	{
		return rules.containsKey(NT);
	}
	
	public String getStartNT()
	{
		return start;
	}
	
	public int getStartNTNumber()
	{
		return getIndexFor(start);
	}
	
	
	private void parseGrammar() throws ParseException, ParseTimeException
	{
		genericNTCounter = 0;
		Token t;
		t = metaScanner.getNextToken();
		if (t.getType().equals("IDENTIFIER"))
		{
			// Non terminal names carry an "n" prefix and terminals a "t" prefix throughout;
			// isNonTerminal and isTerminal rely on this.
			start = "n"+t.getContent();
			t = metaScanner.lookahead();
			LinkedList<Rule> rules = new LinkedList<Rule>();
			while (!t.getType().equals("EOF"))
			{
				getNextRule(rules);
				t = metaScanner.lookahead();
			}
			for (Rule r : rules)
			{
				noticeRule(r);
			}
			//check if all NTs are known:
			for (Rule r : rules)
			{
				for (String s : r.getProductions())
				{
					if (isNonTerminal(s))
					{
						// A right hand side non terminal without any rule is rejected.
						if (!hasRuleFor(s))
							throw new ParseException(
									"No rule for non terminal \""+s+"\".", 0);
					}
				}
			}
		}
		else
			throw expExc("Identifier");
	}
	
	
	public boolean isNonTerminal(String production)
	{
		return production.startsWith("n");
	}
	
	public boolean isTerminal(String production)
	{
		return production.startsWith("t");
	}
	
	private int getMaxForking()
	{
		int max = 0;
		for (LinkedList<Rule> l : rules.values())
		{
			if (l.size() > max)
				max = l.size();
		}
		return max;
	}
	
	private int calcNumberOfTerminals()
	{
		return objectScanner.getNumberOfTerminals();
	}
	
	private int calcMaxEqualRHS()
	{
		Hashtable<String, Integer> rhs = new Hashtable<String, Integer>();
		for (Rule r : getRules())
		{
			String t = "";
			for (String s : r.getProductions())
			{
				t+= s + "|";
			}
			if (rhs.containsKey(t))
			{
				int i = rhs.get(t);
				rhs.put(t, i+1);
			}
			else
			{
				rhs.put(t, 1);
			}
		}
		// Starts at 1 so each reversal row has at least one slot.
		int max = 1;
		for (int i : rhs.values())
		{
			if (i > max)
				max = i;
		}
		return max;
	}
	
	private void initTables()
	{
		indexedRuleTable = new Hashtable<Long, Rule>();
		int maxForking = getMaxForking();
		int maxRHS = calcMaxEqualRHS();
		firstProduct = new int[rules.size()][maxForking];
		secondProduct = new int[rules.size()][maxForking];
		for (int i = 0; i < rules.size(); i++)
		{
			for (int j = 0; j < maxForking; j++)
			{
				firstProduct[i][j] = -1;
				secondProduct[i][j] = -1;
			}
		}
		ntReversals = new int[rules.size()][rules.size()][maxRHS];
		for (int i = 0; i < rules.size(); i++)
		{
			for (int j = 0; j < rules.size(); j++)
			{
				for (int k = 0; k < maxRHS; k++)
				{
					ntReversals[i][j][k] = -1;
				}
			}
		}
		tReversals = new int[calcNumberOfTerminals()][maxRHS];
		for (int i = 0; i < tReversals.length; i ++)
		{
			for (int j = 0; j < tReversals[i].length; j++)
			{
				tReversals[i][j] = -1;
			}
		}
		ntNames = new String[rules.size()];
		tNames = new String[objectScanner.getNumberOfTerminals()];
	}
	
	private int getIndexFor(String name)
	{
		for (int i = 0; i < ntNames.length; i++)
		{
			// Linear search over ntNames; calculateTables must have filled them, else this fails
			// on a null entry.
			if (ntNames[i].equals(name))
				return i;
		}
		return -1;
	}
	
	public int getNumberOfNTs()
	{
		return rules.size();
	}
	
	private void calculateTables()
	{
		initTables();
		int i = 0;
		for (String name : rules.keySet())
		{
			ntNames[i] = name;
			LinkedList<Rule> l = rules.get(name);
			for (Rule r : l)
			{
				r.setLeft(i);
				for (String s : r.getProductions())
				{
					if (this.isTerminal(s))
					{
						// The scanner number drops the leading "t" marker, so "tX" maps to the
						// scanner's terminal X.
						int j = objectScanner.getNumberOfTerminal(s.substring(1));
						tNames[j] = s;
						r.setTerminalProduction(j);
					}
				}
			}
			i++;
		}
		
		// Runs as a second pass because getIndexFor needs every ntNames entry filled by the first
		// pass.
		for (String name : rules.keySet())
		{
			LinkedList<Rule> l = rules.get(name);
			for (Rule r : l)
			{
				// After the normal form steps a rule has either one terminal or exactly two non
				// terminals, so first and last are the two right hand sides.
				if (r.getProductions().size() > 1) //productions of size 0 won't appear in Chomsky Normal Form
				{
					r.setFirstNT(this.getIndexFor(r.getProductions().getFirst()));
					r.setSecondNT(this.getIndexFor(r.getProductions().getLast()));
				}
				createTableEntries(r);
			}
		}
	}
	
	private long getUniqueIndex(int left, int firstNT, int secondNT)
	{
		long l = left;
		long f = firstNT;
		long s = secondNT;
		// Packs (left, first, second) into one long key: left times 2^42 plus first times 2^21
		// plus second, so indices below 2^21 keep keys distinct. Example: (1, 2, 3) gives
		// 4398046511104 + 4194304 + 3.
		return l*(long)Math.pow(2, 42) + f*(long)Math.pow(2, 21) + s;
	}

	private long getUniqueIndex(int left, int terminal)
	{
		long l = left;
		long q = terminal;
		// Terminal rules get negative keys, -(2^31 * left + terminal), so they never collide with
		// the non-negative binary-rule keys. Example: left 1, terminal 5 gives -2147483653.
		return (long)-1*((long)Math.pow(2,31)*l+q);
	}
	
	private void createTableEntries(Rule r)
	{
		if (r.isTerminating())
		{
			indexedRuleTable.put(getUniqueIndex(r.getLeft(), r.getTerminalProduction()), r);
			int i = 0;
			// Appends the producer in the first free slot; the row is sized by calcMaxEqualRHS,
			// the largest number of rules sharing one right hand side, so a free slot exists.
			while (tReversals[r.getTerminalProduction()][i] != -1)
			{
				i++;
			}
			tReversals[r.getTerminalProduction()][i] = r.getLeft();
			i = 0;
			// Slot i of firstProduct holds the i-th rule of this producer; getMaxForking sized the
			// row to the largest rule count per non terminal.
			while (firstProduct[r.getLeft()][i] != -1)
				i++;
			// A terminal rule leaves secondProduct at -1, which is how getFirstNT and getTerminal
			// tell the two kinds apart.
			firstProduct[r.getLeft()][i] = r.getTerminalProduction();
		}
		else
		{
			indexedRuleTable.put(getUniqueIndex(r.getLeft(), r.getFirstNT(), r.getSecondNT()), r);
			int i = 0;
			while (ntReversals[r.getFirstNT()][r.getSecondNT()][i] != -1)
			{
				i++;
			}
			ntReversals[r.getFirstNT()][r.getSecondNT()][i] = r.getLeft();
			i = 0;
			while (firstProduct[r.getLeft()][i] != -1)
			{
				i++;
			}
			firstProduct[r.getLeft()][i] = r.getFirstNT();
			secondProduct[r.getLeft()][i] = r.getSecondNT();
		}
	}
	
	public Rule getRuleWithIndex(int producer, int firstNT, int secondNT)
	{
		return indexedRuleTable.get(getUniqueIndex(producer, firstNT, secondNT));
	}
	
	public Rule getRuleWithIndex(int producer, int terminal)
	{
		return indexedRuleTable.get(getUniqueIndex(producer, terminal));
	}
	
	public int getFirstNT(int ntNumber, int ruleNumber)
	{
		// A -1 second entry marks a terminal rule, so no first non terminal is reported for it.
		if (secondProduct[ntNumber][ruleNumber] == -1)
			return -1;
		else
			return firstProduct[ntNumber][ruleNumber];
	}
	
	public int getSecondNT(int ntNumber, int ruleNumber)
	{
		return secondProduct[ntNumber][ruleNumber];
	}
	
	public int getTerminal(int ntNumber, int ruleNumber)
	{
		// firstProduct holds the terminal number only when no second non terminal was stored.
		if (secondProduct[ntNumber][ruleNumber] == -1)
			return firstProduct[ntNumber][ruleNumber];
		else
			return -1;
	}
	
	/**
	 * gives all possible terminals starting every production of the specified nt
	 * @param nt
	 * @return
	 */
	public LinkedList<String> getLeftMostTerminals(String nt)
	{
		LinkedList<String> l = new LinkedList<String>();
		for (Rule r : getRulesFor(nt))
		{
			HashSet<String> visited = new HashSet<String>();
			l.addAll(getLeftMostTerminals(r, visited));
		}
		return l;
	}
	
	public LinkedList<String> getLeftMostTerminals(Rule r)
	{
		return getLeftMostTerminals(r, new HashSet<String>());
	}
	
	private LinkedList<String> getLeftMostTerminals(Rule r, HashSet<String> visited)
	{
		LinkedList<String> l = new LinkedList<String>();
		if (visited.contains(r.getName()))
			return l;
		if (r.isTerminating())
		{
			l.add(r.getProductions().getFirst());
			return l;
		}						
		visited.add(r.getName());
		LinkedList<Rule> rules = getRulesFor(r.getProductions().getFirst());
		Iterator<Rule> iter = rules.iterator();
		while (iter.hasNext())
		{
			Rule next = iter.next();
			// Each branch gets its own visited copy so a name seen on one path does not hide it on
			// a sibling path.
			HashSet<String> visitedCopy = (HashSet<String>)visited.clone();
			l.addAll(getLeftMostTerminals(next, visitedCopy));
		}
		return l;
	}
	
	/**
	 * gives the last terminal that can be produced by every production of the specified nt,
	 * so basically reverses the direction of getLeftMostTerminals(...)
	 * @param nt
	 * @return
	 */
	public LinkedList<String> getRightMostTerminals(String nt)
	{
		LinkedList<String> l = new LinkedList<String>();
		for (Rule r : getRulesFor(nt))
		{
			HashSet<String> visited = new HashSet<String>();
			l.addAll(getRightMostTerminals(r, visited));
		}
		return l;
	}
	
	private LinkedList<String> getRightMostTerminals(Rule r, HashSet<String> visited)
	{
		LinkedList<String> l = new LinkedList<String>();
		if (visited.contains(r.getName()))
			return l;
		if (r.isTerminating())
		{
			l.add(r.getProductions().getFirst());
			return l;
		}					
		visited.add(r.getName());
		LinkedList<Rule> rules = getRulesFor(r.getProductions().getLast());
		Iterator<Rule> iter = rules.iterator();
		while (iter.hasNext())
		{
			Rule next = iter.next();
			HashSet<String> visitedCopy = (HashSet<String>)visited.clone();
			l.addAll(getRightMostTerminals(next, visitedCopy));
		}
		return l;
	}
	
	public LinkedList<String> getRightMostTerminals(Rule r)
	{
		return getRightMostTerminals(r, new HashSet<String>());
	}
	
	/**
	 * gives all reachable nonterminals from some nonterminal, given a number of steps.
	 * @param nt
	 * @param steps this specifies the number of iterations of rule application
	 * @return the list of non terminals that can be produced by nt in exactly steps steps of rule application
	 */
	public LinkedList<String> getReachables(String nt, int steps)
	{
		LinkedList<String> l = new LinkedList<String>();
		if (steps == 0)
		{
			l.add(nt);
			return l;
		}
		else
		{
			for (Rule r : getRulesFor(nt))
			{
				if (!r.isTerminating())
				{
					l.addAll(getReachables(r.getProductions().getFirst(), steps-1));
					l.addAll(getReachables(r.getProductions().getLast(), steps-1));
				}
			}
		}
		return l;
	}
	
	/**
	 * returns the non terminal number of the producer of first and second NT in nt. If the parameters
	 * don't match something in ntReversals, return value is -1
	 * @param first
	 * @param second
	 * @param ruleNr
	 * @return
	 */
	public int getProducingNT(int first, int second, int ruleNr)
	{
		// Bounds only the third index; first and second must already be valid non terminal
		// numbers.
		if (ntReversals[first][second].length > ruleNr)
			return ntReversals[first][second][ruleNr];
		else
			return -1;
	}
	
	public int getProducingNT(int terminal, int ruleNr)
	{
		if (ruleNr < tReversals[terminal].length)
			return tReversals[terminal][ruleNr];
		else
			return -1;
	}
	
	/**
	 * Step order matters: epsilon removal may leave single non terminal rules, mixed removal must
	 * come before long-rule splitting so every split part is a non terminal, and the tables are
	 * only built on the final rule set.
	 */
	public void toChomskyNormalForm()
	{
		System.out.println("---------------- root: -------------------------------------");
		System.out.println(this);
		System.out.println("---------------- eliminiere epsilon: -------------------------------------");
		eliminateEpsilonRules();
		System.out.println(this);
		System.out.println("---------------- eliminiere mixed: -------------------------------------");
		eliminateMixedRules();
		System.out.println(this);
		System.out.println("---------------- eliminiere single: ------------------------------------");
		eliminateSingleNTRules();
		System.out.println(this);
		System.out.println("---------------- eliminiere long: ------------------------------------");
		eliminateLongRules();
		System.out.println(this);
		System.out.println("---------------- eliminiere dead: ------------------------------------");
		eliminateDeadRules();
		System.out.println(this);
		System.out.println("---------------- eliminiere doppelte: ------------------------------------");
		eliminateDoubleNTs();
		System.out.println(this);
		calculateTables();
	}
	
	/**
	 * Finds all generic non terminals that derive to the same terminal and have only this one rule.
	 * Those non terminals are then eliminated except for one. Non terminals that weren't generated
	 * in the reduction to chomsky normal form are preferred to remain.
	 */
	private void eliminateDoubleNTs()
	{
		HashSet<String> terminals = new HashSet<String>();
		for (Rule r : this.getRules())
		{
			if (r.isTerminating())
			{
				terminals.add(r.getProductions().getFirst());
			}
		}
		for (String terminal : terminals)
		{
			HashSet<Rule> myRules = new HashSet<Rule>();
			for (Rule r : this.getRules())
			{
				if (r.isTerminating() && r.getProductions().getFirst().equals(terminal) && isGeneric(r.getName()))
					myRules.add(r);
			}
			HashSet<String> myNTs = new HashSet<String>();
			for (Rule r : myRules)
			{
				// Only non terminals whose single rule is this terminal rule can be merged without
				// changing the language.
				if (rules.get(r.getName()).size() == 1)	//only those who have only this one rule
					myNTs.add(r.getName());
			}
			if (myNTs.size() > 1)
			{
				// Prefers a non generic name to keep; otherwise an arbitrary set member is kept.
				String keep = myNTs.iterator().next();
				for (String name : myNTs)
				{
					if (!isGeneric(name))
					{
						keep = name;
						break;
					}
				}
				myNTs.remove(keep);
				eliminateNTsInFavourOf(myNTs, keep);
			}
		}
	}
	
	/**
	 * Eliminate all non terminals with names in remove with the exception of keep and replaces all occurrences of 
	 * non terminals contained in remove by keep
	 * @param remove
	 * @param keep
	 */
	private void eliminateNTsInFavourOf(HashSet<String> remove, String keep)
	{
		Hashtable<String, LinkedList<Rule>> newRules = new Hashtable<String, LinkedList<Rule>>();
		for (Rule r : this.getRules())
		{
			if (!remove.contains(r.getName()))
			{
				if (!r.isTerminating())
				{
					for (String removeMe : remove)
					{
						// Terminal rules are skipped since their only symbol is a terminal and
						// cannot match a removed name.
						ListUtils.replaceEveryOccurrence(r.getProductions(), removeMe, keep);
					}
				}
				noticeRule(r, newRules);
			}
		}
		rules = newRules;
	}
	
	private boolean isGeneric(String name)
	{
		// Greater than zero, not zero, because every non terminal name starts with the "n" marker.
		if (name.indexOf("Generic") > 0)
			return true;
		else
			return false;
	}
	
	public void eliminateMixedRules()
	{
		Hashtable<String, LinkedList<Rule>> newRules = new Hashtable<String, LinkedList<Rule>>();
		Hashtable<String, String> mappings = new Hashtable<String, String>();
		LinkedList<Rule> oldRules = getRules();
		for (Rule r : oldRules)
		{
			LinkedList<String> productions = r.getProductions();
			if (productions.size() == 1)
			{
				String p = productions.getFirst();
				if (isTerminal(p))
				{
					// The first non terminal whose only rule is N -> t is reused for t; other
					// terminals get a fresh generic non terminal.
					String nt = mappings.get(p);
					if (nt == null && getRulesFor(r.getName()).size() == 1)
						mappings.put(p, r.getName());
				}
			}
		}
		for (Rule r : oldRules)
		{
			LinkedList<String> productions = r.getProductions();
			if (productions.size() > 1)
			{
				ListIterator<String> iter = productions.listIterator(0);
				LinkedList<String> newProductions = new LinkedList<String>();
				while (iter.hasNext())
				{
					String p = iter.next();
					if (isTerminal(p))
					{
						String nt = mappings.get(p);
						// A fresh generic is created per occurrence, so the same unmapped terminal
						// can get several generic non terminals; eliminateDoubleNTs merges them
						// later.
						if (nt == null)
						{
							LinkedList<String> trp = new LinkedList<String>();
							trp.add(p);
							nt = getNextGenericNT();
							Rule tr = new Rule(nt, trp);
							noticeRule(tr, newRules);
						}
						newProductions.add(nt);
					}
					else
						newProductions.add(p);
				}
				Rule newRule = new Rule(r.getName(), newProductions);
				newRule.setLetValue(r.getLetValue());
				noticeRule(newRule, newRules);
			}
			else
				noticeRule(r, newRules);
		}
		rules = newRules;
	}
	
	public void eliminateSingleNTRules()
	{
		Hashtable<String, LinkedList<Rule>> newRules = new Hashtable<String, LinkedList<Rule>>();
		for (Rule r : getRules())
		{
			LinkedList<String> productions = r.getProductions();
			if (productions.size() == 1)
			{
				String p = productions.getFirst();
				if (!isTerminal(p))
				{
					LinkedList<LinkedList<String>> ends = getEndsOfSingleNonTerminalsChain(r);
					for (LinkedList<String> newProductions : ends)
					{
						Rule newRule = new Rule(r.getName(), new LinkedList<String>(newProductions));
						newRule.setLetValue(r.getLetValue());
						noticeRule(newRule, newRules);
					}
				}
				else
					noticeRule(r, newRules);
			}
			else
				noticeRule(r, newRules);
		}
		rules = newRules;
	}
	
	private LinkedList<LinkedList<String>> getEndsOfSingleNonTerminalsChain(Rule r)
	{
		return getEndsOfSingleNonTerminalsChain(r, new HashSet<String>());
	}
	
	private LinkedList<LinkedList<String>> getEndsOfSingleNonTerminalsChain(Rule r, HashSet<String> visited)
	{
		LinkedList<LinkedList<String>> l = new LinkedList<LinkedList<String>>();
		LinkedList<String> productions = r.getProductions();
		// Follows chains of single non terminal rules down to productions that are terminals or
		// have two or more symbols. A non terminal already followed is not followed again, so
		// cycles of single rules such as A -> B, B -> A end.
		if (productions.size() <= 1 && !isTerminal(productions.getFirst()))
		{
			if (visited.add(productions.getFirst()))
			{
				LinkedList<Rule> rules = getRulesFor(productions.getFirst());
				for (Rule followUp : rules)
				{
					l.addAll(getEndsOfSingleNonTerminalsChain(followUp, visited));
				}
			}
		}
		else
			l.add(productions);
		return l;
	}
	
	public void eliminateLongRules()
	{
		Hashtable<String, LinkedList<Rule>> newRules = new Hashtable<String, LinkedList<Rule>>();
		for (Rule r : getRules())
		{
			LinkedList<String> productions = r.getProductions();
			if (productions.size() > 2)
			{
				String last = r.getName();
				boolean first = true;
				// Peels symbols off the right: A -> X Y Z becomes A -> G1 Z and G1 -> X Y, with
				// only the first new rule keeping the let value.
				while (productions.size() > 2)
				{
					LinkedList<String> newProduction = new LinkedList<String>();
					newProduction.add(productions.getLast());
					String nt = getNextGenericNT();
					newProduction.addFirst(nt);
					// This shortens the original rule's production list in place.
					productions.removeLast();
					Rule newRule = new Rule(last, newProduction);
					if (first)
					{
						first = false;
						newRule.setLetValue(r.getLetValue());
					}
					last = nt;
					noticeRule(newRule, newRules);
				}
				noticeRule(new Rule(last, productions), newRules);
			}
			else
				noticeRule(r, newRules);
		}
		rules = newRules;
	}
	
	
	private void eliminateEpsilonRules()
	{
		LinkedList<Rule> epsilons = getEpsilons();
		HashSet<String> treatedNTs = new HashSet<String>();
		// Each removed epsilon rule can expose new empty productions; those are queued unless
		// their non terminal was already treated, so the loop ends.
		while (epsilons.size() != 0)
		{
			Hashtable<String, LinkedList<Rule>> newRules = new Hashtable<String, LinkedList<Rule>>();
			Rule er = epsilons.removeFirst();
			String elhs = er.getName();
			treatedNTs.add(elhs);
			for (Rule r : getRules())
			{
				if (r.getProductions().contains(elhs))
				{
					LinkedList<LinkedList<String>> l = getEliminationProductions(
							r.getProductions(), elhs, 0);
					for (LinkedList<String> newProd : l)
					{
						Rule newR = new Rule(r.getName(), newProd);
						newR.setLetValue(r.getLetValue());
						if (newProd.size() == 0)
						{
							if (!treatedNTs.contains(newR.getName()))
								epsilons.add(newR);
						}
						else if (!newR.isSelfProducing())
							noticeRule(newR, newRules);
					}
				}
				else if (!r.equals(er))
					noticeRule(r, newRules);
				
			}
			rules = newRules;
		}
	}
	
	/**
	 * This calculates all possible productions that can be result of an epsilon rule elimination in the following sense:
	 * removes every possible sublist of occurrences of remove in original (starting at index from). Example:<br>
	 * <tt>(A, B, A, B, A)</tt><br>
	 * would produce the set:<br>
	 * <tt>{(A, B, A, B, A), (A, B, B, A), (A, B, A, B), (A, B, B), (B, A, B, A), (B, B, A), (B, A, B), (B, B)}</tt>
	 * @param original
	 * @param remove
	 * @return
	 */
	private LinkedList<LinkedList<String>> getEliminationProductions(LinkedList<String> original, String remove, int from)
	{
		int j = 0;
		int i = -1;
		for (String s : original)
		{
			if (s.equals(remove) && j >= from)
			{
				i = j;
				break;
			}
			j++;
		}
		LinkedList<LinkedList<String>> l;
		if (i == -1)
		{
			l = new LinkedList<LinkedList<String>>();
			l.add(original);
		}
		else
		{
			LinkedList<String> shortened = (LinkedList<String>)original.clone();
			shortened.remove(i);
			// Two branches: keep the occurrence at i and look further right, or remove it and
			// continue at the same index, since the list shifted left by one.
			l = getEliminationProductions(original, remove, i+1);
			l.addAll(getEliminationProductions(shortened, remove, i));
		}
		return l;
	}
	
	private LinkedList<Rule> getEpsilons()
	{
		LinkedList<Rule> epsilons = new LinkedList<Rule>();
		for (Rule r : getRules())
		{
			if (r.getProductions().size() == 0)
			{
				// All empty rules are collected; eliminateEpsilonRules queues further
				// ones as they arise.
				epsilons.add(r);
			}
		}
		return epsilons;
	}
	
	private void eliminateDeadRules()
	{
		Hashtable<String, LinkedList<Rule>> newRules = new Hashtable<String, LinkedList<Rule>>();
		// Marks reachable rules by prefixing their let value with "+"; the loop below keeps only
		// marked non terminals and strips the marker again.
		collectActiveRules(start);
		for (String name : rules.keySet())
		{
			LinkedList<Rule> l = rules.get(name);
			// Only the first rule of each non terminal is checked; collectActiveRules marks all
			// rules of a reached non terminal together.
			if (l.getFirst().getLetValue() != null && l.getFirst().getLetValue().startsWith("+"))
			{
				for (Rule r : l)
					r.setLetValue(r.getLetValue().substring(1));
				newRules.put(name, l);
			}
		}
		rules = newRules;
	}
	
	private void collectActiveRules(String lhs)
	{
		for (Rule r : getRulesFor(lhs))
		{
			String s = r.getLetValue();
			if (s == null)
				s = "";
			// A "+" prefix means this rule was already visited, which stops recursion on cyclic
			// grammars.
			if (!s.startsWith("+"))
			{
				r.setLetValue("+"+s);
				for (String rhs: r.getProductions())
					if (!isTerminal(rhs))
						collectActiveRules(rhs);
			}
		}
	}
	
	public LinkedList<Rule> getRules()
	{
		LinkedList<Rule> l = new LinkedList<Rule>();
		for (LinkedList<Rule> rl : rules.values())
		{
			for (Rule r : rl)
			{
				l.add(r);
			}
		}
		return l;
	}
	
	private void noticeRule(Rule r)
	{
		noticeRule(r, rules);
	}
	
	private void noticeRule(Rule r, Hashtable<String, LinkedList<Rule>> ruleSet)
	{
		LinkedList<Rule> l = ruleSet.get(r.getName());
		if (l == null)
			l = new LinkedList<Rule>();
		for (Rule other : l)
		{
			// Duplicate right hand sides for the same name are silently ignored, so a later rule's
			// let value is lost.
			if (productionsEqual(other.productions, r.productions))
				return;
		}
		l.add(r);
		// The put is needed when a new list was just created for this name.
		ruleSet.put(r.getName(), l);
	}
	
	private boolean productionsEqual(LinkedList<String> l1, LinkedList<String> l2)
	{
		ListIterator<String> iter1 = l1.listIterator();
		ListIterator<String> iter2 = l2.listIterator();
		while (iter1.hasNext())
		{
			String first = iter1.next();
			if (iter2.hasNext())
			{
				String second = iter2.next();
				if (!first.equals(second))
					return false;
			}
			else //l1 is longer than l2
				return false;
		}
		if (iter2.hasNext()) //l2 is longer than l1
			return false;
		return true; //both lists have same length and component wise equal contents
	}
	
	public LinkedList<Rule> getRulesFor(String name)
	{
		return rules.get(name);
	}
	
	public String toString()
	{
		String s = "Start: " + start + "\n";
		LinkedList<String> l = new LinkedList<String>();
		for (Rule r : getRules())
		{
			l.add(r.toString());
		}
		ListUtils.mergeSort(l, new AbstractBinaryRelation<String, String>() {
			public boolean inRelation(String first, String second) 
			{
				if (first.compareTo(second) <= 0)
					return true;
				else
					return false;
			}
		});
		for (String t : l)
			s += t + "\n";
		s+= "Number of rules: "+rules.size()+"\n";
		return s;
	}
	
	private void getNextRule(LinkedList<Rule> rules) throws ParseException, ParseTimeException
	{
		String let = null;
		String name = null;
		Token t = metaScanner.getNextToken();
		if (t.getType().equals("LET"))
		{
			t = metaScanner.getNextToken();
			if (!t.getType().equals("IDENTIFIER"))
				throw expExc("Identifier");
			let = t.getContent();
			t = metaScanner.getNextToken();
			if (!t.getType().equals("EQUALS"))
				throw expExc("\"=\"");
			t = metaScanner.getNextToken();
		}
		if (t.getType().equals("IDENTIFIER"))
		{
			name = "n"+t.getContent();
			t = metaScanner.getNextToken();
			if (t.getType().equals("ARROW"))
			{
				LinkedList<LinkedList<String>> l = getProductionLists();
				for (LinkedList<String> production : l)
				{
					Rule rule = new Rule(name, production);
					rule.setLetValue(let);
					rules.add(rule);
				}
			}
			else
				throw expExc("\"->\"");
		}
		else
			throw expExc("Identifier");
	}
	
	private LinkedList<LinkedList<String>> getProductionLists() throws ParseException, ParseTimeException
	{
		LinkedList<LinkedList<String>> l = new LinkedList<LinkedList<String>>();
		Token t = metaScanner.lookahead();
		while (!t.getType().equals("SC"))
		{
			String production = parseSingleProduction();
			t = metaScanner.lookahead();
			// A "?" makes the previous symbol optional: every production built so far is doubled,
			// once with and once without it. Example: "a? b?" yields (), (a), (b), (a b) in some
			// order.
			if (t.getType().equals("QM"))
			{
				metaScanner.getNextToken();
				t = metaScanner.lookahead();
				// An optional first symbol starts with both the empty and the one-symbol
				// production.
				if (l.isEmpty())
				{
					l.add(new LinkedList<String>());
					LinkedList<String> p = new LinkedList<String>();
					p.add(production);
					l.add(p);
				}
				else
				{
					LinkedList<LinkedList<String>> copy = new LinkedList<LinkedList<String>>();
					for (LinkedList<String> p : l)
					{
						copy.add((LinkedList<String>)p.clone());
					}
					for (LinkedList<String> p : l)
					{
						p.add(production);
					}
					l.addAll(copy);
				}
			}
			else if (t.getType().equals("IDENTIFIER") || t.getType().equals("SC") || t.getType().equals("OB"))
			{
				if (l.isEmpty())
				{
					LinkedList<String> p = new LinkedList<String>();
					p.add(production);
					l.add(p);
				}
				else
					for (LinkedList<String> p : l)
					{
						p.add(production);
					}
			}
			else
				throw new ParseTimeException(metaScanner, "Identifer or ? expected.");
		}
		// Consumes the ";" that ended the loop.
		metaScanner.getNextToken();
		return l;
	}

	private String parseSingleProduction() throws ParseTimeException
	{
		String s;
		Token t = metaScanner.getNextToken();
		if (t.getType().equals("OB"))
		{
			t = metaScanner.getNextToken();
			if (t.getType().equals("IDENTIFIER"))
			{
				if (!objectScanner.tokenTypeKnown(t.getContent()))
					throw new ParseTimeException(metaScanner, 
							"Unknown terminal type: "+t.getContent());
				s = "t"+t.getContent();
			}
			else
				throw expExc("Identifier");
			t = metaScanner.getNextToken();
			if (!t.getType().equals("CB"))
				throw expExc("\">\"");
		}
		else if (t.getType().equals("IDENTIFIER"))
			s = "n"+t.getContent();
		else
			throw expExc("\"<\" or identifier");
		return s;
	}

	/**
	 * constructs two rules (LHS is the same generic non terminal that will
	 * be returned by this function):
	 * <pre>
	 * 	nt -> id
	 * 	nt -> 
	 * </pre>
	 * which option applies in the final variant of the grammar has to be 
	 * decided by the parser.
	 */
	private String constructQMRule(String id)
	{
		String nt = getNextGenericNT();
		LinkedList<String> l = new LinkedList<String>();
		l.add(id);
		Rule rule = new Rule(nt, l);
		noticeRule(rule);
		// The empty alternative is the one-symbol production "tE", not an empty list.
		rule = new Rule(nt, emptyProduction);
		noticeRule(rule);
		return nt;
	}
	
	private String getNextGenericNT()
	{
		genericNTCounter ++;
		// Names contain "Generic" after the "n" marker, which isGeneric relies on.
		return "nGeneric"+genericNTCounter;
	}
	
	private static LinkedList<String> getEmptyProduction()
	{
		LinkedList<String> l = new LinkedList<String>();
		l.add("tE");
		return l;
	}
	
	private ParseTimeException expExc(String expected)
	{
		return new ParseTimeException(
				metaScanner, expected + " expected. ");
	}
}
