package com.evterel.personal.contract;

import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.rxmvp.RxManager;

/**
 * Contract of the real-name status: the presenter loads the passenger's profile, the view reads
 * its realNameStatus.
 */
public interface IdentityConfirmYesOrNotContract {

    interface Presenter {
        void getPassengerInfo(long passengerId);
    }

    interface IdentityConfirmView {
        void showPassengerInfo(PassengerInfoResult infoResult);

        RxManager getManager();
    }
}
