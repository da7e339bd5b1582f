package com.evterel.common.widget;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evterel.common.R;
import com.evterel.common.adapter.AdvPagerAdapter;
import com.evterel.common.entity.AdvInfo;
import com.evterel.component.widget.CommonDialog;

import java.util.List;

/**
 * The home pop-up of the ads shown as pop-ups (HomePresenter), in a pager; a place in the
 * presenter's dialog queue.
 */
public class HomeDialog extends CommonDialog {
    private AdvPagerAdapter adapter;

    public HomeDialog(Context context) {
        super(context, R.layout.home_dialog);
    }

    @Override
    protected void initView(View dialogView) {
        adapter = new AdvPagerAdapter(true);
        ((ViewPager) dialogView.findViewById(R.id.home_dialog_vp)).setAdapter(adapter);
        dialogView.findViewById(R.id.home_dialog_close).setOnClickListener(v -> dismiss());
    }

    public void setInfoList(List<AdvInfo> infoList) {
        adapter.setAdvInfos(infoList);
    }
}
