/*
 * Holds a dated free-text comment tied to a section id, and the class has no setters.
 */
package com.selnenix.shiftapp.model.kitchen_manager;

public class Comment {
    /**
     * Unlike the other fields, this one has package access, so code in this package can read or
     * change it without the getter.
     */
    int sectionId;
    private String date;
    private String comment;

    public Comment(int sectionId, String date, String comment){
        this.sectionId = sectionId;
        this.date = date;
        this.comment = comment;
    }

    public int getSectionId()
    {
        return sectionId;
    }

    public String getDate()
    {
        return date;
    }

    public String getComment()
    {
        return comment;
    }
}
