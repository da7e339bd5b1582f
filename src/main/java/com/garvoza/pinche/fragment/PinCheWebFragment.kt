/*
 * Shows a carpool web page in an X5 WebView and passes session and company data to it as cookies.
 * When the view is created, finishCreateView calls initWeb, which reads the isActivity argument,
 * configures the view and attaches the script bridge. Each onVisible then calls loadUrl and
 * resumes the view, and onInvisible pauses it. Before each load, loadUrl wipes the cache and all
 * cookies, rebuilds the cookies from Config and stored preferences, and flushes them.
 * onDestroyView clears the cache and destroys the view.
 */
package com.garvoza.pinche.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View

import com.evterel.component.Config
import com.evterel.component.WebFunction
import com.evterel.component.app.XApp
import com.evterel.component.base.RxBaseFragment
import com.evterel.component.utils.EmUtil
import com.evterel.component.utils.EncApi
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.garvoza.pinche.R
import kotlinx.android.synthetic.main.fragment_pin_che_web.*

@SuppressLint("SetJavaScriptEnabled")
class PinCheWebFragment : RxBaseFragment() {

    // Set only at the end of loadUrl and never reset here, so it blocks a repeat load only when
    // isActivity is also true.
    private var isLoad = false//是否已经加载静态html
    // Stays false until initWeb reads the arguments, and also when there are no arguments or the
    // key is missing.
    private var isActivity: Boolean = false

    /**
     * 设置cookie后加载拼车页面
     */
    private fun loadUrl() {
        // When isActivity is false, every onVisible clears the cookies, rebuilds them and reloads
        // the page.
        if (isActivity && isLoad) {
            return//如果已经加载了就不加载了
        }

        pinCheWebView.clearCache(true)

        // A null or blank WEB_PAGE falls back to a built URL that carries APP_KEY in its query and
        // a hash route.
        var url = Config.WEB_PAGE
        if (url.isNullOrBlank()) {
            url = "https://m.webapp.example/?app_key=" + Config.APP_KEY + "#/notop/pingche/home"
        }

        // Before Lollipop, the sync manager is created here and synced below; from Lollipop on,
        // flush does that work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context)
        }

        //清除cookie，无论如何先清除了
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()

        cookieManager.setAcceptCookie(true)

        // Each cookie is set against the same url, so all of them belong to that page's host; the
        // token and user cookies depend on the login state.
        cookieManager.setCookie(url, "app_key=\"\"" + Config.APP_KEY + "\"\"")
        cookieManager.setCookie(url, "channel_alias=\"\"passenger\"\"")
        cookieManager.setCookie(url, "show_mode=\"\"" + EmUtil.getCompanyInfo().modeType + "\"\"")
        cookieManager.setCookie(url, if (EmUtil.getIsLogin()) "random_str=\"\"" + EncApi.getInstance().password + "\"\"" else "") // 随机数
        cookieManager.setCookie(url, if (EmUtil.getIsLogin()) "token=\"\"" + XApp.getMyPreferences().getString("sp_token", "") + "\"\"" else "") // token
        cookieManager.setCookie(url, "company_info=" + XApp.getMyPreferences().getString("SP_COMPANY_INFO", ""))
        cookieManager.setCookie(url, if (EmUtil.getIsLogin()) "user_info=" + XApp.getMyPreferences().getString("userInfo", "") else "")

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else cookieManager.flush()//同步cookie，使之生效

        // The cookies are already flushed at this point, so the request is made with the new
        // cookie set.
        pinCheWebView.loadUrl(url)
        pinCheWebView.reload()

        isLoad = true
    }

    /**
     * 初始化webView
     */
    private fun initWeb() {
        // loadUrl reads this flag, so it must be set before the first onVisible for a repeat load
        // to be skipped.
        isActivity = arguments?.getBoolean("isActivity", false) ?: false
        pinCheWebView.apply {
            // Hardware layer on KitKat and later, software layer on older versions.
            setLayerType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE, null)
            settings.apply {
                javaScriptEnabled = true//支持js
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                @Suppress("DEPRECATION")
                pluginState = WebSettings.PluginState.ON
                allowFileAccess = false                                           // 禁止访问文件数据
                javaScriptCanOpenWindowsAutomatically = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                useWideViewPort = true
                loadWithOverviewMode = true
                setAllowContentAccess(true)
                savePassword = false
                setSupportMultipleWindows(true)
            }
            // Setting a client keeps page navigation inside this view.
            webViewClient = object : WebViewClient() {}
        }

        // Exposes WebFunction to page scripts under the name "garvoza".
        pinCheWebView.addJavascriptInterface(WebFunction(pinCheWebView.context as? Activity, null), "garvoza")
        pinCheWebView.removeJavascriptInterface("searchBoxJavaBridge_")
        pinCheWebView.removeJavascriptInterface("accessibility")
        pinCheWebView.removeJavascriptInterface("accessibilityTraversal") // 移除一些不安全的接口
    }

    override fun onVisible() {
        super.onVisible()
        loadUrl()
        pinCheWebView.onResume()
    }

    override fun onInvisible() {
        super.onInvisible()
        pinCheWebView.onPause()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pin_che_web
    }

    override fun finishCreateView(state: Bundle?) {
        initWeb()
    }

    // Returns the view only while it has history to go back through; otherwise returns null.
    override fun getClickView(): WebView? {
        return if (pinCheWebView.canGoBack()) pinCheWebView else null
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The view is destroyed after super returns and must not be used again.
        pinCheWebView.clearCache(true)
        pinCheWebView.destroy()
    }

    override fun onRunningPriceChange(totalFee: String) {
        TODO("Not yet implemented")
    }
}
