/*
 * An ArrayList that calls notifyChanged on its DataSetObservable after each overridden add,
 * addAll, remove, set and clear, so every registered DataSetObserver's onChanged runs on the
 * calling thread once the contents are already updated.
 */
package com.privetix.android.data;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 可观察的列表：每次改动后通知已注册的观察者（适配器据此刷新）。
 */
public class ItemList extends ArrayList {

	/**
	 * Holds the observers added through registerObserver; notifyChanged calls each of them in
	 * turn.
	 */
	private final DataSetObservable observable = new DataSetObservable();

	public void registerObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public boolean add(Object item) {
		boolean changed = super.add(item);
		observable.notifyChanged();
		return changed;
	}

	@Override
	public void add(int index, Object item) {
		super.add(index, item);
		observable.notifyChanged();
	}

	@Override
	public boolean addAll(Collection items) {
		boolean changed = super.addAll(items);
		observable.notifyChanged();
		return changed;
	}

	@Override
	public boolean addAll(int index, Collection items) {
		boolean changed = super.addAll(index, items);
		observable.notifyChanged();
		return changed;
	}

	@Override
	public Object remove(int index) {
		Object item = super.remove(index);
		observable.notifyChanged();
		return item;
	}

	@Override
	public boolean remove(Object item) {
		// Observers are notified even when the item was not found and nothing changed.
		boolean changed = super.remove(item);
		observable.notifyChanged();
		return changed;
	}

	@Override
	public Object set(int index, Object item) {
		Object old = super.set(index, item);
		observable.notifyChanged();
		return old;
	}

	@Override
	public void clear() {
		super.clear();
		observable.notifyChanged();
	}
}
