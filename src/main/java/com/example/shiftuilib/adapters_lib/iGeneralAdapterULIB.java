package com.example.shiftuilib.adapters_lib;

import java.util.Collection;
import java.util.List;

/**
 * List operations shared by the library's adapters, so views such as the drawer and the filter
 * text watcher can fill any adapter that keeps a list of T.
 */
public interface iGeneralAdapterULIB<T> {

    void add(Collection<T> items);

    void add(int position, Collection<T> items);

    void add(int position, T item);

    void add(T item);

    void updateItem(int position, T item);

    /**
     * Replaces the adapter's content with a copy of the given items.
     */
    void setItems(Collection<T> items);

    void remove(int position);

    void cleanItems();

    List<T> getItems();
}
