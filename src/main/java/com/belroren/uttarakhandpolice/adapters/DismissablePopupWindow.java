package com.belroren.uttarakhandpolice.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belroren.uttarakhandpolice.R;
import com.belroren.uttarakhandpolice.contactStation.ImportantContactActivity;

/**
 * Dial tab popup: call the control room or open the important contacts. A touch outside closes
 * it (that needs a background drawable), and so does each entry.
 */
public class DismissablePopupWindow extends PopupWindow {
    Context context;

    public DismissablePopupWindow(Context context) {
        // Inflated with no parent, so the size comes from WRAP_CONTENT. The final true makes the
        // popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.dial_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, so the popup is already gone when the new screen or dialer comes
                // up.
                dismiss();
                Intent intent;
                // Every other id goes to the contacts screen; only the two buttons below use this
                // listener.
                if (v.getId() == R.id.btnCallControlRoom) {
                    // Without CALL_PHONE the dialer opens with the number filled in.
                    boolean canCall = ContextCompat.checkSelfPermission(DismissablePopupWindow.this.context,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                    intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:+910000000000"));
                } else {
                    intent = new Intent(DismissablePopupWindow.this.context, ImportantContactActivity.class);
                }
                // The context should be an Activity: neither intent carries
                // FLAG_ACTIVITY_NEW_TASK.
                DismissablePopupWindow.this.context.startActivity(intent);
            }
        };
        getContentView().findViewById(R.id.btnCallControlRoom).setOnClickListener(listener);
        getContentView().findViewById(R.id.btnImportantContacts).setOnClickListener(listener);
    }

    /**
     * Shows the popup at the anchor's window, x / y above its bottom-right corner plus the anchor's
     * height, so it sits just over a footer anchor.
     */
    public void show(View anchor, int x, int y) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, x, anchor.getHeight() + y);
    }
}
