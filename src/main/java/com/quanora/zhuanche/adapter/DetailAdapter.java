/*
 * Feeds a RecyclerView with a mixed list of detail rows. Each IType item reports a numeric view
 * type, and that one code picks both the layout inflated in onCreateViewHolder and the bean class
 * cast in onBindViewHolder. The bottom row's click handler reads the module name and order id when
 * it is clicked, so their setters should run before the user taps. The header date comes from a
 * timestamp taken at construction. A field remembers which sub-bottom row shows its divider line,
 * so the order of binding changes what is drawn.
 */
package com.quanora.zhuanche.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.Config;
import com.evterel.component.activity.NewWebActivity;
import com.evterel.component.utils.TimeUtil;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.AdapterBottomBean;
import com.quanora.zhuanche.entity.AdapterHeaderBean;
import com.quanora.zhuanche.entity.AdapterSubBottomBean;
import com.quanora.zhuanche.entity.AdapterSubtitleBean;
import com.quanora.zhuanche.entity.AdapterTitleBean;
import com.quanora.zhuanche.interfaces.IType;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<IType> list;
    /**
     * Chooses the label on the bottom row: the paid-amount text when true, the estimated-fee text
     * otherwise.
     */
    private boolean isFinish;
    /**
     * Read from the clock once in the constructor and never updated, so every header shows the
     * date the adapter was created, not the date it was bound.
     */
    private long time;
    private String moduleName;
    /**
     * -1 means no sub-bottom row has claimed the divider yet. The first sub-bottom row bound
     * stores its position here, and from then on only that position shows the line.
     */
    private int linePosition = -1;
    /**
     * 0, the default for a long, means no order id was set, and the bottom row's link then uses
     * the charging id instead.
     */
    private long orderId;

    public DetailAdapter(Context context, boolean isFinish) {
        this.context = context;
        this.list = new ArrayList<>();
        this.isFinish = isFinish;
        this.time = System.currentTimeMillis();
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Stores the caller's list reference instead of copying it. The list must be non-null because
     * getItemCount calls size() on it.
     */
    public void setData(List<IType> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Codes 100000, 100001, 100002 and 100004 each map to their own layout; any other code
        // returned by getIType, for example 100003, gets the subtitle layout.
        if (viewType == 100000) {
            return new HeaderViewHolder(inflater.inflate(R.layout.adapter_detail_item_header, parent, false));
        } else if (viewType == 100001) {
            return new BottomViewHolder(inflater.inflate(R.layout.adapter_detail_item_bottom, parent, false));
        } else if (viewType == 100002) {
            return new TitleViewHolder(inflater.inflate(R.layout.adapter_detail_item_title, parent, false));
        } else if (viewType == 100004) {
            return new SubBottomViewHolder(inflater.inflate(R.layout.adapter_detail_item_sub_bottom, parent, false));
        } else {
            return new SubtitleViewHolder(inflater.inflate(R.layout.adapter_detail_item_subtitle, parent, false));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder both switch on this value, so each item's
        // getIType must match its bean class or the cast during binding throws ClassCastException.
        return list.get(position).getIType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position1) {

        // The holder's current adapter position serves both as the list index and as the value
        // compared with linePosition below.
        final int position = holder.getAdapterPosition();

        if (holder.getItemViewType() == 100000) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            AdapterHeaderBean adapterHeaderBean = (AdapterHeaderBean) list.get(position);
            // Formats the timestamp taken in the constructor, so every header row shows the same
            // date.
            headerHolder.adapterDetailItemHeaderTime.setText(TimeUtil.getTime("yyyy-MM-dd", time));
            headerHolder.adapterDetailItemHeaderTitle.setText(adapterHeaderBean.getModelName());
        } else if (holder.getItemViewType() == 100001) {
            BottomViewHolder bottomHolder = (BottomViewHolder) holder;
            AdapterBottomBean adapterBottomBean = (AdapterBottomBean) list.get(position);
            bottomHolder.adapterDetailItemBottomFee.setText(isFinish ? "支付金额" : "预估费用");
            bottomHolder.adapterDetailItemBottomDesc.setText(adapterBottomBean.getDesc());
            bottomHolder.adapterDetailItemBottomPrise.setText(adapterBottomBean.getBudget());

            bottomHolder.adapterDetailItemBottomBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String idParam;
                    // Example: orderId 0 with charging id 42 gives "chargingId=42"; orderId 9001
                    // gives "orderId=9001" whatever the charging id is.
                    if (orderId == 0) {
                        idParam = "chargingId=" + adapterBottomBean.getChargingId();
                    } else {
                        idParam = "orderId=" + orderId;
                    }
                    // moduleName is read when the click happens, so a later setModuleName call
                    // also affects rows already bound. If it was never set, string concatenation
                    // inserts the text null.
                    String url = Config.H5_HOST + "#/chargeDetails/standard?" + idParam +
                            "&appKey=" + Config.APP_KEY + "&modelName=" + moduleName;
                    NewWebActivity.goWebActivityByUrl(context, R.string.chargeDetails, url);
                }
            });

        } else if (holder.getItemViewType() == 100002) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            AdapterTitleBean adapterTitleBean = (AdapterTitleBean) list.get(position);

            titleHolder.adapterDetailItemTitleKey.
                    setText(adapterTitleBean.getKey());
            titleHolder.adapterDetailItemTitleValue.
                    setText(adapterTitleBean.getValue());
        } else if (holder.getItemViewType() == 100004) {
            SubBottomViewHolder subBottomHolder = (SubBottomViewHolder) holder;
            AdapterSubBottomBean bean = (AdapterSubBottomBean) list.get(position);

            // Trace: with sub-bottom rows at positions 5 and 6, binding 5 first stores 5 and shows
            // its line, binding 6 then hides its line, and rebinding 5 shows it again because it
            // matches. The field is never reset, so a list passed to setData keeps the old stored
            // position.
            if (linePosition == position || linePosition == -1) {
                subBottomHolder.adapterDetailItemSubBottomLine.setVisibility(View.VISIBLE);
                linePosition = position;
            } else {
                subBottomHolder.adapterDetailItemSubBottomLine.setVisibility(View.GONE);
            }

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // bean.color must be in a form it accepts, such as "#RRGGBB".
            subBottomHolder.adapterDetailItemSubBottomKey.setTextColor(Color.parseColor(bean.color));
            subBottomHolder.adapterDetailItemSubBottomValue.setTextColor(Color.parseColor(bean.color));

            // setTextSize(float) takes sp units. A bean size of 16 gives a 13 sp key and a 15 sp
            // value, so the value always stays 2 sp larger than the key.
            subBottomHolder.adapterDetailItemSubBottomKey.setTextSize(bean.size - 3);
            subBottomHolder.adapterDetailItemSubBottomValue.setTextSize(bean.size - 1);

            subBottomHolder.adapterDetailItemSubBottomKey.setText(bean.key);
            subBottomHolder.adapterDetailItemSubBottomValue.setText(bean.value);

        } else {
            // Any type code not matched above is bound as a subtitle row, which mirrors the
            // fallback in onCreateViewHolder.
            SubtitleViewHolder subtitleHolder = (SubtitleViewHolder) holder;
            AdapterSubtitleBean adapterSubtitleBean = (AdapterSubtitleBean) list.get(position);
            subtitleHolder.adapterDetailItemTitleKey.setText(adapterSubtitleBean.getKey());
            subtitleHolder.adapterDetailItemTitleValue.setText(adapterSubtitleBean.getValue());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Each holder looks up its views once at creation, so binding only sets text, color, size and
     * visibility.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView adapterDetailItemHeaderTitle, adapterDetailItemHeaderTime;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            adapterDetailItemHeaderTitle = itemView.findViewById(R.id.adapter_detail_item_header_title);
            adapterDetailItemHeaderTime = itemView.findViewById(R.id.adapter_detail_item_header_time);
        }
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        TextView adapterDetailItemBottomFee, adapterDetailItemBottomPrise, adapterDetailItemBottomDesc, adapterDetailItemBottomBt;

        public BottomViewHolder(@NonNull View itemView) {
            super(itemView);
            adapterDetailItemBottomFee = itemView.findViewById(R.id.adapter_detail_item_bottom_fee);
            adapterDetailItemBottomPrise = itemView.findViewById(R.id.adapter_detail_item_bottom_prise);
            adapterDetailItemBottomDesc = itemView.findViewById(R.id.adapter_detail_item_bottom_desc);
            adapterDetailItemBottomBt = itemView.findViewById(R.id.adapter_detail_item_bottom_bt);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView adapterDetailItemTitleKey, adapterDetailItemTitleValue;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            adapterDetailItemTitleKey = itemView.findViewById(R.id.adapter_detail_item_title_key);
            adapterDetailItemTitleValue = itemView.findViewById(R.id.adapter_detail_item_title_value);
        }
    }

    /**
     * The field names are reused from the title holder, but they point at the subtitle layout's
     * ids.
     */
    class SubtitleViewHolder extends RecyclerView.ViewHolder {
        TextView adapterDetailItemTitleKey, adapterDetailItemTitleValue;

        public SubtitleViewHolder(@NonNull View itemView) {
            super(itemView);
            adapterDetailItemTitleKey = itemView.findViewById(R.id.adapter_detail_item_subtitle_key);
            adapterDetailItemTitleValue = itemView.findViewById(R.id.adapter_detail_item_subtitle_value);
        }
    }

    class SubBottomViewHolder extends RecyclerView.ViewHolder {
        TextView adapterDetailItemSubBottomKey, adapterDetailItemSubBottomValue;
        /**
         * The divider whose visibility depends on linePosition during binding.
         */
        View adapterDetailItemSubBottomLine;

        public SubBottomViewHolder(@NonNull View itemView) {
            super(itemView);
            adapterDetailItemSubBottomKey = itemView.findViewById(R.id.adapter_detail_item_sub_bottom_key);
            adapterDetailItemSubBottomValue = itemView.findViewById(R.id.adapter_detail_item_sub_bottom_value);
            adapterDetailItemSubBottomLine = itemView.findViewById(R.id.adapter_detail_item_sub_bottom_line);
        }
    }

}
