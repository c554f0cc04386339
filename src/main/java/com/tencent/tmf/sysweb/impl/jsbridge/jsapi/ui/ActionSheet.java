/*
 * Shows an action sheet listing the page's buttons, with an optional title row and a cancel
 * button, and reports which one was tapped. The body is parsed and validated, then an
 * ActionSheetDialog is built, the title header and cancel text are added, and click listeners are
 * installed. The result comes back later from those listeners, which also dismiss the sheet.
 * Cancel is reported as index 0 and the buttons are numbered from 1. Bad parameters, or an
 * exception while building, are reported at once with ret 2 and index 0.
 */
package com.tencent.tmf.sysweb.impl.jsbridge.jsapi.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.tmf.sysweb.api.jsbridge.callback.CallbackH5;
import com.tencent.tmf.sysweb.api.jsbridge.jsapi.JsApi;
import com.tencent.tmf.sysweb.api.jsbridge.params.BaseParams;
import com.tencent.tmf.sysweb.api.webview.ISafeWebView;

import dialog.ActionSheetDialog;

import app.netutil.NullChecks;

import java.util.ArrayList;

import res.Ids;
import res.Layouts;

import app.util2.AppLaunchSampler;
import contextutil.ContextHelper;

public class ActionSheet extends JsApi {
    public InnerParam param = null;
    @Override
    public void handle(final ISafeWebView webview, final String body, final CallbackH5 callback) {
        param = BaseParams.fromJson(body, InnerParam.class);
        // The same result object is shared by both click listeners and the error replies; its
        // index defaults to 0.
        final InnerResult result = new InnerResult();
        // buttons must be present (an empty array passes) and cancelButton must be non-empty;
        // title is optional.
        if (NullChecks.isNull(param) || NullChecks.isNull(param.buttons) || TextUtils.isEmpty(param.cancelButton)) {
            callback.errMsg = "tmfbridge:prase params error";
            callback.ret = 2;
            callback.onResult(webview, AppLaunchSampler.getSharedConfig().toJson(result));
        } else {
            try {
                ArrayList<String> menus = new ArrayList<String>();
                for (String button: param.buttons) {
                    menus.add(button);
                }

                final ActionSheetDialog actionSheetDialog =
                        new ActionSheetDialog(ContextHelper.toActivity(webview.getContext()), menus);
                String title = param.title;
                // The header is added only when there is a title, and it shifts every button's
                // list position up by one.
                if (actionSheetDialog.listView != null && !TextUtils.isEmpty(title)) {
                    // 标题作为列表头部
                    View headerView = ((LayoutInflater) actionSheetDialog.context.getSystemService("layout_inflater"))
                            .inflate(Layouts.layout_sheet_item, null);
                    ((TextView) headerView.findViewById(Ids.item)).setText(title);
                    actionSheetDialog.listView.addHeaderView(headerView);
                }

                if (actionSheetDialog.cancelTextView != null) {
                    actionSheetDialog.cancelTextView.setText(param.cancelButton);
                }

                if (actionSheetDialog.listView != null) {
                    actionSheetDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the title header when a title exists, so tapping it
                            // sends nothing and leaves the sheet open.
                            if (!TextUtils.isEmpty(param.title) && position == 0) {
                                // 标题不作为index 0 返回
                                return;
                            }
                            // Buttons are always 1-based. Without a title, the first button sits
                            // at position 0 and becomes 0+1=1. With a title, the header takes
                            // position 0, so the first button is at position 1 and is returned as
                            // 1.
                            result.clickedButtonIndex = TextUtils.isEmpty(param.title) ? position + 1 : position;
                            callback.onResult(webview, AppLaunchSampler.getSharedConfig().toJson(result));
                            actionSheetDialog.dismiss();
                        }
                    });
                }
                if (actionSheetDialog.cancelTextView != null) {
                    actionSheetDialog.cancelTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 这里需要注意, 点击取消按钮是index 0
                            result.clickedButtonIndex = 0;
                            callback.onResult(webview, AppLaunchSampler.getSharedConfig().toJson(result));
                            actionSheetDialog.dismiss();
                        }
                    });
                }
            } catch (Throwable e) {
                // 异常按参数错误返回
                callback.errMsg = "tmfbridge:prase params error";
                callback.ret = 2;
                // Any failure while building reports ret 2 together with the default index 0.
                callback.onResult(webview, AppLaunchSampler.getSharedConfig().toJson(result));
            }
        }
    }
    @Override
    public String method() {
        return "ActionSheet";
    }
    public class InnerResult {
        /**
         * 0 means cancel; 1 to n are the buttons in the order sent.
         */
        public int clickedButtonIndex;
    }
    public class InnerParam {
        public String title;
        public String[] buttons;
        public String cancelButton;
    }
}
