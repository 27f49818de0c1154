/*
 * Lets the user create or edit one meal schedule (soldier count, meal type, meal location and five
 * special-meal counts) inside a kitchen section. It reads the schedule, the section, a list
 * position and an edit flag from intent extras into an activity-scoped view model, then fills the
 * fields from them. Picks made in two bottom drawers and results from SpecialMealsActivity update
 * the view model, and the continue button is enabled only once both a meal type and a branch are
 * chosen. On save the schedule is rebuilt from the fields and then either returned to the caller
 * as JSON with result code 206 or merged into the section and sent through the presenter,
 * depending on Configuration.KitchenManager.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.example.shiftuilib.adapters_lib.GeneralAdapterULIB;
import com.example.shiftuilib.custom_view_lib.BottomButtonULIB;
import com.example.shiftuilib.custom_view_lib.DrawerViewULIB;
import com.example.shiftuilib.custom_view_lib.TitleDescriptionTextViewULIB;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.model.kitchen_manager.KMBranch;
import com.selnenix.shiftapp.model.kitchen_manager.Schedule;
import com.selnenix.shiftapp.model.kitchen_manager.Section;
import com.selnenix.shiftapp.model.kitchen_manager.enums.MealOrderType;
import com.selnenix.shiftapp.model.kitchen_manager.enums.MealType;
import com.selnenix.shiftapp.model.kitchen_manager.enums.SpecialMeal;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.LocationBranchViewHolder;
import com.selnenix.shiftapp.modules.kitchen_manager.adapters.view_holders.MealTypeViewHolder;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iNewItemMvpView;
import com.selnenix.shiftapp.modules.kitchen_manager.presenters.NewItemPresenter;
import com.selnenix.shiftapp.modules.kitchen_manager.view_models.NewItemViewModel;
import com.selnenix.shiftapp.utils.DateTimeUtils;
import com.selnenix.shiftapp.utils.DialogUtils;
import com.selnenix.shiftapp.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Screen for one schedule entry; the presenter supplies branches through setBranches and handles
 * section updates, calling back into finishActivity or showErrorUniqueDialog.
 */
public class NewItemActivity extends BaseActivity<NewItemPresenter> implements iNewItemMvpView {
    /**
     * Holds the schedule, section, position, edit flag, chosen meal type, chosen branch and branch
     * list, so these outlive a recreated activity.
     */
    private NewItemViewModel viewModel;
    private ImageView ivClose;
    private TextView tvTitle, tvSubtitle, tvInfo;
    /**
     * Rows for the five special meals; each is shown only when the schedule's matching count is
     * non-zero, and tapping it focuses its EditText.
     */
    private RelativeLayout lVegetarian, lVegan, lGlatKosher, lCeliac, lLactoseIntolerance;
    private LinearLayout lSpecialMeal;
    /**
     * Numeric inputs read back by the getVegetarian-style getters and by saveSchedule;
     * etNoSoldiers holds the soldier count for this schedule.
     */
    private EditText etVegetarian, etVegan, etGlatKosher, etCeliac, etLactoseIntolerance, etNoSoldiers;
    /**
     * Bottom drawer listing the fixed meal types; built in initMealTypeDrawer and opened from
     * drMealType.
     */
    private DrawerViewULIB<MealType> mealTypeDrawer;
    private TitleDescriptionTextViewULIB drMealType, drLocation;
    /**
     * Bottom drawer listing branches; its items come from the view model at build time and are
     * replaced each time the presenter delivers a new list.
     */
    private DrawerViewULIB<KMBranch> locationDrawer;
    /**
     * Continue button; saveButtonEnable toggles it according to whether both drawer choices are
     * set.
     */
    private BottomButtonULIB btContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item);
        // Clears the translucent status bar flag and asks for a stable full-screen layout with
        // dark status bar icons, so content draws under a transparent status bar while the
        // navigation bar takes the footer colour.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.footer));
        smallHeader((ConstraintLayout) findViewById(R.id.l_main_header), (ConstraintLayout) findViewById(R.id.l_header));

        // The view model is scoped to this activity, so choices held in it outlive a configuration
        // change. The extras below are read only while the view model holds no schedule yet.
        viewModel = ViewModelProviders.of(this).get(NewItemViewModel.class);
        if (getIntent() != null && viewModel.getSchedule() == null) {
            // The schedule and section arrive as JSON strings under the keys written by newIntent
            // and are parsed with Gson into model objects.
            viewModel.setSchedule(new Gson().fromJson(getIntent().getStringExtra("scheduleData"), Schedule.class));
            viewModel.setSection(new Gson().fromJson(getIntent().getStringExtra("sectionData"), Section.class));
            // A new item is passed with position -1, which updateSection relies on so that no
            // existing schedule is replaced.
            viewModel.setSchedulePosition(getIntent().getIntExtra("schedulePosition", -1));
            viewModel.setEditMode(getIntent().getBooleanExtra("editMode", false));
        }

        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        ivClose = findViewById(R.id.iv_close);
        etNoSoldiers = findViewById(R.id.et_no_soldiers);
        drMealType = findViewById(R.id.dr_meal_type);
        drLocation = findViewById(R.id.dr_location);
        lSpecialMeal = findViewById(R.id.l_special_meal);
        tvInfo = findViewById(R.id.tv_info);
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
        btContinue = findViewById(R.id.bt_continue);

        etNoSoldiers.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        // Only records an analytics event when the soldier count field gains focus; the value
        // itself is read from the field at save time.
        etNoSoldiers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_NO_OF_SOLDIERS);
                }
            }
        });

        // Each drawer is shown through the support fragment manager under its own tag, after an
        // analytics event.
        drMealType.setOnClick(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_MEAL_TYPE);
            mealTypeDrawer.show(getSupportFragmentManager(), "meal_type");
        });
        drLocation.setOnClick(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_LOCATION_OF_MEAL);
            locationDrawer.show(getSupportFragmentManager(), "location_of_meal");
        });
        lSpecialMeal.setOnClickListener(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_SPECIFY_SPECIAL_MEALS);
            // Opens SpecialMealsActivity with the current schedule and section as JSON; request
            // code 200 is used, though onActivityResult accepts any result that carries data.
            startActivityForResult(SpecialMealsActivity.newIntent(getContext(), new GsonBuilder().create().toJson(viewModel.getSchedule(), Schedule.class))
                    .putExtra("sectionData", new GsonBuilder().create().toJson(viewModel.getSection(), Section.class)), 200);
        });

        // Tapping the row moves focus into its field and asks for the soft keyboard, so the whole
        // row acts as the input's touch target.
        lVegetarian.setOnClickListener(view -> {
            etVegetarian.requestFocus();
            openKeyboard(etVegetarian, true);
        });
        etVegetarian.setHighlightColor(getContext().getResources().getColor(R.color.blue_light));
        // On losing focus with text present the field drops focus and hides the keyboard; on
        // gaining focus an analytics event is logged. Losing focus with an empty field does
        // nothing.
        etVegetarian.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !etVegetarian.getText().toString().isEmpty()) {
                    etVegetarian.clearFocus();
                    openKeyboard(etVegetarian, false);
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_VEGETARIAN);
                }
            }
        });
        // Done on the keyboard clears whatever view holds focus and hides the keyboard; returning
        // true consumes every editor action, not just Done.
        etVegetarian.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same row-to-field behaviour as the vegetarian row, for the vegan count.
        lVegan.setOnClickListener(view -> {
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
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_VEGAN);
                }
            }
        });
        etVegan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same row-to-field behaviour as the vegetarian row, for the glat kosher count.
        lGlatKosher.setOnClickListener(view -> {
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
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_GLAT_KOSHER);
                }
            }
        });
        etGlatKosher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same row-to-field behaviour as the vegetarian row, for the celiac count.
        lCeliac.setOnClickListener(view -> {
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
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_CELIAC);
                }
            }
        });
        etCeliac.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        // Same row-to-field behaviour as the vegetarian row, for the lactose intolerance count.
        lLactoseIntolerance.setOnClickListener(view -> {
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
                } else if (hasFocus) {
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_EDIT_LACTOSE_INTOLERANT);
                }
            }
        });
        etLactoseIntolerance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocus();
                }
                return true;
            }
        });

        btContinue.setOnClickListener(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_SAVE);
            // saveSchedule must run first so the view model holds the rebuilt schedule before it
            // is serialised or merged into the section.
            saveSchedule();

            // When Configuration.KitchenManager's string form is "Shift", the caller receives the
            // schedule and section as JSON with result code 206 and isSectionChanged set to true;
            // otherwise the section is updated through the presenter and the screen stays open
            // until the presenter responds.
            if ("Shift".equals(Configuration.KitchenManager.toString())) {
                Intent intent = new Intent();
                intent.putExtra("schedule", new GsonBuilder().create().toJson(viewModel.getSchedule(), Schedule.class));
                intent.putExtra("section", new GsonBuilder().create().toJson(viewModel.getSection(), Section.class));
                intent.putExtra("schedulePosition", viewModel.getSchedulePosition());
                intent.putExtra("editMode", viewModel.isEditMode());
                intent.putExtra("isSectionChanged", true);
                setResult(206, intent);
                finish();
            } else {
                updateSection();
            }
        });

        ivClose.setOnClickListener(view -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.FOOD_MEAL_ITEM_CLOSE);
            // Asks whether to save only when needToSaveChanges reports a difference; otherwise the
            // screen closes without a result.
            if (needToSaveChanges()) {
                closeCreateNewItemDialog();
            } else {
                finish();
            }
        });

        // Fills the soldier field before the drawers and special-meal rows are set up;
        // getCountOfSoldiers returns the remaining unassigned soldiers for a new item.
        etNoSoldiers.setText(getCountOfSoldiers() + "");
        setTvHeader();
        // Each drawer is built before its description is set, because setMealTypeDescription and
        // setLocationDescription may adopt the schedule's values as the current choice and then
        // re-evaluate the button.
        initMealTypeDrawer();
        setMealTypeDescription();
        initLocationDrawer();
        setLocationDescription();
        setInfoText();
        setSpecialMealsFields();
        saveButtonEnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Branches are requested on every resume, so the location drawer is refreshed each time
        // the screen returns to the foreground.
        presenter.getBranches();
    }

    @Override
    public void setBranches(List<KMBranch> branches) {
        // Stored in the view model so that a rebuilt location drawer after recreation starts from
        // the last list; the drawer is updated directly only if it has already been built.
        viewModel.setBranches(branches);
        if (locationDrawer != null) {
            locationDrawer.setItems(branches);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data is merged regardless of request or result code; a missing extra keeps
        // the current value because it is used as the default.
        if (data != null) {
            viewModel.getSchedule().setVegetarian(data.getIntExtra(SpecialMeal.VEGETARIAN.name(), viewModel.getSchedule().getVegetarian()));
            viewModel.getSchedule().setVegan(data.getIntExtra(SpecialMeal.VEGAN.name(), viewModel.getSchedule().getVegan()));
            viewModel.getSchedule().setGlatKosher(data.getIntExtra(SpecialMeal.GLAT_KOSHER.name(), viewModel.getSchedule().getGlatKosher()));
            viewModel.getSchedule().setCeliac(data.getIntExtra(SpecialMeal.CELIAC.name(), viewModel.getSchedule().getCeliac()));
            viewModel.getSchedule().setLactoseIntolerant(data.getIntExtra(SpecialMeal.LACTOSE_INTOLERANCE.name(), viewModel.getSchedule().getLactoseIntolerance()));

            // The same five counts are copied onto the section as well, so section totals and the
            // schedule stay equal to what SpecialMealsActivity returned.
            viewModel.getSection().setVegetarian(data.getIntExtra(SpecialMeal.VEGETARIAN.name(), viewModel.getSection().getVegetarian()));
            viewModel.getSection().setVegan(data.getIntExtra(SpecialMeal.VEGAN.name(), viewModel.getSection().getVegan()));
            viewModel.getSection().setGlatKosher(data.getIntExtra(SpecialMeal.GLAT_KOSHER.name(), viewModel.getSection().getGlatKosher()));
            viewModel.getSection().setCeliac(data.getIntExtra(SpecialMeal.CELIAC.name(), viewModel.getSection().getCeliac()));
            viewModel.getSection().setLactoseIntolerance(data.getIntExtra(SpecialMeal.LACTOSE_INTOLERANCE.name(), viewModel.getSection().getLactoseIntolerance()));

            // Rows are refreshed first so the fields show the new counts, then the info text
            // switches between the two messages based on the updated schedule.
            setSpecialMealsFields();
            setInfoText();
        }
    }

    @Override
    public void finishActivity() {
        // Closes the screen when the presenter asks for it.
        finish();
    }

    /**
     * In edit mode compares every field with the stored schedule and reports true at the first
     * difference; for a new item it reports true only when both a meal type and a branch have been
     * chosen, whatever the other fields hold.
     */
    private boolean needToSaveChanges() {
        if (viewModel.isEditMode()) {
            // Compares text with the stored count as text, so a field holding "05" against a
            // stored 5 counts as changed.
            if (!etNoSoldiers.getText().toString().equals(String.valueOf(viewModel.getSchedule().getSoldierAmount()))) {
                return true;
            } else if (!drMealType.getDescription().equals(getContext().getResources().getString(MealType.getMealTypeName(viewModel.getSchedule().getMealType())))) {
                return true;
            } else if (!drLocation.getDescription().equals(viewModel.getSchedule().getBranchName())) {
                return true;
            } else if (getVegetarian() != viewModel.getSchedule().getVegetarian()) {
                return true;
            } else if (getVegan() != viewModel.getSchedule().getVegan()) {
                return true;
            } else if (getGlatKosher() != viewModel.getSchedule().getGlatKosher()) {
                return true;
            } else if (getCeliac() != viewModel.getSchedule().getCeliac()) {
                return true;
            } else
                return getLactoseIntolerance() != viewModel.getSchedule().getLactoseIntolerance();
        } else return viewModel.getChooseMealType() != null && viewModel.getChooseBranch() != null;
    }

    /**
     * Rebuilds the schedule keeping its id, section id, date and meal order type, and takes the
     * meal type, branch and all counts from the current choices and fields. It relies on both
     * drawer choices being non-null; an empty soldier field is saved as 0.
     */
    private void saveSchedule() {
        viewModel.setSchedule(new Schedule(
                viewModel.getSchedule().getId(),
                viewModel.getSchedule().getSectionId(),
                viewModel.getSchedule().getDate(),
                viewModel.getSchedule().getMealOrderType(),
                viewModel.getChooseMealType().getValue(),
                viewModel.getChooseBranch().getId(),
                viewModel.getChooseBranch().getName(),
                etNoSoldiers.getText().toString().isEmpty() ? 0 : Integer.parseInt(etNoSoldiers.getText().toString()),
                getVegetarian(),
                getVegan(),
                getGlatKosher(),
                getCeliac(),
                getLactoseIntolerance()));
    }

    // A special meal that was set before and is now empty or zero is saved as -1
    private int getVegetarian() {
        // With a stored count of 4: empty text or "0" gives -1, "6" gives 6. With a stored count
        // of 0: empty text gives 0 and "6" gives 6, so an empty field stays unset rather than
        // cleared.
        if (viewModel.getSchedule().getVegetarian() != 0) {
            return !etVegetarian.getText().toString().isEmpty() && Integer.parseInt(etVegetarian.getText().toString()) != 0 ? Integer.parseInt(etVegetarian.getText().toString()) : -1;
        } else {
            return etVegetarian.getText().toString().isEmpty() ? 0 : Integer.parseInt(etVegetarian.getText().toString());
        }
    }

    /**
     * Same rule as getVegetarian for the vegan count: -1 marks a previously set count that is now
     * empty or zero.
     */
    private int getVegan() {
        if (viewModel.getSchedule().getVegan() != 0) {
            return !etVegan.getText().toString().isEmpty() && Integer.parseInt(etVegan.getText().toString()) != 0 ? Integer.parseInt(etVegan.getText().toString()) : -1;
        } else {
            return etVegan.getText().toString().isEmpty() ? 0 : Integer.parseInt(etVegan.getText().toString());
        }
    }

    /**
     * Same rule as getVegetarian for the glat kosher count.
     */
    private int getGlatKosher() {
        if (viewModel.getSchedule().getGlatKosher() != 0) {
            return !etGlatKosher.getText().toString().isEmpty() && Integer.parseInt(etGlatKosher.getText().toString()) != 0 ? Integer.parseInt(etGlatKosher.getText().toString()) : -1;
        } else {
            return etGlatKosher.getText().toString().isEmpty() ? 0 : Integer.parseInt(etGlatKosher.getText().toString());
        }
    }

    /**
     * Same rule as getVegetarian for the celiac count.
     */
    private int getCeliac() {
        if (viewModel.getSchedule().getCeliac() != 0) {
            return !etCeliac.getText().toString().isEmpty() && Integer.parseInt(etCeliac.getText().toString()) != 0 ? Integer.parseInt(etCeliac.getText().toString()) : -1;
        } else {
            return etCeliac.getText().toString().isEmpty() ? 0 : Integer.parseInt(etCeliac.getText().toString());
        }
    }

    /**
     * Same rule as getVegetarian for the lactose intolerance count.
     */
    private int getLactoseIntolerance() {
        if (viewModel.getSchedule().getLactoseIntolerance() != 0) {
            return !etLactoseIntolerance.getText().toString().isEmpty() && Integer.parseInt(etLactoseIntolerance.getText().toString()) != 0 ? Integer.parseInt(etLactoseIntolerance.getText().toString()) : -1;
        } else {
            return etLactoseIntolerance.getText().toString().isEmpty() ? 0 : Integer.parseInt(etLactoseIntolerance.getText().toString());
        }
    }

    /**
     * Replaces the edited schedule inside the section's list and sends the whole section to the
     * presenter; the rebuilt schedule from saveSchedule must already be in the view model.
     */
    private void updateSection() {
        Calendar scheduleDate = Calendar.getInstance(TimeZone.getDefault());
        scheduleDate.setTime(DateTimeUtils.convertStringToDate(viewModel.getSchedule().getDate(), Common.DateFormatKinds.ServerDateFormat));
        scheduleDate.set(Calendar.HOUR, 0);
        scheduleDate.set(Calendar.HOUR_OF_DAY, 0);
        scheduleDate.set(Calendar.MINUTE, 0);
        scheduleDate.set(Calendar.SECOND, 0);
        scheduleDate.set(Calendar.MILLISECOND, 0);

        List<Schedule> schedules = new ArrayList<>();
        // The edited schedule is found by its id, or, while unsaved (id 0), by its position in the
        // section's list; a new one (position -1) replaces none.
        for (Schedule schedule : viewModel.getSection().getSchedules()) {
            // Example: schedules [id 5, id 0, id 0] with an edited id 0 at position 1 keep the
            // first (different id) and the third (different index), dropping only the second.
            if (schedule.getId() != viewModel.getSchedule().getId() || (viewModel.getSchedule().getId() == 0 && viewModel.getSection().getSchedules().indexOf(schedule) != viewModel.getSchedulePosition())) {
                schedules.add(schedule);
            }
        }
        // The edited or new schedule is appended last, so an edited entry moves to the end of the
        // section's list.
        schedules.add(viewModel.getSchedule());
        viewModel.getSection().setSchedules(schedules);
        // The presenter's response decides what happens next, either closing through
        // finishActivity or showing showErrorUniqueDialog.
        presenter.updateSection(viewModel.getSection());
    }

    private void setInfoText() {
        // Reads the stored schedule rather than the fields, so the message changes only after
        // special meals are returned or the screen is rebuilt; a -1 count counts as specified.
        if (viewModel.getSchedule().getVegetarian() == 0 && viewModel.getSchedule().getVegan() == 0 &&
                viewModel.getSchedule().getGlatKosher() == 0 && viewModel.getSchedule().getCeliac() == 0 &&
                viewModel.getSchedule().getLactoseIntolerance() == 0) {
            tvInfo.setText(getContext().getResources().getString(R.string.no_specified_meals));
        } else {
            tvInfo.setText(getContext().getResources().getString(R.string.new_item_for_meal_info));
        }
    }

    /**
     * Shows the keyboard for the given view with SHOW_IMPLICIT, or hides it using that view's
     * window token.
     */
    private void openKeyboard(final View view, boolean show) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void clearFocus() {
        // Takes whatever view currently holds focus, not a specific field, so the Done action
        // works the same for all five inputs.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        openKeyboard(currentFocus, false);
    }

    private void setTvHeader() {
        // In edit mode the title shows the schedule's date in short form plus the meal order name,
        // and the subtitle is hidden; for a new item the title is the new item label and that same
        // date text moves to the subtitle.
        if (viewModel.isEditMode()) {
            tvTitle.setText(DateTimeUtils.convertDateToFormat(DateTimeUtils.convertStringToDate(viewModel.getSchedule().getDate(),
                    Common.DateFormatKinds.ServerDateFormat),
                    Common.DateFormatKinds.ShortDate)
                    + ", " + MealOrderType.getMealOrderType(viewModel.getSchedule().getMealOrderType()).getName());
            tvSubtitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(getContext().getResources().getString(R.string.new_item));
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(DateTimeUtils.convertDateToFormat(DateTimeUtils.convertStringToDate(viewModel.getSchedule().getDate(),
                    Common.DateFormatKinds.ServerDateFormat),
                    Common.DateFormatKinds.ShortDate)
                    + ", " + MealOrderType.getMealOrderType(viewModel.getSchedule().getMealOrderType()).getName());
        }
    }

    /**
     * In edit mode this is the schedule's own soldier amount; for a new item it is the section's
     * total minus every schedule in the section, floored at 0. Example: a section of 50 with
     * schedules of 20 and 40 gives -10, shown as 0.
     */
    private int getCountOfSoldiers() {
        int soldierCount;
        if (viewModel.isEditMode()) {
            soldierCount = viewModel.getSchedule().getSoldierAmount();
        } else {
            soldierCount = viewModel.getSection().getSoldiersAmount();
            // Subtracts every schedule in the section, whatever its date or meal order type.
            for (Schedule schedule : viewModel.getSection().getSchedules()) {
                soldierCount = soldierCount - schedule.getSoldierAmount();
            }
        }
        return soldierCount < 0 ? 0 : soldierCount;
    }

    private void setMealTypeDescription() {
        // Priority is the chosen meal type, then the schedule's stored non-zero meal type, then
        // the select label; the stored type is adopted as the choice so saving and
        // needToSaveChanges see it.
        if (viewModel.getChooseMealType() != null) {
            drMealType.setDescription(getContext().getResources().getString(viewModel.getChooseMealType().getNameId()));
        } else if (viewModel.getSchedule() != null && viewModel.getSchedule().getMealType() != 0) {
            drMealType.setDescription(getContext().getResources().getString(MealType.getMealTypeName(viewModel.getSchedule().getMealType())));
            viewModel.setChooseMealType(MealType.getMealType(viewModel.getSchedule().getMealType()));
            saveButtonEnable();
        } else {
            drMealType.setDescription(getContext().getResources().getString(R.string.select));
        }
    }

    private void setLocationDescription() {
        // Priority is the chosen branch, then in edit mode the schedule's stored branch, then the
        // select label; in edit mode a branch is built from the stored id and name and adopted as
        // the choice.
        if (viewModel.getChooseBranch() != null) {
            drLocation.setDescription(viewModel.getChooseBranch().getName());
        } else if (viewModel.getSchedule() != null && viewModel.isEditMode()) {
            drLocation.setDescription(viewModel.getSchedule().getBranchName());
            viewModel.setChooseBranch(new KMBranch(viewModel.getSchedule().getBranchId(), viewModel.getSchedule().getBranchName()));
            saveButtonEnable();
        } else {
            drLocation.setDescription(getContext().getResources().getString(R.string.select));
        }
    }


    /**
     * In edit mode each row shows the schedule's own count with -1 shown as 0; for a new item it
     * shows what the section has left for that meal after the existing schedules at the same date
     * and meal order.
     */
    private int specialMealCount(SpecialMeal specialMealType) {
        switch (specialMealType) {
            case VEGETARIAN:
                return viewModel.isEditMode() ? vegetarian(viewModel.getSchedule()) : countOfSpecialMeal(specialMealType);
            case VEGAN:
                return viewModel.isEditMode() ? vegan(viewModel.getSchedule()) : countOfSpecialMeal(specialMealType);
            case GLAT_KOSHER:
                return viewModel.isEditMode() ? glatKosher(viewModel.getSchedule()) : countOfSpecialMeal(specialMealType);
            case CELIAC:
                return viewModel.isEditMode() ? celiac(viewModel.getSchedule()) : countOfSpecialMeal(specialMealType);
            case LACTOSE_INTOLERANCE:
                return viewModel.isEditMode() ? lactoseIntolerance(viewModel.getSchedule()) : countOfSpecialMeal(specialMealType);
        }
        return 0;
    }

    /**
     * Section total minus the sum already given to matching schedules, never below 0, with a
     * section total of -1 treated as 0. Example: a vegetarian total of 10 with matching schedules
     * holding 3 and -1 leaves 10 - 3 = 7.
     */
    private int countOfSpecialMeal(SpecialMeal specialMealType) {
        switch (specialMealType) {
            case VEGETARIAN:
                return Math.max((viewModel.getSection().getVegetarian() == -1 ? 0 :
                        viewModel.getSection().getVegetarian() - previousCountOfSpecialMeal(specialMealType)), 0);
            case VEGAN:
                return Math.max((viewModel.getSection().getVegan() == -1 ? 0 :
                        viewModel.getSection().getVegan() - previousCountOfSpecialMeal(specialMealType)), 0);
            case GLAT_KOSHER:
                return Math.max((viewModel.getSection().getGlatKosher() == -1 ? 0 :
                        viewModel.getSection().getGlatKosher() - previousCountOfSpecialMeal(specialMealType)), 0);
            case CELIAC:
                return Math.max((viewModel.getSection().getCeliac() == -1 ? 0 :
                        viewModel.getSection().getCeliac() - previousCountOfSpecialMeal(specialMealType)), 0);
            case LACTOSE_INTOLERANCE:
                return Math.max((viewModel.getSection().getLactoseIntolerance() == -1 ? 0 :
                        viewModel.getSection().getLactoseIntolerance() - previousCountOfSpecialMeal(specialMealType)), 0);
        }
        return 0;
    }

    /**
     * Sums the chosen special meal over schedules that share this schedule's date string and meal
     * order type; other dates or meal orders are ignored, and -1 values add nothing.
     */
    private int previousCountOfSpecialMeal(SpecialMeal specialMealType) {
        int count = 0;
        for (Schedule schedule : viewModel.getSection().getSchedules()) {
            if (schedule.getDate().equals(viewModel.getSchedule().getDate()) &&
                    schedule.getMealOrderType() == viewModel.getSchedule().getMealOrderType()) {
                switch (specialMealType) {
                    case VEGETARIAN:
                        count = count + vegetarian(schedule);
                        break;
                    case VEGAN:
                        count = count + vegan(schedule);
                        break;
                    case GLAT_KOSHER:
                        count = count + glatKosher(schedule);
                        break;
                    case CELIAC:
                        count = count + celiac(schedule);
                        break;
                    case LACTOSE_INTOLERANCE:
                        count = count + lactoseIntolerance(schedule);
                        break;
                }
            }
        }
        return count;
    }

    /**
     * Maps a cleared count of -1 to 0 so it adds nothing to sums or displays.
     */
    private int vegetarian(Schedule schedule) {
        return schedule.getVegetarian() == -1 ? 0 : schedule.getVegetarian();
    }

    private int vegan(Schedule schedule) {
        return schedule.getVegan() == -1 ? 0 : schedule.getVegan();
    }

    private int glatKosher(Schedule schedule) {
        return schedule.getGlatKosher() == -1 ? 0 : schedule.getGlatKosher();
    }

    private int celiac(Schedule schedule) {
        return schedule.getCeliac() == -1 ? 0 : schedule.getCeliac();
    }

    private int lactoseIntolerance(Schedule schedule) {
        return schedule.getLactoseIntolerance() == -1 ? 0 : schedule.getLactoseIntolerance();
    }

    /**
     * The special-meal link is shown only when all five stored counts are 0; once any count is
     * set, or marked -1, the link hides and the matching rows appear instead.
     */
    private void setSpecialMealsFields() {

        if (viewModel.getSchedule().getVegetarian() == 0 && viewModel.getSchedule().getVegan() == 0 &&
                viewModel.getSchedule().getGlatKosher() == 0 && viewModel.getSchedule().getCeliac() == 0 &&
                viewModel.getSchedule().getLactoseIntolerance() == 0) {
            lSpecialMeal.setVisibility(View.VISIBLE);
        } else {
            lSpecialMeal.setVisibility(View.GONE);
        }

        // A row appears for any non-zero stored count, including -1, and its field is overwritten
        // with the value from specialMealCount.
        if (viewModel.getSchedule().getVegetarian() != 0) {
            lVegetarian.setVisibility(View.VISIBLE);
            etVegetarian.setText(specialMealCount(SpecialMeal.VEGETARIAN) + "");
        } else {
            lVegetarian.setVisibility(View.GONE);
        }
        if (viewModel.getSchedule().getVegan() != 0) {
            lVegan.setVisibility(View.VISIBLE);
            etVegan.setText(String.valueOf(specialMealCount(SpecialMeal.VEGAN)));
        } else {
            lVegan.setVisibility(View.GONE);
        }
        if (viewModel.getSchedule().getGlatKosher() != 0) {
            lGlatKosher.setVisibility(View.VISIBLE);
            etGlatKosher.setText(String.valueOf(specialMealCount(SpecialMeal.GLAT_KOSHER)));
        } else {
            lGlatKosher.setVisibility(View.GONE);
        }
        if (viewModel.getSchedule().getCeliac() != 0) {
            lCeliac.setVisibility(View.VISIBLE);
            etCeliac.setText(String.valueOf(specialMealCount(SpecialMeal.CELIAC)));
        } else {
            lCeliac.setVisibility(View.GONE);
        }
        if (viewModel.getSchedule().getLactoseIntolerance() != 0) {
            lLactoseIntolerance.setVisibility(View.VISIBLE);
            etLactoseIntolerance.setText(String.valueOf(specialMealCount(SpecialMeal.LACTOSE_INTOLERANCE)));
        } else {
            lLactoseIntolerance.setVisibility(View.GONE);
        }
    }

    /**
     * Both choices must be set; meal type, branch and the continue button together form the
     * minimum for a valid save.
     */
    public void saveButtonEnable() {
        if (viewModel.getChooseMealType() != null && viewModel.getChooseBranch() != null) {
            btContinue.setIsEnable(true);
        } else {
            btContinue.setIsEnable(false);
        }
    }

    /**
     * Builds the launch intent with the extra keys onCreate reads; section and schedule must be
     * Gson JSON of Section and Schedule, and position -1 marks a new item.
     */
    public static Intent newIntent(Context context, String sectionData, String scheduleData, int schedulePosition, boolean isEditMode) {
        Intent intent = new Intent(context, NewItemActivity.class);
        intent.putExtra("sectionData", sectionData);
        intent.putExtra("scheduleData", scheduleData);
        intent.putExtra("schedulePosition", schedulePosition);
        intent.putExtra("editMode", isEditMode);
        return intent;
    }

    private void initMealTypeDrawer() {
        mealTypeDrawer = new DrawerViewULIB<>();
        // The adapter starts empty and receives items through the drawer; a tap stores the choice,
        // refreshes the description, re-evaluates the button and closes the drawer.
        GeneralAdapterULIB adapter = new GeneralAdapterULIB<>(new ArrayList(),
                (parent, viewType) -> new MealTypeViewHolder(getLayoutInflater(), parent, (item, childPosition) -> {
                    viewModel.setChooseMealType(item);
                    setMealTypeDescription();
                    saveButtonEnable();
                    mealTypeDrawer.dismiss();
                }));
        mealTypeDrawer.setTitleText(getContext().getResources().getString(R.string.meal_type_big));
        mealTypeDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_meal_type));
        // The meal type list is fixed and shown in this order.
        mealTypeDrawer.setItems(Arrays.asList(MealType.Fresh, MealType.A_rations, MealType.MRE, MealType.B_rations, MealType.Catering));
        mealTypeDrawer.setAdapterULIB(adapter);
    }

    private void initLocationDrawer() {
        locationDrawer = new DrawerViewULIB<>();
        // Same wiring as the meal type drawer, but the picked item becomes the chosen branch.
        GeneralAdapterULIB adapter = new GeneralAdapterULIB<>(new ArrayList(),
                (parent, viewType) -> new LocationBranchViewHolder(getLayoutInflater(), parent, (item, childPosition) -> {
                    viewModel.setChooseBranch(item);
                    setLocationDescription();
                    saveButtonEnable();
                    locationDrawer.dismiss();
                }));
        locationDrawer.setTitleText(getContext().getResources().getString(R.string.location_of_meal));
        locationDrawer.setDrTitle(getContext().getResources().getDrawable(R.drawable.ic_location_of_meal));
        // Seeded from the view model, which can be null or an earlier list until setBranches
        // delivers a fresh one.
        locationDrawer.setItems(viewModel.getBranches());
        locationDrawer.setAdapterULIB(adapter);
    }

    private void closeCreateNewItemDialog() {
        // Posted to the UI thread and made non-cancelable, so the user must answer yes or no
        // before anything else.
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.save_changes));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setText(getString(R.string.yes));
            ((TextView) dialog.findViewById(R.id.negative_button)).setText(getString(R.string.no));
            dialog.findViewById(R.id.positive_button).setOnClickListener(view -> {
                // Yes follows the same save path as the continue button; on the presenter path the
                // dialog stays open while the update runs.
                saveSchedule();

                if ("Shift".equals(Configuration.KitchenManager.toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("schedule", new GsonBuilder().create().toJson(viewModel.getSchedule(), Schedule.class));
                    intent.putExtra("section", new GsonBuilder().create().toJson(viewModel.getSection(), Section.class));
                    intent.putExtra("schedulePosition", viewModel.getSchedulePosition());
                    intent.putExtra("editMode", viewModel.isEditMode());
                    intent.putExtra("isSectionChanged", true);
                    setResult(206, intent);
                    dialog.dismiss();
                    finish();
                } else {
                    updateSection();
                }
            });
            // No discards edits and closes without setting a result.
            dialog.findViewById(R.id.negative_button).setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });

            dialog.show();
        });
    }

    @Override
    public void showErrorUniqueDialog() {
        // Shown when the presenter reports a duplicate; the single OK button only dismisses,
        // leaving the screen open so the user can change the entry.
        runOnUiThread(() -> {
            Dialog dialog = DialogUtils.createDialogMachWidth(null, getContext());
            dialog.setContentView(R.layout.base_dialog);
            dialog.findViewById(R.id.title_text_base_dialog).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.subtitleText)).setText(getString(R.string.section_with_name_is_already_exists));
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.positive_button)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.negative_button)).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.positive_button_single)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.positive_button_single)).setText(getString(R.string.ok));
            dialog.findViewById(R.id.positive_button_single).setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    @Override
    public String analyticsScreenName() {
        // Screen name reported with analytics events for this activity.
        return "NewItem";
    }
}
