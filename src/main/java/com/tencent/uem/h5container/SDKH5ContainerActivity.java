/*
 * Hosts a web page between a toolbar and a bottom navigation bar. onCreate rebuilds an
 * H5ContainerService from the intent extras, falling back to defaults, and stores it in service.
 * It then calls initViews to bind and style the views, builds the SysWeb engine into the container
 * with custom page and chrome clients, and opens service.url. PageWebViewClient forwards page
 * starts to the overridable onPageLoading hook, and ProgressWebChromeClient keeps the history
 * buttons and the title in step with the web view. Settings clicks reload the page, and lifecycle
 * callbacks are forwarded to SysWeb.
 */
package com.tencent.uem.h5container;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.temm.basemodule.ui.base.BaseActivity;
import com.tencent.tmf.android.application.ContextHolder;
import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.controller.IDownloadController;
import com.tencent.tmf.sysweb.api.controller.IUIController;
import com.tencent.tmf.sysweb.api.external.IExternalController;
import com.tencent.tmf.sysweb.api.ui.widget.FontResizeView;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;
import com.tencent.tmf.sysweb.api.webview.SysWebView;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.AbsSafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.AbsSafeWebViewClient;
import com.tencent.tmf.sysweb.api.webview.widget.NestedScrollSysWebView;
import com.tencent.uem.h5container.fontsize.FontSizeDialog;

import app.netutil.NullChecks;

import framework.FrameworkHost;

import logger.AppLogger;

import controller.OptionMenuController;
import controller.ToolbarController;

import app.res2.AnimRes;
import res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes2;
import res.ThemeRes;

// 未标注 @AutoService 且未加入到 manifest，不输出 aar
public class SDKH5ContainerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Text zoom percentages indexed by (fontSize - 13) / 2 in the font change listener; the seven
     * entries cover indices 0 to 6.
     */
    public static final int[] textZoomLevels = {80,100,110,120,130,140,150};

    /**
     * Built in onCreate from intent extras; initViews and the SysWeb build read it, so it must be
     * set before either runs.
     */
    public H5ContainerService service;

    public SysWeb sysWeb;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView settingsIcon;
    public TextView settingText;
    public ViewGroup container;
    public View navigationBar;
    public ImageView backIconView;
    public ImageView forwardIconView;
    public View goBackView;
    public View goForwardView;

    @Override
    public void a() {

        AppLogger.log(1, "H5_SDKH5ContainerActivity", "onBackPressed");
        // Back first walks the web history and closes the activity only when there is nothing left
        // to go back to.
        if (sysWeb.getWebView().canGoBack()) {
            sysWeb.getWebView().goBack();
        } else {
            finish();
        }
    }


    /**
     * Needs setContentView and service already in place; overrides must call super so the view
     * fields are bound.
     */
    public void initViews() {
        container = findViewById(IdRes2.container);
        toolbar = findViewById(IdRes2.toolbar);
        toolbar.setTitle("");
        toolbar.setOverflowIcon(getResources().getDrawable(DrawableRes2.ic_more_dark));
        toolbarTitle = findViewById(IdRes2.toolbar_title);
        settingsIcon = findViewById(IdRes2.settings);
        // Text mode: the text entry replaces the settings icon, which is made INVISIBLE and so
        // still takes up its layout space.
        if(service.onlyFreshSetting){
            settingText= findViewById(IdRes2.settingText);
            settingText.setVisibility(View.VISIBLE);
            settingText.setOnClickListener(this);
            settingsIcon.setVisibility(View.INVISIBLE);
        }
        if(service.hideSetting){
            settingsIcon.setVisibility(View.INVISIBLE);
        }
        // The icon gets this listener even when it is hidden.
        settingsIcon.setOnClickListener(this);
        goBackView = findViewById(IdRes2.goBack);
        goForwardView = findViewById(IdRes2.goForward);
        goForwardView.setOnClickListener(this);
        goBackView.setOnClickListener(this);
        navigationBar = findViewById(IdRes2.navigation_bar);
        navigationBar.setOnClickListener(this);
        backIconView = findViewById(IdRes2.goBackIcon);
        forwardIconView = findViewById(IdRes2.goForwardIcon);
        // Both history buttons start grey and disabled; ProgressWebChromeClient enables and tints
        // them once the web view reports history.
        backIconView.setColorFilter(Color.LTGRAY);
        forwardIconView.setColorFilter(Color.LTGRAY);
        goBackView.setEnabled(false);
        goForwardView.setEnabled(false);

        // The service fields hold resource ids that are resolved here, so toolbarBgColor and
        // bottomBarBg must be color resource ids, not ARGB values.
        toolbar.setBackgroundColor(getResources().getColor(service.toolbarBgColor));
        if (service.navigationIconVisible == View.VISIBLE) {
            toolbar.setNavigationIcon(service.navigationIcon);
        } else {
            toolbar.setNavigationIcon(null);
        }
        settingsIcon.setImageResource(service.menuIcon);
        navigationBar.setBackgroundColor(getResources().getColor(service.bottomBarBg));
        backIconView.setImageResource(service.goBackIcon);
        forwardIconView.setImageResource(service.forwardIcon);
        // Passed straight to setVisibility, so the value must be VISIBLE, INVISIBLE or GONE.
        navigationBar.setVisibility(service.bottomBarVisible);
    }

    @Override
    public void onClick(View v) {
        AppLogger.log(1, "H5_SDKH5ContainerActivity", "onClick");
        int id = v.getId();
        // Both the icon and the text form of the settings entry trigger a plain reload.
        if (id == IdRes2.settings || id == IdRes2.settingText) {
            AppLogger.log(1, "H5_SDKH5ContainerActivity", "on default setting click");
            sysWeb.getWebView().reload();
        } else if (id == IdRes2.goBack) {
            if (sysWeb.getWebView().canGoBack()) {
                sysWeb.getWebView().goBack();
            }
        } else if (id == IdRes2.goForward) {
            if (sysWeb.getWebView().canGoForward()) {
                sysWeb.getWebView().goForward();
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_left);

        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so it is parsed; a parse failure is caught and
            // printed, and only the hardware acceleration step is skipped.
            int currentVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
            if (currentVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        //导入主界面
        setContentView(LayoutRes2.activity_container);
        getWindow().setStatusBarColor(Color.WHITE);


        Intent intent = getIntent();
        // 避免后续 npe
        H5ContainerService h5ContainerService = new H5ContainerService();
        if (!NullChecks.isNull(intent)) {

            boolean enableBehavior;
            @ColorRes int toolbarBgColor;
            @ColorRes int bottomBarBg;
            int bottomBarVisible;
            @DrawableRes int goBackIcon;
            @DrawableRes int forwardIcon;
            @DrawableRes int navigationIcon;
            @DrawableRes int menuIcon;
            @ColorRes int indicatorColor;
            @LayoutRes int errorLayoutId; //错误页面
            int navigationIconVisible; //导航图标是否可见
            boolean hideSetting; //是否隐藏设置按钮
            boolean onlyFreshSetting;

            String title;
            String url;
            String watermark;
            boolean enableWaterMark;
            boolean enableScreenShot;
            boolean enableCopy;
            String pkgName;
            String initParams;

            // Each read falls back to a default when the extra is absent; for example, a launch
            // without the navigation icon extras gets ic_close_dark shown as VISIBLE.
            enableBehavior = intent.getBooleanExtra("UI_ARGS_enableBehavior", true);
            toolbarBgColor = intent.getIntExtra("UI_ARGS_toolbarBgColor", ThemeRes.colorPrimary);
            navigationIcon = intent.getIntExtra("UI_ARGS_navigationIcon", DrawableRes2.ic_close_dark);
            navigationIconVisible =intent.getIntExtra("UI_ARGS_navigationIconVisible",View.VISIBLE);
            menuIcon = intent.getIntExtra("UI_ARGS_menuIcon", DrawableRes2.ic_more_dark);
            bottomBarBg = intent.getIntExtra("UI_ARGS_bottomBarBg", ThemeRes.color_bottom_bar);
            bottomBarVisible = intent.getIntExtra("UI_ARGS_bottomBarVisible", View.VISIBLE);
            goBackIcon = intent.getIntExtra("UI_ARGS_goBackIcon", DrawableRes2.icon_back);
            forwardIcon = intent.getIntExtra("UI_ARGS_forwardIcon", DrawableRes2.icon_forward);
            indicatorColor = intent.getIntExtra("UI_ARGS_indicatorColor", ThemeRes.color_indicator);
            errorLayoutId = intent.getIntExtra("UI_ARGS_errorLayoutId", -1);
            hideSetting= intent.getBooleanExtra("UI_ARGS_hideSetting",false);
            onlyFreshSetting = intent.getBooleanExtra("UI_ARGS_onlyFreshSetting",false);

            // The value is read and discarded; it is not stored on the service.
            intent.getIntExtra("DATA_ARGS_interval", 2000);
            title = intent.getStringExtra("DATA_ARGS_title");
            url = intent.getStringExtra("DATA_ARGS_url");

            watermark = intent.getStringExtra("DATA_ARGS_watermark");
            enableWaterMark = intent.getBooleanExtra("DATA_ARGS_enableWaterMark",false);
            enableScreenShot = intent.getBooleanExtra("DATA_ARGS_enableScreenShot",false);
            enableCopy = intent.getBooleanExtra("DATA_AEGS_enableCopy",false);
            pkgName = intent.getStringExtra("DATA_AEGS_pkgName");
            initParams = intent.getStringExtra("DATA_AEGS_initParams");

            h5ContainerService.enableBehavior = enableBehavior;

            h5ContainerService.toolbarBgColor = toolbarBgColor;
            h5ContainerService.navigationIconVisible = navigationIconVisible;
            h5ContainerService.navigationIcon = navigationIcon;
            h5ContainerService.menuIcon = menuIcon;
            h5ContainerService.bottomBarBg = bottomBarBg;
            h5ContainerService.bottomBarVisible = bottomBarVisible;
            // 上面是应用底栏

            h5ContainerService.goBackIcon = goBackIcon;
            h5ContainerService.forwardIcon = forwardIcon;

            h5ContainerService.indicatorColor = indicatorColor;
            h5ContainerService.errorLayoutId = errorLayoutId;

            h5ContainerService.title = title;
            h5ContainerService.url = url;

            h5ContainerService.watermark = watermark;
            h5ContainerService.enableCopy = enableCopy;
            h5ContainerService.enableScreenShot = enableScreenShot;
            h5ContainerService.enableWaterMark = enableWaterMark;
            h5ContainerService.pkgName = pkgName;
            h5ContainerService.initParams = initParams;

            h5ContainerService.hideSetting = hideSetting;
            h5ContainerService.onlyFreshSetting = onlyFreshSetting;
        }
        service = h5ContainerService;

        /**
         * 初始化 View
         */
        initViews();
        // Comes after initViews because the toolbar field is only bound there.
        setSupportActionBar(toolbar);

        CoordinatorLayout.LayoutParams lps = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The scrolling behaviour lets the web view scroll under the AppBarLayout inside the
        // CoordinatorLayout.
        lps.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        NestedScrollSysWebView nestedScrollSysWebView = new NestedScrollSysWebView(this);
        SysWebView sysWebView = new SysWebView(nestedScrollSysWebView);
        // The web view goes into container with the params above; the indicator color comes from
        // service, and the custom clients route page and progress events back into this activity.
        sysWeb = SysWeb.with(this)
                .setWebViewContainer(container, lps, 1)
                .enableIndicator()
                .defaultIndicator(getResources().getColor(service.indicatorColor))
                .setErrorView(LayoutRes2.layout_h5_err_view,IdRes2.h5_err_retry_btn)
                .setCustomWebView(sysWebView)
                .setCustomWebViewClient(new PageWebViewClient())//自定义的WebViewClient
                .setCustomWebChromeClient(new ProgressWebChromeClient())//自定义的WebChromeClient
                .defaultWebSetting()
                .setIPCService(H5RemoteService.class)
                .build();


        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are enabled on the platform WebView unwrapped from the SysWeb view.
        cookieManager.setAcceptThirdPartyCookies((WebView) sysWeb.getWebView().getWebView(), true);

        // 自定义 ua
        ISafeWebView safeWebView = sysWeb.getWebView();
        WebSettings settings = (WebSettings) safeWebView.getWebSettings();
        // The existing user agent is kept, and a token ending in the host framework's version name
        // is appended.
        String ua = String.format("%s iOA/%s", settings.getUserAgentString(),
                FrameworkHost.FrameworkHostHolder.instance.info.getVersionName()
        );
        settings.setUserAgentString(ua);

        // Opened only after the user agent is set, so the first request already carries it.
        sysWeb.open(service.url);
        FontSizeDialog dialog = new FontSizeDialog();
        dialog.fontChangeListener = new FontResizeView.OnFontChangeListener() {
            @Override
            public void onFontChange(float fontSize) {
                // Maps the size to an index; for example, 17 - 13 = 4, 4 / 2 = 2, giving zoom 110,
                // while 13 gives 80 and 25 or 26 give 150; sizes must stay between 13 and 26 to
                // keep the index within 0 to 6.
                fontSize = fontSize-13;
                int id = (int) fontSize/2;
                ((WebSettings) sysWeb.getWebView().getWebSettings()).setTextZoom(textZoomLevels[id]);
            }
        };
        IExternalController externalController = sysWeb.getExternalController();
        externalController.setToolbarController(new ToolbarController(toolbarTitle));
        externalController.setOptionMenuController(new OptionMenuController(settingsIcon));
        externalController.setDownloadController(new IDownloadController() {
            @Override
            public String downloadDir() {
                // No directory is supplied; download below hands the URL to another app instead of
                // saving it.
                return null;
            }

            @Override
            public void download(String str, String str2, long j) {
                // The URL is opened as a browsable VIEW intent; NEW_TASK is added because it is
                // started through ContextHolder.b rather than this activity, and a failure such as
                // no matching app is caught and printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ContextHolder.b.startActivity(intent);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sysWeb stays null if onCreate stopped before the build, so each lifecycle forward checks
        // it first.
        if (NullChecks.isNotNull(sysWeb)) {
            sysWeb.onDestroy();
        }
    }

    public class PageWebViewClient extends AbsSafeWebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            AppLogger.log(1, "H5_SDKH5ContainerActivity", "onPageFinished");
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            AppLogger.log(1, "H5_SDKH5ContainerActivity", "onPageStarted, url: " + url);
            // Gives subclasses a per-page hook; H5ContainerActivity uses it to pick the toolbar
            // icon.
            onPageLoading(webView, url, bitmap);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppLogger.log(3, "H5_SDKH5ContainerActivity", "onReceivedSslError");
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * Empty by default; called from PageWebViewClient.onPageStarted on every page start.
     */
    public void onPageLoading(WebView view, String url, Bitmap bitmap) {

    }

    public class ProgressWebChromeClient extends AbsSafeWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Rechecked on each progress change because history can change while a page loads;
            // black means the move is available, light grey means it is not.
            if (sysWeb.getWebView().canGoBack()) {
                backIconView.setColorFilter(Color.BLACK);
            } else {
                backIconView.setColorFilter(Color.LTGRAY);
            }

            if (sysWeb.getWebView().canGoForward()) {
                forwardIconView.setColorFilter(Color.BLACK);
            } else {
                forwardIconView.setColorFilter(Color.LTGRAY);
            }
            goBackView.setEnabled(sysWeb.getWebView().canGoBack());
            goForwardView.setEnabled(sysWeb.getWebView().canGoForward());
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            IUIController uiController = sysWeb.getExternalController().getUIController();
            // While the error view is showing, the title is cleared so the failed page's title is
            // not displayed.
            if (uiController != null && uiController.isShowingErrorView()) {
                toolbarTitle.setText("");
            } else {
                toolbarTitle.setText(title);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.log(1, "H5_SDKH5ContainerActivity", "onOptionsItemSelected");
        // Home simply closes the activity here; H5ContainerActivity overrides this to handle its
        // back mode first.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (NullChecks.isNotNull(sysWeb)) {
            sysWeb.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NullChecks.isNotNull(sysWeb)) {
            sysWeb.onResume();
        }
    }
}
