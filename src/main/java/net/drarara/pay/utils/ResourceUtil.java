/*
 * Looks up Android resources by name through reflection on the app's generated R class, found as
 * the package name plus ".R". getStringId, getLayoutId and getViewId pick the nested R class of
 * that kind and read the named static int field, returning 0 when anything is missing. The
 * styleable getters go through findResource and cast its Object result to int or int[].
 */
package net.drarara.pay.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtil {

	public static int getStringId(Context ctx, String resourceName) {
		return getResourceId(ctx, "string", resourceName);
	}
	
	public static int getLayoutId(Context ctx, String resourceName) {
		return getResourceId(ctx, "layout", resourceName);
	}

	public static int getViewId(Context ctx, String resourceName) {
		return getResourceId(ctx, "id", resourceName);
	}

	private static int getResourceId(Context ctx, String resClsName, String resourceName) {
		String pkgName = ctx.getPackageName();

		try {
			// If no class named package-name plus .R exists, Class.forName throws and 0 is
			// returned.
			Class<?>[] classes = Class.forName(pkgName + ".R").getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// Nested class names look like pkg.R$string, so the part after $ is compared with
				// the requested kind.
				if (classes[i].getName().split("\\$")[1].equals(resClsName)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null){
				// The field is static, so the object passed to getInt is ignored.
				return desireClass.getField(resourceName).getInt(desireClass);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 通过反射在R的内部类中查找资源
	 * @param context
	 * @param resourceName
	 * @return
	 */
	private static Object findResource(Context context, String resourceName, String type) {
		String rClassName = context.getPackageName() + ".R";
		try {
			Class<?> rclass = Class.forName(rClassName);
			Class<?>[] classes = rclass.getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				if (classes[i].getSimpleName().equals(type)) {
					desireClass = classes[i];
					break;
				}
			}

			if (desireClass != null) {
				Field[] fields = desireClass.getFields();
				for (Field field : fields) {
					if (field.getName().equals(resourceName)) {
						return field.get(null);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 查找styleable中的int值
	 * @param ctx
	 * @param resourceName
	 * @return
	 */
	public static int getStyleableInt(Context ctx, String resourceName) {
		Object objRes = findResource(ctx, resourceName, "styleable");
		return (int)objRes;
	}

	/**
	 * 查找styleable中的int[]值
	 * @param ctx
	 * @param resourceName
	 * @return
	 */
	public static int[] getStyleableArray(Context ctx, String resourceName) {
		Object objRes = findResource(ctx, resourceName, "styleable");
		return (int[])objRes;
	}

}
