package com.belroren.uttarakhandpolice.adapters;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Time picker dialog opening on the "set_hour" and "set_minute" arguments. The chosen time is sent
 * to the handler as a Message whose data holds "set_hour", "set_minute" and "set_time" ("HH:mm").
 */
public class TimePickerDialogFragment extends DialogFragment {

    Handler mHandler;

    /**
     * The handler is kept for every time the user sets, so it must be given here.
     */
    public TimePickerDialogFragment(Handler handler) {
        mHandler = handler;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Bundle b = new Bundle();
                b.putInt("set_hour", hourOfDay);
                b.putInt("set_minute", minute);
                // Two digits each, so 9 and 5 become "09:05". Locale.US keeps ASCII digits.
                b.putString("set_time", String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                // The message has no what code, so the handler can tell it apart only by its data
                // keys.
                Message message = new Message();
                message.setData(b);
                mHandler.sendMessage(message);
            }
        };
        // true gives the 24-hour view. Missing arguments read as 0, opening on 00:00.
        return new TimePickerDialog(getActivity(), listener, args.getInt("set_hour"), args.getInt("set_minute"), true);
    }
}
