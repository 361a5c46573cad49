package com.velberia.xg.tako.widget;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps JSON onto model classes by their field names: text, whole numbers, nested models and
 * ArrayLists of either (element type from the field's generic type). Keys with no field, and
 * fields with no key or a null, are skipped.
 */
public class JSONHelper {

	public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
		return toObject(new JSONObject(json), clazz);
	}

	private static <T> T toObject(JSONObject json, Class<T> clazz) throws JSONException {
		try {
			T object = clazz.getDeclaredConstructor().newInstance();
			for (Field field : clazz.getDeclaredFields()) {
				Object value = json.opt(field.getName());
				if (Modifier.isStatic(field.getModifiers()) || value == null || value == JSONObject.NULL) {
					continue;
				}
				field.setAccessible(true);
				field.set(object, toValue(value, field.getType(), field.getGenericType()));
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new JSONException("cannot map onto " + clazz.getName() + ": " + e);
		}
	}

	private static Object toValue(Object value, Class<?> type, Type genericType) throws JSONException {
		if (type == String.class) {
			return value.toString();
		} else if (type == int.class || type == Integer.class) {
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
		} else if (type.isAssignableFrom(ArrayList.class)) {
			Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.isNull(i) ? null : toValue(array.get(i), (Class<?>) itemType, itemType));
			}
			return list;
		}
		return toObject((JSONObject) value, type);
	}
}
