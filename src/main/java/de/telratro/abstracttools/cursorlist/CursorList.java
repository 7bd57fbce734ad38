package de.telratro.abstracttools.cursorlist;

import calvemex.AbstractBinaryRelation;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

 /**
  * A CursorList is a doubly linked list of {@link Cursor} elements.
  * 
  * You can get the elements of the list through a method like {@link CursorList#getListElemAt(int)}.
  * A cursor can be traversed via {@link Cursor#hasNext()} , {@link Cursor#hasPrevious()}, {@link Cursor#getNext()} and {@link Cursor#getPrevious()}.
  * 
  * A CursorList can be cut or appended to another list. Appending does not copy,
  * both lists share the same cursors afterwards.
  * 
  * You can use this either like a stack or as a list.
  */
 public class CursorList<T> implements List<T>
 {

   private class CursorListManager<S extends T>
   {
     private Cursor<S> first;
     private Cursor<S> last;
     private int size;
     
     public CursorListManager(Cursor<S> first, Cursor<S> last, int size)
     {
       this.first = first;
       this.last = last;
       this.size = size;
     }

     public Cursor<S> getFirst()
     {
       return first;
     }

     public void setFirst(Cursor<S> first)
     {
       this.first = first;
     }

     public Cursor<S> getLast()
     {
       return last;
     }

     /**
      * The list keeps first and last both null or both non-null; the methods below rely on that
      * pairing to tell empty from non-empty.
      */
     public void setLast(Cursor<S> last)
     {
       if(last == null)
       {
         System.out.println("");
       }
       this.last = last;
     }

     public int getSize()
     {
       return size;
     }

     public void setSize(int size)
     {
       this.size = size;
     }
     
   }
   
   private CursorListManager<T> manager;
   
   public CursorList()
   {
     manager = new CursorListManager<T>(null, null, 0);
   }
   
   /**
    * The new list gets fresh cursors for the range, holding the same element objects as the
    * parent's cursors.
    */
   public CursorList(CursorList<T> parentList, int fromIndex, int toIndex)
   {
     Cursor<T> fe = parentList.getListElemAt(fromIndex);
     Cursor<T> te = parentList.getListElemAt(toIndex);
     
     //copy all references, so objects stay the same.
     manager = new CursorListManager<T>(null, null, 0);
     for(Cursor<T> c = fe; c != te; c = c.getNext())
       add(c.data);
     add(te.data);
   }

   @Override
   public int size()
   {
     return manager.size;
   }

   @Override
   public boolean isEmpty()
   {
     if(manager.size == 0)
       return true;
     else
       return false;
   }

   @Override
   public boolean contains(Object o)
   {
     if(isEmpty())
       return false;
     
     Cursor<T> e = manager.getFirst();
     if(o == null)
     {
       // The walk stops at the last cursor rather than at null, so the final element is still
       // tested by the check after the loop.
       for(;e.data != null && e != manager.getLast(); e = e.getNext())
         ;
       if(e.data == null)
         return true;
     }
     else
     {
       for(; !o.equals(e.data) && e != manager.getLast(); e = e.getNext())
         ;
       if(o.equals(e.data))
         return true;
     }
     return false;
   }
   

   @Override
   public Object[] toArray()
   {
     Object[] o = new Object[manager.size];
     Cursor<T> e = manager.getFirst();
     int i = 0;
     // The loop copies every element but the last, which the following check adds; e.g. three
     // elements give two loop passes plus one tail copy.
     while(e != null && e.hasNext())
     {
       o[i] = e.data;
       e = e.getNext();
       i++;
     }
     if(e != null && e == manager.getLast())
       o[i] = e.data;
     
     return o;
   }
   

   @Override
   public Object[] toArray(Object[] a)
   {
     Object[] b;
     if(a.length >= manager.size)
       b = a;
     else
       b = (Object[])Array.newInstance(
           a.getClass().getComponentType(), manager.size);
     
     Cursor<T> e = manager.getFirst();
     int i = 0;
     while(e != null && e.hasNext())
     {
       b[i] = e.data;
       e = e.getNext();
       i++;
     }
     if(e != null && e == manager.getLast())
     {
       b[i] = e.data;
       i++;
     }
     // As with java.util.List, when the given array is longer than the list, the slot right after
     // the last element is set to null.
     if(b.length > manager.size)
       b[i] = null;
     
     return b;
   }
   
   /**
    * Adds an element at the end of this list.
    * 
    * @param e
    * @return witness
    */
   @Override
   public boolean add(T e)
   {
     Cursor<T> n = new Cursor<T>(e, null, this.manager.getLast());
     
     // An empty list has no last cursor to link from, so the new cursor becomes the first as well.
     if(this.manager.getFirst() == null)
       this.manager.setFirst(n);
     else
       this.manager.getLast().setNext(n);
     
     this.manager.setLast(n);
     this.manager.size++;
       
     return true;
   }
   
   /**
    * Adds an element at the beginning of this list.
    * 
    * @param e
    * @return witness
    */
   public boolean push(T e)
   {
     Cursor<T> n = new Cursor<T>(e, this.manager.getFirst(), null);
     
     if(this.manager.getFirst() == null)
       this.manager.setLast(n);
     else
       this.manager.getFirst().setPrevious(n);
     
     this.manager.setFirst(n);
     this.manager.size++;
       
     return true;
   }
   
   @Override
   public boolean remove(Object o)
   {
     Cursor<T> e = manager.getFirst();
     if(e == null)
       return false;
     if(o == null)
     {
       for(;e.data != null && e.hasNext(); e = e.getNext())
         ;
     }
     else
     {
       for(; !o.equals(e.data) && e.hasNext(); e = e.getNext())
         ;
     }
     // The search loop ends either on a match or on the last cursor, so the match is tested again
     // here to tell the two apart.
     if(o == null ? e.data == null : o.equals(e.data))
     {
       Cursor<T> p = e.getPrevious();
       Cursor<T> n = e.getNext();
       // The four cases unlink an inner, last, first or only cursor and keep first and last in
       // step with the links.
       if(e.hasPrevious())
       {
         if(e.hasNext())
         {
           p.setNext(n);
           n.setPrevious(p);
         }
         else
         {
           p.setNext(null);
           manager.setLast(p);
         }
       }
       else
       {
         if(e.hasNext())
         {
           n.setPrevious(null);
           manager.setFirst(n);
         }
         else
         {
           manager.setFirst(null);
           manager.setLast(null);
         }
       }
       manager.size--;
       return true;
     }
     else
       return false;
   }

   @Override
   public boolean containsAll(Collection<?> c)
   {
     for(Object x : c)
     {
       if(!contains(x))
         return false;
     }
     return true;
   }

   @Override
   public boolean addAll(Collection<? extends T> c)
   {
     for(T x : c)
       add(x);
     
     return true;
   }

   @Override
   public boolean addAll(int index, Collection<? extends T> c)
   {
     if(index < 0 || index > size())
       throw new IndexOutOfBoundsException("Got index " + index + " in list of size " + manager.size);
     
     Cursor<T> e;
     
     Iterator<? extends T> iter = c.iterator();
     if (iter.hasNext())
     {
       // At index 0 the first element is pushed by hand so that the rest can be added after it
       // with insertAfter.
       if (index == 0)
       {
         // linken Rand des Arrays erzeugen.
         T o = iter.next();
         e = new Cursor<T>(o, manager.getFirst(), null);
         if (manager.getFirst() != null)
           manager.getFirst().setPrevious(e);
         manager.setFirst(e);
         if (manager.getLast() == null)
           manager.setLast(e);
         manager.size++;
       }
       else
       {
         e = getListElemAt(index - 1);
         // The iterator is restarted here because no element has been taken yet; every element is
         // then inserted after the cursor at index - 1.
         iter = c.iterator();
       }
       while (iter.hasNext())
       {
         e = insertAfter(e, iter.next());
       }
       return true;
     }
     else
       return false;
   }
   
   /**
    * Get the cursor at this index.
    * @param index
    * @return
    */
   public Cursor<T> getListElemAt(int index)
   {
     // Walks from the head, so access is linear in the index; an index past the end gives null,
     // and a negative one gives the first cursor.
     int count = 0;
     Cursor<T> e = manager.getFirst();
     while(e != null && count < index){
       e = e.getNext();
       count++;
     }
     return e;
   }
   
   /**
    * Get the first Element with this value.
    * In case of mutuals this will return only one of them.
    * @param data
    * @return
    */
   public Cursor<T> getListElem(T data)
   {
     Cursor<T> e = manager.getFirst();
     // Calls equals on each stored element, so a null element reached before a match throws
     // NullPointerException.
     while(e != null && !e.data.equals(data)){
       e = e.getNext();
     }
     return e;
   }
   
   /**
    * For a faster access to a cursor element.<br/>
    * Use in combination with <code>getLastCursor</code>
    * and {@link CursorList#getNextCursor(Cursor)} for succeding.
    *
    * @return
    */
   public Cursor<T> getFirstCursor()
   {
     return manager.getFirst();
   }
   
   /**
    * For a faster access to a cursor element.
    * Use this in combination with:<br/>
    * {@link Cursor#getPrevious()} to traverse the list.
    *
    * @return
    */
   public Cursor<T> getLastCursor()
   {
     return manager.getLast();
   }
   
   /**
    * For a faster access to a cursor element.
    * Use this in combination with:<br/>
    * {@link CursorList#getLastCursor()} to traverse the list.
    *
    * @return
    */
   public Cursor<T> getNextCursor(Cursor<T> c)
   {
     return c.getNext();
   }
   

    /**
     * For a faster access to a cursor element.
     * Use this in combination with:<br/>
     * {@link Cursor#getPrevious()} to traverse the list.
     *
     * @return
     */
   public Cursor<T> getPrevCursor(Cursor<T> c)
   {
     return c.getPrevious();
   }
   
   /**
    * Get the index of this cursor, or -1 if it is not in the list.
    * 
    * @param ele
    * @return
    */
   public int getIndexOf(Cursor<T> ele)
   {
     // Compares by identity, not equals, so only the very cursor object counts as found.
     int count = 0;
     Cursor<T> e = manager.getFirst();
     while(e != null && e != ele){
       e = e.getNext();
       count++;
     }
     if(e != null)
       return count;
     else
       return -1;
   }
   
   /**
    * Insert a new Element after current.
    * @param current
    * @param e
    */
   public Cursor<T> insertAfter(Cursor<T> current, T e)
   { 
     // The new cursor takes over current's old successor; with no successor it becomes the list's
     // last cursor.
     Cursor<T> n = current.getNext();
     Cursor<T> newEle = new Cursor<T>(e, n, current);
     current.setNext(newEle);
     if(n == null)
       this.manager.setLast(newEle);
     else
       n.setPrevious(newEle);
     manager.size++;
     
     return newEle;
   }
   
   /**
    * Insert a new Element before e.
    * @param e
    * @param o
    */
   public Cursor<T> insertBefore(Cursor<T> e, T o)
   {
     Cursor<T> p = e.getPrevious();
     Cursor<T> newEle = new Cursor<T>(o, e, p);
     e.setPrevious(newEle);
     if(p == null)
       this.manager.setFirst(newEle);
     else
       p.setNext(newEle);
     manager.size++;
     
     return newEle;
   }
   

   @Override
   public boolean removeAll(Collection<?> c)
   {
     boolean change = false;
     for(Object t: c)
     {
       change |= remove(t);
     }
     return change;
   }

   @Override
   public boolean retainAll(Collection<?> c)
   {
     throw new UnsupportedOperationException();
   }

   @Override
   public void clear()
   {
    // Only the ends are dropped; the cursors keep their links, so lists or iterators still holding
    // them see the old chain.
    manager.size = 0;
    manager.setFirst(null);
    manager.setLast(null);
   }

   @Override
   public T get(int index)
   {
     Cursor<T> e = getListElemAt(index);
     if(e != null)
       return e.data;
     else
       throw new NoSuchElementException("Index: " + index + " list's size: " + manager.size);
   }

   @Override
   public T set(int index, T element)
   {
     Cursor<T> e = getListElemAt(index);
     if(e != null)
     {
       T old = e.data;
       e.data = element;
       return old;
     }
     else
       throw new NoSuchElementException("Index: " + index + " list's size: " + manager.size);
   }
   
   public Cursor<T> getPreFirstElement()
   {
     // A detached cursor pointing at the first one, so a walk using getNext can start before the
     // first element; the list itself does not link back to it.
     return new Cursor<T>(null, manager.getFirst(), null);
   }
   
   public Cursor<T> getPostLastElement()
   {
     return new Cursor<T>(null, null, manager.getLast());
   }
   
   @Override
   public void add(int index, T element)
   {
     if(index < 0 || index > size())
       throw new IndexOutOfBoundsException("Got index " + index + " in list of size " + manager.size);
     
     // An empty list has no last cursor to link to, so first and last are both set to the single
     // new cursor.
     if(manager.size == 0 && index == 0)
     {
       Cursor<T> n = new Cursor<T>(element, null, null);
       manager.setFirst(n);
       manager.setLast(n);
     }
     else if(index == manager.size)
     {
       Cursor<T> n = new Cursor<T>(element, null, manager.getLast());
       manager.getLast().setNext(n);
       manager.setLast(n);
     }
     else
     {
       // Here 0 <= index < size, so a cursor exists at index and the new one goes in front of it.
       Cursor<T> e = getListElemAt(index);
       Cursor<T> p = e.getPrevious();
       Cursor<T> n = new Cursor<T>(element, e, p);
       if(p == null)
         manager.setFirst(n);
       else
         p.setNext(n);
       e.setPrevious(n);
     }
     manager.size++;
   }

   
   /**
    * Same insertion as add(int, T), but returns the new cursor for direct access later.
    */
   public Cursor<T> addAndPeek(int index, T element)
   {
     if(index < 0 || index > size())
       throw new IndexOutOfBoundsException("Got index " + index + " in list of size " + manager.size);
     
     Cursor<T> n;
     if(manager.size == 0 && index == 0)
     {
       n = new Cursor<T>(element, null, null);
       manager.setFirst(n);
       manager.setLast(n);
     }
     else if(index == manager.size)
     {
       n = new Cursor<T>(element, null, manager.getLast());
       manager.getLast().setNext(n);
       manager.setLast(n);
     }
     else
     {
       Cursor<T> e = getListElemAt(index);
       Cursor<T> p = e.getPrevious();
       n = new Cursor<T>(element, e, p);
       if(p == null)
         manager.setFirst(n);
       else
         p.setNext(n);
       e.setPrevious(n);
     }
     manager.size++;
     
     return n;
   }

   /**
    * Pop Operations
    *****************************************************************************************************************************
    *****************************************************************************************************************************
    */

   /**
    * Removes the first element of this list.
    *
    * @return The value of the first element, or null if the list is empty
    */
   public T pop()
   {
     if(manager.size > 0)
     {
       Cursor<T> f = manager.first;
       manager.size--;
       manager.first = f.getNext();
       // When the removed cursor was the only one, last must be cleared too, keeping first and
       // last both null.
       if(manager.first == null)
         manager.last = null;
       else
         manager.first.setPrevious(null);
       return f.data;
     }
     else
       return null;
   }

   /***
    * Push/Pop Operations
    *****************************************************************************************************************************
    *****************************************************************************************************************************
    */

   public T peek()
   {
     if(manager.size > 0)
     {
       return manager.first.data;
     }
     else
       return null;
   }
   
   public T peekLast()
   {
     if(manager.size > 0)
     {
       return manager.last.data;
     }
     else
       return null;
   }
   

   /***
    * Additional Methods
    *****************************************************************************************************************************
    *****************************************************************************************************************************
    */
   public T removeLast()
   {
     if(manager.size > 0)
     {
       Cursor<T> f = manager.last;
       manager.size--;
       // When the removed cursor was the only one, first must be cleared too, keeping first and
       // last both null.
       manager.last = f.getPrevious();
       if(manager.last != null)
         manager.last.setNext(null);
       else
         manager.first = null;
       return f.data;
     }
     else
       return null;
   }
   
   /**
    * This will remove the given Element from the list.
    * 
    * @param e
    * @return
    */
   public T remove(Cursor<T> e)
   {
     Cursor<T> p = e.getPrevious();
     Cursor<T> n = e.getNext();
     if(p != null)
       p.setNext(n);
     else
       manager.setFirst(n);
     if(n != null)
       n.setPrevious(p);
     else
       manager.setLast(p);
     // The size is never lowered below zero, even when the cursor is removed twice or belongs to
     // another list.
     if(manager.size > 0)
       manager.size--;
     return e.data;
   }

   @Override
   public T remove(int index)
   {
     if(index < 0 || index >= size())
       throw new IndexOutOfBoundsException("Got index " + index + " in list of size " + manager.size);
     
     return remove(getListElemAt(index)); 
   }

   @Override
   public int indexOf(Object o)
   {
     Cursor<T> e = manager.getFirst();
     int count = 0;
     if(o == null)
     {
       for(; e != null && e.data != null; e = e.getNext())
       {
         count++;
       }
     }
     else
     {
       for(; e != null && !o.equals(e.data); e = e.getNext())
       {
         count++;
       }
     }
     if(e == null)
       return -1;
     else
       return count;
   }

   @Override
   public int lastIndexOf(Object o)
   {
     Cursor<T> e = manager.getLast();
     int count = 0;
     if(o == null)
     {
       for(; e != null && e.data != null; e = e.getPrevious())
       {
         count++;
       }
     }
     else
     {
       for(; e != null && !o.equals(e.data); e = e.getPrevious())
       {
         count++;
       }
     }
     if(e == null)
       return -1;
     else
       return manager.size - count - 1;
   }
   
   /**
    * Append another CursorList at the end of the first.
    * Afterwards the other list shares its manager with this list.
    * 
    * It will not be cloned.
    * 
    * @param other
    */
   public void append(CursorList<T> other)
   {
     // When one list is empty the two simply share the other's manager; otherwise the chains are
     // linked and both lists share this manager, so later changes through either list show in
     // both.
     if(this.manager.getLast() == null)
     {
       this.manager = other.manager;
     }
     else if(other.manager.getLast() == null)
     {
       other.manager = this.manager;
     }
     else
     {
       this.manager.getLast().setNext(other.manager.getFirst());
       other.manager.getFirst().setPrevious(this.manager.getLast());
       this.manager.size += other.manager.size;
       this.manager.setLast(other.manager.getLast());
       other.manager = this.manager;
     }
   }
   
   public class CursorListIterator<S extends T> implements ListIterator<S>
   {
     private Cursor<S> current;
     private int currentIndex = 0;
     
     @SuppressWarnings("unchecked")
     public CursorListIterator(int start)
     {
       // The iterator stands one step before the element to return next, so at start 0 a detached
       // cursor in front of the first one is used.
       currentIndex = start;
       if(start == 0)
       {
         current = new Cursor<S>(null, (Cursor<S>) manager.getFirst(), null);
       }
       else
       {
         // The cursor before start is taken, so start equal to size gives the last one.
         current = (Cursor<S>) getListElemAt(start - 1);
       }
     }
     
     @Override
     public boolean hasNext()
     {
       return current.hasNext();
     }
  
     @Override
     public S next()
     {
       currentIndex++;
       current = current.getNext();
       return current.data;
     }
  
     @Override
     public boolean hasPrevious()
     {
       return currentIndex > 0;
     }
  
     @Override
     public S previous()
     {
       S data = current.data;
       currentIndex--;
       current = current.hasPrevious() ? current.getPrevious() : new Cursor<S>(null, current, null);
       return data;
     }
  
     @Override
     public int nextIndex()
     {
       // currentIndex counts the elements before the iterator's position, which is the next index.
       return currentIndex;
     }
  
     @Override
     public int previousIndex()
     {
       return currentIndex - 1;
     }
  
     @SuppressWarnings("unchecked")
     @Override
     public void remove()
     {
       // Removes the cursor last returned; the iterator still stands on it, and its links still
       // lead on to the next one.
       CursorList.this.remove((Cursor<T>) current);
     }

     @Override
     public void set(S e)
     {
       current.data = e;
     }
  
     @Override
     public void add(Object e)
     {
       throw new UnsupportedOperationException();
     }
  
   }

   /**
    * Cuts this list after the given cursor.
    * Everything behind the cursor is moved into the returned list.
    * 
    * @param at
    * @return
    */
   public CursorList<T> cut(Cursor<T> at)
   {
     CursorList<T> newList = new CursorList<T>();
     
     if(at == null)
       return newList;
     
     Cursor<T> atn = at.getNext();
     if(atn != null)
     {
       atn.setPrevious(null);
       // The tail keeps the old last cursor and its size is recounted by walking it, so no index
       // has to be known.
       newList.manager.last = manager.last;
       newList.manager.first = atn;
       newList.reCountSize();
     }
     at.setNext(null);
     manager.last = at;
     reCountSize();
     
     return newList;
   }
   
   /**
    * Cuts this list after the given cursor, using its index to compute the sizes.
    * 
    * @param at
    * @param index
    * @return
    */
   public CursorList<T> cut(Cursor<T> at, int index)
   {
     CursorList<T> newList = new CursorList<T>();
     
     if(at == null)
       return newList;
     
     Cursor<T> atn = at.getNext();
     if(atn != null)
     {
       atn.setPrevious(null);
       newList.manager.last = manager.last;
       newList.manager.first = atn;
       // Sizes come from the index instead of a walk; e.g. size 7 cut at index 2 gives 3 here and
       // 4 in the new list.
       newList.manager.size = manager.size - index - 1;
     }
     at.setNext(null);
     manager.last = at;
     manager.size = index + 1;
     
     return newList;
   }
   
   /**
    * Basic Cut for List, after the element at the given index.
    * 
    * @param index
    * @return
    */
   public CursorList<T> cutAt(int index)
   {
     return cut(getListElemAt(index), index);
   }
   
   /**
    * Auto Cut in half, or a close half.
    * 
    * @return
    */
   public CursorList<T> cutInHalf()
   {
     // The left part keeps the larger half; e.g. size 5 gives m = 2, so indices 0..2 stay and 3..4
     // move.
     int m = manager.size / 2 + manager.size % 2 - 1;
     return cutAt(m);
   }
   
   /**
    * Cut at the first occurence of the given object.
    * 
    * @param o
    * @return
    */
   public CursorList<T> cutAtFirsOccurenceOf(T o)
   {
     return cut(getListElem(o));
   }
   
   /**
    * Recounts the size by walking from the first cursor.
    */
   private void reCountSize()
   {
     Cursor<T> c = manager.first;
     int count = 0;
     while(c != null)
     {
       c = c.getNext();
       count++;
     }
     manager.size = count;
   }
   
   /**
    * Basic Merge sort
    */
   public void sort(AbstractBinaryRelation<T, T> r)
   {
     if(manager.size <= 1)
       return;
     
     // The left half stays in this list; each half is sorted on its own before merging.
     CursorList<T> rightHalf = cutInHalf();
     this.sort(r);
     rightHalf.sort(r);
     
     CursorList<T> newList = new CursorList<T>();
     
     while(manager.size > 0 && rightHalf.manager.size > 0)
     {
       T mine = peek();
       T others = rightHalf.peek();
       // On ties the left element is taken first when the relation holds for equal values, which
       // keeps the sort stable.
       if(r.inRelation(mine, others))
       {
         pop();
         newList.add(mine);
       }
       else
       {
         rightHalf.pop();
         newList.add(others);
       }
     }
     
     // At most one half still has elements; it is already sorted, so it is linked on as a whole.
     if(manager.size > 0)
       newList.append(this);
     if(rightHalf.manager.size > 0)
       newList.append(rightHalf);
     
     // This list takes over the merged chain by sharing the manager of the temporary list.
     manager = newList.manager;
   }
   
   /**
    * Basic Merge sort
    */
   public void sort()
   {
     sort((AbstractBinaryRelation) AbstractBinaryRelation.getLTOERelationForComparables());
   }
   
   public void sortDescending()
   {
     sort((AbstractBinaryRelation) AbstractBinaryRelation.getGTOERelationForComparables());
   }

   @Override
   public ListIterator<T> listIterator()
   {
     return new CursorListIterator<T>(0);
   }

   @Override
   public ListIterator<T> listIterator(int index)
   {
     return new CursorListIterator<T>(index);
   }

   @Override
   public Iterator<T> iterator()
   {
     return new CursorListIterator<T>(0);
   }

   @Override
   public List<T> subList(int fromIndex, int toIndex)
   {
     throw new UnsupportedOperationException();
   }
   
   //WARNING this can be a large operation.
   @Override
   public String toString()
   {
     StringBuilder sb = new StringBuilder();
     
     sb.append("[");
     
     for(Object o: this)
     {
       sb.append(o + ", ");
     }
     
     // Removes the trailing ", " left after the last element.
     if(this.manager.size > 0)
       sb.replace(sb.length() - 2, sb.length(), "");
     
     sb.append("]");
     
     return sb.toString();
   }
 }
