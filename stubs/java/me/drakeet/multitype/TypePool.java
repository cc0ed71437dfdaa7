/*
 * Stand-in for the MultiType library 3.x me.drakeet.multitype (not served; 4.x moved package and API):
 * TypePool, the registry of item classes and their binders; the index of a registration is the
 * view type.
 */
package me.drakeet.multitype;

import androidx.annotation.NonNull;

public interface TypePool {

    <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder);

    boolean unregister(@NonNull Class<?> clazz);

    int size();

    /** 类的注册序号，没有时为 -1 */
    int firstIndexOf(@NonNull Class<?> clazz);

    @NonNull
    Class<?> getClass(int index);

    @NonNull
    ItemViewBinder<?, ?> getItemViewBinder(int index);
}
