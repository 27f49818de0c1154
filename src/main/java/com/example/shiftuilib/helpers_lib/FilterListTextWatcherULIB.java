package com.example.shiftuilib.helpers_lib;

import android.text.Editable;
import android.text.TextWatcher;

import com.example.shiftuilib.adapters_lib.iGeneralAdapterULIB;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters a list by case-insensitive substring of byThisStringFilter as the text changes and
 * pushes each result to the adapter.
 */
public class FilterListTextWatcherULIB<T extends iItemToBeFilteredULIB> implements TextWatcher {

    private List<T> personList;
    private List<T> personListFull;
    // 😎 Vamos a crear una lista en donde poner si en el filter text, hay algun elemento de misma lista,
    // como puede ser en un spinner, que indica seleccionar el primer elemento, y a sí no se filtra
    private List<String> notIncludeToFilterWorlds;
    private iGeneralAdapterULIB<T> generalAdapterULIB;

    public FilterListTextWatcherULIB(List<T> personList, iGeneralAdapterULIB<T> generalAdapterULIB) {
        // 😘 Colocando la nueva referencia de memoria
        this.personList = new ArrayList<>(personList);
        this.personListFull = new ArrayList<>(personList);
        this.generalAdapterULIB = generalAdapterULIB;
    }

    public FilterListTextWatcherULIB(List<T> personList
            , iGeneralAdapterULIB<T> generalAdapterULIB, List<String> notIncludeToFilterWorlds){
        // 😘 Colocando la nueva referencia de memoria
        this.personList = new ArrayList<>(personList);
        this.personListFull = new ArrayList<>(personList);
        this.generalAdapterULIB = generalAdapterULIB;
        this.setNotIncludeToFilterWorldsString(notIncludeToFilterWorlds);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text restores the full list instead of filtering.
        if(editable.length() == 0){
            generalAdapterULIB.setItems(personListFull);
        }else{
            List<T> filteredList = filterPersonsByName(editable.toString(), personList);
            generalAdapterULIB.setItems(filteredList);
        }
    }

    private List<T> filterPersonsByName(String quarry, List<T> personList){
        // Exclusion words are checked against the lowercased query; a match returns the full list,
        // e.g. when the text equals a placeholder entry.
        if(this.notIncludeToFilterWorlds != null){
            // Preprosesamos el value
            quarry = quarry.toLowerCase();
            if(this.notIncludeToFilterWorlds.contains(quarry)){
                return this.personListFull;
            }
        }
        List<T> filteredList = new ArrayList<>();
        for (T item : personList){
            // Both sides lowercased, so query "an" matches "Ana" and "Juan".
            if(
                    item.byThisStringFilter().toLowerCase().contains(quarry.toLowerCase())
            ){
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    /**
     * @param notIncludeToFilterWorlds: Lista con items para que no incluya al filter, es decir,
     *                                  si es un nombre, que ponga Seleccione un elemento,
     *                                  entonces no filtra con ese, poniendo de primero el value de seleccione
     */
    public void setNotIncludeToFilterWorlds(List<T> notIncludeToFilterWorlds) {
        // 😘 Validamos si no es nulo, porque sí es nulo, entonces
        // no se excluye ningun termino
        if(notIncludeToFilterWorlds != null){
            this.notIncludeToFilterWorlds = new ArrayList<>();
            for(T item : notIncludeToFilterWorlds){
                // Built from nameToShow, not byThisStringFilter, and lowercased to match the
                // query.
                this.notIncludeToFilterWorlds.add(item.nameToShow().toLowerCase());
            }
        }else{
            this.notIncludeToFilterWorlds = null;
        }
    }

    /**
     * Unlike the constructors, keeps the caller's list itself and copies only the full list. The
     * adapter is reset to the full list whatever the current text.
     */
    public void setPersonList(List<T> personList) {
        this.personList = personList;
        this.personListFull = new ArrayList<>(personList);
        this.generalAdapterULIB.setItems(this.personListFull);
    }

    /**
     * @param notIncludeToFilterWorlds: Lista con items para que no incluya al filter, es decir,
     *                                  si es un nombre, que ponga Seleccione una región,
     *                                  entonces no filtra con ese, poniendo de primero el value de seleccione
     */
    public void setNotIncludeToFilterWorldsString(List<String> notIncludeToFilterWorlds) {
        // 😘 Validamos si no es nulo, porque sí es nulo, entonces
        // no se excluye ningun termino
        if(notIncludeToFilterWorlds != null){
            // Copied as given; words must be lowercase to match, since the query is lowercased.
            this.notIncludeToFilterWorlds = new ArrayList<>(notIncludeToFilterWorlds);
        }else{
            this.notIncludeToFilterWorlds = null;
        }
    }
}
