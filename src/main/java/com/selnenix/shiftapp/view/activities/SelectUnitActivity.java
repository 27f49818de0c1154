/*
 * Lets the user pick which of their customers is active and applies that choice. A worker thread
 * loads the customers from the stored user info and moves the active one to the front. Then, on
 * the UI thread, it builds the list and marks that customer as selected. The current selection
 * lives in the static CustomerToSelectViewHolder.selectedItem: row taps overwrite it and the apply
 * button reads it. Applying a different customer asks the presenter to switch, and both presenter
 * callbacks lead to the home screen; applying the same customer goes home directly.
 */
package com.selnenix.shiftapp.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.adapter.CustomerToSelectViewHolder;
import com.selnenix.shiftapp.adapter.GeneralAdapter;
import com.selnenix.shiftapp.analytics.AnalyticsPortal;
import com.selnenix.shiftapp.analytics.model.AnalyticEvent;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.response.user_info.Customer;
import com.selnenix.shiftapp.presenter.SelectUnitPresenter;
import com.selnenix.shiftapp.view.mvpview.iSelectUnitMvpView;

import java.util.List;

public class SelectUnitActivity extends BaseActivity<SelectUnitPresenter> implements iSelectUnitMvpView {

    private RecyclerView rvCustomers;
    private GeneralAdapter<Customer> customerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unit);
        rvCustomers = findViewById(R.id.rv_customers_select_unit);
        new Thread(() -> {
            // The stored user info is read off the UI thread, and the returned list is reordered
            // in place below.
            List<Customer> customers = SPManager.getInstance(this).getUserInfo().getCustomers();
            Customer activeCustomer = getActiveCustomer(customers);
            // Moves the active customer to the front: [A, B, C] with C active becomes [C, A, B].
            customers.remove(activeCustomer);
            customers.add(0, activeCustomer);
            runOnUiThread(() -> {
                customerAdapter = new GeneralAdapter<>(customers,
                        (list, type) -> new CustomerToSelectViewHolder(getLayoutInflater(), list, (item, position) -> {
                            // A row tap only changes the shared selection and redraws the list so
                            // every row can reflect it; nothing is saved until apply.
                            CustomerToSelectViewHolder.selectedItem = item;
                            customerAdapter.notifyDataSetChanged();
                        }));
                // Preselects the active customer, so pressing apply without a tap keeps the
                // current one.
                CustomerToSelectViewHolder.selectedItem = activeCustomer;
                rvCustomers.setAdapter(customerAdapter);
            });
        }).start();
        findViewById(R.id.bt_apply_select_unit).setOnClickListener(v -> {
            // The list and its selection are not ready until the adapter has been built.
            if (customerAdapter == null) return;
            // Compares the selection against the stored active customer id; a switch always uses
            // the selected customer's first role.
            if (SPManager.getInstance(getContext()).getActiveCustomerId() != CustomerToSelectViewHolder.selectedItem.getCustomerId()) {
                presenter.switchCustomer(this, CustomerToSelectViewHolder.selectedItem.getCustomerId(), CustomerToSelectViewHolder.selectedItem.getRoles().get(0).getRoleId());
            } else {
                finishActivity();
            }
        });
    }

    /**
     * New Intent for this Activity class
     * @param context - the application context
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SelectUnitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public String analyticsScreenName() {
        return "Select Unit";
    }

    /**
     * Both presenter outcomes and the unchanged case end here: open home, then close this screen.
     */
    private void finishActivity() {
        startActivity(HomeActivity.newIntent(this));
        finish();
    }

    @Override
    public void successChangeCustomerRole() {
        AnalyticsPortal.getInstance().trackEvent(AnalyticEvent.GENERAL_SWITCH_CUSTOMER_ROLE);
        SPManager spManager = SPManager.getInstance(this);
        // After a successful switch, the customer id and role from the stored member info are
        // copied into the active-id settings.
        spManager.setActiveCustomerId(spManager.getUserInfo().getMemberInfo().getCustomerId());
        spManager.setActiveRoleId(spManager.getUserInfo().getMemberInfo().getRole());
        finishActivity();
    }

    @Override
    public void failChangeCustomerRole() {
        finishActivity();
    }

    private Customer getActiveCustomer(List<Customer> customers) {
        SPManager spManager = SPManager.getInstance(this);
        Customer activeCustomer = null;

        for (Customer customer: customers) {
            // Matches on the customer id in the stored member info and stops at the first match.
            if (spManager.getUserInfo().getMemberInfo().getCustomerId() == customer.getCustomerId()) {
                activeCustomer = customer;
                break;
            }
        }
        // Falls back to the first customer when none matches, so an empty list makes get(0) throw.
        return activeCustomer == null ? customers.get(0) : activeCustomer;
    }
}
