// Stand-in for the game engine host's bridge (the engine is not rebuilt here): RunJS logs the script it is given.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}
