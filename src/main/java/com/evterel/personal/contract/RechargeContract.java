package com.evterel.personal.contract;

import com.evterel.component.rxmvp.RxManager;
import com.evterel.personal.entity.MyMoneyBean;
import com.evterel.personal.entity.RechargeConfig;

/**
 * Contract of the recharge screen: the presenter loads the preset amounts and the balance, the
 * view shows them.
 */
public interface RechargeContract {

    interface Presenter {
        void rechargeConfigure();

        void getPassengerMoney(long passengerId);
    }

    interface View {
        RxManager getRxManager();

        void showPaySet(RechargeConfig config);

        void showPassengerMoney(MyMoneyBean myMoneyBean);
    }
}
