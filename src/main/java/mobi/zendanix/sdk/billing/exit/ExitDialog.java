/*
 * Builds a confirmation dialog on the given activity. Its positive button first calls finalize on
 * the payment method with that same activity and only then calls the listener's onExit. The
 * negative button has no handler of its own, so it only closes the dialog.
 */
package mobi.zendanix.sdk.billing.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;

/** Asks the player whether to leave the game; leaving finalizes the payment method and tells the game. */
public class ExitDialog extends AlertDialog {

    public ExitDialog(final Activity activity, final PaymentMethodInterface method, final ExitListener listener) {
        super(activity);
        setTitle("退出游戏");
        setMessage("确定要退出游戏吗？");
        setButton(BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                method.finalize(activity);
                listener.onExit();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }
}
