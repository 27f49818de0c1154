/*
 * Pushes the given user into Planhat as an end user of their company. updateEndUser filters out
 * certain contacts and fetches all companies. fetchCompanyUsers picks the company whose customer
 * GUID matches the member's. checkCompanyUsers then looks for an end user whose external ID equals
 * the member or person ID and either updates it or creates a new one. Each network request runs
 * through the manager's observables, is added to one CompositeDisposable, and logs its errors to
 * the backend. setup must run first, since it supplies the context, managers and disposable
 * container that the other methods use.
 */
package com.selnenix.shiftapp.planhat.connection;

import android.content.Context;

import com.selnenix.shiftapp.config.ConfigHelper;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.general.Common;
import com.selnenix.shiftapp.general.SPManager;
import com.selnenix.shiftapp.model.enums.RoleType;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.model.response.user_info.Contact;
import com.selnenix.shiftapp.model.response.user_info.MemberInfo;
import com.selnenix.shiftapp.model.response.user_info.UserInfo;
import com.selnenix.shiftapp.modules.core.model.enums.Configuration;
import com.selnenix.shiftapp.planhat.model.PlanhatCompany;
import com.selnenix.shiftapp.planhat.model.PlanhatCompanyUser;
import com.selnenix.shiftapp.planhat.model.PlanhatCompanyUserCustom;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class PlanhatConnector {

    private static final String TAG = "PlanhatConnector";

    private static PlanhatConnector instance;

    private Context context;
    /**
     * Created anew by each setup call; it collects every request subscription this connector
     * starts.
     */
    private CompositeDisposable compositeDisposable;
    private iPlanhatManager planhatManager;
    private IBackendManager backendManager;

    private PlanhatConnector() {

    }

    public static PlanhatConnector getInstance() {
        if (instance == null) {
            instance = new PlanhatConnector();
        }
        return instance;
    }

    public void setup(Context context) {
        this.context = context;
        this.planhatManager = ShiftApplication.get(context).getPlanhatManager();
        this.backendManager = ShiftApplication.get(context).getBackendManager();
        compositeDisposable = new CompositeDisposable();

    }

    /**
     * Starts the sync without blocking; results arrive later through the subscriptions, and
     * nothing is returned to the caller.
     */
    public void updateEndUser(UserInfo userInfo) {

        MemberInfo memberInfo = userInfo.getMemberInfo();

        if (memberInfo != null) {
            List<Contact> memberContacts = memberInfo.getContacts();
            // A contact whose value contains shiftlive or mashcal, ignoring case, or that appears
            // in the configured blocked-analytics list stops the whole sync after logging it; when
            // memberInfo is null the check is skipped.
            for (Contact memberContact : memberContacts) {
                String contactValue = memberContact.getValue();
                if (contactValue != null &&
                        (contactValue.toLowerCase().contains("shiftlive")
                                || contactValue.toLowerCase().contains("mashcal")
                                || ConfigHelper.getInstance(context).getAnalyticBlockedUsers().contains(contactValue))) {
                    backendManager.logToServer(TAG, LogLevel.Error, String.format("ignored user %s", contactValue));
                    return;
                }
            }
        }


        // Returns without contacting Planhat when the string form of the Army configuration equals
        // Shift.
        if (Configuration.Army.toString().equals("Shift")) {
            return;
        }

        // The company list arrives asynchronously; each emission goes to fetchCompanyUsers, and
        // errors are only logged.
        compositeDisposable.add(
                planhatManager.fetchCompanies()
                        .subscribe(companies -> {
                                    fetchCompanyUsers(userInfo, companies);
                                },
                                error -> {
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("getCompanyList -> error: %s", error.getMessage()));

                                })
        );
    }

    private void fetchCompanyUsers(UserInfo userInfo, List<PlanhatCompany> companies) {
        PlanhatCompany company = null;
        // Takes the first company whose customer GUID matches the member's, ignoring case, so
        // abc-1 matches ABC-1; companies with no GUID are skipped.
        for (PlanhatCompany c : companies) {
            if (c.getCustomerGuid() != null && c.getCustomerGuid().equalsIgnoreCase(userInfo.getMemberInfo().getCustomerGuid())) {
                company = c;
                break;
            }
        }

        if (company != null) {
            //Fetch company users
            PlanhatCompany finalCompany = company;
            compositeDisposable.add(
                    planhatManager.fetchCompanyUsers(company.getId())
                            .subscribe(endusers -> {
                                        checkCompanyUsers(userInfo, finalCompany, endusers);
                                    },
                                    error -> {
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("fetchCompanyUsers -> error: %s", error.getMessage()));

                                    })
            );
        } else {
            // With no matching company, nothing is created or updated and only an error is logged.
            backendManager.logToServer(TAG, LogLevel.Error, String.format("fetchCompanyUsers -> no planhat company for customerGuid: %s", userInfo.getMemberInfo().getCustomerGuid()));

        }
    }

    private void checkCompanyUsers(UserInfo userInfo, PlanhatCompany finalCompany, List<PlanhatCompanyUser> endusers) {

        PlanhatCompanyUser userFound = null;

        // Takes the first end user whose external ID equals the member ID or the person ID written
        // as a decimal string; for example, member 12 matches external ID 12.
        for (PlanhatCompanyUser enduser : endusers) {
            if (enduser.getExternalId() != null && (enduser.getExternalId().equals(String.valueOf(userInfo.getMemberInfo().getMemberId()))
                    || enduser.getExternalId().equals(String.valueOf(userInfo.getMemberInfo().getPersonId())))) {

                userFound = enduser;
                break;
            }
        }


        //Check Contact Info
        String[] contacts = getUserContacts(userInfo);
        // Either entry is null when no contact of that type exists, and it is then sent as null.
        String phoneNumber = contacts[0];
        String email = contacts[1];

        // The role name comes from the active role ID, but a user with at least one child is
        // reported as a parent instead.
        String roleName = RoleType.getByValue(SPManager.getInstance(context).getActiveRoleId()).getRoleName(context);
        if (userInfo.getChildrens() != null && userInfo.getChildrens().size() > 0) {
            roleName = RoleType.Parent.getRoleName(context);
        }

        // When the match was on member ID, the update also rewrites the external ID to the person
        // ID, so the next run matches through the branch below.
        if (userFound != null && userFound.getExternalId() != null && userFound.getExternalId().equals(String.valueOf(userInfo.getMemberInfo().getMemberId()))) {
            //Update the user
            backendManager.logToServer(TAG, String.format("checkCompanyUsers -> update end user with customerGuid: %s memberId: %s -> personId: %s", userInfo.getMemberInfo().getCustomerGuid(), userInfo.getMemberInfo().getMemberId(), userInfo.getMemberInfo().getPersonId()));
            userFound.setCustomerName(finalCompany.getCustomerName());
            userFound.setExternalId(String.valueOf(userInfo.getMemberInfo().getPersonId()));
            userFound.setFirstName(userInfo.getMemberInfo().getFirstName());
            userFound.setLastName(userInfo.getMemberInfo().getLastName());
            userFound.setPhone(phoneNumber);
            userFound.setEmail(email);
            userFound.setCustom(new PlanhatCompanyUserCustom(roleName));
            updateUser(userFound.getId(), finalCompany.getId(), userFound);

        } else if (userFound != null && userFound.getExternalId() != null && userFound.getExternalId().equals(String.valueOf(userInfo.getMemberInfo().getPersonId()))) {
            //Update the user
            backendManager.logToServer(TAG, String.format("checkCompanyUsers -> update end user with customerGuid: %s and personId: %s", userInfo.getMemberInfo().getCustomerGuid(), userInfo.getMemberInfo().getPersonId()));
            // Matched on person ID, so the external ID stays as is and only the company name,
            // names, contacts and role are refreshed.
            userFound.setCustomerName(finalCompany.getCustomerName());
            userFound.setFirstName(userInfo.getMemberInfo().getFirstName());
            userFound.setLastName(userInfo.getMemberInfo().getLastName());
            userFound.setPhone(phoneNumber);
            userFound.setEmail(email);
            userFound.setCustom(new PlanhatCompanyUserCustom(roleName));
            updateUser(userFound.getId(), finalCompany.getId(), userFound);

        } else {
            backendManager.logToServer(TAG, String.format("checkCompanyUsers -> create user for customerGuid: %s and personId: %s", userInfo.getMemberInfo().getCustomerGuid(), userInfo.getMemberInfo().getPersonId()));

            // No end user matched, so a new non-featured one is built, keyed by person ID and
            // attached to the company.
            PlanhatCompanyUser user = new PlanhatCompanyUser();
            user.setFeatured(false);
            user.setCompanyId(finalCompany.getId());
            user.setCustomerName(finalCompany.getCustomerName());
            user.setExternalId(String.valueOf(userInfo.getMemberInfo().getPersonId()));
            user.setFirstName(userInfo.getMemberInfo().getFirstName());
            user.setLastName(userInfo.getMemberInfo().getLastName());
            user.setPhone(phoneNumber);
            user.setEmail(email);
            user.setCustom(new PlanhatCompanyUserCustom(roleName));
            createUser(finalCompany.getId(), user);
        }


    }

    /**
     * Sends the whole changed end user under its existing ID; success and failure are only logged,
     * with no retry.
     */
    private void updateUser(String endUserId, String companyId, PlanhatCompanyUser user) {
        backendManager.logToServer(TAG, String.format("updateUser %s for companyId: %s", endUserId, companyId));

        compositeDisposable.add(
                planhatManager.updateUser(endUserId, user)
                        .subscribe(success -> {
                                    backendManager.logToServer(TAG, "updateUser -> success");
                                },
                                error -> {
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("updateUser -> error: %s", error.getMessage()));

                                })
        );
    }

    /**
     * Posts the new end user; the company ID argument appears only in the log line, because the
     * object already carries it.
     */
    private void createUser(String companyId, PlanhatCompanyUser user) {
        backendManager.logToServer(TAG, String.format("createUser for companyId: %s", companyId));

        compositeDisposable.add(
                planhatManager.createUser(user)
                        .subscribe(success -> {
                                    backendManager.logToServer(TAG, "createUser -> success");
                                },
                                error -> {
                                    backendManager.logToServer(TAG, LogLevel.Error, String.format("createUser -> error: %s", error.getMessage()));
                                })
        );
    }


    /**
     * Make and return list where on 0 place phone
     * and 1 place email
     */
    private String[] getUserContacts(UserInfo userInfo) {

        String phone = null;
        String email = null;

        // When the parent info reports parent contacts present, they replace the member's own
        // list; getParentInfo must not return null here.
        boolean isParent = userInfo.getParentInfo().isParentContactsPresent();
        List<Contact> contacts = isParent ? userInfo.getParentInfo().getParentContacts() : userInfo.getMemberInfo().getContacts();
        // The last mobile or phone entry wins, and likewise the last mail entry; for example,
        // Mobile then Phone yields the Phone value, and a type never seen leaves null.
        for (Contact contact : contacts) {
            Common.ContactMethodType contactMethodType = contact.getContactType();
            if (contactMethodType == Common.ContactMethodType.Mobile
                    || contactMethodType == Common.ContactMethodType.Phone
                    ) {
                phone = contact.getValue();
            }
            if (contactMethodType == Common.ContactMethodType.Mail) {
                email = contact.getValue();
            }
        }


        String[] retValues = new String[2];
        retValues[0] = phone;
        retValues[1] = email;
        return retValues;
    }
}
