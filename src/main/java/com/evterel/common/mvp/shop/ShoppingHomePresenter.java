package com.evterel.common.mvp.shop;

public class ShoppingHomePresenter {
    public void getConsumerUrl() {
        System.out.println("");
    }
}
