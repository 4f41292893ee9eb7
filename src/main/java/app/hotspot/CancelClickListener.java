/*
 * Dialog button handler that, whichever button was pressed, only shows a short toast on the
 * activity given to the constructor.
 */
package app.hotspot;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final Activity activity ;

    public CancelClickListener(Activity activity) {
        this.activity =  activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity,"取消操作",Toast.LENGTH_SHORT).show();
    }
}
