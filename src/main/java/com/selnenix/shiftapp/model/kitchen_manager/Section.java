/*
 * Holds a section's weekly meal data: its name, the start date of the week, a headcount, per-diet
 * counts, and lists of its Schedule rows and Comment entries. The dietary counts and both lists
 * can be replaced through setters. The id, name, week date and headcount are set only by the full
 * constructor.
 */
package com.selnenix.shiftapp.model.kitchen_manager;

import java.util.ArrayList;
import java.util.List;

public class Section {
    private int id;
    private String sectionName;
    private String weekStartDate;
    private int soldiersAmount;
    private int vegetarian;
    private int vegan;
    private int glatKosher;
    private int celiac;
    private int lactoseIntolerance;
    private List<Schedule> schedules;
    private List<Comment> comments;

    /**
     * Leaves every int at 0 and both lists null. getComments replaces a null comments list on
     * read, but getSchedules does not.
     */
    public Section()
    {
    }

    /**
     * Stores the given lists by reference, so later changes to the caller's lists show through
     * this Section, and the reverse is also true.
     */
    public Section(int id, String sectionName, String weekStartDate, int soldiersAmount, int vegetarian, int vegan, int glatKosher,
                   int celiac, int lactoseIntolerance, List<Schedule> schedules, List<Comment> comments)
    {
        this.id = id;
        this.sectionName = sectionName;
        this.weekStartDate = weekStartDate;
        this.soldiersAmount = soldiersAmount;
        this.vegetarian = vegetarian;
        this.vegan = vegan;
        this.glatKosher = glatKosher;
        this.celiac = celiac;
        this.lactoseIntolerance = lactoseIntolerance;
        this.schedules = schedules;
        this.comments = comments;
    }

    public int getId()
    {
        return id;
    }

    public String getSectionName()
    {
        return sectionName;
    }

    public String getWeekStartDate()
    {
        return weekStartDate;
    }

    public int getSoldiersAmount()
    {
        return soldiersAmount;
    }

    public int getVegetarian()
    {
        return vegetarian;
    }

    public int getVegan()
    {
        return vegan;
    }

    public int getGlatKosher()
    {
        return glatKosher;
    }

    public int getCeliac()
    {
        return celiac;
    }

    public int getLactoseIntolerance()
    {
        return lactoseIntolerance;
    }

    /**
     * Can return null, because nothing here creates a default schedules list.
     */
    public List<Schedule> getSchedules()
    {
        return schedules;
    }

    /**
     * When comments is null, this creates and keeps an empty list, so anything a caller adds to
     * the returned list stays on this Section.
     */
    public List<Comment> getComments()
    {
        if(comments == null)
            comments = new ArrayList<>();
        return comments;
    }

    public void setVegetarian(int vegetarian)
    {
        this.vegetarian = vegetarian;
    }

    public void setVegan(int vegan)
    {
        this.vegan = vegan;
    }

    public void setGlatKosher(int glatKosher)
    {
        this.glatKosher = glatKosher;
    }

    public void setCeliac(int celiac)
    {
        this.celiac = celiac;
    }

    public void setLactoseIntolerance(int lactoseIntolerance)
    {
        this.lactoseIntolerance = lactoseIntolerance;
    }

    public void setSchedules(List<Schedule> schedules)
    {
        this.schedules = schedules;
    }

    /**
     * Accepts null, and the next getComments call then replaces it with a new empty list.
     */
    public void setComments(List<Comment> comments)
    {
        this.comments = comments;
    }
}
