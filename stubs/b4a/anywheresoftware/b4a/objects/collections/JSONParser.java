// Stand-in for the B4A JSONParser: JSON objects become Map.MyMap and arrays java.util lists.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    public List NextArray() throws JSONException {
        return AbsObjectWrapper.ConvertToWrapper(new List(), convert(new JSONArray(text)));
    }

    public Map NextObject() throws JSONException {
        return AbsObjectWrapper.ConvertToWrapper(new Map(), convert(new JSONObject(text)));
    }

    private static Object convert(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            Map.MyMap map = new Map.MyMap();
            for (Iterator<String> keys = ((JSONObject) o).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(((JSONObject) o).get(key)));
            }
            return map;
        }
        if (o instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                list.add(convert(((JSONArray) o).get(i)));
            }
            return list;
        }
        return o;
    }
}
