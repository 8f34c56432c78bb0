/*
 * Callback the messaging service fires after saving each data push.
 */
package hr.cs.aviion.push;

public interface PushListener {
    void onPushReceived();
}
