/*
 * Builds the check-in list from a kegiatan string of ';'-separated entries, each in the form
 * date-name-value. onActivityCreated fills the spinner with each distinct date, in order of first
 * appearance. Each selection rebuilds dataItems as "name;value" strings for that date and hands
 * them to a new ListAdapter. A row button calls onButtonClickListner, which opens AbsenKode or
 * AbsenQr with tag CheckInKegiatan, the row's value and the saved committee name. setMsg must have
 * given kegiatan before the view is built.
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
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Check-in attendance tab, the twin of FragmentCheckOutAbsensi. A spinner holds the distinct values
 * of field 0 (the dates), the list shows the entries of the selected one, and the buttons send
 * mTipe "CheckInKegiatan".
 */
public class FragmentCheckInAbsensi extends Fragment implements
        ListAdapter.customButtonListener  {
    private ListView listView;
    /**
     * This must match the preferences name MainActivity saves the committee name under.
     */
    public static final String MyPREFERENCES = "JamborePrefs" ;
    private static final String STATE_KEGIATAN = "";
    String kegiatan;
    SharedPreferences sharedpreferences;
    /**
     * One list is cleared and refilled on each date selection and shared with each new
     * ListAdapter.
     */
    ArrayList<String> dataItems = new ArrayList<>();
    ListAdapter adapter;
    Spinner mSpinner;


    public FragmentCheckInAbsensi() {
        // Required empty public constructor
    }

    public void setMsg(String k)
    {
        this.kegiatan = k;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fragment_check_in_absensi, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved so that a recreated fragment can rebuild its dates in onActivityCreated without a
        // new setMsg call.
        savedInstanceState.putString(STATE_KEGIATAN, kegiatan);
    }

    @Override
    public void onButtonClickListner(int position,String value, String tipe) {

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The name is read on each click, so the one last saved on the start screen is sent.
        String panitia = sharedpreferences.getString("panitiaKey","");

        // A tipe of "kode" opens typed entry and any other opens the scanner. Both screens get the
        // same three extras.
        if (tipe == "kode")
        {
            Intent intent = new Intent(getActivity(), AbsenKode.class);
            intent.putExtra("mTipe", "CheckInKegiatan");
            intent.putExtra("mKegiatan", value);
            intent.putExtra("mPanitia", panitia);
            startActivity(intent);
        }
        else{

            Intent intent = new Intent(getActivity(), AbsenQr.class);
            intent.putExtra("mTipe", "CheckInKegiatan");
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

        // Views are looked up here rather than in onCreateView, because getView() gives the
        // inflated layout only after onCreateView has returned.
        mSpinner = (Spinner)getView().findViewById(R.id.spinnerTanggalCi);

        String[] splitted;

        ArrayList<String> categorys = new ArrayList<String>();

        // An empty kegiatan has no entries, and so no category.
        splitted = this.kegiatan.isEmpty() ? new String[0] : this.kegiatan.split(";");
        // The isEmpty check matters: "".split(";") gives one empty entry, which would make one
        // blank date.
        for(String txt: splitted ){
            // Field 0 is the date, so "Senin 8 Agt-Upacara Pembukaan-11" adds "Senin 8 Agt" once,
            // however many entries share it.
            String tipeTemp = txt.split("-")[0];
            if (!categorys.contains(tipeTemp))
            {
                categorys.add(tipeTemp);
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,categorys);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(arrayAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> categoryCi = new ArrayList<String>();
                // Cleared first so that selecting a date again lists its entries once, not twice.
                dataItems.clear();

                String[] splitted;
                splitted = kegiatan.split(";");
                for(String txt: splitted ){
                    String tipeTemp = txt.split("-")[0];
                    if (tipeTemp.equals(parent.getSelectedItem().toString()))
                    {
                        // "d1-Morning-12" becomes "Morning;12": the label, then the value the
                        // buttons send.
                        categoryCi.add(txt.split("-")[1]+";"+txt.split("-")[2]);
                    }
                }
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
            // A new adapter is made on each call. Any failure, such as a missing list view, is
            // only logged and leaves the list as it was.
            listView = (ListView) getActivity().findViewById(R.id.listViewCI);
            adapter = new ListAdapter(getContext(),dataItems);
            adapter.setCustomButtonListner(FragmentCheckInAbsensi.this);
            listView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            Log.d(getClass().getName(),"error: "+e.toString());
        }
    }
}
