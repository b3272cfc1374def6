/*
 * Stand-in for the LayaAir runtime's way back to the game script; the runtime is not rebuilt here.
 * It logs each call (tag ExportJavaFunction) as what reached the script.
 */
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {

    public static void CallBackToJS(Class<?> bridge, String method, Object value) {
        Log.d("ExportJavaFunction", bridge.getSimpleName() + "." + method + ": " + value);
    }
}
