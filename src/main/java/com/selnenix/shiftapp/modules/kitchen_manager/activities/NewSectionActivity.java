/*
 * A form for creating or editing a section: a name, a soldier count and five dietary counts.
 * Callers launch it through newIntent, and onCreate loads the edit flag and the JSON-encoded
 * section into the view model, binds the views, wires the listeners, then fills the week subtitle
 * and, in edit mode, the fields. Continue either opens the food-plan screen with a freshly built
 * section (create mode), returns the edited section as result 205, or hands it to the presenter
 * (edit mode). The close button and back both run the unsaved-change check in showClosePopUp and
 * ask for confirmation before discarding input. The presenter reports back through finishActivity
 * and showErrorUniqueDialog.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iNewSectionMvpView;
import com.selnenix.shiftapp.modules.kitchen_manager.presenters.NewSectionPresenter;
import com.selnenix.shiftapp.modules.kitchen_manager.view_models.NewSectionViewModel;
import com.selnenix.shiftapp.notify.impl.SelectedDateEventService;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Screen class driven by NewSectionPresenter; the presenter calls back into it through the
 * iNewSectionMvpView methods finishActivity and showErrorUniqueDialog.
 */
public class NewSectionActivity extends BaseActivity<NewSectionPresenter> implements iNewSectionMvpView {

    /**
     * Builds the launch intent. data is the section serialised as JSON, and onCreate parses it
     * back with Gson. The boolean goes under "editMode" and picks between the create and edit
     * flows. In edit mode the JSON must describe a real section, because onCreate reads its name
     * right away.
     */
    public static Intent newIntent(Context context, String data, boolean editModeEditModeModel) {
        Intent intent = new Intent(context, NewSectionActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("editMode", editModeEditModeModel);
        return intent;
    }

    // Views
    private TextView tvTitle;
    /**
     * Shows the week number that setWeek computes.
     */
    private TextView tvSubtitle;
    private ImageView ivClose;
    /**
     * Toggle that reveals the explanation panel lInfo. It starts hidden and only reappears after
     * btCloseInfo is tapped.
     */
    private ImageView ivShowInfo;
    /**
     * Tapping anywhere on this row focuses the name field, the same as tapping the field itself.
     */
    private ConstraintLayout lSection;
    private ConstraintLayout lNoSoldiers;
    private TextView tvNoSoldiersTitle;
    private ImageView ivNoSoldierIcon;
    private EditText etSectionName;
    private EditText etNoSoldiers;
    private ConstraintLayout lInfo;
    private ImageView btCloseInfo;

    /**
     * Each dietary count has its own edit field, a row layout, a label and an icon. Tapping a row
     * focuses its field and opens the keyboard. Empty text in any of these fields is read as 0
     * everywhere in this class.
     */
    private EditText etVegetarian;
    private EditText etVegan;
    private EditText etGlatKosher;
    private EditText etCeliac;
    private EditText etLactoseIntolerant;
    private RelativeLayout lVegetarian;
    private RelativeLayout lVegan;
    private RelativeLayout lGlatKosher;
    private RelativeLayout lCeliac;
    private RelativeLayout lLactoseIntolerant;
    private TextView tvVegetarian;
    private TextView tvVegan;
    private TextView tvGlatKosher;
    private TextView tvCeliac;
    private TextView tvLactoseIntolerant;
    private ImageView ivVegetarian;
    private ImageView ivVegan;
    private ImageView ivGlatKosher;
    private ImageView ivCeliac;
    private ImageView ivLactoseIntolerant;
    /**
     * Enabled only while the name field is non-empty, through the TextWatcher in onCreate. The
     * label reads "save and close" in edit mode and "continue" in create mode.
     */
    private BottomButtonULIB btContinue;

    /**
     * Holds the edit flag and the section as it was when the screen opened. showClosePopUp
     * compares the fields against this section, and the edit builders copy its id, schedules and
     * comments from it.
     */
    private NewSectionViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_section);
        // Lets content draw under a transparent status bar with dark icons, while the navigation
        // bar takes the footer colour.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));

        smallHeader(
                (ConstraintLayout) findViewById(R.id.l_main_header),
                (ConstraintLayout) findViewById(R.id.l_header)
        );

        // The view model outlives configuration changes, but the block below sets the edit flag
        // and section from the intent again on every onCreate.
        viewModel = ViewModelProviders.of(this).get(NewSectionViewModel.class);
        if(getIntent() != null){
            viewModel.setEditMode(getIntent().getBooleanExtra("editMode", false));
            Gson gson = new Gson();
            // Gson turns the "data" extra back into a Section. In create mode the caller's payload
            // becomes the original section, but the create path never reads it.
            viewModel.setSection((gson.fromJson(getIntent().getStringExtra("data"), Section.class)));
        }
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        ivClose = findViewById(R.id.iv_close);
        ivShowInfo = findViewById(R.id.iv_show_info);
        lSection = findViewById(R.id.l_section);
        lNoSoldiers = findViewById(R.id.l_no_soldiers);
        tvNoSoldiersTitle = findViewById(R.id.tv_no_soldiers_title);
        ivNoSoldierIcon = findViewById(R.id.iv_no_soldiers);
        etSectionName = findViewById(R.id.et_section_name);
        etNoSoldiers = findViewById(R.id.et_no_soldiers);
        lInfo = findViewById(R.id.l_info);
        btCloseInfo = findViewById(R.id.bt_close_info);

        etVegetarian = findViewById(R.id.et_vegetarian);
        etVegan = findViewById(R.id.et_vegan);
        etGlatKosher = findViewById(R.id.et_glat_kosher);
        etCeliac = findViewById(R.id.et_celiac);
        etLactoseIntolerant = findViewById(R.id.et_lactose_intolerant);
        lVegetarian = findViewById(R.id.l_vegetarian);
        lVegan = findViewById(R.id.l_vegan);
        lGlatKosher = findViewById(R.id.l_glat_kosher);
        lCeliac = findViewById(R.id.l_celiac);
        lLactoseIntolerant = findViewById(R.id.l_lactose_intorelance);
        tvVegetarian = findViewById(R.id.tv_vegetarian);
        tvVegan = findViewById(R.id.tv_vegan);
        tvGlatKosher = findViewById(R.id.tv_glat_kosher);
        tvCeliac = findViewById(R.id.tv_celiac);
        tvLactoseIntolerant = findViewById(R.id.tv_lactose_intolerant);
        ivVegetarian = findViewById(R.id.iv_vegetarian);
        ivVegan = findViewById(R.id.iv_vegan);
        ivGlatKosher = findViewById(R.id.iv_glat_kosher);
        ivCeliac = findViewById(R.id.iv_celiac);
        ivLactoseIntolerant = findViewById(R.id.iv_lactose_intolerant);
        btContinue = findViewById(R.id.bt_continue);

        // The explanation panel toggle starts hidden.
        ivShowInfo.setVisibility(View.GONE);
        // In edit mode the title shows the section's own name instead of the generic new-section
        // title.
        if(viewModel.isEditMode()) {
            tvTitle.setText(viewModel.getSection().getSectionName());
            btContinue.setButtonText(getResources().getString(R.string.save_close));
        }
        else {
            tvTitle.setText(getResources().getString(R.string.new_section));
            btContinue.setButtonText(getResources().getString(R.string.continue_bt));
        }

        // A close with unsaved input asks for confirmation first. With nothing to lose, the screen
        // finishes straight away.
        ivClose.setOnClickListener(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_CLOSE);
            if (showClosePopUp()) {
                closeCreateNewSectionDialog();
            } else {
                finish();
            }
        });

        // Focuses the name field, puts the cursor after the last character so typing appends, then
        // asks for the keyboard.
        lSection.setOnClickListener(view -> {
            etSectionName.requestFocus();
            etSectionName.setSelection(etSectionName.getText().length());
            openKeyboard(etSectionName, true);
        });
        etSectionName.setOnClickListener(view -> {
            etSectionName.requestFocus();
            etSectionName.setSelection(etSectionName.getText().length());
            openKeyboard(etSectionName, true);
        });
        // Losing focus hides the keyboard. Gaining focus only records an analytics event.
        etSectionName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    etSectionName.clearFocus();
                    openKeyboard(etSectionName, false);
                } else {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_EDIT_SECTION_NAME);
                }
            }
        });
        // Returning true consumes every editor action, not only Done, so the keyboard's default
        // handling never runs for this field. Done clears focus and hides the keyboard.
        etSectionName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });
        // Registered before setValue runs, so in edit mode the prefilled name fires this watcher
        // and enables the button. Clearing the name to "" disables it again.
        etSectionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().isEmpty()) {
                    btContinue.setIsEnable(false);
                } else {
                    btContinue.setIsEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The soldier-count field follows the same focus and Done handling as the name field, but
        // it has no row click listener.
        etNoSoldiers.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etNoSoldiers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });
        etNoSoldiers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    etNoSoldiers.clearFocus();
                    openKeyboard(etNoSoldiers, false);
                } else {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_EDIT_NO_OF_SOLDIERS);
                }
            }
        });

        // Showing the explanation hides its own toggle. btCloseInfo below does the reverse, so
        // exactly one of the two is visible after either tap.
        ivShowInfo.setOnClickListener(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_SHOW_EXPLANATION);
            lInfo.setVisibility(View.VISIBLE);
            ivShowInfo.setVisibility(View.GONE);
        });

        btCloseInfo.setOnClickListener(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_HIDE_EXPLANATION);
            lInfo.setVisibility(View.GONE);
            ivShowInfo.setVisibility(View.VISIBLE);
        });

        // The five dietary blocks that follow are identical apart from the field and the analytics
        // event. Row tap focuses and opens the keyboard, focus loss hides it, and Done clears
        // focus.
        lVegetarian.setOnClickListener(view -> {
            etVegetarian.requestFocus();
            openKeyboard(etVegetarian, true);
        });
        etVegetarian.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etVegetarian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus loss the keyboard is hidden only if the field holds text. An empty
                // field that loses focus leaves the keyboard as it is.
                if (!hasFocus && !etVegetarian.getText().toString().isEmpty()) {
                    etVegetarian.clearFocus();
                    openKeyboard(etVegetarian, false);
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_EDIT_VEGETARIAN);
                }
            }
        });
        etVegetarian.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        lVegan.setOnClickListener(view -> {
            etVegan.requestFocus();
            openKeyboard(etVegan, true);
        });
        etVegan.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etVegan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !etVegan.getText().toString().isEmpty()) {
                    etVegan.clearFocus();
                    openKeyboard(etVegan, false);
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_EDIT_VEGAN);
                }
            }
        });
        etVegan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        lGlatKosher.setOnClickListener(view -> {
            etGlatKosher.requestFocus();
            openKeyboard(etGlatKosher, true);
        });
        etGlatKosher.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etGlatKosher.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !etGlatKosher.getText().toString().isEmpty()) {
                    etGlatKosher.clearFocus();
                    openKeyboard(etGlatKosher, false);
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_EDIT_GLAT_KOSHER);
                }
            }
        });
        etGlatKosher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        lCeliac.setOnClickListener(view -> {
            etCeliac.requestFocus();
            openKeyboard(etCeliac, true);
        });
        etCeliac.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etCeliac.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !etCeliac.getText().toString().isEmpty()) {
                    etCeliac.clearFocus();
                    openKeyboard(etCeliac, false);
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_EDIT_CELIAC);
                }
            }
        });
        etCeliac.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        lLactoseIntolerant.setOnClickListener(view -> {
            etLactoseIntolerant.requestFocus();
            openKeyboard(etLactoseIntolerant, true);
        });
        etLactoseIntolerant.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        etLactoseIntolerant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !etLactoseIntolerant.getText().toString().isEmpty()) {
                    etLactoseIntolerant.clearFocus();
                    openKeyboard(etLactoseIntolerant, false);
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_EDIT_LACTOSE_INTOLERANT);
                }
            }
        });
        etLactoseIntolerant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Edit mode has two outcomes, picked by comparing the KitchenManager configuration's
        // string form with "Shift". On a match, the section is handed back to the caller as result
        // 205 and the screen closes. Otherwise the presenter updates it using the stored week
        // start. Create mode instead opens the food-plan screen with a new section (id 0, empty
        // lists) under request code 200.
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_SECTION_SAVE);
                if(viewModel.isEditMode()) {
                    if("Shift".equals(Configuration.KitchenManager.toString())){
                        setEditResult();
                        finish();
                    }
                    else {
                        presenter.updateSection(getSectionCmdrEditSection());
                    }
                }
                else{
                    Intent intent = SectionFoodPlanActivity.newIntent(getContext(), new GsonBuilder().create().toJson(getCreateEditSection(), Section.class), false);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // Runs after every listener is attached. As a result, setValue's setText calls reach the
        // name watcher and enable the continue button.
        setWeek();
        setValue();
    }


    /**
     * Switches on the result code, not the request code. Any child returning 205 closes this
     * screen as well, so the create flow ends here too. Any other code leaves the form open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 205: {
                finish();
                break;
            }
        }
    }


    /**
     * Back follows the same confirm-or-finish rule as the close button.
     */
    @Override
    public void onBackPressed() {
        if (showClosePopUp()) {
            closeCreateNewSectionDialog();
        } else {
            finish();
        }
    }

    /**
     * Lets the presenter close the screen, for example once an update is done.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Only edit mode prefills. Counts go through String.valueOf, so a stored 0 appears as "0"
     * rather than an empty field. showClosePopUp treats the two the same.
     */
    private void setValue()
    {
        if(viewModel.isEditMode()) {
            etSectionName.setText(viewModel.getSection().getSectionName());
            etNoSoldiers.setText(String.valueOf(viewModel.getSection().getSoldiersAmount()));
            etVegetarian.setText(String.valueOf(viewModel.getSection().getVegetarian()));
            etVegan.setText(String.valueOf(viewModel.getSection().getVegan()));
            etGlatKosher.setText(String.valueOf(viewModel.getSection().getGlatKosher()));
            etCeliac.setText(String.valueOf(viewModel.getSection().getCeliac()));
            etLactoseIntolerant.setText(String.valueOf(viewModel.getSection().getLactoseIntolerance()));
        }
    }

    /**
     * Builds the section from the form, with the week start set to Sunday 00:00 local time in the
     * selected date's week. Weeks are taken to start on Sunday whatever the locale, so Wednesday
     * the 10th gives Sunday the 7th. An empty count field becomes 0.
     */
    private Section getCreateEditSection() {
        // The first day is set to Sunday before the time, so the DAY_OF_WEEK jump below lands
        // within a Sunday-to-Saturday week.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.setTime(SelectedDateEventService.getInstance().SelectedDate);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The branches differ only in source data. Edit keeps the stored id, schedules and
        // comments, while create uses id 0 and two empty lists. Integer.parseInt throws
        // NumberFormatException on any count text that is not a whole number or does not fit in an
        // int.
        return viewModel.isEditMode() ? new Section(
                viewModel.isEditMode() ? viewModel.getSection().getId() : 0,
                etSectionName.getText().toString(),
                DateTimeUtils.convertDateToFormat(c.getTime(), Common.DateFormatKinds.ServerDateFormat),
                etNoSoldiers.getText().toString().isEmpty()? 0 : Integer.parseInt(etNoSoldiers.getText().toString()),
                etVegetarian.getText().toString().isEmpty()? 0 : Integer.parseInt(etVegetarian.getText().toString()),
                etVegan.getText().toString().isEmpty()? 0 : Integer.parseInt(etVegan.getText().toString()),
                etGlatKosher.getText().toString().isEmpty()? 0 : Integer.parseInt(etGlatKosher.getText().toString()),
                etCeliac.getText().toString().isEmpty()? 0 : Integer.parseInt(etCeliac.getText().toString()),
                etLactoseIntolerant.getText().toString().isEmpty()? 0 : Integer.parseInt(etLactoseIntolerant.getText().toString()),
                viewModel.getSection().getSchedules(), viewModel.getSection().getComments()) :
                new Section(
                viewModel.isEditMode() ? viewModel.getSection().getId() : 0,
                etSectionName.getText().toString(),
                DateTimeUtils.convertDateToFormat(c.getTime(), Common.DateFormatKinds.ServerDateFormat),
                etNoSoldiers.getText().toString().isEmpty()? 0 : Integer.parseInt(etNoSoldiers.getText().toString()),
                etVegetarian.getText().toString().isEmpty()? 0 : Integer.parseInt(etVegetarian.getText().toString()),
                etVegan.getText().toString().isEmpty()? 0 : Integer.parseInt(etVegan.getText().toString()),
                etGlatKosher.getText().toString().isEmpty()? 0 : Integer.parseInt(etGlatKosher.getText().toString()),
                etCeliac.getText().toString().isEmpty()? 0 : Integer.parseInt(etCeliac.getText().toString()),
                etLactoseIntolerant.getText().toString().isEmpty()? 0 : Integer.parseInt(etLactoseIntolerant.getText().toString()),
                new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Unlike getCreateEditSection, this copies the stored week start unchanged instead of
     * recomputing it from the selected date. Editing through the presenter therefore never moves a
     * section to another week. Empty count fields still become 0.
     */
    private Section getSectionCmdrEditSection() {
        return new Section(
                viewModel.getSection().getId(),
                etSectionName.getText().toString(),
                viewModel.getSection().getWeekStartDate(),
                etNoSoldiers.getText().toString().isEmpty()? 0 : Integer.parseInt(etNoSoldiers.getText().toString()),
                etVegetarian.getText().toString().isEmpty()? 0 : Integer.parseInt(etVegetarian.getText().toString()),
                etVegan.getText().toString().isEmpty()? 0 : Integer.parseInt(etVegan.getText().toString()),
                etGlatKosher.getText().toString().isEmpty()? 0 : Integer.parseInt(etGlatKosher.getText().toString()),
                etCeliac.getText().toString().isEmpty()? 0 : Integer.parseInt(etCeliac.getText().toString()),
                etLactoseIntolerant.getText().toString().isEmpty()? 0 : Integer.parseInt(etLactoseIntolerant.getText().toString()),
                viewModel.getSection().getSchedules(), viewModel.getSection().getComments());
    }


    /**
     * Sends the rebuilt section as JSON together with whether anything differs from the original.
     * Result code 205 is the same code onActivityResult treats as "close". The week start is
     * recomputed from the selected date, not copied from the original.
     */
    private void setEditResult() {
        Intent intent = new Intent();
        intent.putExtra("data", new GsonBuilder().create().toJson(getCreateEditSection(), Section.class));
        // Calls showClosePopUp before the form is left, so the flag reflects the fields exactly as
        // they are at this moment.
        intent.putExtra("isSectionChanged", showClosePopUp());
        this.setResult(205, intent);
    }

    /**
     * Works on whatever view holds focus rather than a fixed field, so every Done handler in
     * onCreate can share this method.
     */
    private void clearFocus() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        openKeyboard(view, false);
    }

    /**
     * Unlike getCreateEditSection, this keeps the default locale's first day of week. It moves to
     * that week's Sunday and then back one day to a Saturday before reading WEEK_OF_YEAR. With
     * Monday-first weeks, Wednesday the 10th gives Sunday the 14th and then Saturday the 13th, the
     * week holding the 10th. With Sunday-first weeks it gives Sunday the 7th and then Saturday the
     * 6th, the previous week's number.
     */
    private void setWeek() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTime(SelectedDateEventService.getInstance().SelectedDate);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.add(Calendar.DATE, -1);
        int weekNum = c.get(Calendar.WEEK_OF_YEAR);
        tvSubtitle.setText(getContext().getResources().getString(R.string.week) + " " + weekNum);
    }

    /**
     * Hiding needs the view's window token. Showing asks the input method service for an implicit
     * keyboard on the given view.
     */
    private void openKeyboard(View view, boolean isOpen) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (!isOpen) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Returns true at the first difference found. In edit mode each field is compared against the
     * original section, where the name must match exactly and an empty count equals 0. So a stored
     * vegan count of 0 matches "" or "0", but "3" counts as a change. In create mode any non-empty
     * name, or any count other than 0, counts as input.
     */
    private boolean showClosePopUp() {
        if(viewModel.isEditMode()) {
            // An empty field counts as 0
            if (!viewModel.getSection().getSectionName().equals(etSectionName.getText().toString())) {
                return true;
            } else if ((etNoSoldiers.getText().toString().isEmpty() && viewModel.getSection().getSoldiersAmount() != 0) || (!etNoSoldiers.getText().toString().isEmpty() && viewModel.getSection().getSoldiersAmount() != Integer.parseInt(etNoSoldiers.getText().toString()))) {
                return true;
            } else if ((etVegetarian.getText().toString().isEmpty() && viewModel.getSection().getVegetarian() != 0) || (!etVegetarian.getText().toString().isEmpty() && viewModel.getSection().getVegetarian() != Integer.parseInt(etVegetarian.getText().toString()))) {
                return true;
            } else if ((etVegan.getText().toString().isEmpty() && viewModel.getSection().getVegan() != 0) || (!etVegan.getText().toString().isEmpty() && viewModel.getSection().getVegan() != Integer.parseInt(etVegan.getText().toString()))) {
                return true;
            } else if ((etGlatKosher.getText().toString().isEmpty() && viewModel.getSection().getGlatKosher() != 0) || (!etGlatKosher.getText().toString().isEmpty() && viewModel.getSection().getGlatKosher() != Integer.parseInt(etGlatKosher.getText().toString()))) {
                return true;
            } else if ((etCeliac.getText().toString().isEmpty() && viewModel.getSection().getCeliac() != 0) || (!etCeliac.getText().toString().isEmpty() && viewModel.getSection().getCeliac() != Integer.parseInt(etCeliac.getText().toString()))) {
                return true;
            } else if ((etLactoseIntolerant.getText().toString().isEmpty() && viewModel.getSection().getLactoseIntolerance() != 0) || (!etLactoseIntolerant.getText().toString().isEmpty() && viewModel.getSection().getLactoseIntolerance() != Integer.parseInt(etLactoseIntolerant.getText().toString()))) {
                return true;
            }
        }
        else{
            // A name counts as input even if it is only spaces, because only emptiness is tested.
            if (!etSectionName.getText().toString().isEmpty()) {
                return true;
            } else if (!etNoSoldiers.getText().toString().isEmpty() && Integer.parseInt(etNoSoldiers.getText().toString()) != 0) {
                return true;
            } else if (!etVegetarian.getText().toString().isEmpty() && Integer.parseInt(etVegetarian.getText().toString()) != 0) {
                return true;
            } else if (!etVegan.getText().toString().isEmpty() && Integer.parseInt(etVegan.getText().toString()) != 0) {
                return true;
            } else if (!etGlatKosher.getText().toString().isEmpty() && Integer.parseInt(etGlatKosher.getText().toString()) != 0) {
                return true;
            } else if (!etCeliac.getText().toString().isEmpty() && Integer.parseInt(etCeliac.getText().toString()) != 0) {
                return true;
            } else if (!etLactoseIntolerant.getText().toString().isEmpty() && Integer.parseInt(etLactoseIntolerant.getText().toString()) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built on the UI thread through runOnUiThread. It cannot be cancelled, so back and outside
     * taps do nothing; the user must pick yes or no.
     */
    private void closeCreateNewSectionDialog() {
        runOnUiThread(() -> {
            final Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.exit_create_new_section));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            // Yes discards the form and finishes with no result set. No just closes the dialog and
            // leaves the input untouched.
            dialog.findViewById(R.id.positive_button).setOnClickListener(it -> {
                dialog.dismiss();
                finish();
            });
            dialog.findViewById(R.id.negative_button).setOnClickListener(it -> dialog.dismiss());
            dialog.show();
        });

    }

    /**
     * Informs the user that a section with this name already exists. It hides the two-button row
     * and shows the single OK button, which only dismisses the dialog and keeps the form open for
     * a new name.
     */
    @Override
    public void showErrorUniqueDialog() {
        // Wrapped in runOnUiThread, so the presenter may call it from any thread.
        runOnUiThread(() -> {
            final Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.section_with_name_is_already_exists));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.negative_button)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.ok));
            dialog.findViewById(R.id.positive_button_single).setOnClickListener(it -> dialog.dismiss());
            dialog.show();
        });
    }

    /**
     * The screen name this activity supplies to the analytics layer.
     */
    @Override
    public String analyticsScreenName() {
        return "New Section";
    }
}
