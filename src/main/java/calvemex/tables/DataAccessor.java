package calvemex.tables;

/**
 * Holds a reference to a DataRecord.
 */
public class DataAccessor {
	/**
	 * This is the DataRecord, that can be mutated.
	 */
	protected DataRecord data;
	
	/**
	 * Keeps the given record itself, so changes through this accessor are seen by every holder of
	 * dr.
	 */
	public DataAccessor(DataRecord dr){
		data = dr;
	}
	
}
