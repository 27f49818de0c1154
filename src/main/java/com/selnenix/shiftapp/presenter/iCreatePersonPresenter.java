/*
 * Declares one operation that creates a person from a value of type T.
 */
package com.selnenix.shiftapp.presenter;

public interface iCreatePersonPresenter<T> {
    void createPerson(T customerPerson);
}
