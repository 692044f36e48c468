/*
 * Keeps a private Android Context field; its package-private reset method changes no state.
 */
package app.context;

import android.content.Context;

public class ContextHolder {

    private Context context;

    void reset() {
    }
}
