// Stand-in for the Flutter engine's io.flutter.embedding.android.KeyboardMap$1 (engine not served):
// the engine's key-code map, a map from one key code to another.
package io.flutter.embedding.android;

import java.util.HashMap;

/**
 * Empty, unlike Flutter's filled map.
 */
public class KeyboardMap$1 extends HashMap<Long, Long> {
}
