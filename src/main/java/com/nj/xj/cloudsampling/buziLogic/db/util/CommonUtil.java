/*
 * Copies entity fields by reflection between objects and database rows, ContentValues or string
 * maps. Each method walks the entity class's own declared fields, capitalizes the first letter of
 * each field name and calls the matching set or get method. Only the boxed types listed in each
 * method are copied, so primitive fields such as int are skipped because their type never matches.
 */
package com.nj.xj.cloudsampling.buziLogic.db.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class CommonUtil {

	@SuppressWarnings("rawtypes")
	public static void SetEntity(Object poEntity, Cursor poCursor) {
		Class cls = poEntity.getClass();
		Field[] fields = cls.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {
			String strfldName = fields[i].getName();
			String StrFirstChar = strfldName.substring(0, 1).toUpperCase();
			String strendName = strfldName.substring(1);
			String strfld = StrFirstChar + strendName;
			Method method;
			try {
				method = cls.getDeclaredMethod("set" + strfld,
						fields[i].getType());
				method.setAccessible(true);
				if (fields[i].getType() == Integer.class) {
					method.invoke(
							poEntity,
							poCursor.getInt(poCursor.getColumnIndex(strfld)));
				}
				if (fields[i].getType() == String.class) {
					method.invoke(
							poEntity,
							poCursor.getString(poCursor.getColumnIndex(strfld)));
				}
				if (fields[i].getType() == Long.class) {
					method.invoke(
							poEntity,
							poCursor.getLong(poCursor.getColumnIndex(strfld)));
				}
				// The Boolean comes from the column text: "true" in any case gives true, and
				// anything else, null included, gives false.
				if (fields[i].getType() == Boolean.class) {
					method.invoke(
							poEntity,
							Boolean.parseBoolean(poCursor
									.getString(poCursor
											.getColumnIndex(strfld))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@SuppressWarnings("rawtypes")
	public static void FillContentValuesFromEntity(ContentValues poCV,
			Object poEntity) {
		// A field without a public getter is skipped. Any other failure stops the loop. Fields
		// already written stay in poCV.
		try {
			Field[] fields = poEntity.getClass().getDeclaredFields();

			for (int j = 0; j < fields.length; j++) { // 遍历所有属性
				Field field = fields[j];
				String name = field.getName(); // 获取属性的名字
				String Str1 = name.substring(0, 1).toUpperCase();
				name = name.substring(1);
				// ContentValues keys use the capitalized name, e.g. field goodsName becomes key
				// GoodsName, the same column name SetEntity reads.
				String name1 = Str1 + name;
				String type = field.getType().toString(); // 获取属性的类型
				String getName = "get" + name1;
				Class poClass = poEntity.getClass();
				Method getMethod;
				try {
					// getMethod finds public getters, inherited ones included, while the fields
					// come only from the class itself.
					getMethod = poClass.getMethod(getName);
				} catch (NoSuchMethodException e) {
					continue;
				}
				Object fieldValue = getMethod.invoke(poEntity);

				if (type.equals("class java.lang.String")) {
					poCV.put(name1, (String) fieldValue);
				} else if (type.equals("class java.lang.Short")) {
					// Numbers are stored as their decimal text, and a null stays null.
					poCV.put(name1, fieldValue == null ? null : String.valueOf(fieldValue));
				} else if (type.equals("class java.lang.Integer")) {
					poCV.put(name1, fieldValue == null ? null : String.valueOf(fieldValue));
				} else if (type.equals("class java.lang.Long")) {
					poCV.put(name1, fieldValue == null ? null : String.valueOf(fieldValue));
				} else if (type.equals("class java.lang.Float")) {
					poCV.put(name1, fieldValue == null ? null : String.valueOf(fieldValue));
				} else if (type.equals("class java.lang.Double")) {
					poCV.put(name1, fieldValue == null ? null : String.valueOf(fieldValue));
				} else if (type.equals("class java.lang.Boolean")) {
					// Boolean, Date and Timestamp go through String.valueOf directly, so a null
					// field becomes the four-letter text "null".
					poCV.put(name1, String.valueOf(fieldValue));
				} else if (type.equals("class java.sql.Date")) {
					poCV.put(name1, String.valueOf(fieldValue));
				} else if (type.equals("class java.sql.Timestamp")) {
					poCV.put(name1, String.valueOf(fieldValue));
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@SuppressWarnings("rawtypes")
	public static void FillMapFromEntity(Object obj,
			Map<String, String> params) throws Exception {
		Class clazz = obj.getClass();
		Field[] fields = clazz.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) { // 遍历所有属性
			Field field = fields[i];
			String fieldName = field.getName(); // 获取属性的名字
			String StrFirstChar = fieldName.substring(0, 1).toUpperCase();
			String methodSuffix = StrFirstChar + fieldName.substring(1);

			String type = field.getType().toString(); // 获取属性的类型
			String getMethodName = "get" + methodSuffix;
			Method getMethod = clazz.getMethod(getMethodName);
			Object fieldValue = getMethod.invoke(obj);

			if (type.equals("class java.lang.String")) {
				String val = (String) fieldValue;

				// For example, remark = "NULL" lowercases to "null" and is sent as "".
				if (TextUtils.isEmpty(val) || val.toLowerCase().equals("null")) {
					val = "";
				}
				params.put(fieldName, val);
			}

			else if (type.equals("class java.lang.Integer")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				} else {
					params.put(fieldName, "");
				}
			}

			else if (type.equals("class java.lang.Long")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				} else {
					params.put(fieldName, "");
				}
			}

			else if (type.equals("class java.lang.Float")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				} else {
					params.put(fieldName, "");
				}
			}

			else if (type.equals("class java.lang.Double")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				} else {
					params.put(fieldName, "");
				}
			}

			else if (type.equals("class java.lang.Boolean")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				} else {
					params.put(fieldName, "");
				}
			}
		}

	}

	@SuppressWarnings("rawtypes")
	public static void FillNotNullMapFromEntity(Object obj,
			Map<String, String> params) throws Exception {
		Class clazz = obj.getClass();
		Field[] fields = clazz.getDeclaredFields();

		for (int i = 0; i < fields.length; i++) { // 遍历所有属性
			Field field = fields[i];
			String fieldName = field.getName(); // 获取属性的名字
			String StrFirstChar = fieldName.substring(0, 1).toUpperCase();
			String methodSuffix = StrFirstChar + fieldName.substring(1);

			String type = field.getType().toString(); // 获取属性的类型
			String getMethodName = "get" + methodSuffix;
			Method getMethod = clazz.getMethod(getMethodName);
			Object fieldValue = getMethod.invoke(obj);

			if (type.equals("class java.lang.String")) {
				String val = (String) fieldValue;
				// TextUtils.isEmpty is checked first, so toLowerCase never runs on null.
				if (!TextUtils.isEmpty(val) && !val.toLowerCase().equals("null")) {
					params.put(fieldName, val);
				}
			}

			else if (type.equals("class java.lang.Integer")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				}
			}

			else if (type.equals("class java.lang.Long")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				}
			}

			else if (type.equals("class java.lang.Float")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				}
			}

			else if (type.equals("class java.lang.Double")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				}
			}

			else if (type.equals("class java.lang.Boolean")) {
				if (fieldValue != null) {
					params.put(fieldName, String.valueOf(fieldValue));
				}
			}
		}
	}
}
