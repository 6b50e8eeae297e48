// Stand-in for the B4X JavaObject library: constructors and methods by reflection.
package anywheresoftware.b4j.object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JavaObject extends AbsObjectWrapper<Object> {
    public void InitializeNewInstance(String className, Object[] args) throws Exception {
        for (Constructor<?> c : Class.forName(className).getConstructors()) {
            if (fits(c.getParameterTypes(), args)) {
                setObject(c.newInstance(args));
                return;
            }
        }
        throw new NoSuchMethodException(className);
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        for (Method m : getObject().getClass().getMethods()) {
            if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                return m.invoke(getObject(), args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Primitive parameters never fit here, since int.class.isInstance is false for any Integer;
     * the real JavaObject accepts boxed arguments for them.
     */
    private static boolean fits(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (types.length != args.length || !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return types.length == args.length;
    }
}
