/*
 * Fetches a share link from the server and lets the user copy it or send it through the system
 * chooser. onStart requests the link on an IO thread and, back on the main thread, stores it in
 * shareUrl and shows its text and address. onStop drops that request. Both buttons read shareUrl
 * and do nothing until a response has set it, so a tap before the load ends, or after a failed
 * load, is ignored.
 */
package cn.projcet.hf.securitycenter.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.projcet.hf.securitycenter.R;
import cn.projcet.hf.securitycenter.entity.ShareUrl;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The trip share: the link from the server (CommonService.getUrl) is copied or sent to a friend
 * through the system's share sheet.
 */
public class LineShareDialog extends Dialog {
    private final TextView urlTv;
    /**
     * Null until the first successful response; both button handlers test it before use.
     */
    private ShareUrl shareUrl;
    /**
     * Kept so onStop can unsubscribe, which stops a late response from writing to the views of a
     * stopped dialog.
     */
    private Subscription subscription;

    public LineShareDialog(Context context) {
        super(context, R.style.PayBottomDialog);
        setContentView(R.layout.dialog_line_share);
        urlTv = findViewById(R.id.share_url);
        findViewById(R.id.share_copy).setOnClickListener(v -> {
            // No link yet: the copy silently does nothing, with no message.
            if (shareUrl == null) return;
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The title becomes the clip's label; only the url is copied, not the content text.
            cm.setPrimaryClip(ClipData.newPlainText(shareUrl.title, shareUrl.url));
            ToastUtil.showMessage(context, "链接已复制");
        });
        findViewById(R.id.share_send).setOnClickListener(v -> {
            if (shareUrl == null) return;
            // The body is content and url joined by one space, e.g. content A and url B give "A
            // B".
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, shareUrl.title)
                    .putExtra(Intent.EXTRA_TEXT, shareUrl.content + " " + shareUrl.url);
            context.startActivity(Intent.createChooser(send, shareUrl.title));
            // Sending closes the dialog once the chooser is launched; copying leaves it open.
            dismiss();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new request runs each time the dialog starts, so showing it again fetches the link
        // again; HttpResultFunc2 maps the response to the ShareUrl the subscriber receives.
        subscription = ApiManager.getInstance().createApi(Config.HOST, CommonService.class).getUrl()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(getContext(), false, false, (ShareUrl url) -> {
                    shareUrl = url;
                    urlTv.setText(url.content + "\n" + url.url);
                }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (subscription != null) subscription.unsubscribe();
    }
}
