/*
 * Stand-in for the B4A host's AbsObjectWrapper: a B4A type that holds one Java object.
 */
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
