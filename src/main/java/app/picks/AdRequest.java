package app.picks;

public final class AdRequest extends com.a.a.a.a.i {
	public AdRequest(String url, com.a.a.a.m.b listener, com.a.a.a.m.a_2 callback) {
		super(0, url, listener, callback);
	}

	@Override
	protected final com.a.a.a.m a(com.a.a.a.i response) {
        String s = new String(response.b);
		return com.a.a.a.m.a(s, com.a.a.a.a.e.a(response));
	}
}
