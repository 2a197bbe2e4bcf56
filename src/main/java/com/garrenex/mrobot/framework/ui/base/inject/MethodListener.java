/*
 * One listener type that serves click, long-click, item-click, item-long-click and checked-change
 * events. On each event it finds the named method declared on the target's own class, using that
 * event's exact parameter types, and invokes it reflectively. Any failure is printed. The
 * long-click variants then return false, meaning the event is not consumed.
 */
package com.garrenex.mrobot.framework.ui.base.inject;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import java.lang.reflect.Method;

public class MethodListener implements View.OnClickListener, View.OnLongClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Object target;
	private String methodName;

	public MethodListener(Object target, String methodName) {
		this.target = target;
		this.methodName = methodName;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean result = false;
		try {
			// The lookup repeats on every event and needs the parameters (AdapterView, View, int,
			// long).
			Method method = target.getClass().getDeclaredMethod(methodName,
					AdapterView.class, View.class, int.class, long.class);
			method.setAccessible(true);
			Object obj = method.invoke(target, parent, view, position, id);
			// The return value is read through toString. Boolean.TRUE gives "true" and so true.
			// Any other text gives false. A void method returns null, so toString throws, the
			// exception is caught, and false is returned.
			result = Boolean.valueOf(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Method method = target.getClass().getDeclaredMethod(methodName,
					AdapterView.class, View.class, int.class, long.class);
			method.setAccessible(true);
			method.invoke(target, parent, view, position, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onLongClick(View view) {
		boolean result = false;
		try {
			// Handler methods for both click and long click take a single View parameter.
			Method method = target.getClass().getDeclaredMethod(methodName,
					View.class);
			method.setAccessible(true);
			Object obj = method.invoke(target, view);
			// Same string conversion as the item long click. A null return ends up as false
			// through the catch.
			result = Boolean.valueOf(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		try {
			Method method = target.getClass().getDeclaredMethod(methodName,
					View.class);
			method.setAccessible(true);
			method.invoke(target, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		try {
			// Handler methods for checked changes take (CompoundButton, boolean).
			Method method = target.getClass().getDeclaredMethod(methodName,
					CompoundButton.class, boolean.class);
			method.setAccessible(true);
			method.invoke(target, button, isChecked);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
