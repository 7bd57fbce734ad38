package calvemex.tables;

import calvemex.tables.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Set;

/**
 * A CartesianProduct defines type(s) of column(s). It can be seen as a cartesian
 * product of datatypes, including names of domains, similar to the columns of a database table.
 */
public class CartesianProduct implements Cloneable{
	
	/**
	 * Maps each column key to its Domain; iteration order of this Hashtable is not the column
	 * order, which is kept separately in indices.
	 */
	private final Hashtable<String,Domain> types = new Hashtable<String, Domain>();
	
	
	/**
	 * Key to position and position back to key; addColumn keeps the two maps inverse to each
	 * other.
	 */
	private final Hashtable<String,Integer> indices = new Hashtable<String, Integer>();
	private final Hashtable<Integer,String> indexNames = new Hashtable<Integer, String>();
	/**
	 * Next free position; it grows by one per addColumn and is never reset, so re-adding an
	 * existing key gives it a new position.
	 */
	private int indexCounter = 0;
	
	
	private static int idCounter = 0;
	
	/**
	 * Taken from a static counter that is not synchronized, so distinct ids are only certain when
	 * products are built on one thread.
	 */
	private final int typeId = idCounter++;
	
	/**
	 * The empty product.
	 */
	public static final CartesianProduct EMPTY_PRODUCT = new CartesianProduct();
	
	/**
	 * Columns of this product come first, then those of other; a key present in both is added
	 * twice and ends at the later position.
	 */
	public CartesianProduct join(CartesianProduct other){
		CartesianProduct newOne = new CartesianProduct();
		for (String key1: types.keySet()){
			newOne.addColumn(key1, types.get(key1));
		}
		for (String key2: other.types.keySet()){
			newOne.addColumn(key2, other.types.get(key2));
		}
		return newOne;
	}
	
	@Override
	public Object clone() {
		// The clone gets Hashtables of its own, so adding a column to it leaves this product as it is.
		CartesianProduct newOne = new CartesianProduct();
		newOne.types.putAll(types);
		newOne.indices.putAll(indices);
		newOne.indexNames.putAll(indexNames);
		newOne.indexCounter = indexCounter;
		return newOne;
	}
	/**
	 * The new column is added to a clone only; this product keeps its columns.
	 */
	public CartesianProduct extend(String key, Domain c){
		CartesianProduct newOne = (CartesianProduct)clone();
		newOne.addColumn(key, c);
		return newOne;
	}
	
	public void addColumn(String key, Domain type){
		types.put(key, type);
		indices.put(key, indexCounter);
		indexNames.put(indexCounter, key);
		indexCounter++;
	}
	
	public Domain getTypeFor(String key){
		return types.get(key);
	}
	
	/**
	 * A key unknown here is still added, with a null Domain.
	 */
	public CartesianProduct getProjection(String... keys){
		CartesianProduct p = new CartesianProduct();
		for (String k: keys){
			p.addColumn(k, getTypeFor(k));
		}
		return p;
	}
	
	public int size(){
		return types.size();
	}
	
	public Set<String> getKeys(){
		return types.keySet();
	}
	
	/**
	 * Returns the index at which records of this type store the value for the given key.
	 * 
	 * @param key -- the key from the domain names.
	 */
	public int getRecommendedIndex(String key){
		Integer i = indices.get(key);
		if (i == null){
			// Thrown for keys never added; getIndexMap and getDataIndexesOf rely on this to fail
			// fast.
			throw new RuntimeException("No index for key '"+key+"' in CartesionProduct + " + this);
		}
		return i.intValue();
	}
	
	/**
	 * Translates an index to a key.
	 */
	public String getKeyForIndex(int index){
		return indexNames.get(index);
	}
	
	public void renameKey(String oldName, String newName){
		Domain d = types.get(oldName);
		if (d == null){
			return;
		}
		types.remove(oldName);
		types.put(newName, d);
		// Unboxing cannot fail here, since a key in types always has an entry in indices.
		int i = indices.get(oldName);
		indices.remove(oldName);
		indices.put(newName, i);
		// The position stays the same, so record arrays stay valid after a rename.
		indexNames.remove(i);
		indexNames.put(i, newName);
	}
	
	/**
	 * A small hash code for limited checking equality.
	 */
	public int getHashCode(){
		int c = 0;
		for (int i = 0; i< types.size(); i++){
			c+=((types.get(indexNames.get(i)).hashCode()) % Integer.MAX_VALUE); 
		}
		return c;
	}
	
	@Override
	public boolean equals(Object other){
		// Compares Domains position by position and ignores key names, so two products with the
		// same Domains in the same order are equal.
		if (other instanceof CartesianProduct){
			CartesianProduct co = (CartesianProduct)other;
			if (co.size() != size()){
				return false;
			}
			
			for (int i = 0; i< types.size(); i++){
				if (! (types.get(indexNames.get(i))).equals(co.types.get(co.indexNames.get(i)))){
					return false;
				}
			}
			return true;
		} else {
			return false;
		}	
	}
	
	@Override
	public String toString(){
		 String s = "Type(";
		 for (String key: types.keySet()){
			 s+= types.get(key);
			 s+= "["+indices.get(key)+"], ";
		 }
		 // On an empty product this cuts "Type(" to "Typ" and the result is "Typ)".
		 s = s.substring(0,s.length()-2);
		 s+=")";
		 return s;
	}
	
	/**
	 * Writes a string that can be executed with <code>executeUpdate</code> to create a suitable table (if it not exists).
	 * @param con -- the given connection.
	 * @param tableName -- the name of the table to be created.
	 */
	public void createTableInDatabase(Connection con, String tableName, String... keys) throws SQLException{
		// An empty product would give an empty column list, so no statement is sent.
		if (size() == 0){
			return;
		}
		// Table, column and key names are joined into the SQL text directly, so they must be valid
		// SQL identifiers.
		String s = "CREATE TABLE IF NOT EXISTS "+tableName+" (";
		for (String column: types.keySet()){
			String sqlType = types.get(column).getSqlType();
			s+=column+" "+sqlType+", ";
		}
		if (keys.length > 0){
			s+="UNIQUE KEY (";
			for (String key: keys){
				s+=key+", ";
			}
			// Drops the trailing ", " after the last key, and below after the last column when
			// there are no keys.
			s = s.substring(0, s.length()-2);
			s+=")";
		} else {
			s = s.substring(0, s.length()-2);
		}
		s+=");";
		Log.log(s);
		PreparedStatement stat = con.prepareStatement(s);
		stat.executeUpdate();
	}
	
	
	/**
	 * Returns a map that translates a recommend index to a columnIndex of this result set.
	 */
	public int[] getIndexMap(ResultSet rs) throws SQLException{
		// Slot i holds the 1-based result set column for the record index i, e.g. key "b" at index
		// 1 found as column 3 gives m[1] = 3.
		int[] m = new int[size()]; // creates an array of proper size.
		for (String key: getKeys()){		
			m[getRecommendedIndex(key)] = rs.findColumn(key);		
		}	
		return m;
	}
	public int[] getDataIndexesOf(String...keys){
		int[] m = new int[keys.length];
		int i = 0;
		for (String key: keys){
			m[i] = getRecommendedIndex(key);
			i++;
		}
		return m;
	}
	
	/**
	 * Ordered by record index, matching the layout of getIndexMap for DataRecord(ResultSet, int[],
	 * Class[]).
	 */
	public Class[] getTypeClassArray(){
		Class[] cl = new Class[size()];
		for (String key: getKeys()){
			cl[getRecommendedIndex(key)] = getTypeFor(key).getType();
		}
		return cl;
	}

	
		

}
