/*
 * Stand-in for the maker's okhttpsdk loading dialog (weizhuan.lib.okhttpsdk.dialog.LoadingDialog): a
 * spinner that the user can't dismiss, shown and dismissed by its caller.
 */
package weizhuan.lib.okhttpsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog
{
    private LoadingDialog(Context context)
    {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    public static LoadingDialog getInstance(Context context)
    {
        return new LoadingDialog(context);
    }
}
