/*
 * Shows a one-time message dialog with a title, body and dismiss button, each set from a string
 * resource. A message-type string keys a stored flag: shouldShowDialogForType checks it and
 * onCreate sets it, so the message counts as seen as soon as the dialog is created, however it is
 * then closed.
 */
package com.galvanor.search.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galvanor.search.R;
import com.galvanor.util.LibPreferenceUtil;

public class SimpleDialog extends Dialog {
    private Context mContext;
    private int     mTitleStringResId;
    private int     mBodyStringResId;
    private int     mDismissStringResId;
    private Button  mDismissButton;
    private TextView mTitle;
    private TextView mBodyText;
    private String mMessageType;

    /**
     * True until a SimpleDialog of this type has been created.
     */
    public static boolean shouldShowDialogForType(Context context, String messageType) {
        return !LibPreferenceUtil.getInstance(context).getMessageShownOfType(messageType);
    }

    public SimpleDialog(Context context, String messageType) {
        // Cancelable, with a listener that does nothing, so the back key simply closes it.
        super(context, true, new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        mContext = context;
        mMessageType = messageType;
        // Android requires window features before content is set, so this runs here, ahead of
        // setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Must be called before the dialog is first shown, since onCreate reads these ids once.
     */
    public void setResourceStrings(int titleResId, int bodyResId, int dismissResId) {
        mTitleStringResId = titleResId;
        mBodyStringResId = bodyResId;
        mDismissStringResId = dismissResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_dialog);
        mDismissButton = (Button) SimpleDialog.this.findViewById(R.id.welcome_dismiss_button);
        mTitle = (TextView) SimpleDialog.this.findViewById(R.id.welcome_title);
        mBodyText = (TextView) SimpleDialog.this.findViewById(R.id.welcome_text);
        mTitle.setText(mTitleStringResId);
        mBodyText.setText(mBodyStringResId);
        mDismissButton.setText(mDismissStringResId);
        LibPreferenceUtil.getInstance(mContext).setMessageShownOfType(mMessageType, true);
        final SimpleDialog simpleDialog = this;
        mDismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }
        });
    }
}
