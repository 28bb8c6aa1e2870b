/*
 * Maps JSON onto objects by reflection. parse creates the instance and walks the class and then
 * each superclass; every annotated field whose key is present and not null is converted according
 * to the field's declared type. A List field recurses into parse for each element, so nested
 * objects follow the same rules. parseAsset reads and decodes an asset and turns any failure into
 * a logged null.
 */
package mobi.zendanix.sdk.json;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.android.log.Logger;

/**
 * Fills the @JSONField fields of a class, its superclasses' included, from a JSON object. A key
 * absent from the JSON leaves its field as it is.
 */
public class JSONParser {

    public static <T> T parse(String json, Class<T> type) throws Exception {
        return parse(new JSONObject(json), type);
    }

    /** Parses a JSON file of the app's assets; null when it is missing or unreadable. */
    public static <T> T parseAsset(Context context, String name, Class<T> type) {
        try {
            // The asset is read whole and decoded as UTF-8 before parsing. Any exception, whether
            // from opening the asset, reading it or parsing the JSON, ends here.
            return parse(new String(ZendaNixSDK.readAll(context.getAssets().open(name)), "UTF-8"), type);
        } catch (Exception ex) {
            Logger.e(ex);
            return null;
        }
    }

    private static <T> T parse(JSONObject json, Class<T> type) throws Exception {
        // newInstance needs an accessible no-argument constructor; without one, parse throws.
        T object = type.newInstance();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JSONField key = field.getAnnotation(JSONField.class);
                // A key set to JSON null is skipped like an absent one, so {"fee":null} leaves fee
                // at 0.
                if (key == null || !json.has(key.value()) || json.isNull(key.value())) {
                    continue;
                }
                field.setAccessible(true);
                // setAccessible lets private fields be written, and all the pay code classes use
                // private fields.
                field.set(object, value(json, key.value(), field));
            }
        }
        return object;
    }

    private static Object value(JSONObject json, String key, Field field) throws Exception {
        Class<?> type = field.getType();
        if (type == int.class) {
            return json.getInt(key);
        } else if (type == boolean.class) {
            return json.getBoolean(key);
        } else if (type == String.class) {
            return json.getString(key);
        } else if (type == List.class) {
            // The element type comes from the field's generic signature, for example
            // ChinaMobileCMGamePayCode for a List<ChinaMobileCMGamePayCode>.
            Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType())
                    .getActualTypeArguments()[0];
            JSONArray array = json.getJSONArray(key);
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Every element has to be a JSON object; an array of strings or numbers throws.
                list.add(parse(array.getJSONObject(i), itemType));
            }
            return list;
        }
        // Any other field type, such as long, double or a nested object, throws instead of being
        // skipped.
        throw new JSONException("unsupported field type " + type + " for " + key);
    }
}
