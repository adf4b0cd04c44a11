/*
 * RxJava mapping step that turns a List of records into project summaries through
 * SqlLocalDataSource.toProjectSummaries. One stateless instance is shared through getInstance.
 */
package io.velsavio.capture.sdk.data.local;

import java.util.List;

import io.reactivex.functions.Function;

final class ProjectListMapper implements Function
{
    private static final ProjectListMapper INSTANCE = new ProjectListMapper();

    //#########################################################################
    // constructors /////////////////////////////////////////////////////////////
    //#########################################################################
	private ProjectListMapper() {}

    //#########################################################################
    // pblc func ////////////////////////////////////////////////////////////////
    //#########################################################################
	public static Function getInstance() { return INSTANCE; }

	/**
	 * With the raw Function signature, the argument is cast to List without any check of its
	 * elements. Any other input throws ClassCastException.
	 */
	@Override public Object apply(final Object records) { return SqlLocalDataSource.toProjectSummaries((List) records); }
}
