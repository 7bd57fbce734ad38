/*
 * Lists the keys a record may hold, in the order they were added, and keeps the sum of their
 * lengths for sizing a record's text form.
 */
package calvemex.csv;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class DataRecordType {

  private Vector<String> allowedKeys;
  private int sumOfLabelSizes;

  public DataRecordType() {
    this.allowedKeys = new Vector<String>();
    this.sumOfLabelSizes = 0;
  }

  public void addKey(String k) {
    this.allowedKeys.add(k);
    // A repeated key is kept and its length counted again in the total.
    this.sumOfLabelSizes += k.length();
  }

  public boolean isAllowedKey(String k) {
    return this.allowedKeys.contains(k);
  }

  public List<String> getKeys() {
    LinkedList<String> keys = new LinkedList<String>();
    // The caller gets a new list, so changing it does not change the allowed keys.
    keys.addAll(this.allowedKeys);
    return keys;
  }

  public int size() {
    return this.allowedKeys.size();
  }

  public String getKey(int index) {
    return this.allowedKeys.get(index);
  }

  public int getSumOfLabelSizes() {
    return this.sumOfLabelSizes;
  }

  @Override
  public boolean equals(Object other) {
    if(other instanceof DataRecordType) {
      DataRecordType otherType = (DataRecordType)other;
      // Order is ignored: the types are equal when the sizes match and every key of this type
      // occurs in the other.
      if(otherType.allowedKeys.size() != this.allowedKeys.size())
        return false;
      Iterator<String> iterator = this.allowedKeys.iterator();
      while(iterator.hasNext()) {
        String k = iterator.next();
        if(!otherType.allowedKeys.contains(k))
          return false;
      }
      return true;
    }
    else
      return false;
  }

}
