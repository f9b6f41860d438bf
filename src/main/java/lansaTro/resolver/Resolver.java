/*
 * Maps an interface class to a registered implementation and lazily creates one cached instance
 * per interface, so addClass must precede find for that interface.
 */
package lansaTro.resolver;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

public class Resolver {
	private static Resolver _me=null;
	private Hashtable<Class<?>, Object> _objects = new Hashtable<Class<?>, Object>();
	private Hashtable<Class<?>, Class<?>> _classes = new Hashtable<Class<?>, Class<?>>();
	
	public static Resolver getDefault(){
		if (_me==null) _me=new Resolver();
		return _me;
	}
	
	private Resolver(){}

	@SuppressWarnings("unchecked")
	public <I> I find(Class<I> i, Context context) {
		Object o=null;
		
		if ((o=_objects.get(i))==null){
			Class<?> c=findClass(i);
			if (c!=null){
				try {
					// Requires a public constructor taking one Context; on failure the stack trace
					// is printed, null is returned and nothing is cached, so later calls retry.
					Constructor<?> con = c.getConstructor(Context.class);
					o=con.newInstance(context);
					_objects.put(i, o);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		return (I) o;
	}
	
	private Class<?> findClass(Class<?> i){
		return _classes.get(i);
	}
	
	public void addClass(Class<?> i, Class<?> c){
		_classes.put(i,c);
	}
}
