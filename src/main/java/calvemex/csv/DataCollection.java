/*
 * Holds records of one DataRecordType in insertion order and renders them as text, one record per
 * line, into a FastString sized in advance from the records' own length counts; sort reorders the
 * list in place by one key's values.
 */
package calvemex.csv;

import calvemex.FastString;
import calvemex.ListUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DataCollection {

  private DataRecordType myType;
  private LinkedList<DataRecord> records;


  public DataCollection(DataRecordType t) {
    this.myType = t;
    this.records = new LinkedList<DataRecord>();
  }


  public void addRecord(DataRecord d) {
    if(this.hasMatchingType(d))
      this.records.add(d);
    else
      throw new IllegalArgumentException("Data record type is not matching.");
  }


  /**
   * Types match when they have the same number of keys and the same keys, in any order.
   */
  public boolean hasMatchingType(DataRecord d) {
    return this.myType.equals(d.getRecordType());
  }

  public LinkedList<DataRecord> getRecordList() {
    return this.records;
  }

  public Iterator<DataRecord> iterator() {
    return this.records.iterator();
  }

  public List<String> getKeys() {
    return this.myType.getKeys();
  }

  public int size() {
    return this.records.size();
  }

  public int getCollectionStringLength() {
    int l = 0;
    for(DataRecord dr : this.records) {
      l += dr.getRecordStringLength();
    }
    // Adds one character per record for the line end that toFastString writes after it.
    return l + this.records.size();
  }

  public FastString toFastString() {
    FastString s = new FastString(this.getCollectionStringLength());
    int p = 0;
    for(DataRecord d : this.records) {
      FastString ds = d.toFastString();
      // p is the next write position; after the last record it equals getCollectionStringLength.
      s.insert(p, ds);
      p += ds.getSize();
      s.insertChar(p, '\n');
      p++;
    }

    return s;
  }

  @Override
  public String toString() {
    return this.toFastString().toString();
  }


  /**
   * Sorts the records by the values of key s.
   */
  public void sort(String s) {
    ListUtils.mergeSort(this.records, new DataRecord.RecordRelation(s));
  }

}
