package app.promo;

import com.a.a.a.m;

final class RequestCallback implements m.a_2 {
	private AdManager adManager;

	RequestCallback(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public final void a() {
		this.adManager.status = 3;
		this.adManager.loadNextItem();
        this.adManager.dispatchItems();
	}
}
