package sjava.code;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import sjava.datatypes.values.Value;

/**
 * Klasse, die von den Code-Elementen genutzt wird, um einen Ausfuehrungsschritt
 * durchzufuehren. Hat die Moeglichkeit, den Zustand des Elements zu sichern
 * oder zu beeinflussen, die interne Logik des Elements aber zu ueberspringen.
 */
public class Checkpoint {
	
	/**
	 * Referenz auf das erzeugende Objekt, also das StepAble. Rueckverfolgbarkeit
	 * ist noetig.
	 */
	protected StepAble myStepAble;
	
	/**
	 * Rueckgabewert. Wird in einigen Kind-Klassen genutzt.
	 */
	public Value returnValue;
	
	/**
	 * Erzeugt einen neuen Checkpoint ausgehend von einem Ausfuehrungselement
	 * 
	 * @param s Ausfuehrungselement, das gesichert werden soll
	 */
	public Checkpoint(StepAble s) {
		this.myStepAble = s;
		this.returnValue = null;
	}
	
	/**
	 * Liefert das Code-Element, von dem dieser Checkpoint generiert wurde und
	 * dessen Daten er haelt.
	 * 
	 * @return das StepAble spezieller Klasse
	 */
	public StepAble getMyStepAble() {
		return myStepAble;
	}

	/**
	 * Erzeugt eine Kopie dieses Checkpoints per Reflection. Alle nicht-finalen
	 * Felder, die in der konkreten Klasse deklariert sind, werden uebernommen,
	 * dazu der Rueckgabewert.
	 */
	@Override
	public Object clone() {
		// The copy is made with the constructor of the runtime subclass, so each subclass needs a
		// matching constructor or cloning throws a RuntimeException.
		Class clazz = getClass();
		try {
			Class outerClass = myStepAble.getClass();
			Object copy;
			// An inner class constructor takes the enclosing instance first; the StepAble is
			// passed as that instance too, which works only if it is of the outer class type.
			if (clazz.isMemberClass()) {
				Constructor c = clazz.getDeclaredConstructor(outerClass, StepAble.class);
				copy = c.newInstance(this.myStepAble, this.myStepAble);
			} else {
				Constructor c = clazz.getDeclaredConstructor(StepAble.class);
				copy = c.newInstance(this.myStepAble);
			}
			// Alle Felder durchklappern
			for (Field f : clazz.getDeclaredFields()) {
				int modifiers = f.getModifiers();
				// Final fields cannot be set here, so they keep whatever the constructor gave
				// them.
				if (Modifier.isFinal(modifiers)) {
					continue;
				}
				f.set(copy, f.get(this));
			}
			((Checkpoint) copy).returnValue = this.returnValue;
			return copy;
		} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException("Cloning of checkpoint for " + this.myStepAble + " failed.", e);
		}
	}

}
