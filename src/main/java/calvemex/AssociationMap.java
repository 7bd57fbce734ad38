package calvemex;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Special treatment of maps: Accept multiple
 * keys for values.
 *
 */
public class AssociationMap {

    private TreeMap map;

    public AssociationMap(){
        map = new TreeMap();
    }

    /**
     * Put a value into the association map.
     */
    public void put( LinkedList keyList , Object value ){
        // Keys are grouped by the list's hashCode; key lists with equal hashes
        // share a bucket and are told apart by the lists themselves.
        HashMap bucket = (HashMap) map.get( getKey( keyList ) );
        if( bucket == null ){
            bucket = new HashMap();
            map.put( getKey( keyList ) , bucket );
        }
        bucket.put( new LinkedList( keyList ) , value );
    }

    public void put( Object key1 , Object key2 , Object value  ){
        put( (LinkedList) getKey( key1 , key2 ) , value );
    }

    public void put( Object key1 , Object key2 , Object key3 , Object value  ){
        put( (LinkedList) getKey( key1 , key2 , key3 ) , value );
    }

    public Object get( LinkedList keyList ){
        HashMap bucket = (HashMap) map.get( getKey( keyList ) );
        return bucket == null ? null : bucket.get( keyList );
    }

    public Object get( Object key1 , Object key2 ){
        return get( (LinkedList) getKey( key1 , key2 ) );
    }

    public Object get( Object key1 , Object key2 , Object key3 ){
        return get( (LinkedList) getKey( key1 , key2 , key3 ) );
    }
    
    /**
     * Boxed to Integer because TreeMap needs comparable keys.
     */
    private Object getKey( LinkedList keyList ){
        return new Integer( keyList.hashCode() );
    }

    private Object getKey( Object key1 , Object key2 ){
        LinkedList keys = new LinkedList();
        keys.add( key1 );
        keys.add( key2 );
        return keys;
    }

    private Object getKey( Object key1 , Object key2 , Object key3 ){
        LinkedList keys = new LinkedList();
        keys.add( key1 );
        keys.add( key2 );
        keys.add( key3 );
        return keys;
    }
    
}
