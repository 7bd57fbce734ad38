package de.telratro.abstracttools.xml;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Provides functions to transform Java objects into XML-structures and back, with the help of reflection.
 */
public class XmlSerializer {
    
    /**
     * Serializes a Java object into an XmlElement with the given tag name. Arrays and collections produce one child
     * element per entry, tagged with the class name of the entry. Strings and primitive types are written as PCDATA.
     * Any other object produces one child element per declared field, tagged with the field name, which in turn is
     * serialized as described above.
     * 
     * @param object The object which should be serialized.
     * @param tagName The name of the XmlElement which will be created (i.e. the start- and end tag of the XML-text.)
     * @return An XmlElement representing the java object. For example, if called with a string and tagName = "data",
     *         this would return an XmlElement which looks like this in XML-text: <data>MyDataAsText</data>
     * @throws IllegalAccessException Thrown when a field of the object can not be read.
     */
    public static XmlElement xmlSerialize(Object object, String tagName) throws IllegalAccessException {

        // Recursion ends at strings and primitive-typed objects; any other object is walked field
        // by field, so a field that refers back to an enclosing object recurses without end.
        XmlElement element = new XmlElement(tagName);
        if (object == null) {
            return element;
        }
        Class classOfObject;      
        classOfObject = object.getClass();
        if (classOfObject.isArray()) {
            // Each entry is tagged with its runtime class name so the collection branch of
            // xmlDeSerialize can load it with Class.forName; a null entry is written as an
            // empty element tagged with the component type.
            for (int i = 0; i < Array.getLength(object); i++) {
                Object arrayObj = Array.get(object, i);
                Class arrayElemClass = arrayObj != null ? arrayObj.getClass() : classOfObject.getComponentType();
                element.addChild(xmlSerialize(arrayObj, arrayElemClass.getName()));
            }
            return element;
        } else if (Collection.class.isAssignableFrom(classOfObject)) {
            Collection childCollection = (Collection)object;
            for (Object collectionElem : childCollection) {
                if (collectionElem == null) {
                    continue;
                }
                Class collectionElemClass = collectionElem.getClass();
                element.addChild(xmlSerialize(collectionElem, collectionElemClass.getName()));
            }
            return element;
        } else if (classOfObject.isAssignableFrom(String.class)
                || MethodType.methodType(classOfObject).unwrap().returnType().isPrimitive()) {
            // A primitive field arrives boxed, so its wrapper class stands for the primitive type.
            element.setPCDATA(object.toString());
            return element;
        } else {
            
            // Only fields declared by this class are written; inherited fields are not, and
            // private fields make field.get throw IllegalAccessException.
            Field []fieldsOfObject = classOfObject.getDeclaredFields();
            for (Field field : fieldsOfObject) { 
                // Static fields and null field values are not written.
                if (!Modifier.isStatic(field.getModifiers()) && field.get(object) != null) {
                    element.addChild(xmlSerialize(field.get(object), field.getName()));
                }
            }
            return element;
        }
    }
    
    /**
     * Deserializes an XmlElement (like the output of xmlSerialize) and returns an object of the type clazz, filled with
     * the values of the element. If the structure of the XmlElement does not fit the structure of clazz, this will fail.
     * <br> Arrays are created with one entry per child element. Collections are instantiated from clazz and filled with
     * the child elements, whose class is taken from their tag name. Strings are read from the PCDATA. Any other class
     * needs a public constructor without arguments and a declared field for every child element, named like the tag of
     * the child.
     * 
     * @param xmlEle The XmlElement which describes the object.
     * @param clazz The class type of the desired object.
     * @return An object with the class type clazz, with its fields set to the new values. Note: You will have to cast this object, i.e. (MyDataBuffer) xmlDeSerialize(xmlObj, MyDataBuffer.class).
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws ClassNotFoundException
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchFieldException
     */
    public static Object xmlDeSerialize(XmlElement xmlEle, Class clazz) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException, NoSuchFieldException,
            ClassNotFoundException {

        Class objClass = clazz;
        if (objClass.isArray()) {
            // The array length is the number of children matching the pattern ".*", and the loop
            // below fills one slot per child; both counts must agree or Array.set goes out of
            // bounds.
            Object array = Array.newInstance(objClass.getComponentType(),
                    xmlEle.getNumberOfChildrenMatching(".*"));
            Class arrayMemberClass = objClass.getComponentType();
            int i = 0;
            for (XmlElement childEle : xmlEle.getChildren()) {
                Array.set(array, i, xmlDeSerialize(childEle, arrayMemberClass));
                i++;
            }
            return array;
        } else if (Collection.class.isAssignableFrom(objClass)) {
            // newInstance is called on clazz itself, so clazz must be a concrete class with a
            // no-argument constructor.
            Collection collect = (Collection)objClass.newInstance();
            for (XmlElement childEle : xmlEle.getChildren()) {
                // the class of each member is given by the tag name of its element
                Class memberClass = Class.forName(childEle.getQName());
                collect.add(xmlDeSerialize(childEle, memberClass));
            }
            return collect;
        } else if (objClass.isPrimitive() || MethodType.methodType(objClass).unwrap().returnType().isPrimitive()) {
            // Primitive and wrapper classes reach the helper below, which compares them with wrapper classes.
            return xmlDeserializePrimitiveObject(xmlEle, objClass);
        } else if (objClass.isAssignableFrom(String.class)) {
            return xmlEle.getPCDATA();
        } else {

            // getConstructor finds only a public constructor without arguments; otherwise
            // NoSuchMethodException is thrown.
            Constructor constr = objClass.getConstructor();
            Object newlyCreated = constr.newInstance();
            
            for (XmlElement childEle : xmlEle.getChildren()) {
                String fieldName = childEle.getQName();
                // Every child tag must name a field declared in objClass itself; an unknown tag
                // throws NoSuchFieldException.
                Field field = objClass.getDeclaredField(fieldName);
                Class fieldClass = field.getType();
                field.set(newlyCreated, xmlDeSerialize(childEle, fieldClass));
            }
            return newlyCreated;
        }
    }

    /**
     * The primitive class is replaced by its wrapper class, e.g. int.class by Integer.class, which
     * one of the tests then matches.
     */
    private static Object xmlDeserializePrimitiveObject(XmlElement xmlEle, Class objClass) {
        objClass = MethodType.methodType(objClass).wrap().returnType();
        if (objClass.isAssignableFrom(Integer.class)) {
            return new Integer(xmlEle.getPCDATA());
        } else if (objClass.isAssignableFrom(Long.class)) {
            return new Long(xmlEle.getPCDATA());
        } else if (objClass.isAssignableFrom(Float.class)) {
            return new Float(xmlEle.getPCDATA());
        } else if (objClass.isAssignableFrom(Double.class)) {
            return new Double(xmlEle.getPCDATA());
        } else if (objClass.isAssignableFrom(Boolean.class)) {
            return new Boolean(xmlEle.getPCDATA());
        } else if (objClass.isAssignableFrom(Short.class)) {
            return new Short(xmlEle.getPCDATA());
        } else if (objClass.isAssignableFrom(Character.class)) {
            // Only the first character of the PCDATA is used; empty PCDATA throws
            // StringIndexOutOfBoundsException.
            return new Character(xmlEle.getPCDATA().charAt(0));
        } else if (objClass.isAssignableFrom(Byte.class)) {
            return new Byte(xmlEle.getPCDATA());
        } else {
            throw new RuntimeException("Unhandled primitive class: " + objClass);
        }
    }
}
