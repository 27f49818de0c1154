/*
 * Holds one meal-order row for a section on a given date: the meal and order type codes, the
 * branch, a headcount and a count for each dietary need. The id, section, date, meal codes, branch
 * and headcount are fixed at construction. Only the five dietary counts have setters, so they are
 * the only values that can change after creation.
 */
package com.selnenix.shiftapp.model.kitchen_manager;

public class Schedule {
    private int id;
    private int sectionId;
    private String date;
    /**
     * mealOrderType and mealType are raw integer codes, and nothing in this class maps them to
     * named values.
     */
    private int mealOrderType;
    private int mealType;
    private int branchId;
    private String branchName;
    /**
     * This is the total headcount. The dietary counts below are separate ints, and nothing here
     * checks that they stay non-negative or within this total.
     */
    private int soldiersAmount;
    private int vegetarian;
    private int vegan;
    private int glatKosher;
    private int celiac;
    private int lactoseIntolerant;

    public Schedule(int id, int sectionId, String date, int mealOrderType, int mealType, int branchId, String branchName, int soldiersAmount, int vegetarian, int vegan, int glatKosher, int celiac, int lactoseIntolerant)
    {
        this.id = id;
        this.sectionId = sectionId;
        this.date = date;
        this.mealOrderType = mealOrderType;
        this.mealType = mealType;
        this.branchId = branchId;
        this.branchName = branchName;
        this.soldiersAmount = soldiersAmount;
        this.vegetarian = vegetarian;
        this.vegan = vegan;
        this.glatKosher = glatKosher;
        this.celiac = celiac;
        this.lactoseIntolerant = lactoseIntolerant;
    }

    /**
     * Omits the id, leaving it at the int default of 0, and because there is no id setter a
     * Schedule built this way keeps getId() == 0 for its whole life.
     */
    public Schedule(int sectionId, String date, int mealOrderType, int mealType, int branchId, String branchName, int soldiersAmount, int vegetarian, int vegan, int glatKosher, int celiac, int lactoseIntolerant)
    {
        this.sectionId = sectionId;
        this.date = date;
        this.mealOrderType = mealOrderType;
        this.mealType = mealType;
        this.branchId = branchId;
        this.branchName = branchName;
        this.soldiersAmount = soldiersAmount;
        this.vegetarian = vegetarian;
        this.vegan = vegan;
        this.glatKosher = glatKosher;
        this.celiac = celiac;
        this.lactoseIntolerant = lactoseIntolerant;
    }

    public int getId()
    {
        return id;
    }
    public int getSectionId()
    {
        return sectionId;
    }
    public String getDate()
    {
        return date;
    }
    public int getMealOrderType()
    {
        return mealOrderType;
    }
    public int getMealType()
    {
        return mealType;
    }
    public int getBranchId()
    {
        return branchId;
    }
    public String getBranchName()
    {
        return branchName;
    }
    /**
     * The name differs from the field: getSoldierAmount returns soldiersAmount.
     */
    public int getSoldierAmount()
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
    /**
     * This getter returns the lactoseIntolerant field, while its setter keeps the field's spelling
     * as setLactoseIntolerant.
     */
    public int getLactoseIntolerance()
    {
        return lactoseIntolerant;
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
    public void setLactoseIntolerant(int lactoseIntolerant)
    {
        this.lactoseIntolerant = lactoseIntolerant;
    }
}
