/*
 * Called when the player confirms leaving, always after the payment method's finalize has run.
 */
package mobi.zendanix.sdk.billing.exit;

/** The game's listener of a confirmed exit. */
public interface ExitListener {
    public void onExit();
}
