/*
 * Builds the list of selectable sets for display and handles switching to one of them. fetch turns
 * each set from the service's set manager into a row model whose clicks come back to onItemClick,
 * which either starts a switch at once or asks for confirmation first. startChangeSet shows a
 * loading dialog and queues message 1000 on the main-looper handler. Two seconds later that
 * message runs realChangeSet, which validates, applies, persists and reports the switch.
 */
package app.ui.providers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tencent.ioa.main.ui.viewmodel.ArrayListModel;
import com.tencent.ioa.main.ui.viewmodel.DLTextViewModel;
import com.tencent.temm.mummodule.api.ILoginService;
import com.tencent.tmf.android.api.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.MainService;
import app.common.DialogUtils;
import app.location.VerifyDialog;
import app.netutil.CommonUtils;
import app.observable.ValueListener;
import app.store.SettingsStore;
import app.util2.ValueCallback2;
import debug.DebugLogger2;
import n2.ColorResources;
import n2.DrawableResources;
import n2.StringResources;
import risk.info.StatusInfo;
import vpn.helpers.VpnUtils;

public class SetLineListHelper extends AsyncDataProvider<ArrayListModel>
{
    public Context context;
    /**
     * Called with a null View once a switch attempt ends, whether it succeeded or failed, so the
     * listener must not rely on its argument.
     */
    public View.OnClickListener onDoneListener;
    /**
     * Holds the dialog from the latest startChangeSet call; realChangeSet dismisses whatever this
     * field refers to when the delayed message runs.
     */
    public Dialog loadingDialog;

    public SetLineListHelper(Context context, View.OnClickListener onClickListener)
    {
        this.context = context;
        this.onDoneListener = onClickListener;
    }

    /**
     * Runs synchronously: callback.onValue is called before fetch returns. A null set list gives
     * an empty model, not an error.
     */
    @Override
    public void fetch(ValueCallback2<ArrayListModel> callback)
    {
        // get sets
        List<StatusInfo> sets = MainService.MainServiceHolder.instance.setManager.getSetList();
        StatusInfo currentSet = MainService.MainServiceHolder.instance.getCurrentSet();

        // set model list
        ArrayList modelInterfaceList = new ArrayList<>(sets != null ? sets.size() : 0);
        for (int i = 0, size = sets != null ? sets.size() : 0; i < size; i++)
        {

            StatusInfo statusInfo = sets.get(i);

            StringBuilder sb = new StringBuilder(context.getString(StringResources.set_line_txt_pre));
            sb.append(statusInfo.message);
            int textColor = context.getResources().getColor(
                    ColorResources.sdp_main_color_black);
            Drawable setSelectIcon = null;

            // 当前激活点
            if (currentSet.code == statusInfo.code)
            {
                // Only the row whose code matches the current set's code gets the current-set
                // suffix, the highlight color and the select icon. For example, with sets coded 1,
                // 2 and 3 and current set 2, just the second row is marked, and the others keep
                // black text and no icon.
                sb.append(context.getString(StringResources.set_line_current_txt));
                textColor = context.getResources().getColor(
                        ColorResources.set_line_text_color);
                setSelectIcon = context.getResources().getDrawable(
                        DrawableResources.set_select_icon);
            }

            DLTextViewModel dlTextViewModel =
                    new DLTextViewModel("",
                            sb.toString(), "", setSelectIcon, textColor);
            // The StatusInfo travels with the row so onItemClick can recover which set was tapped.
            dlTextViewModel.extraData = statusInfo;
            dlTextViewModel.setModelOperatorListener(new ValueListener()
            {
                @Override
                public void onValue(int type, Object value)
                {
                    // The listener ignores type and treats value as the clicked row model.
                    onItemClick((DLTextViewModel) value);
                }
            });
            modelInterfaceList.add(dlTextViewModel);
        }

        ArrayListModel arrayListModel = new ArrayListModel(modelInterfaceList);

        callback.onValue(arrayListModel);
    }

    /**
     * Bound to the main looper, so the delayed switch and the posted logout both run on the UI
     * thread, where dialogs and toasts may be touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (null == msg)
            {
                return;
            }
            // Only code 1000, sent by startChangeSet with the target StatusInfo in obj, is handled
            // here; other codes get the default Handler behaviour.
            switch (msg.what)
            {
                // delayed switch to the selected set
                case 1000:
                {
                    realChangeSet((StatusInfo) msg.obj);
                    break;
                }
                default:
                {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    };

    private void realChangeSet(StatusInfo statusInfo)
    {
        // Validity is checked only now, after the delay, so it reflects the set manager's state at
        // switch time rather than at click time.
        boolean isSetValid = MainService.MainServiceHolder.instance.setManager.isSetItemValid(statusInfo);

        DebugLogger2.logWithTag(new StringBuilder().append("realChangeSet: isSetValid = ").append(isSetValid)
                .append(", setId = "), statusInfo.code, "Main_SetLinePersistent");

        // The loading dialog is closed before any toast. A failure to dismiss is printed and
        // ignored, so the switch still proceeds.
        if (loadingDialog != null)
        {
            try
            {
                loadingDialog.dismiss();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        if (isSetValid)
        {
            CommonUtils.showToast(context, context
                    .getString(StringResources.change_set_success), Toast.LENGTH_SHORT);
            if (onDoneListener != null)
            {
                // The done listener runs before changeSetId, so it is called before the service's
                // current set is changed.
                onDoneListener.onClick(null);
            }
            MainService.MainServiceHolder.instance.changeSetId(statusInfo);

            // 切换线路成功后，存储id
            SettingsStore.SettingsStoreHolder.instance.storage.putInt("key_set_id_by_user", statusInfo.code);

            //切换线路后，判断下是否需要登录（Main_SetLinePersistent）
            ILoginService loginService = ServiceManager.with(context).getService(
                    ILoginService.class);
            // needLogin is queried again after the change. When it returns false, a LogoutRunnable
            // is posted to this same handler, so logout runs after the current message finishes
            // rather than inside it.
            boolean isNeedLogin = loginService.needLogin();
            DebugLogger2.logFlagWithTag("logoutByChangeSet : needLogin = ", isNeedLogin,
                    "Main_SetLinePersistent");
            if (!isNeedLogin)
            {
                handler.post(new LogoutRunnable(this));
            }
        }
        else
        {
            // An invalid set leaves the current set and the stored id as they were; only the
            // failure toast and the done listener run.
            CommonUtils.showToast(context, context
                    .getString(StringResources.change_set_fail_content), Toast.LENGTH_SHORT);
            if (onDoneListener != null)
            {
                onDoneListener.onClick(null);
            }
        }
    }

    void onItemClick(DLTextViewModel dlTextViewModel)
    {
        // fetch stored the row's StatusInfo in extraData, so this cast holds for rows built there.
        StatusInfo statusInfo = (StatusInfo) dlTextViewModel.extraData;
        StatusInfo currentSet = MainService.MainServiceHolder.instance.getCurrentSet();

        DebugLogger2.logWithTag(VpnUtils.newBuilderWith("onItemClick: clickItem setId = ").append(statusInfo.code)
                .append(", setName = ").append(statusInfo.message)
                .append(", currentSetId = "), currentSet.code, "Main_SetLinePersistent");

        // Tapping the set that is already current does nothing: no dialog appears and no switch
        // starts.
        if (statusInfo.code == currentSet.code)
        {
            return;
        }

        ILoginService loginService = ServiceManager.with(context).getService(
                ILoginService.class);
        // When needLogin returns true the switch starts immediately; otherwise the user must
        // confirm through the dialog first.
        boolean isNeedLogin = loginService.needLogin();

        //已登陆
        if (isNeedLogin)
        {
            //切换线路
            startChangeSet(statusInfo);
        }
        else
        {
            //未登录
            VerifyDialog dialog = new VerifyDialog(context);
            dialog.titleText =
                    context.getString(StringResources.change_set_confirm_dialog_title);
            dialog.contentText =
                    context.getString(StringResources.change_set_confirm_dialog_content);
            dialog.cancelText =
                    context.getString(StringResources.change_set_confirm_dialog_cancel);
            // Cancel only dismisses the dialog; confirm dismisses it and then calls startChangeSet
            // with the tapped set.
            dialog.primaryActionListener = new ChangeSetDismissListener(this, dialog);
            dialog.confirmText =
                    context.getString(StringResources.change_set_confirm_dialog_confirm);
            dialog.secondaryActionListener = new ChangeSetConfirmListener(this, dialog, statusInfo);
            // If showing the dialog throws, the error is printed and swallowed, and no switch
            // starts.
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void startChangeSet(StatusInfo statusInfo)
    {

        // Each call replaces loadingDialog; realChangeSet dismisses whichever dialog the field
        // holds when its message runs.
        loadingDialog = DialogUtils
                .createLoadingDialog(context,
                        context.getString(StringResources.loading_change_set_info));
        try
        {
            loadingDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // obtainMessage takes a Message bound to this handler. Code 1000 with the set in obj is
        // what handleMessage routes to realChangeSet after the fixed 2000 ms delay.
        Message message = handler.obtainMessage();
        message.what = 1000;

        message.obj = statusInfo;
        handler.sendMessageDelayed(message, 2000);
    }



}
