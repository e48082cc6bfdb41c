/*
 * Adapts a list of "label;value" strings to rows with a text and two buttons, QR and code. getView
 * shows the label. On a button press it calls the registered customButtonListener with the row
 * position, the value and a tag, "qr" or "kode". The fragments build the strings, register
 * themselves through setCustomButtonListner and start the matching attendance screen from the
 * callback.
 */
package com.elrivio.jamnas2016;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Null until setCustomButtonListner runs, and presses are ignored while it is null.
     */
    customButtonListener customListner;
    /**
     * Implemented by the fragments that own a list. tipe is "qr" or "kode".
     */
    public interface customButtonListener {
        public void onButtonClickListner(int position,String value,String tipe);
    }
    public void setCustomButtonListner(customButtonListener listener) {

        try{
            this.customListner = listener;
        }
        catch (Exception e)
        {
            Log.d("laA",e.toString());
        }

        this.customListner = listener;
    }

    public ListAdapter(Context context, ArrayList<String> dataItem) {
        // The list is handed to ArrayAdapter, which backs getItem and the row count.
        super(context, R.layout.child_listview, dataItem);
        this.data = dataItem;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){


        // A recycled row already carries its ViewHolder as tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.child_listview, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.childTextView);
            viewHolder.buttonQr = (Button) convertView.findViewById(R.id.childButtonQr);
            viewHolder.buttonCode = (Button) convertView.findViewById(R.id.childButtonCode);
            convertView.setTag(viewHolder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Items must contain ';'. The label is the text before the first ';' and the value the
        // text between the first and the second. E.g. "(CheckIn) - Gate;7" shows "(CheckIn) -
        // Gate" and sends "7". An item without ';' throws when a button is pressed.
        final String temp = getItem(position);
        holder.text.setText(temp.split(";")[0]);

        // Listeners are set on every call, not only for new rows, so a recycled row sends its
        // current item and not the one it showed before.
        holder.buttonQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position,temp.split(";")[1],"qr");
                }
            }
        });
        holder.buttonCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListner != null) {
                    customListner.onButtonClickListner(position,temp.split(";")[1],"kode");
                }
            }
        });

        if(position%2 == 0){
            convertView.setBackgroundResource(R.color.list_bg_1);
        }
        else{
            convertView.setBackgroundResource(R.color.list_bg_1);
        }
        return convertView;
    }
    public class ViewHolder {
        TextView text;
        Button buttonQr;
        Button buttonCode;
    }
}
