/*
 * Builds the account settings screen. It shows the member's name, phone and address from the user
 * info held by SPManager, and lets the user pick the app language and the active customer and role
 * through spinners. It also has switches for push notifications and location, and rows for logout,
 * privacy policy, terms of use, support call, chat and screen sharing. Customer and role changes
 * go through SettingsPresenter, which answers with successChangeCustomerRole,
 * failChangeCustomerRole or showPageValidateOTP. After an OTP request, the host must call
 * updateFragmentAfterOTP to replay the pending switch kept in the OTP fields. spManager is
 * assigned in onCreateView, and every later read of user info depends on it.
 */
package com.selnenix.shiftapp.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.shiftuilib.custom_view_lib.CustomSpinnerIconULIB;
import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.AppLanguage;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.model.response.user_info.Role;
import com.selnenix.shiftapp.modules.chat.ChatService;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.modules.screensharing.ScreenSharingService;
import com.selnenix.shiftapp.notify.impl.LanguageEventService;
import com.selnenix.shiftapp.presenter.SettingsPresenter;
import com.selnenix.shiftapp.utils.CallHelperUtils;
import com.selnenix.shiftapp.utils.GpsUtils;
import com.selnenix.shiftapp.utils.HandlerUtils;
import com.selnenix.shiftapp.utils.LocaleHelper;
import com.selnenix.shiftapp.utils.StringCustomUtils;
import com.selnenix.shiftapp.view.ShiftApplication;
import com.selnenix.shiftapp.view.activities.HomeActivity;
import com.selnenix.shiftapp.view.activities.SplashActivity;
import com.selnenix.shiftapp.view.activities.TermsOfUseActivity;
import com.selnenix.shiftapp.view.activities.login.ValidateCodeActivity;
import com.selnenix.shiftapp.view.mvpview.iSettingsMvpView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Implements the MVP view callbacks that the presenter invokes after a customer or role change,
 * and handles clicks for every action row.
 */
public class SettingsFragment extends BaseFragment<SettingsPresenter> implements iSettingsMvpView, View.OnClickListener {

    private TextView tvName, tvPhone, tvAddress, tvGeneralTitle;
    private TextView tvSettingsTitle;
    private SwitchCompat switchNotification, switchLocation;
    private SPManager spManager;
    private CustomSpinnerIconULIB<AppLanguage> spLanguage;
    private CustomSpinnerIconULIB<Customer> spCustomer;
    private CustomSpinnerIconULIB<Role> spRole;
    private TextView tvCustomer;
    private TextView tvRole;
    /**
     * The switch that is pending while the OTP screen is open. It is set in showPageValidateOTP,
     * read once in updateFragmentAfterOTP, then reset to null.
     */
    private Integer roleIdOTP, customerIdOTP;
    private String roleNameToSwitchOTP;
    // Customer ids that pick the managed or the non-managed support number
    private List<Integer> managedCustomer = new ArrayList<>(Arrays.asList(6355, 6301, 1866, 2949));
    /**
     * An id in neither list still gets the number used for managed customers; see the support call
     * branch in onClick.
     */
    private List<Integer> nonManagedCustomer = new ArrayList<>(Arrays.asList(4020, 6331, 2463, 6258, 6356, 6204, 6140, 6154, 4025));

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        tvName = view.findViewById(R.id.tv_name_account);
        tvPhone = view.findViewById(R.id.tv_contact_account);
        tvAddress = view.findViewById(R.id.tv_address_account);
        tvGeneralTitle = view.findViewById(R.id.tv_general_title);
        spLanguage = view.findViewById(R.id.sp_language_account);
        tvSettingsTitle = view.findViewById(R.id.tv_settings_title);
        switchNotification = view.findViewById(R.id.switch_push_account);
        switchLocation = view.findViewById(R.id.switch_location_account);
        spCustomer = view.findViewById(R.id.sp_customer_account);
        spRole = view.findViewById(R.id.sp_role_account);
        tvCustomer = view.findViewById(R.id.tv_customer_account);
        tvRole = view.findViewById(R.id.tv_role_account);
        // The settings section, with both switches, is hidden only when the KitchenManager
        // configuration's string form is "Shift".
        if("Shift".equals(Configuration.KitchenManager.toString())){
            tvSettingsTitle.setVisibility(View.GONE);
            switchNotification.setVisibility(View.GONE);
            switchLocation.setVisibility(View.GONE);
        }
        TextView tvOnCall = view.findViewById(R.id.tv_call_account);
        // The support call row is hidden when either the ShiftNY or the Army configuration's
        // string form is "Shift", and shown in every other case.
        tvOnCall.setVisibility(!("Shift".equals(Configuration.ShiftNY.toString()) || "Shift".equals(Configuration.Army.toString())) ? View.VISIBLE : View.GONE);
        TextView tvLogOut = view.findViewById(R.id.tv_log_out_account);
        tvLogOut.setOnClickListener(this);
        tvLogOut.setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_privacy_policy_account).setOnClickListener(this);
        view.findViewById(R.id.tv_terms_of_use_account).setOnClickListener(this);
        view.findViewById(R.id.tv_call_account).setOnClickListener(this);
        view.findViewById(R.id.tv_chat_account).setOnClickListener(this);
        view.findViewById(R.id.tv_share_screen_account).setOnClickListener(this);

        // Must be assigned before the three calls below, since each of them reads user info from
        // spManager.
        spManager = SPManager.getInstance(getContext());
        updateName();
        setRolesAndCustomersToView();
        setLanguageField();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_OPEN_ACCOUNT);
        // The switches are rebuilt on every resume so that a change made in the system
        // notification settings while away shows up on return.
        initNotificationSwitch();
        initLocationSwitch();
    }

    private void setLanguageField() {
        // Enum declaration order; a language's index in this list is its spinner position.
        List<AppLanguage> languages = new ArrayList<>(Arrays.asList(AppLanguage.values()));

        spLanguage.initAdapter(tvAddress.getContext(), R.layout.spinner_item_with_icon_black_selected,
                R.layout.spinner_item_black_with_icon_drop_down, languages, R.drawable.ic_language);

        // Starts the spinner on the language LocaleHelper currently reports.
        spLanguage.setSelectedItem(languages.indexOf(LocaleHelper.getLanguage(getContext())));
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppLanguage currentLang = LocaleHelper.getLanguage(getContext());
                // Codes are compared so that a selection callback for the language already active
                // does nothing. Only a real change persists the locale, notifies the language
                // listeners and sends the new code to the server through the presenter.
                if (!currentLang.getCode().equals(languages.get(position).getCode())) {
                    LocaleHelper.setLanguage(getContext(), languages.get(position));
                    AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_CHANGE_LANGUAGE);
                    LanguageEventService.getInstance().notifyAllListeners(languages.get(position).toString());
                    mPresenter.sendUserLanguage(languages.get(position).getCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_log_out_account:
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_LOGOUT);
                // Logs out through the backend manager, then opens the splash screen. If newIntent
                // returns null, requireNonNull throws, and the exception is only printed.
                ShiftApplication.get(getContext()).getBackendManager().logout();
                try {
                    startActivity(Objects.requireNonNull(SplashActivity.newIntent(getContext())));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_privacy_policy_account:
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_ACCESS_PRIVACY_POLICY);
                // Default policy page, replaced below for the Mashcal and ShiftNY configurations.
                Uri url = Uri.parse("https://go.vendor-site.example/privacy_policy.html");
                if ("Shift".equals(Configuration.Mashcal.toString())) {
                    // Under Mashcal, the six listed role types open one policy page and every
                    // other active role opens the other.
                    url = (Common.getActiveRoleType(getContext()) == RoleType.Bouncer || Common.getActiveRoleType(getContext()) == RoleType.TravelDirector
                            || Common.getActiveRoleType(getContext()) == RoleType.TravelDirector2 || Common.getActiveRoleType(getContext()) == RoleType.BusinessTransportationManager
                            || Common.getActiveRoleType(getContext()) == RoleType.Driver ||
                            Common.getActiveRoleType(getContext()) == RoleType.Accompany) ?
                            Uri.parse("https://portal.customer-site.example/privacy_tm.html") :
                            Uri.parse("https://portal.customer-site.example/privacy_ppa.html");
                } else if ("Shift".equals(Configuration.ShiftNY.toString())) {
                    url = Uri.parse("https://ny.vendor-site.example/privacy_eng.html");
                }
                startActivity(new Intent(Intent.ACTION_VIEW, url));
                break;
            case R.id.tv_terms_of_use_account:
                openTermsOfUsePage();
                break;
            case R.id.tv_call_account:
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_SUPPORT_CALL);
                if ("Shift".equals(Configuration.Mashcal.toString())) {
                    CallHelperUtils.Call(getContext(), getString(R.string.number_supp_traffical_full));
                } else if ("Shift".equals(Configuration.Shift.toString())) {
                    // Under the Shift configuration, the member's customer id picks the number.
                    // For example, 6301 gets number_supp_full, 4020 gets
                    // non_manage_number_supp_full, and an id in neither list falls back to
                    // number_supp_full.
                    if (managedCustomer.contains(spManager.getUserInfo().getMemberInfo().getCustomerId())) {
                        CallHelperUtils.Call(getContext(), getString(R.string.number_supp_full));
                    } else if (nonManagedCustomer.contains(spManager.getUserInfo().getMemberInfo().getCustomerId())) {
                        CallHelperUtils.Call(getContext(), getString(R.string.non_manage_number_supp_full));
                    } else {
                        CallHelperUtils.Call(getContext(), getString(R.string.number_supp_full));
                    }
                } else {
                    CallHelperUtils.Call(getContext(), getString(R.string.number_supp_full));
                }
                break;
            case R.id.tv_chat_account:
                AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_CHAT);
                ChatService.getInstance().openMessenger();
                break;
            case R.id.tv_share_screen_account:
                // Passes the host activity to the screen-sharing service when requesting an access
                // code.
                ScreenSharingService.getInstance().requestAccessCode(getActivity());
                break;
            default:
                break;
        }

    }

    /**
     * Fills both spinners from the merged customer list, sorted case-insensitively by name. It
     * selects the customer whose id matches member info, loads that customer's roles and selects
     * the member's role. The listeners are attached last, so the selections made here are set
     * before any listener exists. The listeners call this method again when they get a null item
     * view.
     */
    private void setRolesAndCustomersToView() {
        List<Customer> customers = initListCustomers();
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer lhs, Customer rhs) {
                return lhs.getCustomerName().compareToIgnoreCase(rhs.getCustomerName());
            }
        });
        initCustomerListSpinner(customers);
        Customer activeCustomer = getActiveCustomer(customers);
        spCustomer.setSelectedItem(customers.indexOf(activeCustomer));
        initRoleList(activeCustomer);
        Role activeRole = getActiveRole(activeCustomer);
        // The role index is taken from the same role list that initRoleList hands to the role
        // spinner.
        spRole.setSelectedItem(activeCustomer.getRoles().indexOf(activeRole));
        spCustomer.setOnItemSelectedListener(onItemSelectedListenerCustomer());
        spRole.setOnItemSelectedListener(onItemSelectedListenerRole());
    }

    @Override
    public void successChangeCustomerRole() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_SWITCH_CUSTOMER_ROLE);
        // Stores the customer id and role now in member info as the active ids, then rebuilds both
        // spinners from a fresh list.
        spManager.setActiveCustomerId(spManager.getUserInfo().getMemberInfo().getCustomerId());
        spManager.setActiveRoleId(spManager.getUserInfo().getMemberInfo().getRole());

        final List<Customer> customers = initListCustomers();
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer lhs, Customer rhs) {
                return lhs.getCustomerName().compareToIgnoreCase(rhs.getCustomerName());
            }
        });

        // The view changes below go through HandlerUtils.runOnUiThread, while the list above is
        // built first on the calling thread.
        HandlerUtils.runOnUiThread(() -> {
            final Customer activeCustomer = getActiveCustomer(customers);
            final Role activeRole = getActiveRole(activeCustomer);
            initCustomerListSpinner(customers);
            spCustomer.setSelectedItem(customers.indexOf(activeCustomer));
            initRoleList(activeCustomer);
            spRole.setSelectedItem(activeCustomer.getRoles().indexOf(activeRole));
            // When the fragment is detached, the GPS check and the bottom navigation refresh are
            // skipped; otherwise the host is cast to HomeActivity.
            if (getActivity() != null) {
                GpsUtils.getInstance().startCheckLocation(getActivity(), getActivity(), null);
                ((HomeActivity) getActivity()).updateBottomNavigationViewAfterSwitchRole();
            }
        });
    }

    @NonNull
    private List<Customer> initListCustomers() {
        // A new list holding the same Customer objects, so clear and add do not touch the stored
        // list. setRoles and getRoles().add do change the stored customers.
        List<Customer> customers = new ArrayList<>(spManager.getUserInfo().getCustomers());
        // Applies only when the user has children.
        if (spManager.getUserInfo().getChildrens() != null && !spManager.getUserInfo().getChildrens().isEmpty()) {
            // A Passenger with parent contacts is reduced to the own customer alone, with its
            // roles replaced by a single Parent role. If no customer matches the member's customer
            // id, the list ends up empty.
            if (spManager.getUserInfo().getMemberInfo().getRole() == RoleType.Passenger.getValue() && spManager.getUserInfo().getParentInfo().getParentContacts() != null && !spManager.getUserInfo().getParentInfo().getParentContacts().isEmpty()) {
                Customer ownCustomer = null;
                for (Customer customer : customers) {
                    if (customer.getCustomerId() == spManager.getUserInfo().getMemberInfo().getCustomerId()) {
                        customer.setRoles(new ArrayList<>());
                        Role parent = new Role(RoleType.Parent.getValue(), getString(R.string.parent_role));
                        customer.getRoles().add(parent);
                        ownCustomer = customer;
                        break;
                    }
                }
                customers.clear();
                if (ownCustomer != null) {
                    customers.add(ownCustomer);
                }
            } else {
                // In every other case with children, a Parent role is appended to the own
                // customer's existing roles.
                for (Customer customer : customers) {
                    if (customer.getCustomerId() == spManager.getUserInfo().getMemberInfo().getCustomerId()) {
                        Role parent = new Role(RoleType.Parent.getValue(), getString(R.string.parent_role));
                        customer.getRoles().add(parent);
                        break;
                    }
                }
            }
        }
        // Merges the parent customers. A customer not yet present, by equals, is appended; a
        // customer already present gets the parent's roles appended. For example, [A with r1]
        // merged with parent [A with Parent, B] gives [A with r1 and Parent, B].
        if (spManager.getUserInfo().getParentInfo().getParentCustomers() != null && !spManager.getUserInfo().getParentInfo().getParentCustomers().isEmpty()) {
            for (Customer customer : spManager.getUserInfo().getParentInfo().getParentCustomers()) {
                if (!customers.contains(customer)) {
                    customers.add(customer);
                } else {
                    customers.get(customers.indexOf(customer)).getRoles().addAll(customer.getRoles());
                }
            }
        }
        // Returned unsorted; callers sort by name themselves.
        return customers;
    }

    @Override
    public void failChangeCustomerRole() {
        // Member info still holds the old customer and role, so recomputing from it puts both
        // spinners back on the previous choice. The customer index is looked up in the spinner's
        // current values.
        final Customer activeCustomer = getActiveCustomer(initListCustomers());
        final Role activeRole = getActiveRole(activeCustomer);
        getActivity().runOnUiThread(() -> {
            spCustomer.setSelectedItem(spCustomer.getListValues().indexOf(activeCustomer));
            spRole.setSelectedItem(activeCustomer.getRoles().indexOf(activeRole));
        });
    }

    @Override
    public void updateName() {
        // Shows "first last", with a missing part replaced by getStringOrEmpty. The phone comes
        // from the first parent contact if there is one, otherwise from the member's first
        // contact; with neither, the phone text is left unchanged.
        HandlerUtils.runOnUiThread(() -> {
            MemberInfo memberInfo = spManager.getUserInfo().getMemberInfo();
            if (memberInfo != null) {
                tvName.setText(String.format("%s %s", StringCustomUtils.getStringOrEmpty(memberInfo.getFirstName()), StringCustomUtils.getStringOrEmpty(memberInfo.getLastName())));
                if (spManager.getUserInfo().getParentInfo().getParentContacts() != null && spManager.getUserInfo().getParentInfo().getParentContacts().size() > 0) {
                    tvPhone.setText(spManager.getUserInfo().getParentInfo().getParentContacts().get(0).getValue());
                } else if (memberInfo.getContacts().size() > 0) {
                    tvPhone.setText(memberInfo.getContacts().get(0).getValue());
                }
                ViewGroup.MarginLayoutParams paramsX = (ViewGroup.MarginLayoutParams) tvGeneralTitle.getLayoutParams();
                // With no usable address, the address row is hidden and the general title gets a
                // padding_24 top margin in its place. With an address, the margin is zero.
                if (!StringCustomUtils.checkString(memberInfo.getAddress())) {
                    tvAddress.setVisibility(View.GONE);
                    paramsX.topMargin = (int) getContext().getResources().getDimension(R.dimen.padding_24);
                } else {
                    tvAddress.setText(memberInfo.getAddress());
                    paramsX.topMargin = 0;
                }
                tvGeneralTitle.setLayoutParams(paramsX);
            }

        });
    }

    @Override
    public void showPageValidateOTP(int roleId, int customerId, String roleName) {
        // Keeps the requested switch until the code has been checked.
        roleIdOTP = roleId;
        customerIdOTP = customerId;
        roleNameToSwitchOTP = roleName;
        // Started on the activity, so the result arrives in the host activity under request code
        // 1987, not in this fragment.
        getActivity().startActivityForResult(ValidateCodeActivity.newIntent(getContext(), Common.ValidateCodeActivityType.ValidateOTPSwitchRole), 1987);
    }

    /**
     * Replays the stored switch once. A role whose name equals the localized parent role string
     * goes through switchToParentRole with the first child's id; any other role goes through
     * switchCustomerRole. A NullPointerException is only printed, and the pending fields are
     * cleared in either case.
     */
    public void updateFragmentAfterOTP() {
        try {
            if (Objects.equals(roleNameToSwitchOTP, getString(R.string.parent_role))) {
                mPresenter.switchToParentRole(getContext(), spManager.getUserInfo().getChildrens().get(0).getId(), roleIdOTP, customerIdOTP, roleNameToSwitchOTP);
            } else {
                mPresenter.switchCustomerRole(getContext(), customerIdOTP, roleIdOTP, roleNameToSwitchOTP);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        roleIdOTP = customerIdOTP = null;
        roleNameToSwitchOTP = null;
    }

    private AdapterView.OnItemSelectedListener onItemSelectedListenerRole(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, @Nullable View view, int position, long id) {
                // Without an item view, rebuild both spinners instead of switching
                if (view == null) {
                    setRolesAndCustomersToView();
                    return;
                }
                // The current role counts as Parent when parent contacts exist, and otherwise as
                // the member's role. Picking that same role, as the preselection does, sends
                // nothing. For example, with member role 3 and no parent contacts, picking role 3
                // does nothing, while picking Parent calls switchToParentRole.
                boolean isParent = spManager.getUserInfo().getParentInfo().getParentContacts() != null && !spManager.getUserInfo().getParentInfo().getParentContacts().isEmpty();
                int customerId = spManager.getUserInfo().getMemberInfo().getCustomerId();
                int roleId = isParent ? RoleType.Parent.getValue() : spManager.getUserInfo().getMemberInfo().getRole();
                Role roleToChoice = (Role) spRole.getCustomSpinnerULIB().getAdapter().getItem(position);
                if (roleId != roleToChoice.getRoleId()) {
                    if (roleToChoice.getRoleId() == RoleType.Parent.getValue()) {
                        // The parent switch always uses the first child's id.
                        mPresenter.switchToParentRole(getContext(), spManager.getUserInfo().getChildrens().get(0).getId(), roleToChoice.getRoleId(), customerId, roleToChoice.getRoleName());
                    } else {
                        mPresenter.switchCustomerRole(getContext(), customerId, roleToChoice.getRoleId(), roleToChoice.getRoleName());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }
    private AdapterView.OnItemSelectedListener onItemSelectedListenerCustomer(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, @Nullable View view, int position, long id) {
                // Same as the role listener: without an item view, both spinners are rebuilt and
                // no switch is made.
                if (view == null) {
                    setRolesAndCustomersToView();
                    return;
                }
                int customerId = spManager.getUserInfo().getMemberInfo().getCustomerId();
                Customer customerToChoice = (Customer) spCustomer.getCustomSpinnerULIB().getAdapter().getItem(position);
                // Choosing the customer already active does nothing. Choosing another one switches
                // to that customer's first role.
                if (customerId != customerToChoice.getCustomerId()) {
                    Role roleToChoice = customerToChoice.getRoles().get(0);
                    if (roleToChoice.getRoleId() == RoleType.Parent.getValue()) {
                        mPresenter.switchToParentRole(getContext(), spManager.getUserInfo().getChildrens().get(0).getId(), roleToChoice.getRoleId(), customerToChoice.getCustomerId(), roleToChoice.getRoleName());
                    } else {
                        mPresenter.switchCustomerRole(getContext(), customerToChoice.getCustomerId(), roleToChoice.getRoleId(), roleToChoice.getRoleName());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Matches the member's customer id. With no match, it falls back to the first customer, so the
     * list must not be empty, or get(0) throws IndexOutOfBoundsException.
     */
    private Customer getActiveCustomer(List<Customer> customers) {
        Customer activeCustomer = null;
        for (Customer customer : customers) {
            if (spManager.getUserInfo().getMemberInfo().getCustomerId() == customer.getCustomerId()) {
                activeCustomer = customer;
                break;
            }
        }
        if (activeCustomer == null) {
            activeCustomer = customers.get(0);
        }
        return activeCustomer;
    }

    /**
     * Matches the member's role id in the customer's roles. With no match, it falls back to the
     * first role, so the role list must not be empty.
     */
    private Role getActiveRole(Customer customer) {
        Role activeRole = null;
        for (Role role : customer.getRoles()) {
            if (spManager.getUserInfo().getMemberInfo().getRole() == role.getRoleId()) {
                activeRole = role;
                break;
            }
        }
        if (activeRole == null) {
            activeRole = customer.getRoles().get(0);
        }
        return activeRole;
    }

    /**
     * Under KitchenManager, the customer appears as plain text, computed from a freshly built
     * list, in place of the spinner. In both cases the passed list is sorted in place and set on
     * the spinner adapter, so the spinner holds the list even while hidden.
     */
    private void initCustomerListSpinner(List<Customer> customers) {
        if ("Shift".equals(Configuration.KitchenManager.toString())) {
            tvCustomer.setVisibility(View.VISIBLE);
            tvCustomer.setText(getActiveCustomer(initListCustomers()).getCustomerName());
            spCustomer.setVisibility(View.GONE);
        } else {
            spCustomer.setVisibility(View.VISIBLE);
            spCustomer.initAdapter(tvAddress.getContext(), R.layout.spinner_item_with_icon_black_selected,
                    R.layout.spinner_item_black_with_icon_drop_down, customers, R.drawable.ic_customer_20);
            tvCustomer.setVisibility(View.GONE);
        }
        Collections.sort(customers, new Comparator<Customer>() {
            @Override
            public int compare(Customer lhs, Customer rhs) {
                return lhs.getCustomerName().compareToIgnoreCase(rhs.getCustomerName());
            }
        });
        spCustomer.initAdapter(tvAddress.getContext(), R.layout.spinner_item_with_icon_black_selected,
                R.layout.spinner_item_black_with_icon_drop_down, customers, R.drawable.ic_customer_20);
    }

    /**
     * Under KitchenManager, the text shows the customer's first role, not the member's active
     * role. Otherwise the role spinner gets the customer's role list.
     */
    private void initRoleList(Customer activeCustomer) {
        HandlerUtils.runOnUiThread(() -> {
            if ("Shift".equals(Configuration.KitchenManager.toString())) {
                tvRole.setVisibility(View.VISIBLE);

                tvRole.setText(activeCustomer.getRoles().get(0).toString());
                spRole.setVisibility(View.GONE);
            } else {
                spRole.setVisibility(View.VISIBLE);
                spRole.initAdapter(tvAddress.getContext(), R.layout.spinner_item_with_icon_black_selected,
                        R.layout.spinner_item_black_with_icon_drop_down, activeCustomer.getRoles(), R.drawable.ic_role);
                tvRole.setVisibility(View.GONE);
            }
        });
    }

    private void openTermsOfUsePage() {
        // Uses the language spinner's context to build the intent.
        startActivity(TermsOfUseActivity.newIntent(spLanguage.getContext()));
    }

    private void initNotificationSwitch() {
        // The old listener is removed first, so the setChecked calls below cannot trigger it.
        switchNotification.setOnCheckedChangeListener(null);
        new Thread(() -> {
            CompoundButton.OnCheckedChangeListener listener;
            boolean isNotificationChecked;
            try {
                // When the system has notifications off for the app, the switch shows off and any
                // toggle opens the system settings page and stores the flag as on.
                if (!NotificationManagerCompat.from(Objects.requireNonNull(getContext())).areNotificationsEnabled()) {
                    listener = (compoundButton, checked) -> {
                        navigateToNotificationSettings();
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_ENABLE_PUSH_NOTIFICATIONS);
                        spManager.setIsNotificationsOn(true);
                    };
                    isNotificationChecked = false;
                } else {
                    // When the system allows notifications, the switch mirrors the stored flag. A
                    // toggle flips the flag and calls this method again, which binds the listener
                    // that fits the new state.
                    isNotificationChecked = spManager.getIsNotificationsOn();
                    listener = isNotificationChecked ? (compoundButton, checked) -> {
                        spManager.setIsNotificationsOn(false);
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_DISABLE_PUSH_NOTIFICATIONS);
                        initNotificationSwitch();
                    } : (compoundButton, checked) -> {
                        spManager.setIsNotificationsOn(true);
                        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_ENABLE_PUSH_NOTIFICATIONS);
                        initNotificationSwitch();
                    };
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                HandlerUtils.runOnUiThread(() -> switchNotification.setChecked(false));
                return;
            }
            boolean finalIsNotificationChecked = isNotificationChecked;
            CompoundButton.OnCheckedChangeListener finalListener = listener;
            // The check state is set before the listener is attached, so showing the state does
            // not count as a user toggle.
            HandlerUtils.runOnUiThread(() -> {
                switchNotification.setChecked(finalIsNotificationChecked);
                switchNotification.setOnCheckedChangeListener(finalListener);
            });
        }).start();
    }

    /**
     * The same pattern as the notification switch, done synchronously. Each listener flips the
     * stored flag and calls this method again, and that call removes the listener before
     * setChecked, so the toggle does not loop.
     */
    private void initLocationSwitch() {
        switchLocation.setOnCheckedChangeListener(null);
        boolean isCheck = spManager.getIsLocationOn();
        CompoundButton.OnCheckedChangeListener listener;
        listener = isCheck ? (compoundButton, checked) -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_DISABLE_FETCH_LOCATION);
            spManager.setIsLocationOn(false);
            initLocationSwitch();
        } : (compoundButton, checked) -> {
            AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_ENABLE_FETCH_LOCATION);
            spManager.setIsLocationOn(true);
            initLocationSwitch();
        };
        switchLocation.setChecked(isCheck);
        switchLocation.setOnCheckedChangeListener(listener);
    }

    private void navigateToNotificationSettings() {
        // Puts the package in the "app_package" and "app_uid" extras and also in the
        // Settings.EXTRA_APP_PACKAGE string, so the notification settings screen can find the app
        // whichever form the platform reads. getActivity must not be null here.
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", Objects.requireNonNull(getActivity()).getPackageName());
        intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
        startActivity(intent);
    }
}
