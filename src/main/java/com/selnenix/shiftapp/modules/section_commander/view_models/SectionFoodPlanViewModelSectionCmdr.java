package com.selnenix.shiftapp.modules.section_commander.view_models;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.kitchen_manager.Section;

/**
 * Holds the section commander's section for the week shown. It stays null until the presenter
 * delivers the first section.
 */
public class SectionFoodPlanViewModelSectionCmdr extends ViewModel {
    private Section section;

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
