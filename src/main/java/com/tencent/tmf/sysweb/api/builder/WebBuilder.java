/*
 * Last stage: chooses settings, page client, chrome client and an optional IPC service class, all
 * stored on the shared Builder, then build() hands that Builder to SysWeb. Default methods create
 * new Sys implementations, and custom ones take the caller's object. Each setter overwrites its
 * slot, so the last call wins.
 */
package com.tencent.tmf.sysweb.api.builder;

import androidx.annotation.NonNull;

import com.tencent.tmf.sysweb.SysWeb;
import com.tencent.tmf.sysweb.api.ipc.AbsRemoteService;
import com.tencent.tmf.sysweb.api.webview.settings.ISafeWebSettings;
import com.tencent.tmf.sysweb.api.webview.settings.SysWebSettings;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.AbsSafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.ISafeWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webchromeclient.SysWebChromeClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.AbsSafeWebViewClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.ISafeWebViewClient;
import com.tencent.tmf.sysweb.api.webview.webviewclient.SysWebViewClient;

public class WebBuilder {
    public Builder mBuilder;
    public WebBuilder(Builder builder) {
        this.mBuilder = builder;
    }

    public WebBuilder defaultWebSetting() {
        this.setWebSettings(new SysWebSettings());
        return this;
    }

    public WebBuilder setCustomWebSetting(@NonNull ISafeWebSettings settings) {
        this.setWebSettings(settings);
        return this;
    }

    public WebBuilder defaultWebViewClient() {
        this.setWebViewClient(new SysWebViewClient());
        return this;
    }

    /**
     * Both clients must be set before build(), because SysWeb calls setWebViewDelegate on each and
     * fails if either is missing.
     */
    public WebBuilder setCustomWebViewClient(@NonNull AbsSafeWebViewClient client) {
        this.setWebViewClient(client);
        return this;
    }

    public WebBuilder defaultWebChromeClient() {
        this.setWebChromeClient(new SysWebChromeClient());
        return this;
    }

    public WebBuilder setCustomWebChromeClient(@NonNull AbsSafeWebChromeClient client) {
        this.setWebChromeClient(client);
        return this;
    }

    /**
     * Optional; when built, SysWeb passes the class to the engine returned by
     * JSBridgeEngine.get().
     */
    public WebBuilder setIPCService(@NonNull Class<? extends AbsRemoteService> service){
        this.mBuilder.remoteService = service;

        return this;
    }

    public void setWebSettings(ISafeWebSettings settings) {
        this.mBuilder.webSettings = settings;
    }

    public void setWebChromeClient(ISafeWebChromeClient client) {
        this.mBuilder.webChromeClient = client;
    }

    public void setWebViewClient(ISafeWebViewClient client) {
        this.mBuilder.webViewClient = client;
    }

    /**
     * Each call builds a new SysWeb from the same Builder, so a second call wires the same web
     * view and clients again and gives the view the next registry ID.
     */
    public SysWeb build(){
        return new SysWeb(this.mBuilder);
    }
}
