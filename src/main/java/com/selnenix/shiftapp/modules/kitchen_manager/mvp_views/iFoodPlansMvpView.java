/*
 * Callback contract for the food-plans screen. FoodPlansPresenter uses it to push a section list,
 * ask the screen to reload its sections and open one section for editing.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.mvp_views;

import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

import java.util.List;

public interface iFoodPlansMvpView extends iMvpView {
    void setSections(List<Section> sections);
    void getSections(boolean showProgress);
    void editSection(Section section);
}
