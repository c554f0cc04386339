/*
 * Installs or clears the service's start hook. A non-null hook enables diagnosis and is stored;
 * null disables it and also drops policyList.
 */
package app.ngn;

public class StateUpdateTask implements Runnable {

	public final NgnService owner;
	public final NgnService.NgnStartHook state;

	public StateUpdateTask(NgnService ngnService, NgnService.NgnStartHook state) {
		this.owner = ngnService;
		this.state = state;
	}

	@Override
	public void run() {
		if (state != null) {
			owner.diagnosisEnabled.set(true);
			owner.hook = state;

		} else {
			owner.diagnosisEnabled.set(false);
			// 置空清理
			owner.policyList = null;
			owner.hook = null;

		}
	}

}
