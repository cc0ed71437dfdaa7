/*
 * Stand-in for the MultiType library 3.x me.drakeet.multitype (not served; 4.x moved package and API):
 * MultiTypePool, the list-backed TypePool.
 */
package me.drakeet.multitype;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MultiTypePool implements TypePool {
    private final List<Class<?>> classes;
    private final List<ItemViewBinder<?, ?>> binders;

    public MultiTypePool() {
        this(0);
    }

    public MultiTypePool(int initialCapacity) {
        classes = new ArrayList<>(initialCapacity);
        binders = new ArrayList<>(initialCapacity);
    }

    @Override
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        // The library's pool keeps a third list of linkers in step with these two. This pool keeps
        // only the classes and the binders.
        classes.add(clazz);
        binders.add(binder);
    }

    @Override
    public boolean unregister(@NonNull Class<?> clazz) {
        boolean removed = false;
        int index;
        while ((index = classes.indexOf(clazz)) != -1) {
            classes.remove(index);
            binders.remove(index);
            removed = true;
        }
        return removed;
    }

    @Override
    public int size() {
        return classes.size();
    }

    @Override
    public int firstIndexOf(@NonNull Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index != -1) {
            return index;
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Class<?> getClass(int index) {
        return classes.get(index);
    }

    @NonNull
    @Override
    public ItemViewBinder<?, ?> getItemViewBinder(int index) {
        return binders.get(index);
    }
}
