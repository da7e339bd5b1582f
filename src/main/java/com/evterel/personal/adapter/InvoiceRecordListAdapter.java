/*
 * Lists invoice records with amount, creation time, remark and a state. The state is an icon for
 * issued invoices or a text label for pending and rejected ones. setList swaps the backing list
 * and redraws every row. The resend button is wired on each bind, but it is visible only for
 * issued invoices. A tap passes the invoice id and email to the listener set by setListener.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.utils.CommonUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.R;
import com.evterel.personal.entity.InvoiceRecordBean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceRecordListAdapter extends RecyclerView.Adapter<InvoiceRecordListAdapter.NotifityHolder> {
    /**
     * rootView is the rl_root child found by id, not the inflated itemView itself.
     */
    class NotifityHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView tvResend;
        TextView inRecordMoney;
        TextView inRecordTime;
        TextView inRecordRemark;
        ImageView inRecordOpened;
        TextView inRecordWaiteOpen;

        public NotifityHolder(View itemView) {
            super(itemView);
            inRecordMoney = itemView.findViewById(R.id.in_record_money);
            inRecordWaiteOpen = itemView.findViewById(R.id.in_record_waite_open);
            inRecordTime = itemView.findViewById(R.id.in_record_time);
            inRecordRemark = itemView.findViewById(R.id.in_record_remark);
            inRecordOpened = itemView.findViewById(R.id.in_record_opened);
            rootView = itemView.findViewById(R.id.rl_root);
            tvResend = itemView.findViewById(R.id.tv_resend);
        }
    }

    private Context context;

    private List<InvoiceRecordBean> list;

    private OnItemClickListener listener;


    public InvoiceRecordListAdapter(Context context) {
        this.context = context;
        // The list starts empty so getItemCount is 0 until setList supplies data.
        list = new ArrayList<>();
    }

    /**
     * Stores the given list itself and redraws all rows; it must not be null, because getItemCount
     * calls size on it.
     */
    public void setList(List<InvoiceRecordBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public InvoiceRecordListAdapter.NotifityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_record_item, parent, false);
        return new NotifityHolder(view);
    }

    @Override
    public void onBindViewHolder(NotifityHolder holder, int position) {
        InvoiceRecordBean invoiceRecordBean = list.get(position);
        // A null entry returns before any view is touched.
        if (invoiceRecordBean == null) {
            return;
        }
        // The fee goes through d2s with the "0.00" pattern, and the yuan unit is appended.
        holder.inRecordMoney.setText(CommonUtil.d2s(invoiceRecordBean.invoiceFee, "0.00") + "元");
        holder.inRecordTime.setText(TimeUtil.YearMonHm(invoiceRecordBean.created));
        // An empty string replaces a null remark so a recycled row does not keep the previous
        // record's remark.
        if (invoiceRecordBean.remark != null) {
            holder.inRecordRemark.setText(invoiceRecordBean.remark);
        } else {
            holder.inRecordRemark.setText("");
        }

        //发票状态：1待开，2已开，其余为驳回；只有已开的发票可以重新发送
        if (invoiceRecordBean.status == 1) {
            //待开
            holder.inRecordOpened.setVisibility(View.GONE);
            holder.inRecordWaiteOpen.setText("待开");
            holder.inRecordWaiteOpen.setVisibility(View.VISIBLE);
            holder.tvResend.setVisibility(View.GONE);
        } else if (invoiceRecordBean.status == 2) {
            //已开
            holder.inRecordOpened.setVisibility(View.VISIBLE);
            holder.inRecordWaiteOpen.setVisibility(View.GONE);
            holder.tvResend.setVisibility(View.VISIBLE);
        } else {
            holder.inRecordOpened.setVisibility(View.GONE);
            holder.inRecordWaiteOpen.setText("驳回");
            holder.inRecordWaiteOpen.setVisibility(View.VISIBLE);
            holder.tvResend.setVisibility(View.GONE);
        }
        // Set whatever the status, but the button is only VISIBLE for status 2, so only issued
        // invoices can trigger a resend.
        holder.tvResend.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(invoiceRecordBean.id, invoiceRecordBean.email);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the tapped record's id and its email, presumably where the invoice is resent.
     */
    public interface OnItemClickListener {
        void onClick(long id, String email);
    }
}
