package com.selnenix.shiftapp.model.response.user_info;

/**
 * A child of the signed-in parent. The id is the child's member id, and lists sort by name.
 */
public class Children implements Comparable<Children> {

    //region Fields

    private int id;
    private String name;

    //endregion

    //region Public Methods

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Children other) {
        String thisName = name == null ? "" : name;
        String otherName = other.name == null ? "" : other.name;
        return thisName.compareToIgnoreCase(otherName);
    }

    //endregion
}
