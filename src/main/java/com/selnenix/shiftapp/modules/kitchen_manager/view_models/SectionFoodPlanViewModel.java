package com.selnenix.shiftapp.modules.kitchen_manager.view_models;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.kitchen_manager.Comment;
import com.selnenix.shiftapp.model.kitchen_manager.Section;

import java.util.List;

/**
 * Holds the section whose week of food plans is shown, its day comments, the edit mode and
 * whether anything changed since the section was loaded.
 */
public class SectionFoodPlanViewModel extends ViewModel {
    private Section section;
    /**
     * False until set.
     */
    private boolean editMode;
    private List<Comment> comments;
    /**
     * False until a change is recorded, so leaving an untouched screen asks nothing.
     */
    private boolean sectionChanged;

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

    /**
     * The list reference itself is returned, so additions to it show here.
     */
    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public boolean isSectionChanged() {
        return sectionChanged;
    }

    public void setSectionChanged(boolean sectionChanged) {
        this.sectionChanged = sectionChanged;
    }
}
