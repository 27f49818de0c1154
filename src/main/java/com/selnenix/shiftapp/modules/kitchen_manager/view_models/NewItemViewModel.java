/*
 * Holds screen state in an AndroidX ViewModel so it outlives configuration changes: a section and
 * schedule, the schedule's position, an edit-mode flag, and a chosen meal type and branch next to
 * the branch list to choose from. Every member is a plain getter or setter with no validation, so
 * keeping the fields consistent with one another is up to callers.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.view_models;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.kitchen_manager.KMBranch;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.kitchen_manager.enums.MealType;

import java.util.ArrayList;
import java.util.List;

public class NewItemViewModel extends ViewModel {
    private Section section;
    private Schedule schedule;
    /**
     * Defaults to 0 until set and is never checked against any list size.
     */
    private int schedulePosition;
    /**
     * False until setEditMode(true) is called.
     */
    private boolean editMode;

    private MealType chooseMealType;

    /**
     * Starts as an empty list, so getBranches does not return null unless setBranches is given
     * null; setBranches keeps the caller's list itself, so later edits to it show here.
     */
    private List<KMBranch> branches = new ArrayList<>();
    /**
     * Set independently of branches; nothing checks that it belongs to that list.
     */
    private KMBranch chooseBranch;

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public int getSchedulePosition() {
        return schedulePosition;
    }

    public void setSchedulePosition(int schedulePosition) {
        this.schedulePosition = schedulePosition;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public MealType getChooseMealType() {
        return chooseMealType;
    }

    public void setChooseMealType(MealType chooseMealType) {
        this.chooseMealType = chooseMealType;
    }

    public List<KMBranch> getBranches() {
        return branches;
    }

    public void setBranches(List<KMBranch> branches) {
        this.branches = branches;
    }

    public KMBranch getChooseBranch() {
        return chooseBranch;
    }

    public void setChooseBranch(KMBranch chooseBranch) {
        this.chooseBranch = chooseBranch;
    }
}
