/*
 * Shows balance history entries with a transaction label, a signed coloured amount and a time. The
 * label comes from matching each entry's type code against known codes. setList swaps the backing
 * list and redraws every row. A row tap reports the entry's id and bind position to the listener
 * set by setListener.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.utils.CommonUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.R;
import com.evterel.personal.entity.MoneyListBean;

import java.util.ArrayList;
import java.util.List;

public class MyMoneyListAdapter extends RecyclerView.Adapter<MyMoneyListAdapter.NotifityHolder> {
    /**
     * rootView is the rl_root child found by id, which is the view that receives the row tap.
     */
    class NotifityHolder extends RecyclerView.ViewHolder {

        TextView itemMoneyListTypes;
        TextView itemMoneyListMoney;
        TextView itemMoneyListTime;
        View rootView;

        public NotifityHolder(View itemView) {
            super(itemView);
            itemMoneyListTypes = itemView.findViewById(R.id.item_money_list_types);
            itemMoneyListMoney = itemView.findViewById(R.id.item_money_list_money);
            itemMoneyListTime = itemView.findViewById(R.id.item_money_list_time);
            rootView = itemView.findViewById(R.id.rl_root);
        }
    }

    private Context context;

    /**
     * Starts empty so getItemCount is 0 until setList is called.
     */
    private List<MoneyListBean> list;

    private OnItemClickListener listener;


    public MyMoneyListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and redraws every row; passing null would make getItemCount
     * throw.
     */
    public void setList(List<MoneyListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(MyMoneyListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyMoneyListAdapter.NotifityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.money_list_item, parent, false);
        return new NotifityHolder(view);
    }

    @Override
    public void onBindViewHolder(NotifityHolder holder, int position) {
        MoneyListBean moneyListBean = list.get(position);
        // type.equals is called on the entry's own field, so a null type throws
        // NullPointerException before any label is set. Codes are compared case-sensitively, and
        // unmatched codes fall through to the unknown label.
        if (moneyListBean.type.equals("ADMIN_PASSENGER_RECHARGE")) {
            holder.itemMoneyListTypes.setText("后台充值");
        } else if (moneyListBean.type.equals("ALIPAY_PASSENGER_RECHARGE")) {
            holder.itemMoneyListTypes.setText("支付宝充值");
        } else if (moneyListBean.type.equals("WECHAT_PASSENGER_RECHARGE")) {
            holder.itemMoneyListTypes.setText("微信充值");
        } else if (moneyListBean.type.equals("CHANNEL_APP_ALI")) {
            holder.itemMoneyListTypes.setText("支付宝支付");
        } else if (moneyListBean.type.equals("CHANNEL_APP_WECHAT")
                || moneyListBean.type.equals("CHANNEL_PUBLIC_WECHAT")
                || moneyListBean.type.equals("CHANNEL_APPLET_WECHAT")) {
            holder.itemMoneyListTypes.setText("微信支付");
        } else if (moneyListBean.type.equals("PAY_PASSENGER_BALANCE")) {
            holder.itemMoneyListTypes.setText("余额支付");
        } else if (moneyListBean.type.equals("PASSENGER_ORDER_REFUND")) {
            holder.itemMoneyListTypes.setText("订单退款");
        } else if (moneyListBean.type.equals("SETTLEMENT_APPLY")) {
            holder.itemMoneyListTypes.setText("结算扣款");
        } else if (moneyListBean.type.equals("PAY_PASSENGER_COMMISSION")) {
            holder.itemMoneyListTypes.setText("返佣佣金");
        } else if (moneyListBean.type.equals("ABC_PASSENGER_RECHARGE")) {
            holder.itemMoneyListTypes.setText("农行掌银支付");
        } else {
            holder.itemMoneyListTypes.setText("未知方式");
        }
        // Zero counts as income. A cost of 0 gets the plus sign and green colour, like any
        // positive amount.
        if (moneyListBean.cost >= 0) {
            holder.itemMoneyListMoney.setText("+" + CommonUtil.d2s(moneyListBean.cost, "0.00"));
            holder.itemMoneyListMoney.setTextColor(Color.parseColor("#079a55"));
        } else {
            holder.itemMoneyListMoney.setText(CommonUtil.d2s(moneyListBean.cost, "0.00"));
            holder.itemMoneyListMoney.setTextColor(Color.parseColor("#000000"));
        }
        // A time of 0 is treated as absent, and the time text is cleared.
        if (moneyListBean.time != 0) {
            holder.itemMoneyListTime.setText(TimeUtil.YearMonHm(moneyListBean.time));
        } else {
            holder.itemMoneyListTime.setText("");
        }
        // The position passed on is the one captured when this row was bound.
        holder.rootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(moneyListBean.id, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Gets the entry id together with its adapter position at bind time.
     */
    public interface OnItemClickListener {
        void onClick(long id, int position);
    }
}
