/*
 * Section screen contract: receives the section to keep and shows the duplicate-section error
 * dialog.
 */
package com.selnenix.shiftapp.modules.section_commander.mvp_views;

import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.view.mvpview.iMvpView;

public interface iSectionFoodPlanMvpViewSectionCmdr extends iMvpView {

    void saveSection(Section section);

    void showErrorUniqueDialog();
}
