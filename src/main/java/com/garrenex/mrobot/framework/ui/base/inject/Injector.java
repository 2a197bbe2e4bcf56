/*
 * Fills ViewId-annotated fields with views and binds annotated methods as view listeners, all by
 * reflection. A ViewFinder hides whether views come from an activity or from a root view. Only
 * members declared directly in the host's own class are seen. Failures are printed and swallowed,
 * so a bad binding leaves that field or listener unset instead of crashing.
 */
package com.garrenex.mrobot.framework.ui.base.inject;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.garrenex.mrobot.framework.ui.events.OnCheckedChange;
import com.garrenex.mrobot.framework.ui.events.Events.OnClick;
import com.garrenex.mrobot.framework.ui.events.OnItemClick;
import com.garrenex.mrobot.framework.ui.base.inject.annotation.OnItemLongClick;
import com.garrenex.mrobot.framework.ui.events.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Injector {

	public static void inject(Activity host) {
		ViewFinder finder = new ViewFinder(host);
		injectAll(host, finder);
	}

	public static void inject(Object host, View root) {
		ViewFinder finder = new ViewFinder(root);
		injectAll(host, finder);
	}

	/**
	 * Views are bound before events. An exception that escapes injectViews skips event binding
	 * entirely.
	 */
	private static void injectAll(Object host, ViewFinder finder) {
		try {
			// bind views
			injectViews(host, finder);
			// bind click-events etc
			injectEvents(host, finder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void injectViews(Object host, ViewFinder finder)
			throws IllegalAccessException, IllegalArgumentException {
		Class clazz = host.getClass();
		// getDeclaredFields returns only the host class's own fields, so fields inherited from a
		// superclass are never injected.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(ViewId.class)) {
				int viewId = field.getAnnotation(ViewId.class).value();
				// Ids of zero or below, including the default 0, are skipped.
				if (viewId <= 0)
					continue;
				field.setAccessible(true);
				View view = finder.findView(viewId);

				// If no view has the id, the field keeps its current value.
				if (view != null) {
					try {
						field.set(host, view);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 设置事件
	 */
	private static void injectEvents(Object host, ViewFinder finder)
			throws Exception {
		Class clazz = host.getClass();
		Method[] methods = clazz.getDeclaredMethods();

		// Because this is an else-if chain, a method with several annotations is bound only for
		// the first one in this order: click, long click, item click, item long click, checked
		// change.
		for (Method method : methods) {
			try {

				// 单击事件
				if (method
						.isAnnotationPresent(OnClick.class)) {
					bindClick(host, finder, method);
				}

				// 长按事件
				else if (method
						.isAnnotationPresent(OnLongClick.class)) {
					bindLongClick(host, finder, method);

				}

				// Item项单击事件绑定
				else if (method
						.isAnnotationPresent(OnItemClick.class)) {
					bindItemClick(host, finder, method);
				}

				// Item项长按事件绑定
				else if (method
						.isAnnotationPresent(OnItemLongClick.class)) {
					bindItemLongClick(host, finder, method);
				}

				// 选中事件绑定
				else if (method
						.isAnnotationPresent(OnCheckedChange.class)) {
					bindCheckedChange(host, finder, method);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 绑定选中状态变化事件
	 */
	private static void bindCheckedChange(Object host, ViewFinder finder,
			Method method) {

		OnCheckedChange checkedChange = method
				.getAnnotation(OnCheckedChange.class);
		int[] ids = checkedChange.ids();
		if (ids != null) {
			for (int i : ids) {
				View view = finder.findView(i);
				// Views that are not CompoundButtons are silently skipped.
				if (view != null && view instanceof CompoundButton) {
					((CompoundButton) view)
							.setOnCheckedChangeListener(new MethodListener(
									host, method.getName()));
				}
			}
		}
	}

	/**
	 * 绑定Item项长按事件
	 */
	private static void bindItemLongClick(Object host, ViewFinder finder,
			Method method) {

		OnItemLongClick longClick = method
				.getAnnotation(OnItemLongClick.class);
		int[] ids = longClick.ids();
		if (ids != null) {
			for (int i : ids) {
				View view = finder.findView(i);
				// Only AbsListView instances get the listener. Other views with the id are
				// skipped.
				if (view != null && view instanceof AbsListView) {
					((AbsListView) view).setOnItemLongClickListener(new MethodListener(
							host, method.getName()));
				}
			}
		}
	}

	/**
	 * 绑定itemclick
	 */
	private static void bindItemClick(Object host, ViewFinder finder,
			Method method) {
		OnItemClick onItemClick = method
				.getAnnotation(OnItemClick.class);
		int[] ids = onItemClick.ids();
		if (ids != null) {
			for (int i : ids) {
				View view = finder.findView(i);
				if (view != null && view instanceof AbsListView) {
					((AbsListView) view).setOnItemClickListener(new MethodListener(
							host, method.getName()));
				}
			}
		}
	}

	/**
	 * 绑定长单击事件
	 */
	private static void bindLongClick(Object host, ViewFinder finder,
			Method method) {
		OnLongClick longClick = method
				.getAnnotation(OnLongClick.class);
		int[] ids = longClick.ids();
		if (ids != null) {
			for (int i : ids) {
				View view = finder.findView(i);
				// Any view type is accepted for long clicks.
				if (view != null) {
					view.setOnLongClickListener(new MethodListener(host,
							method.getName()));
				}
			}
		}
	}

	/**
	 * 绑定单击事件
	 */
	private static void bindClick(Object host, ViewFinder finder, Method method) {
		OnClick listener = method
				.getAnnotation(OnClick.class);
		int[] ids = listener.ids();
		if (ids != null) {
			for (int i : ids) {
				View view = finder.findView(i);
				if (view != null) {
					// Only the method name is passed on. MethodListener looks the method up again
					// on every event, so its parameters must match that listener's exact
					// signature.
					view.setOnClickListener(new MethodListener(host, method
							.getName()));
				}
			}
		}

	}
}
