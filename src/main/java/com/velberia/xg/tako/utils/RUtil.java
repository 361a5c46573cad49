package com.velberia.xg.tako.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Finds the plug-in's resources by name, so its code needs no compile-time R of the host app.
 */
public class RUtil {

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getString(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getResourceDeclareColorInt(Context context, String name) {
		return getIdentifier(context, name, "color");
	}

	public static int getResourceDeclareDimenInt(Context context, String name) {
		return getIdentifier(context, name, "dimen");
	}

	/**
	 * Styleable arrays and indices exist only as fields of the app's R$styleable, so they are read
	 * by reflection; null or 0 when the field is missing.
	 */
	public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
		Object value = getStyleableField(context, name);
		return value instanceof int[] ? (int[]) value : null;
	}

	public static int getResourceDeclareStyleableInt(Context context, String name) {
		Object value = getStyleableField(context, name);
		return value instanceof Integer ? (Integer) value : 0;
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static Object getStyleableField(Context context, String name) {
		try {
			Field field = Class.forName(context.getPackageName() + ".R$styleable").getField(name);
			return field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
