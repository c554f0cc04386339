/*
 * A fixed list of fully qualified class names for the bridge to load by name. Nothing here loads
 * or checks them. The list is static and package-private, so every controller reads the same
 * array.
 */
package app.jsbridge;

/**
 * The JS APIs that every web view's JsBridgeController offers besides CloseContainer, by class
 * name: JsBridgeController.addJsApi leaves an API unregistered when its class cannot be loaded.
 */
final class BuiltInJsApis {

    /**
     * The names are plain strings, not class literals, so this class compiles whether or not each
     * class exists. A misspelled name is not reported here; it only leaves that API out at load
     * time. The array's elements can be changed, so any code in the package that writes into it
     * changes the list for every later reader.
     */
    static final String[] NAMES = {
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.CheckJsApi",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app.GetBuild",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app.GetVersion",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app.IsAppInstalled",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.app.OpenApp",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.clipboard.SetClipboardData",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.location.OpenLocation",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.network.GetNetworkType",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.wifi.StartWifi",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.device.wifi.StopWifi",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.image.ChooseImage",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.image.PreviewImage",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.report.SetCustomUserInfo",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.report.SetPageInfo",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.report.TraceBeginPage",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.share.ShareApp",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.share.UpdateShareData",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.storage.GetSharedStorage",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.storage.RemoveSharedStorage",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.storage.SetSharedStorage",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.ActionSheet",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.Alert",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.Confirm",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.HideLoading",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.HideOptionMenu",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.OpenDefaultBrowser",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.ScanQRCode",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.SetTitle",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.ShowLoading",
            "com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui.ShowOptionMenu",
    };

    /**
     * Private constructor: the class only holds the static list and is never instantiated.
     */
    private BuiltInJsApis() {
    }
}
