/*
 * Wraps the static SqlLocalDataSource.clear() in one stateless object that implements com.d.a.e.b,
 * so clear can be handed to code that expects that interface. Its a() method only forwards to
 * clear.
 */
package io.velsavio.capture.sdk.data.local;

final class ClearAction implements com.d.a.e.b
{
	/**
	 * Built once when the class loads, and getInstance returns this same object every time.
	 * Sharing it is harmless because the class has no fields of its own.
	 */
	private static final ClearAction INSTANCE = new ClearAction();

    //#########################################################################
    // constructors /////////////////////////////////////////////////////////////
    //#########################################################################
	private ClearAction() {}

    //#########################################################################
    // pblc func ////////////////////////////////////////////////////////////////
    //#########################################################################
	public static com.d.a.e.b getInstance() { return INSTANCE; }

    //#########################################################################
    // @Override ////////////////////////////////////////////////////////////////
    //#########################################################################
	@Override public void a() { SqlLocalDataSource.clear(); }
}
