/*
 * Represents an arithmetic expression as a binary tree whose leaves are variable names or double
 * constants and whose inner nodes carry a Connector, with a MINUS node that has no second operand
 * standing for negation. The constructors simplify as nodes are built, so clone, which rebuilds
 * through them, simplifies again. getNormalForm chains removeSubtractions, multiplyOut,
 * buildMonomialNormalForms and summarizeMonomials, each returning a new tree; for terms without
 * division the result is a sum of monomials, one per distinct variable combination, each led by
 * its summed coefficient. Each node caches the variable names beneath it, and eval computes the
 * value under an Interpretation.
 */
package de.telratro.abstracttools.linearequations;

import de.telratro.abstracttools.HashCollection;

import calvemex.ListUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class EquationTerm {
	/**
	 * Non-null only on variable leaves; isVariable and eval test this field first.
	 */
	private String variable;
	/**
	 * Holds the value on constant leaves and NaN on every other kind of node.
	 */
	private double constant;
	private boolean isConstant;
	/**
	 * Null on leaves; the tests in toString, clone and eval use this to tell leaves from inner
	 * nodes.
	 */
	private Connector topConnector;
	/**
	 * True only when the node was built with a null second operand, i.e. a negation of t1.
	 */
	private boolean topConnectorIsUnary;
	private EquationTerm t1;
	private EquationTerm t2;

	/**
	 * Union of all variable names in this subtree, filled by each constructor; getVariables hands
	 * out this set itself.
	 */
	private HashSet <String> variables;

	public EquationTerm(String var) {
		variable = var;
		constant = Double.NaN;
		isConstant = false;
		topConnectorIsUnary = false;
		variables = new HashSet <String>();
		variables.add(var);
	}

	/**
	 * Constant leaf: variable and topConnector stay null, so the leaf tests in eval and toString
	 * see it as a constant.
	 */
	public EquationTerm( double val ) {
		constant = val;
		isConstant = true;
		topConnectorIsUnary = false;
		variables = new HashSet <String>();
	}
	
	/**
	 * Builds a balanced tree from a collection by splitting it in halves and recursing: 5 terms
	 * split into the first 2 and the last 3, and the 3 split again into 1 and 2. A single term is
	 * copied with cloneThisFrom, two terms go through the binary constructor, and an empty
	 * collection or a non-binary connector is rejected.
	 */
	public EquationTerm( final Connector c, Collection<EquationTerm> subFormulas, boolean cloneSubs ) {
		if ( c.getArity() != 2 ) {
			throw new IllegalArgumentException("Need a binary connector. Got connector "+c+" of arity "+c.getArity());
		}
		if ( subFormulas.size() == 0 ) throw new IllegalArgumentException("Got empty list of sub-formulas.");
		if ( subFormulas.size() > 2 ) {
			LinkedList <EquationTerm> li1 = new LinkedList <EquationTerm> ();
			LinkedList <EquationTerm> li2 = new LinkedList <EquationTerm> ();
			Iterator <EquationTerm> iter = subFormulas.iterator();
			int i = 0;
			while ( iter.hasNext() ) {
				// size()/2 rounds down, so the second half gets the extra element when the count
				// is odd.
				if ( i < subFormulas.size()/2 ) li1.add(iter.next());
				else li2.add(iter.next());
				++i;
			}
			EquationTerm a = new EquationTerm(c, li1, cloneSubs);
			EquationTerm b = new EquationTerm(c, li2, cloneSubs);
			EquationTerm w = new EquationTerm(c, a, b);
			cloneThisFrom(w);
			return;
		}
		if ( subFormulas.size() == 2 ) {
			Iterator <EquationTerm> iter = subFormulas.iterator();
			EquationTerm a = iter.next();
   		    EquationTerm b = iter.next();
   		    EquationTerm f = new EquationTerm(c, a, b);
   		    cloneThisFrom(f);
   		} else {
   			// With one term this node takes over that term's fields and shares its subterms rather
   			// than copying them.
   			cloneThisFrom(subFormulas.iterator().next());
   		}
	}
	
	
	/**
	 * Turns this node into a shallow copy of w: t1 and t2 are shared, only the variable set is
	 * copied.
	 */
	private void cloneThisFrom( EquationTerm w ) {
		variable = w.variable;
		constant = w.constant;
		isConstant = w.isConstant;
		topConnector = w.topConnector;
		topConnectorIsUnary = w.topConnectorIsUnary;
		t1 = w.t1;
		t2 = w.t2;
		variables = new HashSet <String> (w.variables);
	}

	/**
	 * Binary constructor, also used for negation when t2 is null and the connector is MINUS.
	 * Before storing the node it folds two constants, moves the sign of a negated variable onto a
	 * constant in products and divisions, puts the constant first in constant-times-variable
	 * products, and rewrites the negation of a bare variable as -1.0 times it.
	 */
	public EquationTerm(Connector topConnector, EquationTerm t1, EquationTerm t2) {
		// Only MINUS may have a null second operand; any other connector given one operand throws.
		if ( topConnector != Connector.MINUS ) {
			if ( t2 == null ) throw new RuntimeException("Got just one argument for connector "+topConnector.getName());
		}
		this.variables = new HashSet <String> ();
		if ( (t1 != null) && (t2 != null) ) {
			// Two constant operands are evaluated at once, so PROD with 2.0 and 3.0 gives a
			// constant leaf 6.0 and no subtree.
			if ( t1.isConstant() && t2.isConstant() ) {
				double val = topConnector.evalOnDouble(t1.getConstant(), t2.getConstant() );
				constant = val;
				isConstant = true;
				topConnectorIsUnary = false;
				return;
			}

			if ( topConnector == Connector.PROD || topConnector == Connector.DIV ) {
				// A negated variable times or divided by a constant keeps the variable plain and
				// negates the constant instead: (-x)*3 becomes (x*-3.0).
				if ( t1.isNegatedVariable() && t2.isConstant() ) {
					this.t1 = new EquationTerm(t1.getT1().getVariable());
					this.t2 = new EquationTerm(-t2.getConstant() );
					this.topConnector = topConnector;
					this.constant = Double.NaN;
					this.isConstant = false;
					this.topConnectorIsUnary = false;
					this.variables.add(this.t1.getVariable());
					return;
				} else if ( t2.isNegatedVariable() && t1.isConstant() ) {
					this.t2 = new EquationTerm(t2.getT1().getVariable());
					this.t1 = new EquationTerm(-t1.getConstant() );
					this.topConnector = topConnector;
					this.constant = Double.NaN;
					this.isConstant = false;
					this.topConnectorIsUnary = false;
					this.variables.add(this.t2.getVariable());
					return;
				}
			}
			
			if ( topConnector == Connector.PROD ) {
				// Variable times constant is stored with the constant first, so x*3 becomes
				// (3.0*x).
				if ( t1.isVariable() && t2.isConstant() ) {
					EquationTerm s = t1;
					this.t1 = t2;
					this.t2 = s;
					
					this.topConnector = topConnector;
					this.constant = Double.NaN;
					this.isConstant = false;
					this.topConnectorIsUnary = false;
					this.variables.add(t1.getVariable());
					return;
				}
			}
			
		} else {
			// The negation of a bare variable becomes the product -1.0*x, so no unary node is kept
			// for it.
			if ( t1.isVariable() ) {
				this.topConnector = Connector.PROD;
				this.t1 = new EquationTerm(-1.0);
				this.t2 = new EquationTerm(t1.getVariable());
				
				this.constant = Double.NaN;
				this.isConstant = false;
				this.topConnectorIsUnary = false;
				this.variables.add(t1.getVariable());
				return;
			}
		}

		this.topConnector = topConnector;
		this.t1 = t1;
		this.t2 = t2;
		this.constant = Double.NaN;
		this.isConstant = false;
		// Reached only when no simplification applied; a missing t2 here marks the node as a
		// negation.
		this.topConnectorIsUnary = (t2 == null);
		this.variables.addAll(t1.getVariables());
		if ( t2 != null ) this.variables.addAll(t2.getVariables());
	}

	public Object clone() {
		// Rebuilds through the constructors, copying every level, so the copy can be changed
		// without touching this tree.
		if ( topConnector != null ) return new EquationTerm( topConnector, (EquationTerm)t1.clone(), t2 == null ? null : (EquationTerm)t2.clone() );
		if ( isConstant == true ) return new EquationTerm( constant );
		if ( variable != null ) return new EquationTerm( variable);
		throw new RuntimeException("Cannot clone term: "+this);
	}

	public String toString() {
		if ( topConnector != null ) {
			if ( topConnectorIsUnary == true ) {
				// A unary node always prints the MINUS symbol, whatever its stored connector.
				return Connector.MINUS.getSymbol() + t1.toString();
			} else {
				return "(" + t1.toString() + topConnector.getSymbol() + t2.toString() + ")";
			}
		} else if ( isConstant == true ) {
			return Double.toString( constant );
		} else if ( variable != null ) {
			return variable;
		}
		throw new RuntimeException("Cannot formulate string for term.");
	}

	public HashSet <String> getVariables() {
		return variables;
	}

	public boolean isVariable() {
		if ( variable != null ) return true;
		return false;
	}
	
	/**
	 * True only for a unary node directly over a variable leaf.
	 */
	public boolean isNegatedVariable() {
		if ( topConnectorIsUnary == true ) {
			if ( t1.isVariable() ) return true;
		}
		return false;
	}

	public String getVariable() {
		return variable;
	}

	public boolean isConstant() {
		return isConstant;
	}

	public double getConstant() {
		return constant;
	}

	public boolean isAdditiveTerm() {
		if ( topConnector != null ) {
			if ( topConnector == Connector.PLUS ) return true;
		}
		return false;
	}
	
	/**
	 * A unary MINUS node counts as negation, not subtraction, so it is excluded here.
	 */
	public boolean isSubtractiveTerm() {
		if ( topConnector != null ) {
			if ( topConnectorIsUnary == true ) return false;
			if ( topConnector == Connector.MINUS ) return true;
		}
		return false;
	}
	
	public boolean isMultiplicativeTerm() {
		if ( topConnector != null ) {
			if ( topConnector == Connector.PROD ) return true;
		}
		return false;
	}
	
	public boolean isDivision() {
		if ( topConnector != null ) {
			if ( topConnector == Connector.DIV ) return true;
		}
		return false;
	}
	
	public boolean isNegation() {
		if ( topConnector != null ) {
			if ( topConnectorIsUnary == true ) {
				if ( topConnector == Connector.MINUS ) return true;
			}
		}
		return false;
	}

	public Connector getTopConnector() {
		return topConnector;
	}

	public EquationTerm getT1() {
		return t1;
	}

	public EquationTerm getT2() {
		return t2;
	}
	
	

	public double eval( Interpretation ip ) {
		if ( variable != null ) return ip.getValue(variable);
		if ( isConstant == true ) return constant;
		// A unary node is always evaluated as negation of t1; variables are read through
		// Interpretation.getValue.
		if ( topConnectorIsUnary == true ) return -t1.eval(ip);
		return topConnector.evalOnDouble( t1.eval(ip), t2.eval(ip) );
	}

	
	
	
	/**
	 * Checks this node and every node below it.
	 */
	public boolean allSubTermsHaveProperty( TermProperty p ) {
		// Stops at the first node that fails, visiting this node before t1 and t1 before t2.
		if ( p.hasProperty(this) ) {
			if ( t1 != null ) if ( t1.allSubTermsHaveProperty(p) == false ) return false;
			if ( t2 != null ) if ( t2.allSubTermsHaveProperty(p) == false ) return false;
			return true;
		}
		return false;
	}
	
	/**
	 * True when every node in the tree is a product, a variable or a constant, e.g. (2.0*(x*y));
	 * any sum, division or negation anywhere makes it false.
	 */
	public boolean isMonomial() {
		return allSubTermsHaveProperty(
				(EquationTerm T) -> (T.isMultiplicativeTerm() || T.isVariable() || T.isConstant() )
		);
	}

	
	/**
	 * Distributes products over sums, recursing first so both factors are already multiplied out:
	 * (a+b)*c gives ((a*c)+(b*c)), and (a+b)*(c+d) gives four products grouped as
	 * ((ac+ad)+(bc+bd)). A product whose factors are neither monomials nor sums throws.
	 */
	public EquationTerm multiplyOut() {
		if ( isMonomial() == true ) {
			return (EquationTerm)clone();
		} else if ( topConnector == Connector.PLUS ) {
			EquationTerm st1 = t1.multiplyOut();
			EquationTerm st2 = t2.multiplyOut();;
			return new EquationTerm(Connector.PLUS, st1, st2);
		} else if ( topConnector == Connector.MINUS ) {
			// A unary negation has no t2 and stays unary.
			EquationTerm st1 = t1.multiplyOut();
			EquationTerm st2 = t2 == null ? null : t2.multiplyOut();
			return new EquationTerm(Connector.MINUS, st1, st2);
		} else if ( topConnector == Connector.PROD ) {
			EquationTerm st1 = t1.multiplyOut();
			EquationTerm st2 = t2.multiplyOut();;
			if ( st1.isMonomial() && st2.isMonomial() ) {
				return new EquationTerm(Connector.PROD, st1, st2);
			} else if ( st1.topConnector == Connector.PLUS && st2.isMonomial() ) {
				EquationTerm st11 = st1.getT1();
				EquationTerm st12 = st1.getT2();
 
				// Each new product is multiplied out again, since an operand of the sum may itself
				// be a sum.
				EquationTerm s1 = (new EquationTerm(Connector.PROD, st11, st2)).multiplyOut();
				EquationTerm s2 = (new EquationTerm(Connector.PROD, st12, st2)).multiplyOut();
				
				return new EquationTerm(Connector.PLUS, s1, s2);
			} else if ( st2.topConnector == Connector.PLUS && st1.isMonomial() ) {
				EquationTerm st21 = st2.getT1();
				EquationTerm st22 = st2.getT2();
				
				EquationTerm s1 = (new EquationTerm(Connector.PROD, st1, st21)).multiplyOut();
				EquationTerm s2 = (new EquationTerm(Connector.PROD, st1, st22)).multiplyOut();
				
				return new EquationTerm(Connector.PLUS, s1, s2);
			} else if ( st1.topConnector == Connector.PLUS && st2.topConnector == Connector.PLUS ) {
					
				EquationTerm st11 = st1.getT1();
				EquationTerm st12 = st1.getT2();
				EquationTerm st21 = st2.getT1();
				EquationTerm st22 = st2.getT2();
				
				EquationTerm s1 = (new EquationTerm(Connector.PROD, st11, st21)).multiplyOut();
				EquationTerm s2 = (new EquationTerm(Connector.PROD, st11, st22)).multiplyOut();
				EquationTerm t1 = (new EquationTerm(Connector.PROD, st12, st21)).multiplyOut();
				EquationTerm t2 = (new EquationTerm(Connector.PROD, st12, st22)).multiplyOut();
				
				EquationTerm p1 = new EquationTerm(Connector.PLUS, s1, s2);
				EquationTerm p2 = new EquationTerm(Connector.PLUS, t1, t2);
				
				return new EquationTerm(Connector.PLUS, p1, p2);
			} else {
				throw new RuntimeException("Unhandled case.");
			}
		} else if ( topConnector == Connector.DIV ) {
			EquationTerm st1 = t1.multiplyOut();
			EquationTerm st2 = t2.multiplyOut();;
			return new EquationTerm(Connector.DIV, st1, st2);
		}
		throw new RuntimeException("Case should not be reached ever.");	
	}
	
	public EquationTerm buildMonomialNormalForms() {
		// a monomial becomes the product of its folded constant and its variables in ascending order
		
		if ( isMonomial() ) {
			// Collects constants and variables by walking the whole monomial tree, so their
			// nesting does not matter.
			LinkedList <Double> constants = getConstantsFromMonomial();
			LinkedList <String> vars = getVariablesFromMonomial();
			
			vars =  ListUtils.sortAscending(vars, (x) -> (String)x) ;
			
			double q = 1.0;
			for ( double c : constants ) {
				q *= c;
			}
			
			LinkedList <EquationTerm> li = new LinkedList <EquationTerm> ();
			for ( String v : vars ) {
				li.add( new EquationTerm(v) );
			}
			// The folded constant goes in front, and is left out when it equals 1.0 and variables
			// remain, e.g. 2*x*3*y becomes (6.0*(x*y)).
			if ( q != 1.0 || li.isEmpty() ) li.push( new EquationTerm(q) );

			// The list is never empty here, so the collection constructor builds a balanced
			// product tree.
			return new EquationTerm(Connector.PROD, li, true);
		} else if ( isConstant() ) {
			return (EquationTerm)clone();
		} else if ( isVariable() ) {
			return (EquationTerm)clone();
		} else {
			EquationTerm st1 = t1.buildMonomialNormalForms();
			EquationTerm st2 = null;
			if ( t2 != null ) st2 = t2.buildMonomialNormalForms();
			return new EquationTerm(topConnector, st1, st2);
		}
	}
	
	
	
	/**
	 * Returns null for non-monomials; monomials with the same variables, counted with repeats, get
	 * the same identifier, e.g. 3*y*x and x*y both give xy, and x*x gives xx.
	 */
	public String getMonomialsIdentifier() {
		// the sorted variable names, concatenated
		
		if ( isMonomial() ) {
			LinkedList <String> vars = getVariablesFromMonomial();
			
			vars =  ListUtils.sortAscending(vars, (x) -> (String)x) ;
			
			StringBuilder sb = new StringBuilder();
			for ( String v : vars ) {
				sb.append(v);
			}

			return sb.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Groups the monomials of a sum by getMonomialsIdentifier and replaces each group by one
	 * monomial whose coefficient is the sum of theirs: 3*x, x and 2*x give 6.0*x. A division at
	 * the top is handled by summarizing both sides separately. The first constant of each monomial
	 * is taken as its coefficient, which holds after buildMonomialNormalForms, where each monomial
	 * has at most one folded constant.
	 */
	public EquationTerm summarizeMonomials() {
		if ( isDivision() ) return new EquationTerm(Connector.DIV, t1.summarizeMonomials(), t2.summarizeMonomials());
		
		HashCollection <String, EquationTerm> monomials = new HashCollection <String, EquationTerm> ();
		LinkedList <EquationTerm> mLi = getMonomials();
		
		for ( EquationTerm m : mLi ) {
			String id = m.getMonomialsIdentifier();
			monomials.put(id, m);
		}
		
		HashMap <String,Double> zLi = new HashMap <String,Double> ();
		for ( String id : monomials.keySet() ) {
			HashSet <EquationTerm> r = monomials.get(id);
			// A group of several monomials has its leading constants added, with 1.0 for a
			// monomial that has no constant.
			if ( r.size() > 1 ) {
				
				double s = 0.0;
				for ( Iterator <EquationTerm> iter = r.iterator(); iter.hasNext(); ) {
					EquationTerm e = iter.next();
					LinkedList <Double> cLi = e.getConstantsFromMonomial();
					if ( cLi.size() == 0 ) {
						s += 1.0;
						continue;
					}
					s += (Double)e.getConstantsFromMonomial().iterator().next();
				}
				zLi.put(id, s);
			} else {
				LinkedList <Double> cLi = r.iterator().next().getConstantsFromMonomial();
				zLi.put(id, cLi.size() == 0 ? 1.0 : cLi.iterator().next());
			}
		}
		
		LinkedList <String> ids = new LinkedList <String> ();
		ids.addAll( monomials.keySet() );
		// Sorting the identifiers gives a fixed order of monomials in the result.
		ids = ListUtils.sortAscending(ids, (x) -> (String)x);
		
		LinkedList <EquationTerm> mon = new LinkedList <EquationTerm> (); 
		for ( String id : ids ) {
			// Clones the group's first member before mutating it, so the term being summarized
			// keeps its own constants.
			EquationTerm e = (EquationTerm)monomials.get(id).iterator().next().clone();
			e.replaceConstantInMonomialWatchForConstantless( zLi.get(id) );
			mon.add(e);
		}

		return new EquationTerm(Connector.PLUS, mon, true);
	}
	
	/**
	 * Overwrites the coefficient of this monomial in place; if it has no constant, this node
	 * becomes v times a copy of its old content, since there is no leaf to overwrite.
	 */
	private void replaceConstantInMonomialWatchForConstantless( double v ) {
		if ( isMonomial() ) {
			LinkedList <Double> cLi = getConstantsFromMonomial();
			if ( cLi.size() > 0 ) {
				replaceConstantInMonomial(v);
			} else {
				EquationTerm s = (EquationTerm)clone();
				topConnector = Connector.PROD;
				t1 = new EquationTerm(v);
				t2 = s;
				constant = Double.NaN;
				isConstant = false;
				topConnectorIsUnary = false;
		
				variables = new HashSet <String> ();
				variables.addAll(s.getVariables());
			}
		}
	}
	
	/**
	 * Sets every constant leaf in the subtree to v, so it relies on the monomial holding exactly
	 * one constant.
	 */
	private void replaceConstantInMonomial( double v ) {
		if ( isConstant() ) {
			constant = v;
		} else {
			if ( t1 != null ) t1.replaceConstantInMonomial(v);
			if ( t2 != null ) t2.replaceConstantInMonomial(v);
		}
	}
	

	
	
	public LinkedList <Double> getConstantsFromMonomial() {
		LinkedList <Double> li = new LinkedList <Double> ();
		getConstantsFromMonomial( li );
		return li;
	}
	
	public LinkedList <EquationTerm> getMonomials() {
		LinkedList <EquationTerm> li = new LinkedList <EquationTerm> ();
		getMonomials( li );
		return li;
	}
	
	/**
	 * Adds the largest monomial subtrees in left-to-right order and does not descend into them.
	 */
	private void getMonomials(LinkedList <EquationTerm> li) {
		if ( isMonomial() ) {
			li.add(this);
		} else {
			if ( t1 != null ) t1.getMonomials(li);
			if ( t2 != null ) t2.getMonomials(li);
		}		
	}
	
	private void getConstantsFromMonomial(LinkedList <Double> li) {
		if ( isConstant() ) {
			li.add( getConstant() );
		} else {
			if ( t1 != null ) t1.getConstantsFromMonomial(li);
			if ( t2 != null ) t2.getConstantsFromMonomial(li);
		}
	}
	
	public LinkedList <String> getVariablesFromMonomial() {
		LinkedList <String> li = new LinkedList <String> ();
		getVariablesFromMonomial( li );
		return li;
	}
	
	
	private void getVariablesFromMonomial( LinkedList <String> li ) {
		if ( isVariable() ) {
			li.add( variable );
		} else {
			if ( t1 != null ) t1.getVariablesFromMonomial(li);
			if ( t2 != null ) t2.getVariablesFromMonomial(li);
		}
	}
	
	
	
	
	/**
	 * The order is needed: multiplyOut throws on a product whose factors are neither monomials nor
	 * sums, so subtractions are removed first; summarizeMonomials expects the single folded
	 * constant that buildMonomialNormalForms leaves in each monomial.
	 */
	public EquationTerm getNormalForm() {
		EquationTerm a = removeSubtractions();
		EquationTerm b = a.multiplyOut();
		EquationTerm c = b.buildMonomialNormalForms();
		EquationTerm d = c.summarizeMonomials();
		return d;
	}
	
	
	/**
	 * True for a variable, or a product or division of one variable and one constant in either
	 * order.
	 */
	public boolean isUnivariateMonomial() {
		if ( isVariable() ) return true;
		if ( topConnector == Connector.PROD || topConnector == Connector.DIV ) {
			if ( t1.isVariable() && t2.isConstant() ) return true;
			if ( t1.isConstant() && t2.isVariable() ) return true;
		}
		return false;
	}
	
	public String getVariableFromUnivariateMonomial() {
		if ( isVariable() ) return variable;
		// Only products are accepted here; a division form falls through to the exception.
		if ( topConnector == Connector.PROD ) {
			if ( t1.isVariable() && t2.isConstant() ) return t1.getVariable();
			if ( t2.isVariable() && t1.isConstant() ) return t2.getVariable();;
		}
		throw new RuntimeException("This term is not a univariate monomial: "+this);
	}
	
	public double getConstantFromUnivariateMonomial() {
		if ( isVariable() ) return 1.0;
		if ( topConnector == Connector.PROD ) {
			if ( t1.isVariable() && t2.isConstant() ) return t2.getConstant();
			if ( t2.isVariable() && t1.isConstant() ) return t1.getConstant();;
		}
		throw new RuntimeException("This term is not a univariate monomial: "+this);
	}

	
	/**
	 * Checks that the tree is built only from sums, subtractions, univariate monomials and
	 * negations of them.
	 */
	public boolean isSumOfUnivariateMonomials() {
		return allSubTermsHaveProperty(
				(EquationTerm T) -> ( T.isAdditiveTerm() || T.isSubtractiveTerm() || T.isUnivariateMonomial() || (T.isNegation() && T.getT1().isUnivariateMonomial()) )
		);
	}
	
	
	
	/**
	 * Rewrites a-b as a+(-1.0*b) and a negation -a as (-1.0*a), recursing into every operand so
	 * nested subtractions are rewritten too; leaves and univariate monomials are cloned unchanged.
	 */
	public EquationTerm removeSubtractions() {
		if ( isConstant() || isVariable() || isUnivariateMonomial() ) {
			return (EquationTerm)clone();
		} else if ( isNegation() ) {
			EquationTerm st1 = new EquationTerm(-1.0);
			EquationTerm st2 = t1.removeSubtractions();
			return new EquationTerm(Connector.PROD, st1, st2);
		} else if ( topConnector == Connector.MINUS ) {
			// The operands are recursed into, so subtractions nested inside them are removed too.
			EquationTerm st1 = t1.removeSubtractions();
			
			EquationTerm f = new EquationTerm(-1.0);
			EquationTerm g = new EquationTerm(Connector.PROD, f, t2.removeSubtractions() );
			
			return new EquationTerm(Connector.PLUS, st1, g);
		} else {
			EquationTerm st1 = t1.removeSubtractions();
			EquationTerm st2 = t2.removeSubtractions();
			return new EquationTerm(topConnector, st1, st2);
		}
	}
}
