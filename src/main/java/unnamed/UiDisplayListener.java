/*
 * Told when the Flutter UI starts and stops being displayed.
 */
package unnamed;

public interface UiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
