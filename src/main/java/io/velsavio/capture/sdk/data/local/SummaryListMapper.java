/*
 * RxJava mapping step that hands a List of records to SqlLocalDataSource.toUploadSummaries and
 * returns its result. A single stateless instance is reused for every caller.
 */
package io.velsavio.capture.sdk.data.local;

import java.util.List;

import io.reactivex.functions.Function;

final class SummaryListMapper implements Function
{
    private static final SummaryListMapper INSTANCE = new SummaryListMapper();

    //#########################################################################
    // constructors /////////////////////////////////////////////////////////////
    //#########################################################################
	private SummaryListMapper() {}

    //#########################################################################
    // pblc funcs ///////////////////////////////////////////////////////////////
    //#########################################################################
	public static Function getInstance() { return INSTANCE; }

	/**
	 * The cast to raw List happens at run time only, so elements are not checked here. A non-List
	 * argument raises ClassCastException.
	 */
	@Override public Object apply(final Object records) { return SqlLocalDataSource.toUploadSummaries((List) records); }
}
