/*
 * Lists the callbacks HomePresenter uses to pass results to the screen, plus getRxManager, to
 * which the presenter adds each of its subscriptions.
 */
package com.evterel.common.mvp.home;

import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.HomeInfo;
import com.evterel.component.entity.PassengerInfoResult;
import com.evterel.component.rxmvp.RxManager;

import java.util.List;

public interface HomeView {

    RxManager getRxManager();

    void setBannerList(List<AdvInfo> advInfos);

    void setHomeInfo(List<HomeInfo> homeInfoList);

    void stopRefresh();

    void showFeedBack(int feedbackCount);

    void showMsgNum(int msgNum);

    void setState(int status);

    void setInfo(PassengerInfoResult result);

    void setRegion(boolean isEmpty);
}
