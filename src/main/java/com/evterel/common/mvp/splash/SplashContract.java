/*
 * Defines the splash screen's three roles. The model returns Observables for company info and mode
 * type, the presenter drives update checks, company loading and location, and the view exposes
 * permission requests, its RxManager and finishing.
 */
package com.evterel.common.mvp.splash;

import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.rxmvp.RxManager;

import rx.Observable;

public interface SplashContract {

    interface Model {
        Observable<CompanyInfo> loadCompanyInfo();

        Observable<CompanyInfo> loadCompanyInfo(double lat, double lng, String adCode, String cityCode);

        Observable<Integer> loadModeType();
    }

    interface Presenter {

        void checkUpdate();

        void loadCompany();

        void loadCompany(double lat, double lng, String adCode, String cityCode);

        void startLoc();

    }

    interface View {
        void checkPermission();

        RxManager getRxManager();

        void actFinish();

    }
}
