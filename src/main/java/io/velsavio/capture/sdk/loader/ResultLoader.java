package io.velsavio.capture.sdk.loader;

import android.content.Context;

public abstract class ResultLoader<T> extends android.support.v4.a.a_2<T> {
    T result;

    public ResultLoader(Context context) {
        super(context);
    }

    /**
     * Subclasses override this. With the default null, j() skips delivery and calls l() once.
     */
    public T getCachedResult () {
        return null;
    }

    @Override
    public void a(T result) {
        if (!h()) {
            this.result = result;
            if (g()) {
                super.a(result);
            }
        }
    }

    @Override
    protected final void p() {
        super.p();
        k();
        // The held result is dropped after the reset work.
        result = null;
    }

    @Override
    protected void j() {
        // A non-null cached result is delivered at once and l() follows. If q() is also true, l()
        // runs a second time. With null, only the second check calls l().
        result = getCachedResult ();
        if (result != null) {
            a(result);
            l();
        }

        if (q() || result == null) {
            l();
        }
    }

    @Override
    protected final void n() {
        k();
    }
}
