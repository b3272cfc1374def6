package game_ks.utils;

import demo.JSBridge;

import layaair.game.browser.ExportJavaFunction;

public class KsUtils {

    /**
     * Hands a value back to the game script, under the name of the bridge method that asked.
     */
    public static void callBackToJSOne(String method, String value) {
        // Always sent under JSBridge, so method must be a JSBridge method name.
        ExportJavaFunction.CallBackToJS(JSBridge.class, method, value);
    }
}
