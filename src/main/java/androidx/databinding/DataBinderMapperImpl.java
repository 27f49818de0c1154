/*
 * Three tables, filled once in the static block and only read after that, back every lookup here:
 * layout resource id to a small local index, root tag to layout resource id, and BR field id to
 * field name. getDataBinder goes through the first table, then checks the view's root tag against
 * the expected string and builds the matching binding class. getLayoutId answers from the second
 * table and convertBrIdToString from the third. A new data-bound layout therefore needs an entry
 * in both layout tables plus a switch case with the same tag string.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.selnenix.shiftapp.BR;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.databinding.ActivityArmyReservationBindingImpl;
import com.selnenix.shiftapp.databinding.ActivityCheckHealthBindingImpl;
import com.selnenix.shiftapp.databinding.ActivityCreateHugimReservationBindingImpl;
import com.selnenix.shiftapp.databinding.ActivityFindSelectObjBindingImpl;
import com.selnenix.shiftapp.databinding.ActivityHugimReservationCalendarBindingImpl;
import com.selnenix.shiftapp.databinding.ActivitySelectAddressBindingImpl;
import com.selnenix.shiftapp.databinding.FragmentAddressReservationBindingImpl;
import com.selnenix.shiftapp.databinding.FragmentHugimReservationCalendarTabsBindingImpl;
import com.selnenix.shiftapp.databinding.FragmentRideListBindingImpl;
import com.selnenix.shiftapp.databinding.LayoutHugimReservationCalendarInfoItemBindingImpl;

import java.util.HashMap;

/**
 * The mapper DataBindingUtil loads by name. It maps each data-bound layout of the app to its
 * binding class. The root view of such a layout carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local indexes run from 1 to 10 and never use 0, because SparseIntArray.get returns 0 for a
     * missing key; getDataBinder relies on that 0 to mean the layout has no binding.
     */
    private static final int LAYOUT_ACTIVITYARMYRESERVATION = 1;
    private static final int LAYOUT_ACTIVITYCHECKHEALTH = 2;
    private static final int LAYOUT_ACTIVITYCREATEHUGIMRESERVATION = 3;
    private static final int LAYOUT_ACTIVITYFINDSELECTOBJ = 4;
    private static final int LAYOUT_ACTIVITYHUGIMRESERVATIONCALENDAR = 5;
    private static final int LAYOUT_ACTIVITYSELECTADDRESS = 6;
    private static final int LAYOUT_FRAGMENTADDRESSRESERVATION = 7;
    private static final int LAYOUT_FRAGMENTHUGIMRESERVATIONCALENDARTABS = 8;
    private static final int LAYOUT_FRAGMENTRIDELIST = 9;
    private static final int LAYOUT_LAYOUTHUGIMRESERVATIONCALENDARINFOITEM = 10;

    /**
     * Keyed by R.layout id; the initial capacity of 10 fits the ten layouts, and the array grows
     * if more are put.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);
    /**
     * Maps the root tag string to the R.layout id; each key must equal the tag string tested in
     * the matching getDataBinder case.
     */
    private static final HashMap<String, Integer> LAYOUT_ID_BY_TAG = new HashMap<>(10);
    /**
     * BR field id to field name, sized for the eleven names put below, _all included.
     */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>(11);

    static {
        // For example, R.layout.activity_army_reservation maps to 1, which selects the
        // LAYOUT_ACTIVITYARMYRESERVATION case in getDataBinder.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_army_reservation, LAYOUT_ACTIVITYARMYRESERVATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_check_health, LAYOUT_ACTIVITYCHECKHEALTH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_hugim_reservation, LAYOUT_ACTIVITYCREATEHUGIMRESERVATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_select_obj, LAYOUT_ACTIVITYFINDSELECTOBJ);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hugim_reservation_calendar, LAYOUT_ACTIVITYHUGIMRESERVATIONCALENDAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_address, LAYOUT_ACTIVITYSELECTADDRESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_address_reservation, LAYOUT_FRAGMENTADDRESSRESERVATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hugim_reservation_calendar_tabs, LAYOUT_FRAGMENTHUGIMRESERVATIONCALENDARTABS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ride_list, LAYOUT_FRAGMENTRIDELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_hugim_reservation_calendar_info_item, LAYOUT_LAYOUTHUGIMRESERVATIONCALENDARINFOITEM);

        // These are the same strings the switch in getDataBinder compares against; a tag missing
        // here makes getLayoutId return 0 for it.
        LAYOUT_ID_BY_TAG.put("layout/activity_army_reservation_0", R.layout.activity_army_reservation);
        LAYOUT_ID_BY_TAG.put("layout/activity_check_health_0", R.layout.activity_check_health);
        LAYOUT_ID_BY_TAG.put("layout/activity_create_hugim_reservation_0", R.layout.activity_create_hugim_reservation);
        LAYOUT_ID_BY_TAG.put("layout/activity_find_select_obj_0", R.layout.activity_find_select_obj);
        LAYOUT_ID_BY_TAG.put("layout/activity_hugim_reservation_calendar_0", R.layout.activity_hugim_reservation_calendar);
        LAYOUT_ID_BY_TAG.put("layout/activity_select_address_0", R.layout.activity_select_address);
        LAYOUT_ID_BY_TAG.put("layout/fragment_address_reservation_0", R.layout.fragment_address_reservation);
        LAYOUT_ID_BY_TAG.put("layout/fragment_hugim_reservation_calendar_tabs_0", R.layout.fragment_hugim_reservation_calendar_tabs);
        LAYOUT_ID_BY_TAG.put("layout/fragment_ride_list_0", R.layout.fragment_ride_list);
        LAYOUT_ID_BY_TAG.put("layout/layout_hugim_reservation_calendar_info_item_0", R.layout.layout_hugim_reservation_calendar_info_item);

        // Each BR constant is paired with its own name so convertBrIdToString can turn a field id
        // back into text.
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.formattedDateToday, "formattedDateToday");
        BR_NAMES.put(BR.info, "info");
        BR_NAMES.put(BR.infoBackground, "infoBackground");
        BR_NAMES.put(BR.infoTextColor, "infoTextColor");
        BR_NAMES.put(BR.isBlackButtonBack, "isBlackButtonBack");
        BR_NAMES.put(BR.isDefaultHeaderHeight, "isDefaultHeaderHeight");
        BR_NAMES.put(BR.isShowPurpleBadge, "isShowPurpleBadge");
        BR_NAMES.put(BR.titleTextSize, "titleTextSize");
        BR_NAMES.put(BR.viewModel, "viewModel");
        BR_NAMES.put(BR.viewModelActivity, "viewModelActivity");
    }

    /**
     * Returns the binding of a view inflated from layoutId, or null when layoutId is not a
     * data-bound layout. A root tag that does not match the layout is an error.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId gives 0 here; a known one gives its local index, for example
        // R.layout.fragment_ride_list gives 9.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Layouts without a binding skip the tag check and fall through to the null return, so a
        // plain layout never throws.
        if (localizedLayoutId > 0) {
            // The tag is read only for known layouts, since only their roots are expected to carry
            // one.
            final Object tag = view.getTag();
            // A data-bound layout whose root has no tag throws here instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string and either builds its binding class or
            // throws, so only the default branch can reach the null return.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYARMYRESERVATION:
                    // equals is called on the literal, so a tag of another type, such as an
                    // Integer, simply fails the test and leads to the exception below instead of a
                    // cast error.
                    if ("layout/activity_army_reservation_0".equals(tag)) {
                        return new ActivityArmyReservationBindingImpl(component, view);
                    }
                    // The received tag is put in the message, which shows when a view from one
                    // layout is handed over with another layout's id.
                    throw new IllegalArgumentException("The tag for activity_army_reservation is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYCHECKHEALTH:
                    if ("layout/activity_check_health_0".equals(tag)) {
                        return new ActivityCheckHealthBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_check_health is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYCREATEHUGIMRESERVATION:
                    if ("layout/activity_create_hugim_reservation_0".equals(tag)) {
                        return new ActivityCreateHugimReservationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_create_hugim_reservation is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYFINDSELECTOBJ:
                    if ("layout/activity_find_select_obj_0".equals(tag)) {
                        return new ActivityFindSelectObjBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_find_select_obj is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYHUGIMRESERVATIONCALENDAR:
                    if ("layout/activity_hugim_reservation_calendar_0".equals(tag)) {
                        return new ActivityHugimReservationCalendarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_hugim_reservation_calendar is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYSELECTADDRESS:
                    if ("layout/activity_select_address_0".equals(tag)) {
                        return new ActivitySelectAddressBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_select_address is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTADDRESSRESERVATION:
                    if ("layout/fragment_address_reservation_0".equals(tag)) {
                        return new FragmentAddressReservationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_address_reservation is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTHUGIMRESERVATIONCALENDARTABS:
                    if ("layout/fragment_hugim_reservation_calendar_tabs_0".equals(tag)) {
                        return new FragmentHugimReservationCalendarTabsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_hugim_reservation_calendar_tabs is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTRIDELIST:
                    if ("layout/fragment_ride_list_0".equals(tag)) {
                        return new FragmentRideListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_ride_list is invalid. Received: " + tag);
                case LAYOUT_LAYOUTHUGIMRESERVATIONCALENDARINFOITEM:
                    if ("layout/layout_hugim_reservation_calendar_info_item_0".equals(tag)) {
                        return new LayoutHugimReservationCalendarInfoItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_hugim_reservation_calendar_info_item is invalid. Received: " + tag);
                // Every index the lookup can return has a case above, so no value put in the
                // static block reaches this branch.
                default:
                    break;
            }
        }
        // Reached for any layoutId missing from INTERNAL_LAYOUT_ID_LOOKUP, whose get gave 0.
        return null;
    }

    /**
     * No layout of the app has a merge root, so there is no binding over several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The views array and layoutId are not read; every call returns null.
        return null;
    }

    /**
     * Maps a root tag back to its R.layout id, or to 0 for a null or unknown tag; for example
     * "layout/fragment_ride_list_0" gives R.layout.fragment_ride_list.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_ID_BY_TAG.get(tag);
        // The null check matters because unboxing a missing entry straight to int would throw a
        // NullPointerException.
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * Returns the field name for a BR id, such as "viewModel" for BR.viewModel, or null from
     * SparseArray.get when the id was never put.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return BR_NAMES.get(localId);
    }
}
