/*
 * Wraps the end-user API service behind an interface. PlanhatManager builds that service once in
 * its constructor, and each call forwards to it with the fixed Authorization value and then sets
 * the schedulers. Callers get an instance through Factory.create, which returns a new manager on
 * every call. The calls list companies, list one company's users, and update or create a user.
 */
package com.selnenix.shiftapp.planhat.connection;

import com.selnenix.shiftapp.planhat.model.PlanhatCompany;
import com.selnenix.shiftapp.planhat.model.PlanhatCompanyUser;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

/**
 * Calls of the end-user API that PlanhatConnector makes. Each one subscribes on the io scheduler
 * and delivers on a fresh thread.
 */
public interface iPlanhatManager {

    Observable<List<PlanhatCompany>> fetchCompanies();

    Observable<List<PlanhatCompanyUser>> fetchCompanyUsers(String companyId);

    Observable<Response<Void>> updateUser(String endUserId, PlanhatCompanyUser user);

    Observable<Response<Void>> createUser(PlanhatCompanyUser user);

    class Factory {
        public static iPlanhatManager create(ShiftApplication application) {
            return new PlanhatManager();
        }
    }

    class PlanhatManager implements iPlanhatManager {

        /**
         * The full Authorization header value the API takes.
         */
        private static final String BEARER = "Bearer YOUR_PLANHAT_API_TOKEN";
        /**
         * Created once per manager and shared by all four calls; nothing replaces it after
         * construction.
         */
        private iPlanhatApiService planhatApiService;

        PlanhatManager() {
            this.planhatApiService = iPlanhatApiService.Factory.create();
        }

        @Override
        public Observable<List<PlanhatCompany>> fetchCompanies() {
            // The order of the two operators does not change the threading. subscribeOn moves the
            // request to the io pool wherever it appears in the chain, while observeOn makes
            // downstream subscribers run on a new thread.
            return planhatApiService.fetchCompanies(BEARER)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io());
        }

        @Override
        public Observable<List<PlanhatCompanyUser>> fetchCompanyUsers(String companyId) {
            return planhatApiService.fetchCompanyUsers(BEARER, companyId)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io());
        }

        @Override
        public Observable<Response<Void>> updateUser(String endUserId, PlanhatCompanyUser user) {
            return planhatApiService.updateUser(BEARER, endUserId, user)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io());
        }

        @Override
        public Observable<Response<Void>> createUser(PlanhatCompanyUser user) {
            // Returns the raw Response because there is no body to map, so callers can read the
            // outcome from its status code.
            return planhatApiService.createUser(BEARER, user)
                    .observeOn(Schedulers.newThread())
                    .subscribeOn(Schedulers.io());
        }
    }
}
