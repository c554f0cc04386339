/*
 * Turns one notice event into an optional dialog and an optional status-bar notification, then
 * writes one summary log line. managerExec drops a session-expiry event (10008) when the login
 * service already needs login; otherwise it fills a NoticeService.NoticeConfig with texts, image
 * and button listeners chosen by code. When showDialog is set it builds and creates the dialog
 * from that config, and for 10008 it also stores the dialog, and possibly an active flag, on the
 * manager's sessionState. When showNotice is set it posts a notification only while the app is in
 * the background and records the id-to-code pair in manager.eventCodes; in the foreground it
 * schedules hiding that notification instead.
 */
package notice;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.ioa.main.flutter.base.BaseFlutterActivity;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;
import com.tencent.tmf.android.application.ContextHolder;

import app.activity.ActivityStack;
import errors.ErrorLogger;
import app.flutter.RouteChannel;
import app.log.LogWrapper;
import app.notify.NotificationHelper;
import app.notify.NotificationParams;
import app.notify.NotificationPoster;
import app.res2.StringRes;
import app.store.ErrorCodes;
import format.LogFormatter;
import text.TextAppender;
import app.util2.AppUtil;
import dialog.DialogApi;
import dialog.DialogProxy;
import vpn.helpers.VpnUtils;
import app.vpn.service.LogUtils;

import io.flutter.embedding.android.FlutterActivity;

import java.util.HashMap;

/**
 * 处理统一通知事件：弹框提示、通知栏提示，并输出处理日志
 */
public final class NoticeEventTask implements Runnable {

    /**
     * Shared NoticeService whose sessionState, eventCodes and scheduleHide are used during the
     * run, and which every dialog listener receives.
     */
    public final NoticeService manager;

    /**
     * Event code that selects the dialog texts, notification texts and log label; a code with no
     * case gets only category, category name and tag.
     */
    public final int code;

    /**
     * Event text that becomes the part after ": " in the block-url dialog content and, together
     * with the code, gives the tag and the notification id.
     */
    public final String message;

    /**
     * Extra text from the constructor's hint parameter. It feeds the ticket-expiry texts, the -105
     * hint and the "2:"/"10:" prefix checks of the connection codes, and it may be null, since
     * those checks test for null.
     */
    public final String detail;

    /**
     * Whether a dialog is built; when false the summary log still reports the dialog part, because
     * dialogResult is then set to true.
     */
    public final boolean showDialog;

    /**
     * Whether the notification step runs at all; when false nothing is posted and nothing is
     * hidden.
     */
    public final boolean showNotice;

    /**
     * Holds the constructor's originalCode; it only tags log lines as [sn-...] and goes to the
     * dialog button listeners.
     */
    public final int serialNumber;

    /**
     * The argument order differs from the field order: originalCode is stored in serialNumber and
     * hint in detail.
     */
    public NoticeEventTask(NoticeService manager, int code, int originalCode, String message,
                           String hint, boolean showDialog, boolean showNotice) {
        this.manager = manager;
        this.code = code;
        this.serialNumber = originalCode;
        this.message = message;
        this.detail = hint;
        this.showDialog = showDialog;
        this.showNotice = showNotice;
    }

    @Override
    public final void run() {
        // Passes the final fields as arguments, so managerExec reads only its parameters plus the
        // manager's mutable state.
        managerExec(this.manager, this.code, this.serialNumber, this.message,
                this.detail, this.showDialog, this.showNotice);
    }

    /**
     * 通知处理
     *
     * @param code         事件代码
     * @param message      事件描述
     * @param detail 事件提示（额外参数）
     */
    private void managerExec(NoticeService manager, int code, int originalCode,
                             String message, String detail, boolean showDialog, boolean showNotice) {
        // 登录态失效事件，但登录态复查已变为未登录，无需提示
        if (code == 10008 && ServiceManager.with(ContextHolder.b)
                .getService(ILoginService.class).needLogin()) {
            // Returning here skips the dialog, the notification and the summary log, so this info
            // line is the only output for such an event.
            LogWrapper.info("NoticeService", LogFormatter.format("[sn-", originalCode, "] iOA通知管理，处理事件（", code, "），登录态double check（可能已退出登录）变为未登录无需提示"));
            return;
        }

        // 通知配置信息
        NoticeService.NoticeConfig config = new NoticeService.NoticeConfig();

        // These three fields are set for every code, so any code reaches the dialog step with
        // them; the tag is built from code and message.
        config.category = ErrorCodes.getCategory(code);
        config.categoryName = ErrorCodes.getCategoryName(code);
        config.tag = ErrorCodes.buildErrorTag(code, message);
        Context context = ContextHolder.c;
        Resources resources = context.getResources();
        // A code with no case here leaves title and content null, so the dialog step below logs an
        // error and shows nothing.
        switch (code) {
            // Process freeze is the only case that lets the dialog be cancelled by touching
            // outside; both of its buttons get keep-alive tutor listeners.
            case -3:
                // 进程挂起
                config.image = "res/images/security_tip.png";
                config.title = resources.getString(StringRes.process_freeze_event_dialog_title);
                config.content = resources.getString(StringRes.process_freeze_event_dialog_content);
                config.confirmText = resources.getString(StringRes.process_freeze_event_dialog_confirm);
                config.confirmListener = new KeepAliveTutorListener(manager);
                config.canceledOnTouchOutside = true;
                config.cancelText = resources.getString(StringRes.process_freeze_event_dialog_cancel);
                config.cancelListener = new KeepAliveTutorListener2(manager);
                break;
            case 10008:
                // 认证失效
                TicketExpireMessages.TicketMessage message2 = TicketExpireMessages.buildTicketExpire(detail);
                // Title and content come from the ticket-expiry message built from detail, and its
                // brand is handed to the confirm action.
                String brand = message2.brand;
                config.title = message2.title;
                config.content = message2.content;
                config.image = "res/images/dynamic_high_risk.png";
                config.confirmText = resources.getString(StringRes.ticket_expire_dialog_ok_btn);
                config.confirmListener = new ContextDialogAction(manager, context, brand);
                break;
            // The cases from here through -101 share one shape and differ only in hint and image:
            // the content is the ngn_access_block_url label, then ": ", then message, so message
            // "example.com" gives label plus ": example.com".
            case 40001:
                // 超并发
                config.title = resources.getString(StringRes.ngn_access_error_title);
                StringBuilder builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                config.hint = resources.getString(StringRes.ngn_license_deny_dialog_content);
                config.image = "res/images/dynamic_low_risk.png";
                config.confirmText = resources.getString(StringRes.ngn_license_error_confirm);
                break;
            case 10012:
                // 黑名单
                config.title = resources.getString(StringRes.ngn_access_error_title);
                builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                config.hint = resources.getString(StringRes.ngn_black_list_dialog_content);
                config.image = "res/images/dynamic_high_risk.png";
                config.confirmText = resources.getString(StringRes.ngn_license_error_confirm);
                break;
            case 50001:
                // 风险拒绝
                config.title = resources.getString(StringRes.ngn_access_error_title);
                builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                config.hint = resources.getString(StringRes.ngn_access_deny_dialog_content);
                config.image = "res/images/dynamic_high_risk.png";
                config.confirmText = resources.getString(StringRes.ngn_license_error_confirm);
                break;
            case -103:
                // 合规检测发现风险
                config.title = resources.getString(StringRes.ngn_access_error_title);
                builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                config.hint = resources.getString(StringRes.ngn_device_not_safe_dialog_content);
                config.image = "res/images/dynamic_high_risk.png";
                config.confirmText = resources.getString(StringRes.ngn_license_error_confirm);

                break;
            case -102:
                // 合规策略已更新，需重新检测
                config.title = resources.getString(StringRes.ngn_access_error_title);
                builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                config.hint = resources.getString(StringRes.ngn_device_re_check_dialog_content);
                config.image = "res/images/dynamic_middle_risk.png";
                config.confirmText = resources.getString(StringRes.ngn_license_error_confirm);
                break;
            case -101:
                // 未进行合规检测
                config.title = resources.getString(StringRes.ngn_access_error_title);
                builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                config.hint = resources.getString(StringRes.ngn_device_not_check_dialog_content);
                config.image = "res/images/dynamic_middle_risk.png";
                config.confirmText = resources.getString(StringRes.ngn_license_error_confirm);
                break;
            // A non-empty detail replaces the default hint; null and an empty string both fall
            // back to the resource text.
            case -105:
                config.title = resources.getString(StringRes.ngn_access_error_title);
                builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                if (!TextUtils.isEmpty(detail)) {
                    config.hint = detail;
                } else {
                    config.hint = resources.getString(StringRes.ngn_dynamic_deny_dialog_content);
                }
                config.image = "res/images/dynamic_middle_risk.png";
                config.confirmText = resources.getString(StringRes.ngn_license_error_confirm);
                break;
            // -104 differs from the other block-url cases: it has its own title and no image, its
            // confirm logs out through LogoutClickListener, and its cancel does nothing.
            case -104:
                config.title = resources.getString(StringRes.ngn_access_auth_title);
                builder = new StringBuilder();
                config.content = ErrorLogger.appendLabel(resources, StringRes.ngn_access_block_url, builder, ": ", message);
                config.hint = resources.getString(StringRes.ngn_dynamic_auth_dialog_content);
                config.confirmText = resources.getString(StringRes.ngn_dynamic_auth_confirm_btn_text);
                config.confirmListener = new LogoutClickListener(manager);
                config.cancelText = resources.getString(StringRes.dialog_cancel);
                config.cancelListener = new DismissClickListener(manager);
                break;
            // -2 sets texts only, with no image and no listeners; the notification switch has no
            // case for it, so it never reaches the status bar.
            case -2:
                // 版本更新提醒
                config.title = resources.getString(StringRes.update_dialog_title);
                config.content = resources.getString(StringRes.update_dialog_content_default);
                config.confirmText = resources.getString(StringRes.update_dialog_ok_btn);
                config.cancelText = resources.getString(StringRes.update_dialog_cancel_btn);
                break;
            // The four connection codes share image, title and buttons (ReconnectAction on
            // confirm, NoOpDialogListener on cancel); only the content depends on code and on the
            // detail prefix.
            case -100:
            case -98:
            case -97:
            case -96:
                // For -96 the "10:" branch and the fallback give the same gateway DNS text, so
                // only a "2:" prefix changes it: detail "2:x" gives the network-change text, and
                // null gives the gateway DNS text.
                if (code == -96) {
                    if (detail != null && detail.startsWith("2:")) {
                        config.content = resources.getString(StringRes.ngn_network_change_dialog_content);
                    } else if (detail != null && detail.startsWith("10:")) {
                        config.content = resources.getString(StringRes.ngn_gateway_dns_fail_dialog_content);
                    } else {
                        config.content = resources.getString(StringRes.ngn_gateway_dns_fail_dialog_content);
                    }
                } else if (code == -97) {
                    // For -97 the fallback differs: a null detail or any other prefix gives the
                    // VPN-unavailable text.
                    if (detail != null && detail.startsWith("2:")) {
                        config.content = resources.getString(StringRes.ngn_network_change_dialog_content);
                    } else if (detail != null && detail.startsWith("10:")) {
                        config.content = resources.getString(StringRes.ngn_gateway_dns_fail_dialog_content);
                    } else {
                        config.content = resources.getString(StringRes.ngn_vpn_unavailable_dialog_content);
                    }
                } else if (code == -98) {
                    config.content = resources.getString(StringRes.ngn_vpn_dns_error_dialog_content);
                } else {
                    // Only -100 reaches this branch.
                    config.content = resources.getString(StringRes.ngn_vpn_interrupt_dialog_content);
                }
                config.image = "res/images/fast_office_tip.png";
                config.title = resources.getString(StringRes.ngn_connect_error_dialog_title);
                config.confirmText = resources.getString(StringRes.ngn_connect_error_dialog_confirm);
                config.confirmListener = new ReconnectAction(manager);
                config.cancelText = resources.getString(StringRes.ngn_connect_error_dialog_cancel);
                config.cancelListener = new NoOpDialogListener(manager);
                break;
        }

        // dialog stays null unless a dialog is created; the 10008 step below stores this value
        // either way.
        DialogApi dialog = null;
        boolean dialogResult = false;
        // When showDialog is false, dialogResult is still set to true, so the summary log prints
        // category name and tag as if a dialog had been shown.
        if (showDialog) {
            // 弹框提示
            if (TextUtils.isEmpty(config.title) && TextUtils.isEmpty(config.content)) {
                // Reached only when title and content are both empty, because one non-empty field
                // is enough to build the dialog; dialogResult stays false here.
                LogWrapper.error("NoticeService", LogFormatter.format("[sn-", originalCode, "] iOA通知管理，处理事件（", code, "），提示语为空，无需弹框提示"));
            } else {
                // The setters take config values as written: category goes to setIcon,
                // categoryName to setTitle, tag to setContent, title to setNeutralText and content
                // to setTag.
                DialogApi builder3 = DialogProxy.SystemDialogFactory.INSTANCE.getDialog()
                        .setIcon(config.category)
                        .setTitle(config.categoryName)
                        .setContent(config.tag)
                        .setNeutralText(config.title)
                        .setTag(config.content);
                // Optional parts are applied only when non-empty, so a case without a hint, image
                // or cancel text gets no such element.
                if (!TextUtils.isEmpty(config.hint)) {
                    builder3.setHint(config.hint);
                }
                if (!TextUtils.isEmpty(config.image)) {
                    builder3.setPositiveText(config.image);
                }
                // config.confirmListener is not set on the builder here; DialogDismissAction
                // receives the whole config, which includes it.
                if (!TextUtils.isEmpty(config.confirmText)) {
                    builder3.setNegativeText(config.confirmText);
                    builder3.setOnShowListener(new DialogDismissAction(manager, originalCode, code, config));
                }
                // The cancel text is paired in the same way with a DialogDismissListener that
                // receives the config, including config.cancelListener.
                if (!TextUtils.isEmpty(config.cancelText)) {
                    builder3.setMessage(config.cancelText);
                    builder3.setButtonListener(new DialogDismissListener(manager, originalCode, code, config));
                }

                if (config.canceledOnTouchOutside) {
                    builder3.setCanceledOnTouchOutside(true);
                }
                // dialog and dialogResult are set only after create() returns.
                builder3.create();
                dialog = builder3;
                dialogResult = true;
            }
        } else {
            dialogResult = true;
        }

        // 登录态失效：记录待处理的弹框
        if (code == 10008) {
            // Runs only when the manager has a sessionState; active is set only if a top activity
            // exists, is not finishing and its local class name does not contain
            // "FlutterActivity".
            if (manager.sessionState != null) {
                Activity activity = ActivityStack.ActivityStackHolder.instance.getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    String activityName = activity.getLocalClassName();
                    if (activityName != null && !activityName.contains("FlutterActivity")) {
                        if (manager.sessionState != null) {
                            manager.sessionState.active = true;
                        }
                    }
                }
                // sessionState is read again before each write instead of being held in a local,
                // so if it is null at that moment the write is skipped.
                if (manager.sessionState != null) {
                    // listener receives the dialog even when it is null, for example when
                    // showDialog was false or the texts were empty.
                    manager.sessionState.listener = dialog;
                }
            }
        }

        // 通知记录
        NoticeService.NoticeRecord record = null;
        boolean noticeResult = false;
        // When showNotice is false this whole step is skipped, and noticeResult stays false while
        // record stays null.
        if (showNotice) {
            ActivityStack activityStack = ActivityStack.ActivityStackHolder.instance;
            // 仅在后台时进行通知栏提示
            noticeResult = !activityStack.isForeground;
            if (noticeResult) {
                // 通知配置信息
                record = new NoticeService.NoticeRecord();
                // 通知图标
                record.category = ErrorCodes.getCategory(code);
                // 通知渠道
                record.channelId = "nt.ngn";
                // 通知ID
                record.notifyId = ErrorCodes.computeErrorHash(code, message);
                // The notification id uses the same computeErrorHash(code, message) as the
                // foreground branch below, so a later foreground event with the same code and
                // message schedules hiding of this same id.
                context = ContextHolder.c;
                resources = context.getResources();
                String content = "";
                String hint = "";
                // Codes with no case here, including -2 and unknown codes, keep hint empty and
                // return below before anything is posted.
                switch (code) {
                    case -3:
                        hint = resources.getString(StringRes.process_freeze_event_nt_title);
                        content = resources.getString(StringRes.process_freeze_event_nt_content);
                        break;
                    // The access-block cases reuse the access-error title, and each gets its own
                    // notification content.
                    case 40001:
                        hint = context.getResources().getString(StringRes.ngn_access_error_title);
                        content = context.getResources().getString(StringRes.ngn_license_deny_nt_content);
                        break;
                    case 10012:
                        hint = context.getResources().getString(StringRes.ngn_access_error_title);
                        content = context.getResources().getString(StringRes.ngn_black_list_nt_content);
                        break;
                    case 50001:
                        hint = context.getResources().getString(StringRes.ngn_access_error_title);
                        content = context.getResources().getString(StringRes.ngn_access_deny_nt_content);
                        break;
                    case -103:
                        hint = context.getResources().getString(StringRes.ngn_access_error_title);
                        content = context.getResources().getString(StringRes.ngn_device_not_safe_nt_content);
                        break;
                    case -102:
                        hint = context.getResources().getString(StringRes.ngn_access_error_title);
                        content = context.getResources().getString(StringRes.ngn_device_re_check_nt_content);
                        break;
                    case -101:
                        hint = context.getResources().getString(StringRes.ngn_access_error_title);
                        content = context.getResources().getString(StringRes.ngn_device_not_check_nt_content);
                        break;
                    case -105:
                        hint = context.getResources().getString(StringRes.ngn_access_error_title);
                        content = context.getResources().getString(StringRes.ngn_dynamic_deny_nt_content);
                        break;
                    case -104:
                        hint = context.getResources().getString(StringRes.ngn_access_auth_title);
                        content = context.getResources().getString(StringRes.ngn_dynamic_auth_nt_content);
                        break;
                    case 10008:
                        // 认证失效
                        TicketExpireMessages.TicketMessage message3 = TicketExpireMessages.buildTicketExpire(detail);
                        hint = message3.title;
                        content = message3.content;
                        break;
                    case -100:
                    case -98:
                    case -97:
                    case -96:
                        hint = resources.getString(StringRes.ngn_connect_error_nt_title);
                        // Unlike the dialog texts, -96 and -97 share one rule here: "2:" gives
                        // network change, "10:" gives gateway DNS failure, and anything else, null
                        // included, gives VPN unavailable; so -96 with a null detail gets
                        // different dialog and notification texts.
                        if (code == -96 || code == -97) {
                            if (detail != null && detail.startsWith("2:")) {
                                content = resources.getString(StringRes.ngn_network_change_nt_content);
                            } else if (detail != null && detail.startsWith("10:")) {
                                content = resources.getString(StringRes.ngn_gateway_dns_fail_nt_content);
                            } else {
                                content = resources.getString(StringRes.ngn_vpn_unavailable_nt_content);
                            }
                        } else if (code == -98) {
                            content = resources.getString(StringRes.ngn_vpn_dns_error_nt_content);
                        } else {
                            content = resources.getString(StringRes.ngn_vpn_interrupt_nt_content);
                        }
                        break;
                }
                // 通知标题
                record.title = hint;
                // 通知内容
                record.content = content;
                // Only an empty title stops posting, and an empty content is allowed; this return
                // also skips the eventCodes entry and the summary log.
                if (TextUtils.isEmpty(hint)) {
                    LogWrapper.error("NoticeService", LogFormatter.format("[sn-", originalCode, "] iOA通知管理，处理事件（", code, "），提示语为空，不进行通知栏提示"));
                    return;
                }
                Intent intent = null;
                ILoginService loginService = ServiceManager.with(ContextHolder.b).getService(ILoginService.class);
                // When login is valid and a top activity exists, a tap reopens that activity class
                // with SINGLE_TOP, so an instance already on top receives the intent and no new
                // one is stacked.
                if (loginService.isLoginValid()) {
                    Activity activity = activityStack.getTopActivity();
                    if (activity != null) {
                        intent = new Intent();
                        intent.setClassName(ContextHolder.b.getPackageName(), activity.getClass().getName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                }
                // Otherwise, for example when logged out or with no activity, the intent opens
                // BaseFlutterActivity on the cached engine "main", with the route classes and
                // flutter_route 1 as extras.
                if (intent == null) {
                    RouteChannel channel = RouteChannel.RouteChannelHolder.instance;
                    Context appContext = ContextHolder.b;
                    intent = new FlutterActivity.CachedEngineIntentBuilder(BaseFlutterActivity.class, "main")
                            .build(appContext)
                            .putExtra("module_classes", channel.getRouteClasses())
                            .putExtra("flutter_route", 1);
                }
                // The request code is always 0 with FLAG_UPDATE_CURRENT, so every notification
                // shares one PendingIntent. Each posting replaces its extras, and tapping an older
                // notification opens the newest intent. Android 12+ needs the mutability flag.
                PendingIntent pendingIntent = PendingIntent.getActivity(ContextHolder.b, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Context appContext = ContextHolder.b;
                NotificationParams params = new NotificationParams();
                params.context = appContext;
                // The notification priority comes from the event category; the channel, id and
                // texts are copied from record.
                params.priority = record.category;
                params.channelId = record.channelId;
                params.notificationId = record.notifyId;
                params.title = record.title;
                params.text = record.content;
                params.contentIntent = pendingIntent;
                HashMap<Integer, Pair<String, Integer>> channelMap = NotificationHelper.pendingNotifications;
                // The poster drops posts to a channel that does not exist (Android 8+).
                NotificationHelper.createChannel(appContext, record.channelId,
                        appContext.getString(StringRes.nt_ngn_channel_name), NotificationManager.IMPORTANCE_HIGH, true);
                // Posting is handed to the main thread, and the eventCodes entry below is written
                // on the current thread right after the hand-off.
                AppUtil.runOnMainThread(new NotificationPoster(params));
                // Maps the notification id back to its event code; a repeated id overwrites the
                // earlier code.
                manager.eventCodes.put(record.notifyId, code);
            } else {
                // 前台：清除通知栏
                int nid = ErrorCodes.computeErrorHash(code, message);
                manager.scheduleHide(nid);
                record = null;
            }
        }

        // The summary log is reached only when no early return fired.
        StringBuilder builder2 = TextAppender.begin("[sn-", originalCode, "] iOA通知管理，处理事件 ");
        String msg = "";
        // These labels serve only the log: codes with no case, such as -2, -3, -97 and -98, print
        // the unknown label, and -95 has a label although no case above handles it.
        switch (code) {
            case 10008:
                msg = "登录态失效";
                break;
            case 40001:
                msg = "License并发数超限";
                break;
            case 10012:
                msg = "黑名单设备阻断";
                break;
            case 50001:
                msg = "风险资源禁止访问";
                break;
            case -103:
                msg = "合规检测发现风险";
                break;
            case -102:
                msg = "合规策略已更新，需重新检测";
                break;
            case -101:
                msg = "未进行合规检测";
                break;
            case -105:
                msg = "动态访问：拒绝访问";
                break;
            case -104:
                msg = "动态访问：挑战认证";
                break;
            case -100:
                msg = "VPN异常断开";
                break;
            case -95:
                msg = "网络异常";
                break;
            case -96:
                msg = "当前网络无法连接网关";
                break;
            default:
                msg = "未知";
                break;
        }

        // The log joins label and code, then "弹框提示[categoryName|tag]" when dialogResult is true or
        // "无需弹框" when it is false, then either the notification id with "@后台" or the foreground
        // clearing text. For example, a 40001 event shown in the background logs both the dialog
        // part and its id. The foreground text is also printed when showNotice was false.
        LogUtils.appendLog(builder2.append(msg).append("（").append(code).append("）")
                        .append(dialogResult ? VpnUtils.appendBoth(VpnUtils.newBuilderWith("，弹框提示[").append(config.categoryName).append("|"), config.tag, "]") : "无需弹框"),
                noticeResult ? VpnUtils.newBuilderWith(", 通知栏提示[")
                        .append(record != null ? record.notifyId : "").append("] @后台").toString()
                        : ", （如有）清除通知栏 @ 前台", "NoticeService");

    }

}
