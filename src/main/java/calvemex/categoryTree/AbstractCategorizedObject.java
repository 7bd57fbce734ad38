/*
 * Stores an object's categories in a TreeMap to their classification strings, so iteration follows
 * ICategory's compareTo order. A second map holds an enabled flag per category. Lookups by
 * identifier scan the keys linearly and skip disabled categories, so a disabled category is
 * invisible to getCategory, hasCategory and isEnabled(String). The enabled and disabled lists
 * filter getCategories through isEnabled(ICategory).
 */
package calvemex.categoryTree;

import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Simple implementation of {@link ICategorizedObject} that remembers categories
 * in sorted order during a call to {@link #addCategory(ICategory, String)}.
 * 
 */
public class AbstractCategorizedObject implements ICategorizedObject {

	/**
	 * The key order comes from the categories' own compareTo, which is what makes getCategories
	 * return a sorted list.
	 */
	private TreeMap<ICategory,String> m_categories;
	/**
	 * Each added category gets an entry here; isEnabled reads a missing entry as disabled.
	 */
	private TreeMap<ICategory,Boolean> m_enabledMap;
	private final static Boolean TRUE = new Boolean(true);
	private final static Boolean FALSE = new Boolean(false);

	public AbstractCategorizedObject(){
		m_categories = new TreeMap<ICategory,String>();
		m_enabledMap = new TreeMap<ICategory,Boolean>();
	}

	public void addCategory(ICategory c, String classification) {
		// A disabled category with the same identifier does not block the add. put then either
		// replaces an equal key's classification and re-enables it, or stores a second category
		// with that identifier.
		if( !hasCategory(c.getIdentifier()) ){
			m_categories.put(c, classification);
			m_enabledMap.put(c, TRUE);
		}
	}

	public LinkedList getCategories() {
		LinkedList l=new LinkedList();
		for(ICategory cat : m_categories.keySet())
			l.add(cat);
		return l;
	}

	public int getNumberOfCategories() {
		return m_categories.size();
	}

	public ICategory getCategory(String catIdentifier){
		if( catIdentifier!=null ){
			for(ICategory cat : m_categories.keySet())
				if( catIdentifier.equals(cat.getIdentifier()) && isEnabled(cat))
					return cat;	
		}
		return null;
	}
	
	public boolean hasCategory(String catName){
		ICategory c = getCategory(catName);
		if( c!=null && isEnabled(c) )
			return true;
		else return false;
	}

	public String getCategorization(ICategory cat) {
		return m_categories.get(cat);
	}	
	
	/**
	 * getCategory only finds enabled categories, so an unknown or already disabled identifier
	 * passes null, which the overload ignores.
	 */
	public void disableCategory(String catIdentifier){
		disableCategory(getCategory(catIdentifier));
	}
	
	/**
	 * Looks the identifier up among all categories, the disabled ones included.
	 */
	public void enableCategory(String catIdentifier){
		for(ICategory cat : m_categories.keySet())
			if( cat.getIdentifier().equals(catIdentifier) ){
				enableCategory(cat);
				// Stops at the first match in key order, so only one category with this identifier
				// is re-enabled.
				return;
			}
	}
	
	public void enableCategory(ICategory c){
		if(c!=null)
			m_enabledMap.put(c,TRUE);
	}
	
	public void disableCategory(ICategory c){
		if(c!=null)
			m_enabledMap.put(c,FALSE);
	}
	
	public boolean isEnabled(String catIdentifier){
		// Because getCategory already skips disabled categories, a disabled identifier ends up
		// returning false here.
		ICategory c = getCategory(catIdentifier);
		if( c!=null ){
			Boolean b = m_enabledMap.get(c);
			if( b!=null )
				return b.booleanValue();				
		}
		return false;
	}
	
	public boolean isEnabled(ICategory category){
		if( category!=null ){
			Boolean b = m_enabledMap.get(category);
			if( b!=null )
				return b.booleanValue();				
		}
		return false;
	}
	
	public LinkedList getEnabledCategories(){
		LinkedList<ICategory> l1 = getCategories();
		LinkedList<ICategory> l2 = new LinkedList<ICategory>();
		for( ICategory c : l1 )
			if(isEnabled(c))l2.add(c);
		return l2;
	}
	
	public LinkedList getDisabledCategories(){
		LinkedList<ICategory> l1 = getCategories();
		LinkedList<ICategory> l2 = new LinkedList<ICategory>();
		for( ICategory c : l1 )
			if(!isEnabled(c))l2.add(c);
		return l2;
	}
	
}
