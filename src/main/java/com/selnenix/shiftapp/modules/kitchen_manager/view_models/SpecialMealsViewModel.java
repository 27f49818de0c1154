package com.selnenix.shiftapp.modules.kitchen_manager.view_models;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;

/**
 * Holds the model whose special meal counts are edited: a schedule in the kitchen manager flow, or
 * a section in the section commander flow. Only one of them is set, the other stays null.
 */
public class SpecialMealsViewModel extends ViewModel {
    private Schedule schedule;
    private Section section;

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
