package calvemex.tables;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;

/**
 * A Domain in tabel-algebra -- it is the part of one entry in a tuple. It's
 * basically a typed list, where the name is used to avoid columns of same
 * object type to be ambigue.
 */
public class Domain {
	private String name;
	private Class type;
	/**
	 * -1 means no precision; getSqlType then uses a default length.
	 */
	private int precision;
	/**
	 * Holds the products that registered through addKnownCartesianProduct; nothing is removed from
	 * it.
	 */
	private HashSet<CartesianProduct> inKnownProducts;

	/**
	 * Create a Domain without a precision.
	 */
	public Domain(String name, Class type) {
		this.name = name;
		this.type = type;
		this.precision = -1;
		inKnownProducts = new HashSet<CartesianProduct>();
	}

	public Domain(String name, Class type, int precision) {
		this.name = name;
		this.type = type;
		this.precision = precision;
		inKnownProducts = new HashSet<CartesianProduct>();
	}

	public String getName() {
		return name;
	}

	public Class getType() {
		return type;
	}

	/**
	 * Registers a CartesianProduct this Domain is a member of.
	 */
	public void addKnownCartesianProduct(CartesianProduct cp) {
		inKnownProducts.add(cp);
	}

	public Collection<CartesianProduct> getKnownCartesianProducts() {
		return inKnownProducts;
	}

	public Object parse(String w) {
		if (w == null) {
			return null;
		}
		if (type.equals(Integer.class)) {
			return new Integer(w);
		} else if (type.equals(Double.class)) {
			return new Double(w);
		} else if (type.equals(String.class) || type.equals(Character.class)) {
			return (Object) w;
		} else {
			throw new RuntimeException("No parsing method for class " + type);
		}

	}

	@Override
	public int hashCode() {

		// Integer overflow is possible in the sum; the modulo keeps the sign, so the result may be
		// negative.
		return (name.hashCode() + type.hashCode()) % Integer.MAX_VALUE;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof Domain) {
			Domain od = (Domain) other;
			// Precision does not take part in equality, so Domains differing only in precision are
			// equal.
			if (od.getName().equals(this.name)
					&& od.getType().equals(this.type)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "Domain(" + name + ": " + type + ")";
	}

	/**
	 * Tries to to convert the class to a SQL-Type.
	 */
	public String getSqlType() {
		if (type.equals(String.class)) {
			// A precision, if given, becomes the length of the column.
			if (precision == -1) {
				return "VARCHAR";
			} else {
				return "VARCHAR(" + precision + ")";
			}
		} else if (type.equals(Integer.class)) {
			if (precision == -1) {
				// With no precision, Integer columns get INT(2).
				return "INT(2)";
			} else {
				return "INT(" + precision + ")";
			}
		} else if (type.equals(Character.class)) {
			if (precision == -1) {
				return "CHAR";
			}
			return "CHAR(" + precision + ")";
		} else if (type.equals(Date.class)) {
			return "DATE";
		} else if (type.equals(Double.class)) {
			return "DOUBLE";
		} else {
			throw new RuntimeException("No SQL-Type for class " + type
					+ " known.");
		}

	}

	public Class getClassForSqlType(String sqlType) {
		// Only bare names match; a type with a length such as "varchar(20)" throws.
		if ("varchar".equalsIgnoreCase(sqlType.trim())) {
			return String.class;
		} else if ("int".equalsIgnoreCase(sqlType.trim())) {
			return Integer.class;
		} else if ("char".equalsIgnoreCase(sqlType.trim())) {
			return Character.class;
		} else if ("double".equalsIgnoreCase(sqlType.trim())) {
			return Double.class;
		} else {
			throw new RuntimeException("No class for SQL-Type " + sqlType
					+ " known.");
		}

	}

	public Class getClassForSqlType(int sqlType, int precision) {
		if (java.sql.Types.VARCHAR == sqlType) {
			return String.class;
		} else if (java.sql.Types.INTEGER == sqlType) {
			return Integer.class;
		} else if (java.sql.Types.CHAR == sqlType) {
			// CHAR columns map to String here, while the string overload maps "char" to Character.
			return String.class;
		} else if (java.sql.Types.DOUBLE == sqlType) {
			return Double.class;
		} else {
			throw new RuntimeException("No class for SQL-Type " + sqlType
					+ " known.");
		}

	}

	/**
	 * Reads a column from a result set, using the Java class derived from
	 * the column's SQL type.
	 */
	public Object getObjectWithCorrectType(ResultSet rs, String key)
			throws SQLException {

		ResultSetMetaData md = rs.getMetaData();
		int i = rs.findColumn(key);

		int typeId = md.getColumnType(i);
		int precision = md.getPrecision(i);
		Class c = getClassForSqlType(typeId, precision);

		if (c.equals(String.class)) {
			return rs.getString(key);
		} else if (c.equals(Integer.class)) {
			// A SQL NULL comes back as 0 from getInt, so wasNull is checked.
			int v = rs.getInt(key);
			return rs.wasNull() ? null : v;
		} else if (c.equals(Double.class)) {
			double d = rs.getDouble(key);
			return rs.wasNull() ? null : d;
		} else {
			throw new RuntimeException("No class for SQL-Type with sql.Types-id " + typeId + " known.");
		}

	}
}
