/*
 * Lists a user's feedback entries. Each row shows a service-type title, the content, the creation
 * time, the order number, a processing status and an unread dot. setDataList swaps the backing
 * list and redraws every row. Tapping a row starts FeedBackDetailActivity with the entry's id
 * under the extra key "id", using the Context given to the constructor.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.R;
import com.evterel.personal.activity.FeedBackDetailActivity;
import com.evterel.personal.entity.FeedBackItem;

import java.util.ArrayList;
import java.util.List;

public class FeedBackListAdapter extends RecyclerView.Adapter<FeedBackListAdapter.ViewHolder> {

    private List<FeedBackItem> dataList;
    /**
     * Used for colours, dp conversion and starting the detail activity, so it must be able to
     * start an activity.
     */
    private Context context;

    /**
     * The list starts empty so the RecyclerView can query getItemCount before data arrives.
     */
    public FeedBackListAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_back_list, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the entry through the holder's adapter position rather than the position argument.
        FeedBackItem feedBackItem = dataList.get(holder.getAdapterPosition());

        // A new listener is set on every bind, capturing this entry, so the tapped row opens its
        // own id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FeedBackDetailActivity.class);
                intent.putExtra("id", feedBackItem.id);
                context.startActivity(intent);
            }
        });

        // The cast holds only if this LinearLayout's parent is the RecyclerView, meaning it is the
        // row's root view. Otherwise getLayoutParams returns another type and a ClassCastException
        // follows.
        RecyclerView.LayoutParams llParams = (RecyclerView.LayoutParams) holder.itemFeedBackListLl.getLayoutParams();
        // Only the first row gets a 10dp top margin. Setting 0 for other rows clears a margin left
        // on a recycled view that once showed row 0.
        llParams.topMargin = DensityUtil.dp2px(context, position == 0 ? 10 : 0);
        holder.itemFeedBackListLl.setLayoutParams(llParams);

        // The special tag is hidden on every row, whatever the service type.
        holder.itemFeedBackListTvSpecial.setVisibility(View.GONE);
        // A switch on a String calls hashCode on it, so a null serviceType throws
        // NullPointerException.
        switch (feedBackItem.serviceType) {
            case "special":
                holder.itemFeedBackListTvTitle.setText("专车");
                break;
            case "cityline":
                holder.itemFeedBackListTvTitle.setText("城际专线");
                break;
            case "taxi":
                holder.itemFeedBackListTvTitle.setText("出租车");
                break;
            case "country":
                holder.itemFeedBackListTvTitle.setText("客运班车");
                break;
            case "carpool":
                holder.itemFeedBackListTvTitle.setText("定制拼车");
                break;
            case "chartered":
                holder.itemFeedBackListTvTitle.setText("定制包车");
                break;
            // Any code not listed, including an empty string, shows the unknown-type title.
            default:
                holder.itemFeedBackListTvTitle.setText("未知类型");
                break;
        }

        holder.itemFeedBackListTvContent.setText(feedBackItem.content);
        // created is multiplied by 1000L to turn seconds into milliseconds. The L makes the
        // product long, so it cannot overflow an int.
        holder.itemFeedBackListTvTime.setText(TimeUtil.getTime("yyyy年MM月dd日 HH:mm", feedBackItem.created * 1000L));
        holder.itemFeedBackListTvOrderId.setText(feedBackItem.orderNo);
        // Only status 1 counts as in progress; every other value, including 0, shows as processed.
        holder.itemFeedBackListTvStatus.setText(feedBackItem.status == 1 ? "处理中" : "已处理");
        holder.itemFeedBackListTvStatus.setTextColor(ContextCompat.getColor(context, feedBackItem.status == 1 ? R.color.colorYellow : R.color.colorDesc));
        // The dot is shown only when isRead equals 1 and hidden for every other value.
        holder.itemFeedBackListIvDot.setVisibility(feedBackItem.isRead == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the caller's list itself; a null list would make getItemCount throw.
     */
    public void setDataList(List<FeedBackItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemFeedBackListLl;
        TextView itemFeedBackListTvSpecial;
        TextView itemFeedBackListTvTitle;
        TextView itemFeedBackListTvTime;
        ImageView itemFeedBackListIvArrow;
        TextView itemFeedBackListTvOrderId;
        TextView itemFeedBackListTvStatus;
        TextView itemFeedBackListTvContent;
        ImageView itemFeedBackListIvDot;

        public ViewHolder(View itemView) {
            super(itemView);
            itemFeedBackListLl = itemView.findViewById(R.id.itemFeedBackListLl);
            itemFeedBackListTvSpecial = itemView.findViewById(R.id.itemFeedBackListTvSpecial);
            itemFeedBackListTvTitle = itemView.findViewById(R.id.itemFeedBackListTvTitle);
            itemFeedBackListTvTime = itemView.findViewById(R.id.itemFeedBackListTvTime);
            itemFeedBackListIvArrow = itemView.findViewById(R.id.itemFeedBackListIvArrow);
            itemFeedBackListTvOrderId = itemView.findViewById(R.id.itemFeedBackListTvOrderId);
            itemFeedBackListTvStatus = itemView.findViewById(R.id.itemFeedBackListTvStatus);
            itemFeedBackListTvContent = itemView.findViewById(R.id.itemFeedBackListTvContent);
            itemFeedBackListIvDot = itemView.findViewById(R.id.itemFeedBackListIvDot);
        }
    }
}
