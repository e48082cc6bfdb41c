/*
 * Shows the check-out registration tab, listing only CheckOut entries from the kegiatan string in
 * the same way the check-in registration tab lists CheckIn ones. setMsg or the saved Bundle
 * supplies the string. onActivityCreated filters and formats it into dataItems and binds a
 * ListAdapter with this fragment as listener. Each row button starts AbsenKode or AbsenQr with the
 * CheckOutReg type, the row's value and the committee member from shared preferences.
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

public class FragmentCheckOutReg extends Fragment  implements
        ListAdapter.customButtonListener {
    private ListView listView;
    private EditText dt_kegiatan;
    public static final String MyPREFERENCES = "JamborePrefs" ;
    private static final String STATE_KEGIATAN = "";
    /**
     * Must be non-null by onActivityCreated. It is set by setMsg from the pager, or read back from
     * the saved Bundle.
     */
    String kegiatan;
    Context ct;
    SharedPreferences sharedpreferences;

    ArrayList<String> dataItems = new ArrayList<>();
    ListAdapter adapter;

    public FragmentCheckOutReg() {
        // Required empty public constructor
    }
    public void setMsg(String k)
    {
        this.kegiatan = k;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fragment_check_out_reg, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // A fragment rebuilt by the system gets no setMsg call, so this saved string is its only
        // source of entries.
        savedInstanceState.putString(STATE_KEGIATAN, kegiatan);
    }


    public void onClick(View v) {
        if (v == dt_kegiatan) {
        }
    }


    @Override
    public void onButtonClickListner(int position,String value, String tipe) {

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String panitia = sharedpreferences.getString("panitiaKey","");

        // Code-button rows send "kode". Every other tag, which ListAdapter only sends as "qr",
        // opens the QR screen.
        if (tipe == "kode")
        {
            Intent intent = new Intent(getActivity(), AbsenKode.class);
            intent.putExtra("mTipe", "CheckOutReg");
            // value is the text after ';' in the row, e.g. "7" for "(CheckOut) - Gate;7".
            intent.putExtra("mKegiatan", value);
            intent.putExtra("mPanitia", panitia);
            startActivity(intent);
        }
        else{

            Intent intent = new Intent(getActivity(), AbsenQr.class);
            intent.putExtra("mTipe", "CheckOutReg");
            intent.putExtra("mKegiatan", value);
            intent.putExtra("mPanitia", panitia);
            startActivity(intent);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A saved value wins over the one from setMsg. A missing one becomes empty and gives
            // an empty list.
            this.kegiatan = savedInstanceState.getString(STATE_KEGIATAN, "");

        }

        String[] splitted;
        ArrayList<String> categoryReg = new ArrayList<String>();

        // Same layout as the check-in tab. "x-CheckOut-Gate-7" becomes "(CheckOut) - Gate;7".
        // Every entry needs a second field and CheckOut entries need four. An empty kegiatan has
        // no entries.
        splitted = this.kegiatan.isEmpty() ? new String[0] : this.kegiatan.split(";");
        for(String txt: splitted ){
            String tipeTemp = txt.split("-")[1];
            if (tipeTemp.equals("CheckOut"))
            {

                categoryReg.add("("+txt.split("-")[1]+")"+" - "+txt.split("-")[2] +";" + txt.split("-")[3]);

            }
        }

        // This runs again when the view is made again, so dataItems is cleared first.
        dataItems.clear();
        dataItems.addAll(categoryReg);

        try {
            // The list is found through the activity's view tree. Failures are caught and only
            // logged, leaving the tab blank.
            listView = (ListView) getActivity().findViewById(R.id.listViewCOReg);
            adapter = new ListAdapter(getContext(),dataItems);
            adapter.setCustomButtonListner(FragmentCheckOutReg.this);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            Log.d(getClass().getName(),"errorCheck:"+e.toString());
        }
    }
}
