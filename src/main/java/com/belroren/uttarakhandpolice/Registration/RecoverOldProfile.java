/*
 * Shows the recover-old-profile layout and, when its button is tapped, starts HomeActivity.
 * Nothing is sent or checked before the launch. UserRegistration adds this fragment on top of its
 * own form and puts it on the back stack.
 */
package com.belroren.uttarakhandpolice.Registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belroren.uttarakhandpolice.HomeActivity;
import com.belroren.uttarakhandpolice.R;

public class RecoverOldProfile extends Fragment implements View.OnClickListener{
    Button btnRecover;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView=inflater.inflate(R.layout.recover_old_fragment,null);
        btnRecover= (Button) mainView.findViewById(R.id.btnRecover);
        btnRecover.setOnClickListener(this);

        return mainView;
    }

    @Override
    public void onClick(View v) {
        // Compares by reference, so only the view bound in onCreateView starts the launch.
        if (v==btnRecover){
            startActivity(new Intent(getActivity(), HomeActivity.class));
        }
    }
}
