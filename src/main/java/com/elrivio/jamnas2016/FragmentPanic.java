/*
 * Sends a panic report. The form has a spinner of panic types and a free-text field, and the panic
 * button posts both, together with the committee member from shared preferences and the device's
 * GPS position, to the server. onCreateView wires the button to onClick, and onActivityCreated
 * looks up the form and progress views and fills the spinner from the panic_type array. While the
 * request runs, showProgress swaps the form for a progress view. Either callback swaps them back
 * and shows the server's message or error text.
 */
package com.elrivio.jamnas2016;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPanic extends Fragment implements
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>  {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Spinner mSpinner;
    EditText mEdit;
    Button mButton;
    public static final String MyPREFERENCES = "JamborePrefs" ;
    private String mParam1;
    private String mParam2;
    SharedPreferences sharedpreferences;
    /**
     * Root view from onCreateView. Later lookups go through getView, which returns this same view.
     */
    View view;
    /**
     * These two are found in onActivityCreated, so showProgress must not run before that point.
     */
    private View mPanicFormView;
    private View mProgressView;
    public FragmentPanic() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentPanic.
     */
    public static FragmentPanic newInstance(String param1, String param2) {
        // Packs both strings into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2. Arguments
        // survive a system rebuild of the fragment, unlike plain fields.
        FragmentPanic fragment = new FragmentPanic();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was given a Bundle. A bare constructor leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("kegiatan");
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    public void sendPanic() {
        mEdit   = (EditText)getView().findViewById(R.id.editText_panic);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_panic, container, false);


        mButton = (Button) view.findViewById(R.id.button_panic);
        // The fragment itself is the click listener, and onClick tells buttons apart by id.
        mButton.setOnClickListener(this);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProgressView = getView().findViewById(R.id.panic_process);
        mPanicFormView = getView().findViewById(R.id.panic_form);

        mSpinner = (Spinner)getView().findViewById(R.id.spinnerPanicItem);
        // The choices come from the panic_type string array. onClick reads the selected item, so
        // that array must not be empty.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        getContext(), R.array.panic_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_panic:
            {
                // The form is hidden while the request runs, and a callback shows it again.
                showProgress(true);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // An empty string is sent when no panitiaKey has been saved.
                String user = sharedpreferences.getString("panitiaKey","");



                mSpinner = (Spinner) getView().findViewById(R.id.spinnerPanicItem);
                mEdit   = (EditText)getView().findViewById(R.id.editText_panic);

                HttpAdapter req = new HttpAdapter();
                // A new GpsLocation is made for each press, and its longitude and latitude are
                // read at once for the request.
                GpsLocation gps = new GpsLocation(getContext());
                req.sendPanic("sendPanic",mEdit.getText().toString(),mSpinner.getSelectedItem().toString(),user,gps.getLongitude(),gps.getLatitude(), new HttpAdapter.VolleyCallback() {
                            @Override
                            public void onSuccess(JSONObject results) {
                                // A reply that comes after the fragment has been left is dropped.
                                if (!isAdded()) {
                                    return;
                                }
                                // The form is restored before the reply is read, so a reply
                                // without "msg" still ends the progress state. That case is only
                                // logged.
                                showProgress(false);
                                try {
                                    String status = results.getString("msg");
                                    Toast.makeText(getContext(),status, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    Log.d("MyAppERRResponse:%n %s",  e.toString());
                                }
                            }

                            @Override
                            public void onError(String results) {
                                // As in onSuccess, a late error is dropped once the fragment is
                                // detached.
                                if (!isAdded()) {
                                    return;
                                }
                                showProgress(false);
                                Toast.makeText(getContext(),results, Toast.LENGTH_SHORT).show();


                            }
                        });
                break;
            }
        }
    }
    /**
     * Both branches end with exactly one of the two views visible: the form when show is false,
     * and the progress view when it is true.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // config_shortAnimTime is the platform's short animation length in milliseconds.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set at once and again by the end listener when the fade finishes, so
            // the view is already in its target state while it fades.
            mPanicFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mPanicFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPanicFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(!show ? View.GONE : View.VISIBLE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE: View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mPanicFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getContext(),
                null, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        data.moveToFirst();
        while (!data.isAfterLast()) {
            data.moveToNext();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
