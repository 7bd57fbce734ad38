package calvemex;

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
        // Keys are reduced to the list's hashCode, so different key lists with equal hashes
        // overwrite each other.
        map.put( getKey( keyList ) , value );
    }

    public void put( Object key1 , Object key2 , Object value  ){
        map.put( getKey( key1 , key2 ) , value );
    }

    public void put( Object key1 , Object key2 , Object key3 , Object value  ){
        map.put( getKey( key1 , key2 , key3 ) , value );
    }

    public Object get( LinkedList keyList ){
        return map.get( getKey( keyList ) );
    }

    public Object get( Object key1 , Object key2 ){
        return map.get( getKey( key1 , key2 ) );
    }

    public Object get( Object key1 , Object key2 , Object key3 ){
        return map.get( getKey( key1 , key2 , key3 ) );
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
        return getKey( keys );
    }

    private Object getKey( Object key1 , Object key2 , Object key3 ){
        LinkedList keys = new LinkedList();
        keys.add( key1 );
        keys.add( key2 );
        keys.add( key3 );
        return getKey( keys );
    }
    
}
