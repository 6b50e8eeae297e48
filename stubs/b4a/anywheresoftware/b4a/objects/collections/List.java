// Stand-in for the B4A List.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
    public void Initialize() {
        setObject(new ArrayList<>());
    }

    public int getSize() {
        return getObject().size();
    }

    public Object Get(int index) {
        return getObject().get(index);
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    @SuppressWarnings("unchecked")
    public void SortType(String field, boolean ascending) {
        getObject().sort((a, b) -> (ascending ? 1 : -1) * ((Comparable<Object>) value(a, field)).compareTo(value(b, field)));
    }

    private static Object value(Object item, String field) {
        try {
            return item.getClass().getField(field).get(item);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
