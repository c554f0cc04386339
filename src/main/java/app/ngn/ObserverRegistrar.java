/*
 * Runnable that attaches an observer to the fetcher's policy LiveData with observeForever. That
 * call keeps the observer until it is removed and must be made on the main thread.
 */
package app.ngn;

import androidx.lifecycle.Observer;

/**
 * 注册Observer的Runnable
 */
public class ObserverRegistrar implements Runnable {

	public final Observer observer;
	public final PolicyFetcher owner;

	public ObserverRegistrar(PolicyFetcher owner, Observer observer) {
		this.owner = owner;
		this.observer = observer;
	}

	@Override
	public void run() {
		owner.policyLiveData.observeForever(observer);
	}
}
