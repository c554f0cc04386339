package com.tencent.tmf.sysweb.api.webview.webchromeclient;

/**
 * The default chrome client (WebBuilder.defaultWebChromeClient).
 */
public class SysWebChromeClient extends AbsSafeWebChromeClient {
}
