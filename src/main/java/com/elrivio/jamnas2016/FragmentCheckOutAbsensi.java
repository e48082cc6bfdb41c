/*
 * Shows the check-out attendance tab: a spinner of categories taken from the kegiatan string, and
 * a list of that category's entries whose buttons open the matching attendance screen.
 * onActivityCreated reads kegiatan from the saved Bundle, or otherwise starts a server request,
 * then fills the spinner with each distinct first field. Choosing a spinner item rebuilds
 * dataItems from the entries with that first field and calls populateList, which binds a fresh
 * ListAdapter with this fragment as listener. A row button lands in onButtonClickListner, which
 * starts AbsenKode or AbsenQr with the CheckOutKegiatan type, the row value and the committee
 * member from shared preferences.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCheckOutAbsensi extends Fragment implements
        ListAdapter.customButtonListener  {
    private ListView listView;
    private EditText dt_kegiatan;
    public static final String MyPREFERENCES = "JamborePrefs" ;
    private static final String STATE_KEGIATAN = "";
    /**
     * Must be non-null by onActivityCreated, since isEmpty and split are called on it there. Apart
     * from the saved Bundle, only setMsg sets it.
     */
    String kegiatan;
    Context ct;
    SharedPreferences sharedpreferences;
    ArrayList<String> dataItems = new ArrayList<>();
    ListAdapter adapter;
    Spinner mSpinner;


    public FragmentCheckOutAbsensi() {
        // Required empty public constructor
    }

    public void setMsg(String k)
    {
        this.kegiatan = k;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_fragment_check_out_absensi, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Lets a fragment rebuilt by the system, which gets no setMsg call, skip the request in
        // onActivityCreated and rebuild from the saved string.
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

        // The tag comes from ListAdapter: "kode" from the code button and "qr" from the QR one, so
        // anything but "kode" opens the QR screen.
        if (tipe == "kode")
        {
            Intent intent = new Intent(getActivity(), AbsenKode.class);
            intent.putExtra("mTipe", "CheckOutKegiatan");
            intent.putExtra("mKegiatan", value);
            intent.putExtra("mPanitia", panitia);
            startActivity(intent);
        }
        else{

            Intent intent = new Intent(getActivity(), AbsenQr.class);
            intent.putExtra("mTipe", "CheckOutKegiatan");
            intent.putExtra("mKegiatan", value);
            intent.putExtra("mPanitia", panitia);
            startActivity(intent);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            this.kegiatan = savedInstanceState.getString(STATE_KEGIATAN, "");
        }
        else
        {
            // Only a first creation asks the server. The reply goes into shared preferences and
            // does not change kegiatan, so the spinner below is still built from the setMsg value.
            getKegiatan();
        }


        // getView returns this fragment's own root, which onCreateView has already returned by
        // this point.
        mSpinner = (Spinner)getView().findViewById(R.id.spinnerTanggalCo);

        String[] splitted;

        ArrayList<String> categorys = new ArrayList<String>();

        // This collects field 0 once per value, in first-seen order. An empty kegiatan has no
        // entries, and so no category.
        splitted = this.kegiatan.isEmpty() ? new String[0] : this.kegiatan.split(";");
        for(String txt: splitted ){
            String tipeTemp = txt.split("-")[0];
            if (!categorys.contains(tipeTemp))
            {
                categorys.add(txt.split("-")[0]);
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,categorys);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(), R.array.tanggal_kegiatan, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Once laid out, the spinner selects its first item and calls onItemSelected, which fills
        // the list. With no categories nothing is selected and the list stays empty.
        mSpinner.setAdapter(arrayAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> categoryCi = new ArrayList<String>();
                dataItems.clear();

                String[] splitted;
                // Unlike the category pass, this split has no empty check. It only runs when a
                // category exists, so kegiatan is non-empty here.
                splitted = kegiatan.split(";");
                for(String txt: splitted ){
                    String tipeTemp = txt.split("-")[0];
                    // A matching entry needs three '-' fields. "A-Hike-12" under category "A"
                    // becomes the row "Hike;12", which is shown as "Hike" and sends the value
                    // "12".
                    if (tipeTemp.equals(parent.getSelectedItem().toString()))
                    {
                        categoryCi.add(txt.split("-")[1]+";"+txt.split("-")[2]);
                    }
                }
                // dataItems was cleared above, so each selection replaces the list instead of
                // adding to it.
                dataItems.addAll(categoryCi);
                populateList();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }
    public void populateList()
    {
        try {
            // The list is found through the activity's view tree. A missing list or a detached
            // activity only logs the exception and leaves the list unbound.
            listView = (ListView) getActivity().findViewById(R.id.listViewCO);
            adapter = new ListAdapter(getContext(),dataItems);
            adapter.setCustomButtonListner(FragmentCheckOutAbsensi.this);
            listView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            Log.d(getClass().getName(),"error: "+e.toString());
        }
    }
    /**
     * Asks the server with the "getKegiatan" action and stores the reply's "kegiatan" value under
     * kegiatanKey, or an empty string if the reply lacks that key.
     */
    protected void getKegiatan(){


        HttpAdapter reqKegiatan = new HttpAdapter();

        reqKegiatan.getKegiatan("getKegiatan", new HttpAdapter.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject results) {

                // This runs after the request returns, and does nothing once the fragment is no
                // longer attached.
                if (!isAdded()) {
                    return;
                }
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                try {
                    editor.putString("kegiatanKey",results.getString("kegiatan"));
                } catch (JSONException e) {
                    editor.putString("kegiatanKey","");
                }
                // commit writes synchronously, so a later read of kegiatanKey sees this value.
                editor.commit();

            }

            @Override
            public void onError(String results) {
                // A late error is dropped once the fragment is detached, since getContext would
                // then have no context for the toast.
                if (!isAdded()) {
                    return;
                }

                Toast.makeText( getContext(), results, Toast.LENGTH_SHORT).show();


            }
        });

    }
}
