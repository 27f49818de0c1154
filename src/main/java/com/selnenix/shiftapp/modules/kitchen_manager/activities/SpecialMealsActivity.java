/*
 * Lets the user view and edit five special-meal counts: vegetarian, vegan, glat kosher, celiac and
 * lactose intolerance. Each check of Configuration.KitchenManager's string against "Shift" picks
 * one of two modes: in Shift mode the counts come from a Schedule and go back to the caller as
 * result extras, and otherwise they come from a Section and are written into it and handed to the
 * presenter. onCreate reads the JSON extra into the view model, wires each row to its field, and
 * finally fills the fields. The count getters turn the field text back into ints, and the back
 * button checks for unsaved Section edits first.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.google.gson.Gson;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.kitchen_manager.enums.SpecialMeal;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iSpecialMealsMvpView;
import com.selnenix.shiftapp.modules.kitchen_manager.presenters.SpecialMealsPresenter;
import com.selnenix.shiftapp.modules.kitchen_manager.view_models.SpecialMealsViewModel;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;

/**
 * Acts as the presenter's view: finishActivity and showErrorUniqueDialog are the callbacks the
 * presenter can invoke once it has handled updateSection.
 */
public class SpecialMealsActivity extends BaseActivity<SpecialMealsPresenter> implements iSpecialMealsMvpView {

    /**
     * Holds the Schedule or Section parsed from the intent; the fields are filled from it and, in
     * Section mode, the edits are written back into it.
     */
    private SpecialMealsViewModel viewModel;
    private ImageView ivBack, ivInfo, ivCloseInfo;
    private ConstraintLayout lInfo;
    /**
     * Each EditText is paired with the RelativeLayout row of the same meal, and tapping the row
     * focuses the field and raises the keyboard.
     */
    private EditText etVegetarian, etVegan, etGlatKosher, etCeliac, etLactoseIntolerance;
    private RelativeLayout lVegetarian, lVegan, lGlatKosher, lCeliac, lLactoseIntolerance;
    private BottomButtonULIB btSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_meals);
        // Clears translucency and asks for a transparent status bar with dark icons, with the
        // layout drawn behind it; the navigation bar gets the footer color.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        smallHeader(findViewById(R.id.l_main_header), findViewById(R.id.l_header));

        // The view model is scoped to this activity, and the lines below set its data from the
        // intent on every onCreate.
        viewModel = ViewModelProviders.of(this).get(SpecialMealsViewModel.class);

        // Only the extra that matches the current mode is parsed, so the caller must use newIntent
        // for Shift mode and newIntentSectionCmdr otherwise.
        if (getIntent() != null) {
            if (Configuration.KitchenManager.toString().equals("Shift"))
                viewModel.setSchedule(new Gson().fromJson(getIntent().getStringExtra("scheduleData"), Schedule.class));
            else viewModel.setSection(new Gson().fromJson(getIntent().getStringExtra("sectionData"), Section.class));
        }

        ivBack = findViewById(R.id.iv_back);
        ivInfo = findViewById(R.id.iv_info);
        lInfo = findViewById(R.id.l_info);
        ivCloseInfo = findViewById(R.id.bt_close_info);
        lVegetarian = findViewById(R.id.l_vegetarian);
        lVegan = findViewById(R.id.l_vegan);
        lGlatKosher = findViewById(R.id.l_glat_kosher);
        lCeliac = findViewById(R.id.l_celiac);
        lLactoseIntolerance = findViewById(R.id.l_lactose_intolerance);
        etVegetarian = findViewById(R.id.et_vegetarian);
        etVegan = findViewById(R.id.et_vegan);
        etGlatKosher = findViewById(R.id.et_glat_kosher);
        etCeliac = findViewById(R.id.et_celiac);
        etLactoseIntolerance = findViewById(R.id.et_lactose_intolerance);
        btSave = findViewById(R.id.bt_save);



        // The explanation panel starts open with the info icon hidden; the two listeners below
        // swap the visibility of these two views.
        ivInfo.setVisibility(View.GONE);
        lInfo.setVisibility(View.VISIBLE);
        // In Section mode, unsaved edits open the save-changes dialog. In Shift mode, or with no
        // edits, the screen finishes without calling setResult, so the caller gets no counts.
        ivBack.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_BACK);

                // The mode is checked first, so hasChanges never runs with a Section in Shift
                // mode.
                if (!Configuration.KitchenManager.toString().equals("Shift") && hasChanges(viewModel.getSection()))
                    closeCreateNewItemDialog();
                else
                    finish();

        });
        ivInfo.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_SHOW_EXPLANATION);
            ivInfo.setVisibility(View.GONE);
            lInfo.setVisibility(View.VISIBLE);
        });
        ivCloseInfo.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_HIDE_EXPLANATION);
            ivInfo.setVisibility(View.VISIBLE);
            lInfo.setVisibility(View.GONE);
        });

        // Tapping anywhere on the row moves focus to its field and shows the keyboard; the same
        // pattern repeats for all five meals.
        lVegetarian.setOnClickListener(v -> {
            etVegetarian.requestFocus();
            openKeyboard(etVegetarian, true);
        });
        etVegetarian.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        // When the field loses focus while it holds text, the keyboard is hidden. Each time the
        // field gains focus, an edit event is logged.
        etVegetarian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !etVegetarian.getText().toString().isEmpty()) {
                    etVegetarian.clearFocus();
                    openKeyboard(etVegetarian, false);
                }
                else if(hasFocus){
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_VEGETARIAN);
                }
            }
        });
        // Done clears focus from whichever view holds it and hides the keyboard. Returning true
        // for every action id consumes the editor action, so the IME does not handle it.
        etVegetarian.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same focus, keyboard and analytics wiring as the vegetarian row, for vegan.
        lVegan.setOnClickListener(v -> {
            etVegan.requestFocus();
            openKeyboard(etVegan, true);
        });
        etVegan.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etVegan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !etVegan.getText().toString().isEmpty()) {
                    etVegan.clearFocus();
                    openKeyboard(etVegan, false);
                }
                else if(hasFocus){
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_VEGAN);
                }
            }
        });
        etVegan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same wiring for glat kosher, logging its own edit event.
        lGlatKosher.setOnClickListener(v -> {
            etGlatKosher.requestFocus();
            openKeyboard(etGlatKosher, true);
        });
        etGlatKosher.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etGlatKosher.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !etGlatKosher.getText().toString().isEmpty()) {
                    etGlatKosher.clearFocus();
                    openKeyboard(etGlatKosher, false);
                }
                else if(hasFocus){
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_GLAT_KOSHER);
                }
            }
        });
        etGlatKosher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same wiring for celiac.
        lCeliac.setOnClickListener(v -> {
            etCeliac.requestFocus();
            openKeyboard(etCeliac, true);
        });
        etCeliac.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etCeliac.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !etCeliac.getText().toString().isEmpty()) {
                    etCeliac.clearFocus();
                    openKeyboard(etCeliac, false);
                }
                else if(hasFocus){
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_CELIAC);
                }
            }
        });
        etCeliac.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same wiring for lactose intolerance, logging the lactose-intolerant edit event.
        lLactoseIntolerance.setOnClickListener(v -> {
            etLactoseIntolerance.requestFocus();
            openKeyboard(etLactoseIntolerance, true);
        });
        etLactoseIntolerance.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etLactoseIntolerance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !etLactoseIntolerance.getText().toString().isEmpty()) {
                    etLactoseIntolerance.clearFocus();
                    openKeyboard(etLactoseIntolerance, false);
                }
                else if(hasFocus){
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_EDIT_LACTOSE_INTOLERANT);
                }
            }
        });
        etLactoseIntolerance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Save always logs its event first, then branches on the mode just as onCreate did when it
        // chose which extra to read.
        btSave.setOnClickListener(v -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SPECIAL_MEALS_SAVE);
                // Shift mode returns the five counts as int extras keyed by the SpecialMeal enum
                // names with result code 205, so the caller must read them with those keys and
                // that code.
                if (Configuration.KitchenManager.toString().equals("Shift")) {
                Intent intent = new Intent();
                intent.putExtra(SpecialMeal.VEGETARIAN.name(), getVegetarian());
                intent.putExtra(SpecialMeal.VEGAN.name(), getVegan());
                intent.putExtra(SpecialMeal.GLAT_KOSHER.name(), getGlatKosher());
                intent.putExtra(SpecialMeal.CELIAC.name(), getCeliac());
                intent.putExtra(SpecialMeal.LACTOSE_INTOLERANCE.name(), getLactoseIntolerance());
                setResult(205, intent);
                finish();
            } else{
                viewModel.getSection().setVegetarian(getVegetarian());
                viewModel.getSection().setVegan(getVegan());
                viewModel.getSection().setGlatKosher(getGlatKosher());
                viewModel.getSection().setCeliac(getCeliac());
                viewModel.getSection().setLactoseIntolerance(getLactoseIntolerance());
                presenter.updateSection(viewModel.getSection());
            }
        });



            // The fields are filled only after every listener is attached; setText does not change
            // focus, so no focus listener or analytics event fires here.
            if (Configuration.KitchenManager.toString().equals("Shift"))
                setInfo(viewModel.getSchedule());
            else setInfoSectionCmdr(viewModel.getSection());
    }

    /**
     *
     * @param schedule for set info
     */
    private void setInfo(Schedule schedule) {
        // A stored -1 is shown as "0" and any other value as its decimal text, so -1 becomes "0"
        // and 3 becomes "3".
        etVegetarian.setText(schedule.getVegetarian() == -1 ? "0" : String.valueOf(schedule.getVegetarian()));
        etVegan.setText(schedule.getVegan() == -1 ? "0" : String.valueOf(schedule.getVegan()));
        etGlatKosher.setText(schedule.getGlatKosher() == -1 ? "0" : String.valueOf(schedule.getGlatKosher()));
        etCeliac.setText(schedule.getCeliac() == -1 ? "0" : String.valueOf(schedule.getCeliac()));
        etLactoseIntolerance.setText(schedule.getLactoseIntolerance() == -1 ? "0" : String.valueOf(schedule.getLactoseIntolerance()));
    }

    /**
     *
     * @param section for set info
     */
    private void setInfoSectionCmdr(Section section) {
        // Uses the same -1 to "0" display rule as setInfo, applied to the Section's counts.
        etVegetarian.setText(section.getVegetarian() == -1 ? "0" : String.valueOf(section.getVegetarian()));
        etVegan.setText(section.getVegan() == -1 ? "0" : String.valueOf(section.getVegan()));
        etGlatKosher.setText(section.getGlatKosher() == -1 ? "0" : String.valueOf(section.getGlatKosher()));
        etCeliac.setText(section.getCeliac() == -1 ? "0" : String.valueOf(section.getCeliac()));
        etLactoseIntolerance.setText(section.getLactoseIntolerance() == -1 ? "0" : String.valueOf(section.getLactoseIntolerance()));
    }

    /**
     *
     * @param section for check was the info changed
     */
    private boolean hasChanges(Section section) {
        // Builds each expected string with the same rule as setInfoSectionCmdr, so an untouched
        // screen returns false. The comparison is on text: with a stored -1 the field shows "0"
        // and matches, but typing "00" counts as a change even though it parses to the same
        // number. The method returns at the first field that differs.
        if (!etVegetarian.getText().toString().equals(section.getVegetarian() == -1 ? "0" : String.valueOf(section.getVegetarian()))) {
            return true;
        } else if (!etVegan.getText().toString().equals(section.getVegan() == -1 ? "0" : String.valueOf(section.getVegan()))) {
            return true;
        } else if (!etGlatKosher.getText().toString().equals(section.getGlatKosher() == -1 ? "0" : String.valueOf(section.getGlatKosher()))) {
            return true;
        } else if (!etCeliac.getText().toString().equals(section.getCeliac() == -1 ? "0" : String.valueOf(section.getCeliac()))) {
            return true;
        } else if (!etLactoseIntolerance.getText().toString().equals(section.getLactoseIntolerance() == -1 ? "0" : String.valueOf(section.getLactoseIntolerance()))) {
            return true;
        }
        return false;
    }

    /**
     *
     * @return vegetarian count
     */
    private int getVegetarian(){

        // In Shift mode, when the schedule's stored count is not 0, an empty or zero field yields
        // -1; for example, stored 4 and a cleared field give -1. In all other cases an empty field
        // yields 0, so stored 0 and a cleared field give 0, and "7" gives 7 in either case. The &&
        // short-circuit means the schedule is read only in Shift mode. Text that is not a plain
        // int makes Integer.parseInt throw NumberFormatException.
        if (Configuration.KitchenManager.toString().equals("Shift") && viewModel.getSchedule().getVegetarian() != 0){
            return (etVegetarian.getText().toString().isEmpty() || Integer.parseInt(etVegetarian.getText().toString()) == 0) ? -1 :
                    Integer.parseInt(etVegetarian.getText().toString());
        }else {
            return etVegetarian.getText().toString().isEmpty() ? 0 : Integer.parseInt(etVegetarian.getText().toString());
        }
    }

    /**
     *
     * @return vegan count
     */
    private int getVegan(){
        // Same conversion as getVegetarian, checked against the schedule's vegan count.
        if (Configuration.KitchenManager.toString().equals("Shift") && viewModel.getSchedule().getVegan() != 0){
            return (etVegan.getText().toString().isEmpty() || Integer.parseInt(etVegan.getText().toString()) == 0) ? -1 :
                    Integer.parseInt(etVegan.getText().toString());
        }else {
            return etVegan.getText().toString().isEmpty() ? 0 : Integer.parseInt(etVegan.getText().toString());
        }
    }

    /**
     *
     * @return glat kosher count
     */
    private int getGlatKosher(){
        // Same conversion, checked against the schedule's glat kosher count.
        if (Configuration.KitchenManager.toString().equals("Shift") && viewModel.getSchedule().getGlatKosher() != 0){
            return (etGlatKosher.getText().toString().isEmpty() || Integer.parseInt(etGlatKosher.getText().toString()) == 0) ? -1 :
                    Integer.parseInt(etGlatKosher.getText().toString());
        }else {
            return etGlatKosher.getText().toString().isEmpty() ? 0 : Integer.parseInt(etGlatKosher.getText().toString());
        }
    }

    /**
     *
     * @return celiac count
     */
    private int getCeliac(){
        // Same conversion, checked against the schedule's celiac count.
        if (Configuration.KitchenManager.toString().equals("Shift") && viewModel.getSchedule().getCeliac() != 0){
            return (etCeliac.getText().toString().isEmpty() || Integer.parseInt(etCeliac.getText().toString()) == 0) ? -1 :
                    Integer.parseInt(etCeliac.getText().toString());
        }else {
            return etCeliac.getText().toString().isEmpty() ? 0 : Integer.parseInt(etCeliac.getText().toString());
        }
    }

    /**
     *
     * @return lactose intolerance count
     */
    private int getLactoseIntolerance(){
        // Same conversion, checked against the schedule's lactose intolerance count.
        if (Configuration.KitchenManager.toString().equals("Shift") && viewModel.getSchedule().getLactoseIntolerance() != 0){
            return (etLactoseIntolerance.getText().toString().isEmpty() || Integer.parseInt(etLactoseIntolerance.getText().toString()) == 0) ? -1 :
                    Integer.parseInt(etLactoseIntolerance.getText().toString());
        }else {
            return etLactoseIntolerance.getText().toString().isEmpty() ? 0 : Integer.parseInt(etLactoseIntolerance.getText().toString());
        }
    }

    /**
     *
     * @param context.
     * @param scheduleData for get info about meal.
     * @return intent.
     */
    public static Intent newIntent(Context context, String scheduleData) {
        // Builds the Shift-mode intent; onCreate parses the "scheduleData" string as a Schedule
        // with Gson.
        Intent intent = new Intent(context, SpecialMealsActivity.class);
            intent.putExtra("scheduleData", scheduleData);

        return intent;
    }

    public static Intent newIntentSectionCmdr(Context context, String sectionData) {
        // Builds the Section-mode intent; onCreate parses the "sectionData" string as a Section.
        Intent intent = new Intent(context, SpecialMealsActivity.class);
        intent.putExtra("sectionData", sectionData);

        return intent;
    }

    /**
     * Shows or hides the keyboard for the given view.
     */
    private void openKeyboard(View view, boolean focus) {
        // With focus false, hides the keyboard using the view's window token; with true, requests
        // it with SHOW_IMPLICIT.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!focus) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Acts on whatever view currently holds focus, not on a particular field, so Done behaves the
     * same on every row.
     */
    private void clearFocus() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        openKeyboard(view, false);
    }

    /**
     * Lets the presenter close the screen, for example after updateSection.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Dialog that open on try to close screen without saving new meal.
     */
    private void closeCreateNewItemDialog() {
        // Builds the dialog on the UI thread. It is not cancelable, so only Yes or No can close
        // it, and both also finish the activity.
        runOnUiThread(() -> {
            Dialog newItemDialog = DialogUtils.createDialogMachWidth(null, getContext());
            newItemDialog.setContentView(R.layout.base_dialog);
            newItemDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) newItemDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.save_changes));
            newItemDialog.setCancelable(false);
            ((TextView) newItemDialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) newItemDialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            // Yes writes all five counts into the Section, calls updateSection and finishes at
            // once. The Save button, by contrast, leaves the activity open.
            newItemDialog.findViewById(R.id.positive_button).setOnClickListener(v -> {
                viewModel.getSection().setVegetarian(getVegetarian());
                viewModel.getSection().setVegan(getVegan());
                viewModel.getSection().setGlatKosher(getGlatKosher());
                viewModel.getSection().setCeliac(getCeliac());
                viewModel.getSection().setLactoseIntolerance(getLactoseIntolerance());
                presenter.updateSection(viewModel.getSection());
                newItemDialog.dismiss();
                finish();
            });
            // No discards the edits and closes the screen without updating the Section.
            newItemDialog.findViewById(R.id.negative_button).setOnClickListener(v -> {
                newItemDialog.dismiss();
                finish();
            });
            newItemDialog.show();
        });
    }

    /**
     * Tells the user that a section with that name already exists, using a single OK button in
     * place of the usual pair.
     */
    @Override
    public void showErrorUniqueDialog() {
        runOnUiThread(() -> {
            Dialog editNameFoodItemDialog = DialogUtils.createDialogMachWidth(null, getContext());
            editNameFoodItemDialog.setContentView(R.layout.base_dialog);
            editNameFoodItemDialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) editNameFoodItemDialog.findViewById(R.id.subtitleText)).setText(getString(R.string.section_with_name_is_already_exists));
            editNameFoodItemDialog.setCancelable(false);

            ((TextView) editNameFoodItemDialog.findViewById(R.id.positive_button)).setVisibility(View.GONE);
            ((TextView) editNameFoodItemDialog.findViewById(R.id.negative_button)).setVisibility(View.GONE);
            ((TextView) editNameFoodItemDialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) editNameFoodItemDialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.ok));

            // OK only dismisses the dialog, so the user stays on the screen with the edits intact.
            editNameFoodItemDialog.findViewById(R.id.positive_button_single).setOnClickListener(v -> {
                editNameFoodItemDialog.dismiss();
            });

            editNameFoodItemDialog.show();
        });
    }

    /**
     * Returns a fixed name that identifies this screen to the analytics layer.
     */
    @Override
    public String analyticsScreenName(){
        return "SpecialMealsActivity";
    }
}
