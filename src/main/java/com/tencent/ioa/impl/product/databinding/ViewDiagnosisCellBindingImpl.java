/*
 * Binds a DiagnosticViewModel to one diagnosis row: a module icon, a title, a status icon or
 * progress spinner, a return string coloured by status, and either a detail text fed by LiveData
 * or a summary text. Dirty bit 0x1 means the diagDetail LiveData changed, 0x2 means the model was
 * replaced, and 0x4 means a full invalidation. executeBindings turns these into view updates: most
 * views refresh only on 0x6, the detail, summary and title visibility refresh on any of 0x7, and
 * the click listener is attached only on 0x4. A click on retStrText goes through
 * BindingClickListener to onClick, which forwards it to the model.
 */
package com.tencent.ioa.impl.product.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.ioa.main.diagnosis.model.DiagnosticViewModel;

import res.ColorResources;
import res.DrawableResources;

import callback.BindingClickListener;

public class ViewDiagnosisCellBindingImpl extends ViewDiagnosisCellBinding implements BindingClickListener.Listener  {

    /**
     * Only bits 0x1, 0x2 and 0x4 are set from outside. executeBindings ORs many higher bits into
     * its local copy to record which branch each condition took, and a few of them (0x20, 0x800,
     * 0x800000) gate later steps.
     */
    public long dirtyFlags = -1L;
    @Nullable
    public final View.OnClickListener clickListener;

    public ViewDiagnosisCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private ViewDiagnosisCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the diagDetail LiveData, which is
        // registered in executeBindings.
        super(bindingComponent, root, 1, (RelativeLayout) bindings[0], (ProgressBar) bindings[7],
                (ImageView) bindings[1], (TextView) bindings[3], (ImageView) bindings[5], (TextView) bindings[6],
                (TextView) bindings[4], (TextView) bindings[2]);
        this.statusContainer.setTag(null);
        this.progressBar.setTag(null);
        this.moduleIcon.setTag(null);
        this.titleText.setTag(null);
        this.statusIcon.setTag(null);
        this.retStrText.setTag(null);
        this.detailText.setTag(null);
        this.summaryText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Of the three bits, only 0x4 causes the click listener to be set on retStrText.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 8 is the id for diagnosticViewModel. Replacing the model sets 0x2, which makes every
            // model-derived view refresh.
            if (8 == variableId) {
                this.diagnosticViewModel = (DiagnosticViewModel) variable;
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                notifyPropertyChanged(8);
                super.requestRebind();
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DiagnosticViewModel diagnosticViewModel = this.diagnosticViewModel;
        boolean statusNonZero;
        boolean statusIsOne;
        boolean statusIsTwo;
        boolean statusIsZero;
        boolean moduleIsTwo;
        boolean moduleNonZero;
        int progressVisibility;
        int summaryVisibility;
        int diagModule;
        String diagTitle;
        String diagDetailValue;
        int diagStatus;
        String diagRetStr;
        int retStrVisibility;
        Drawable statusDrawable;
        int moduleIconVisibility;
        boolean diagDetailSelectable;
        float summaryAlpha;
        int detailVisibility;

        // 0x7 means any change at all. If only 0x1 is set, the model's plain fields are not
        // reread.
        if ((dirtyFlags & 0x7L) != 0) {
            // 0x6 means the model was replaced or everything was invalidated.
            long viewModelDirty = dirtyFlags & 0x6L;
            if (viewModelDirty != 0) {
                int diagItem;
                String diagRetStrForCheck;
                // A null model behaves like status 0, module 0 and item 0, with null strings. This
                // hides the module icon, the status container, the progress bar and the return
                // string.
                if (diagnosticViewModel != null) {
                    diagItem = diagnosticViewModel.diagItem;
                    diagStatus = diagnosticViewModel.diagStatus;
                    diagDetailSelectable = diagnosticViewModel.isDiagDetailSelectable();
                    diagRetStrForCheck = diagnosticViewModel.getDiagRetStr();
                    diagModule = diagnosticViewModel.diagModule;
                    diagRetStr = diagnosticViewModel.getDiagRetStr();
                    diagTitle = diagnosticViewModel.getDiagTitle();
                } else {
                    diagStatus = 0;
                    diagDetailSelectable = false;
                    diagModule = 0;
                    diagItem = 0;
                    diagRetStrForCheck = null;
                    diagRetStr = null;
                    diagTitle = null;
                }
                // With item 0 the summary is dimmed to alpha 0.6; any other item gives alpha 1.0.
                boolean itemIsZero = diagItem == 0;
                statusNonZero = diagStatus != 0;
                statusIsOne = diagStatus == 1;
                statusIsTwo = diagStatus == 2;
                statusIsZero = diagStatus == 0;
                boolean retStrEmpty = TextUtils.isEmpty(diagRetStrForCheck);
                moduleIsTwo = diagModule == 2;
                moduleNonZero = diagModule != 0;
                if (viewModelDirty != 0) {
                    // These ORs only record the branch taken (item 0 adds 256, otherwise 128). Of
                    // the recorded bits, only 0x20, 0x800 and 0x800000 are read again further
                    // down.
                    dirtyFlags |= itemIsZero ? 256L : 128L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= statusNonZero ? 1073741824L : 536870912L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= statusIsOne ? 4194304L : 2097152L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (statusIsTwo) {
                        // 0x20 records "status is not 2". It enables the status-3 colour choice
                        // for the return string.
                        dirtyFlags = dirtyFlags | 0x40L | 1024L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x20L | 512L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= statusIsZero ? 17179869184L : 8589934592L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= retStrEmpty ? 4294967296L : 2147483648L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (moduleIsTwo) {
                        // 0x800000 records "module is not 2". It enables picking between the
                        // strategy and ngn icons.
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= moduleNonZero ? 16L : 8L;
                }
                summaryAlpha = itemIsZero ? 0.6F : 1.0F;
                // The spinner shows only while the status is 1.
                progressVisibility = statusIsOne ? View.VISIBLE : View.GONE;
                // Status 2 gets the normal icon; every other status, 0 included, gets the abnormal
                // icon.
                statusDrawable = AppCompatResources.getDrawable(statusIcon.getContext(),
                        statusIsTwo ? DrawableResources.ic_diag_normal : DrawableResources.ic_diag_abnormal);
                retStrVisibility = retStrEmpty ? View.GONE : View.VISIBLE;
                moduleIconVisibility = moduleNonZero ? View.VISIBLE : View.GONE;
            } else {
                // These defaults apply when only 0x1 is set. They never reach the views, because
                // those setters require 0x6.
                moduleIsTwo = false;
                diagStatus = 0;
                diagDetailSelectable = false;
                moduleIconVisibility = 0;
                statusDrawable = null;
                retStrVisibility = 0;
                diagModule = 0;
                progressVisibility = 0;
                summaryAlpha = 0.0F;
                diagRetStr = null;
                diagTitle = null;
                statusNonZero = false;
                statusIsOne = false;
                statusIsTwo = false;
                statusIsZero = false;
                moduleNonZero = false;
            }
            LiveData<String> diagDetail;
            if (diagnosticViewModel != null) {
                diagDetail = diagnosticViewModel.diagDetail;
            } else {
                diagDetail = null;
            }
            // This watches slot 0 for whatever LiveData the current model holds. It runs on every
            // pass, so replacing the model moves the observation to the new LiveData, and a null
            // model passes null.
            updateLiveDataRegistration(0, diagDetail);
            if (diagDetail != null) {
                diagDetailValue = diagDetail.getValue();
            } else {
                diagDetailValue = null;
            }
            // An empty detail shows the summary and hides both the detail and the title. A
            // non-empty detail does the reverse. For example, "" gives summary VISIBLE, detailText
            // GONE and titleText GONE.
            boolean detailEmpty = TextUtils.isEmpty(diagDetailValue);
            if ((dirtyFlags & 0x7L) != 0) {
                if (detailEmpty) {
                    dirtyFlags = dirtyFlags | 0x4000L | 268435456L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 134217728L;
                }
            }
            summaryVisibility = detailEmpty ? View.VISIBLE : View.GONE;
            detailVisibility = detailEmpty ? View.GONE : View.VISIBLE;
        } else {
            progressVisibility = 0;
            moduleIsTwo = false;
            diagStatus = 0;
            diagDetailSelectable = false;
            moduleIconVisibility = 0;
            retStrVisibility = 0;
            diagModule = 0;
            detailVisibility = 0;
            statusNonZero = false;
            statusIsOne = false;
            statusIsTwo = false;
            statusIsZero = false;
            moduleNonZero = false;
            summaryVisibility = 0;
            summaryAlpha = 0.0F;
            diagRetStr = null;
            statusDrawable = null;
            diagTitle = null;
            diagDetailValue = null;
        }

        // Set only on a 0x6 pass where the status is not 2. Status 3 gives the red colour and any
        // other status gives the black_60 colour. Status 2 gets green further down.
        long statusNotTwoDirty = dirtyFlags & 0x20L;
        int retStrColor;
        if (statusNotTwoDirty != 0) {
            boolean statusIsThree = diagStatus == 3;
            if (statusNotTwoDirty != 0) {
                dirtyFlags |= statusIsThree ? 65536L : 32768L;
            }
            retStrColor = statusIsThree ? ViewDataBinding.getColorFromResource(retStrText, ColorResources.color_red)
                    : ViewDataBinding.getColorFromResource(retStrText, ColorResources.sdp_main_color_black_60);
        } else {
            retStrColor = 0;
        }

        long moduleNotTwoDirty = dirtyFlags & 0x800000L;
        Drawable otherModuleDrawable;
        // Runs only when the module is not 2. Module 3 maps to the strategy icon and anything else
        // to the ngn icon; module 2 takes the net icon below.
        if (moduleNotTwoDirty != 0) {
            boolean moduleIsThree = diagModule == 3;
            if (moduleNotTwoDirty != 0) {
                dirtyFlags |= moduleIsThree ? 1048576L : 524288L;
            }
            Context context;
            int drawableId;
            if (moduleIsThree) {
                context = moduleIcon.getContext();
                drawableId = DrawableResources.ic_diag_strategy;
            } else {
                context = moduleIcon.getContext();
                drawableId = DrawableResources.ic_diag_ngn;
            }
            otherModuleDrawable = AppCompatResources.getDrawable(context, drawableId);
        } else {
            otherModuleDrawable = null;
        }

        long containerDirty = dirtyFlags & 0x6L;
        int statusContainerVisibility;
        if (containerDirty != 0) {
            // from here on: module or status set / status zero or one
            if (statusNonZero) {
                moduleNonZero = true;
            }
            // From here on statusIsOne means "status is 0 or 1", and that value decides whether
            // the status icon is hidden.
            if (statusIsZero) {
                statusIsOne = true;
            }
            if (containerDirty != 0) {
                dirtyFlags |= moduleNonZero ? 262144L : 131072L;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                // 0x800 is recorded only when the status is neither 0 nor 1. It lets the status-4
                // test below take effect.
                dirtyFlags = statusIsOne ? dirtyFlags | 0x1000L : dirtyFlags | 0x800L;
            }
            statusContainerVisibility = moduleNonZero ? View.VISIBLE : View.GONE;
        } else {
            statusContainerVisibility = 0;
            statusIsOne = false;
        }

        long iconDirty = dirtyFlags & 0x6L;
        Drawable moduleDrawable;
        if (iconDirty != 0) {
            // For status 2, green replaces the 0 left by the skipped status-3 branch.
            if (statusIsTwo) {
                retStrColor = ViewDataBinding.getColorFromResource(retStrText, ColorResources.color_green);
            }
            // Module 2 maps to the net icon; other modules reuse the drawable chosen above. That
            // drawable is null when this is not a 0x6 pass.
            moduleDrawable = moduleIsTwo
                    ? AppCompatResources.getDrawable(moduleIcon.getContext(), DrawableResources.ic_diag_net)
                    : otherModuleDrawable;
        } else {
            moduleDrawable = null;
            retStrColor = 0;
        }

        // Together with the statusIsOne check, the status icon is hidden for status 0, 1 or 4 and
        // shown otherwise. For example, status 1 hides the icon and shows the spinner, while
        // status 2 shows the normal icon with green text.
        boolean hideStatusIcon = (dirtyFlags & 0x800L) != 0 && diagStatus == 4;
        int statusIconVisibility;
        if (iconDirty != 0) {
            if (statusIsOne) {
                hideStatusIcon = true;
            }
            if (iconDirty != 0) {
                dirtyFlags |= hideStatusIcon ? 67108864L : 33554432L;
            }
            statusIconVisibility = hideStatusIcon ? View.GONE : View.VISIBLE;
        } else {
            statusIconVisibility = 0;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.statusContainer.setVisibility(statusContainerVisibility);
            this.progressBar.setVisibility(progressVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.moduleIcon, moduleDrawable);
            this.moduleIcon.setVisibility(moduleIconVisibility);
            TextViewBindingAdapter.setText(this.titleText, diagTitle);
            ImageViewBindingAdapter.setImageDrawable(this.statusIcon, statusDrawable);
            this.statusIcon.setVisibility(statusIconVisibility);
            TextViewBindingAdapter.setText(this.retStrText, diagRetStr);
            this.retStrText.setVisibility(retStrVisibility);
            this.retStrText.setTextColor(retStrColor);
            TextViewBindingAdapter.setText(this.summaryText, diagTitle);
            // The selectable flag and the alpha are applied only on API 11 or higher.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.detailText.setTextIsSelectable(diagDetailSelectable);
                this.summaryText.setAlpha(summaryAlpha);
            }
        }
        // This runs on a LiveData-only change too, so a new detail value toggles the title, detail
        // and summary without touching the model's other views.
        if ((dirtyFlags & 0x7L) != 0) {
            this.titleText.setVisibility(detailVisibility);
            TextViewBindingAdapter.setText(this.detailText, diagDetailValue);
            this.detailText.setVisibility(detailVisibility);
            this.summaryText.setVisibility(summaryVisibility);
        }
        // Only a full invalidation attaches the listener, so it is set on the first pass and after
        // any later invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.retStrText.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(int computedBinderId, View view1) {
        // A click with no model bound does nothing.
        DiagnosticViewModel diagnosticViewModel = this.diagnosticViewModel;
        boolean DiagnosticViewModelDiagnosticViewModel = false;
        DiagnosticViewModelDiagnosticViewModel = (diagnosticViewModel) != (null);

        if (DiagnosticViewModelDiagnosticViewModel) {
            diagnosticViewModel.onClickListener();
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable: the diagDetail LiveData.
        switch (localFieldId) {
            case 0 :
                return onChangeDiagnosticViewModelDiagDetail((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDiagnosticViewModelDiagDetail(MutableLiveData<String> DiagnosticViewModelDiagDetail, int fieldId) {
            // fieldId 0 means the whole value changed. It sets 0x1 and returns true, so a rebind
            // follows that refreshes only the detail-related views.
            if (fieldId == 0) {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        return false;
    }

}
