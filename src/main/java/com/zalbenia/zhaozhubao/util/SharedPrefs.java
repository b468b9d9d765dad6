/*
 * Static helpers that read and write the private preference file named by PREFS_NAME. put picks an
 * editor method from the runtime type of the value, and get picks a getter from the runtime type
 * of the default. Every write ends in EditorCompat.apply, which uses apply found by reflection and
 * falls back to commit.
 */
package com.zalbenia.zhaozhubao.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefs {
	public static final String PREFS_NAME = "zhaozhubao_setting";
	
	/**
	 * Any call to this constructor throws.
	 */
	public SharedPrefs() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Types other than the five listed are stored as their toString text. A null value reaches
		// that branch and throws NullPointerException.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		EditorCompat.apply(editor);
	}
	
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// The type of the default decides which getter runs. If the stored value has another type,
		// SharedPreferences throws ClassCastException. A null default, or one of any other type,
		// returns null.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		
		return null;
	}
	
	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		EditorCompat.apply(editor);
	}
	
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		EditorCompat.apply(editor);
	}
	
	public static boolean contains(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return sp.contains(key);
	}
	
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return sp.getAll();
	}
	
	private static class EditorCompat {
		/**
		 * Looked up once when the class is initialised; it stays null when Editor has no apply
		 * method.
		 */
		private static final Method applyMethod = findApplyMethod();
		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
				return null;
			}
		}
		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					// apply writes asynchronously. Returning here keeps commit from writing a
					// second time.
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			} catch (InvocationTargetException e) {

			}
			// Reached when applyMethod is null or the reflective call threw; commit writes
			// synchronously.
			editor.commit();
		}
	}
}
