/*
 * Folds three integer sources from DiagnosisManager into one bit mask: networkFlag sets bit 1,
 * gatewayStatus bit 2 and ioaStatus bit 4. A nonzero value sets its bit, 0 clears it, and null is
 * ignored. Each change sends the whole mask through the owning DiagnosisChannel. bindObservers and
 * unbindObservers attach and detach all three observers, and do nothing while the manager's worker
 * is null.
 */
package diagnosis2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.ngn.DiagnosisManager;
import app.ngn.NgnService;
import app.plugin.ChannelHandler;

/**
 * 正在诊断结果的观察者
 */
public class DiagnosisStatusTracker extends ChannelHandler<DiagnosisChannel> {

    /**
     * Shared by the three observers and starts at 0; it is only sent after one of them changes it.
     */
    public int statusFlags = 0;

    public Observer loginStateObserver = new Observer() {

		@Override
		public void onChanged(Object o) {
			Integer value = (Integer) o;
			if (value != null) {
				// Example: networkFlag 1 then ioaStatus 3 gives 1|4 = 5; networkFlag 0 next clears
				// bit 1 and reports 4.
				if (value != 0) {
				   statusFlags |= 1;
				} else {
					statusFlags &= ~1;
				}
				((DiagnosisChannel)plugin).reportStatus(statusFlags);
			}
		}
    };

    public Observer callStateObserver = new Observer() {

        @Override
        public void onChanged(Object o) {
            Integer value = (Integer) o;
            if (value != null) {
                if (value != 0) {
                    statusFlags |= 4;
                } else {
                    statusFlags &= ~4;
                }
                ((DiagnosisChannel)plugin).reportStatus(statusFlags);
            }
        }
    };

    public Observer onlineStateObserver = new Observer() {

        @Override
        public void onChanged(Object o) {
            Integer value = (Integer) o;
            if (value != null) {
                if (value != 0) {
                    statusFlags |= 2;
                } else {
                    statusFlags &= ~2;
                }
                ((DiagnosisChannel)plugin).reportStatus(statusFlags);
            }
        }
    };

    @Override
    public void bindObservers(@Nullable Bundle bundle) {
        // The same worker must be present at unbind for the observers to be removed; a null worker
        // skips both calls.
        DiagnosisManager diag = NgnService.NgnServiceHolder.instance.worker;
        if (diag != null) {
            diag.networkFlag.observe(loginStateObserver);
            diag.ioaStatus.observe(callStateObserver);
            diag.gatewayStatus.observe(onlineStateObserver);
        }
    }

    @Override
    public void unbindObservers() {
        DiagnosisManager diag = NgnService.NgnServiceHolder.instance.worker;
        if (diag != null) {
            diag.networkFlag.removeObserver(loginStateObserver);
            diag.ioaStatus.removeObserver(callStateObserver);
            diag.gatewayStatus.removeObserver(onlineStateObserver);
        }
    }
}
