package com.selnenix.shiftapp.modules.kitchen_manager.view_models;

import androidx.lifecycle.ViewModel;

import com.selnenix.shiftapp.model.kitchen_manager.Section;

import java.util.List;

/**
 * Keeps the last section list loaded for the food plans screen across configuration changes.
 */
public class FoodPlansViewModel extends ViewModel {

    private List<Section> sections;

    /**
     * Stores the given list reference itself, not a copy.
     */
    public void setSections(List<Section> sections) {
        this.sections = sections;
    }
}
