package io.velsavio.capture.sdk.data.local;

import java.util.concurrent.Callable;

/**
 * Defers a query until call(), so nothing reads the database when create runs. Each call runs
 * getCompletedUploadsMap again with the same dao and key. filter is always null, since the only
 * constructor sets it so.
 */
final class QueryCallable implements Callable
{
    private final SqlLocalDataSource dao;
	private final String key;
    private final String filter;

    //#########################################################################
    // constructors /////////////////////////////////////////////////////////////
    //#########################################################################
	private QueryCallable(final SqlLocalDataSource dao, final String key)
	{
        this.dao = dao;
		this.key = key;
        this.filter = null;
	}
	
    //#########################################################################
    // pblc static funcs ////////////////////////////////////////////////////////
    //#########################################################################
	public static Callable create(final SqlLocalDataSource dao, final String key) { return new QueryCallable(dao, key); }

    //#########################################################################
    // @Override ////////////////////////////////////////////////////////////////
    //#########################################################################
	@Override public Object call() { return dao.getCompletedUploadsMap(key, filter); }
}
