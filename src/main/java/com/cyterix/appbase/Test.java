/*
 * A fragment that holds a currency-change listener and a counter, plus two private helpers: one
 * walks a JSON array string object by object, the other loops once for each whole multiple of 12
 * in a loan tenure.
 */
package com.cyterix.appbase;

import androidx.fragment.app.Fragment;

import com.cyterix.appbase.data.EmiResultData;
import com.cyterix.appbase.db.CurrencyDataObject;
import com.cyterix.appbase.ui.adapters.CurrencySourceDialogAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test extends Fragment {

    private CurrencySourceDialogAdapter.CurrencyChangeListener currencyChangeListener=new CurrencySourceDialogAdapter.CurrencyChangeListener(){
        @Override
        public void onCurrencyChange(CurrencyDataObject object) {
         getContext().getOpPackageName();
        }
    };
private int count=5;
    private void test() {


    }

    /**
     * Only JSONException is caught and printed here; any other exception propagates to the caller.
     */
    private void updateDB(String curencyjson) throws Exception{
        try {
            JSONArray ar=new JSONArray(curencyjson);
           for (int i=0;i<ar.length();i++){
               JSONObject j=ar.getJSONObject(i);
           }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    private void cc(EmiResultData e){
        // Dividing by 12.0 keeps the fraction until the int cast, so a tenure of 30 gives 2.5 and
        // two iterations.
        double d=e.getLoanTenure()/12.0;
        for (int i=0;i<(int)d;i++){

        }
    }
}
