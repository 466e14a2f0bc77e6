/*
 * Cancelable dialog that shows the dialog_loading layout at wrap-content size, using the theme
 * style passed in by the caller.
 */
package com.evrerio.blank.webviewapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class LoadingDialog extends Dialog {


    /**
     * Kept so onCreate can inflate the layout with the same context the dialog was built with.
     */
    Context context;

    public LoadingDialog(@NonNull Context context, int style) {
        super(context, style);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // No root is given, so the size comes from the wrap-content params passed to
        // setContentView.
        View v = inflater.inflate(R.layout.dialog_loading, null);

        setCancelable(true);

        setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }


}
