/*
 * Shows the check-in registration tab: a list built from the kegiatan string, where each row's QR
 * or code button opens the matching attendance screen. The string must come from setMsg before
 * onActivityCreated, or from the saved Bundle. onActivityCreated parses it, keeps only CheckIn
 * entries, and binds a ListAdapter over dataItems with this fragment as the button listener. A
 * button press arrives in onButtonClickListner, which reads the committee member from shared
 * preferences and starts AbsenKode or AbsenQr with the tab type, the row's value and that member.
 */
package com.elrivio.jamnas2016;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentCheckInReg extends Fragment  implements
         ListAdapter.customButtonListener {
     private ListView listView;
     private EditText dt_kegiatan;
     public static final String MyPREFERENCES = "JamborePrefs" ;
     private static final String STATE_KEGIATAN = "";
     /**
      * Must be non-null by onActivityCreated, because isEmpty is called on it there.
      */
     String kegiatan;
     Context ct;
     SharedPreferences sharedpreferences;

    ArrayList<String> dataItems = new ArrayList<>();
    ListAdapter adapter;

    public FragmentCheckInReg() {
        // Required empty public constructor
    }

    public void setMsg(String k)
    {
         this.kegiatan = k;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fragment_check_in_reg, container, false);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // A fragment rebuilt by the system gets no setMsg call, so this saved string is what lets
        // onActivityCreated rebuild its list.
        savedInstanceState.putString(STATE_KEGIATAN, kegiatan);
    }


    public void onClick(View v) {
        if (v == dt_kegiatan) {
        }
    }

    @Override
    public void onButtonClickListner(int position,String value, String tipe) {

        // A missing panitiaKey gives an empty string, and that empty string is still sent to the
        // next screen.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String panitia = sharedpreferences.getString("panitiaKey","");
        String tanggal = sharedpreferences.getString("sessionKey","");

        // ListAdapter passes "kode" from the code button and "qr" from the QR button, so every
        // other tag opens the QR screen.
        if (tipe == "kode")
        {
            Intent intent = new Intent(getActivity(), AbsenKode.class);
            // mTipe tells the attendance screen which flow this is. value is the part of the row
            // after ';', e.g. "7" for "(CheckIn) - Gate;7".
            intent.putExtra("mTipe", "CheckInReg");
            intent.putExtra("mKegiatan", value);
            intent.putExtra("mPanitia", panitia);
            startActivity(intent);
        }
        else{

            Intent intent = new Intent(getActivity(),AbsenQr.class);
            intent.putExtra("mTipe", "CheckInReg");
            intent.putExtra("mKegiatan", value);
            intent.putExtra("mPanitia", panitia);
            startActivity(intent);

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A restored value replaces whatever setMsg set. A missing one becomes an empty
            // string, which gives an empty list.
            this.kegiatan = savedInstanceState.getString(STATE_KEGIATAN, "");

        }

        String[] splitted;
        ArrayList<String> categoryReg = new ArrayList<String>();

        // Entries are separated by ';' and their fields by '-'. Field 1 is the type. For example
        // "x-CheckIn-Gate-7" becomes "(CheckIn) - Gate;7". Every entry needs a second field and
        // CheckIn entries need four, or indexing throws. An empty kegiatan has no entries.
        splitted = this.kegiatan.isEmpty() ? new String[0] : this.kegiatan.split(";");
        for(String txt: splitted ){
            String tipeTemp = txt.split("-")[1];
            if (tipeTemp.equals("CheckIn"))
            {

                categoryReg.add("("+txt.split("-")[1]+")"+" - "+txt.split("-")[2] +";" + txt.split("-")[3]);

            }
        }

        // This runs again when the view is made again, so dataItems is cleared first.
        dataItems.clear();
        // dataItems stays the same list object, and a fresh adapter is made over it below each
        // time.
        dataItems.addAll(categoryReg);

        try {
            // The list is looked up in the activity's view tree, not in this fragment's. If it is
            // missing, or the activity is gone, the exception is only logged and the tab stays
            // empty.
            listView = (ListView) getActivity().findViewById(R.id.listViewCIReg);
            adapter = new ListAdapter(getContext(),dataItems);
            adapter.setCustomButtonListner(FragmentCheckInReg.this);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            Log.d(getClass().getName(),"errorCheck: "+e.toString());
        }
    }
}
