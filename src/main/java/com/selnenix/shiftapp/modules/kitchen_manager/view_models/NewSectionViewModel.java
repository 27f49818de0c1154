package com.selnenix.shiftapp.modules.kitchen_manager.view_models;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.kitchen_manager.Section;

/**
 * Holds the section being created or edited and whether the screen is in edit mode.
 */
public class NewSectionViewModel extends ViewModel {
    private Section section;
    /**
     * False until set.
     */
    private boolean editMode;

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
