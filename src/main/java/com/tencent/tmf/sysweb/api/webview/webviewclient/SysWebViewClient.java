package com.tencent.tmf.sysweb.api.webview.webviewclient;

/**
 * The default web view client (WebBuilder.defaultWebViewClient).
 */
public class SysWebViewClient extends AbsSafeWebViewClient {
}
