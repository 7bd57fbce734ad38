/*
 * Stores one value per key of its DataRecordType and keeps a running total of value lengths, so
 * the text form can be sized without walking the values; toFastString writes each key as key:
 * value; in the type's key order.
 */
package calvemex.csv;

import calvemex.AbstractBinaryRelation;
import calvemex.FastString;

import java.util.Hashtable;
import java.util.List;

public class DataRecord {

  private DataRecordType myType;
  private int sumOfValueLengths;
  public Hashtable<String, String> data;


  public DataRecord(DataRecordType t) {
    this.myType = t;
    this.data = new Hashtable<String, String>();
    this.sumOfValueLengths = 0;
  }


  public void set(String key, String value) {
    if(this.myType.isAllowedKey(key)) {
      String s = this.data.get(key);
      // Overwriting a key first subtracts the old value's length, so the total counts only current
      // values.
      if(s != null)
        this.sumOfValueLengths -= s.length();
      this.data.put(key, value);
      this.sumOfValueLengths += value.length();
    }
    else
      throw new IllegalArgumentException("Key "+key+" is not an allowed key in this DataRecord.");
  }


  public String get(String key) {
    return this.data.get(key);
  }


  public DataRecordType getRecordType() {
    return this.myType;
  }

  public int getRecordStringLength() {
    // Each key adds a colon, a space and a semicolon, hence 3 per key: keys id and name with
    // values 7 and Bo give 3 + 6 + 6 = 15, the length of id: 7;name: Bo;.
    return this.sumOfValueLengths + this.myType.getSumOfLabelSizes() + 3*this.myType.size();
  }


  public List<String> getKeys() {
    return this.myType.getKeys();
  }


  public FastString toFastString() {
    FastString s = new FastString(this.getRecordStringLength());
    int p = 0;
    int valueLength = 0;

    FastString headerTerminator = new FastString(": ");

    // Keys are written in the order they were added to the type, not the table's order.
    for(int i=0; i<this.myType.size(); i++) {
      String key = this.myType.getKey(i);
      String value = this.data.get(key);
      valueLength += value.length();

      s.insert(p, key);
      p += key.length();
      s.insertChar(p, ':');
      p += 1;
      s.insertChar(p, ' ');
      p += 1;

      s.insert(p, value);
      p += value.length();

      s.insertChar(p, ';');
      p += 1;
    }

    return s;
  }


  @Override
  public String toString() {
    return this.toFastString().toString();
  }



  /**
   * Orders records by the value of one key; a record without a value comes last.
   */
  public static class RecordRelation implements AbstractBinaryRelation {

    private String key;

    public RecordRelation(String s) {
      this.key = s;
    }

    /**
     * True when o1 may stand before o2: equal values count as in order, and a missing value in o1
     * gives false even when o2 also lacks one.
     */
    public boolean inRelation(Object o1, Object o2) {
      String v1 = ((DataRecord)o1).get(this.key);
      String v2 = ((DataRecord)o2).get(this.key);
      if(v1 == null) return false;
      if(v2 == null) return true;
      return v1.compareTo(v2) <= 0;
    }

  }

}
