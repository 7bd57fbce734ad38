/*
 * Views a record's values under one fixed CartesianProduct, so each accessor passes that type to
 * the matching DataRecord lookup.
 */
package calvemex.tables;

public class TypedDR<T> extends DataRecord<T> {

	private CartesianProduct type;

	public TypedDR(DataRecord<T> dr, CartesianProduct type) {
		super(type);
		data = dr.data;
		this.type = type;
	}

	public Object get(String key) {
		return super.get(key, type);
	}

	public void set(String key, T value) {
		super.set(key, value, type);
	}

	public String getString(String key) {
		return super.getString(key, type);
	}

	public int getInt(String key) {
		return super.getInt(key, type);
	}
}
