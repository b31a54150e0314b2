/*
 * Shows the signed-in customer's service orders in a list with two tabs, one for current orders
 * and one for past orders. Setup in onCreateView happens only when a network is available, and a
 * null adapter later marks that setup as skipped. Each resume or un-hide starts a dingdanTask,
 * which posts the customer id, parses the JSON reply into dingdan_list and lishi_list, and points
 * list at the one for the active tab. MyAdapter always renders whatever list currently references.
 * The tab listener only swaps that reference and the title flag, which is passed on when a row
 * opens KaishiFwActivity.
 */
package com.example.bangnifuwu.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.BaseFragment;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.dingdanguanli.KaishiFwActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingdanFragment extends BaseFragment {

    private static final String URL_DINGDAN =
            "http://203.0.113.18/bangni/order/customerorderlist";

    /**
     * Created only when the network check in onCreateView passes, so it stays null otherwise.
     */
    private ListView dingdan_listview;
    /**
     * Doubles as the "initialised" flag: refresh paths test it for null before starting a request.
     */
    private MyAdapter adapter;
    private BaseAplication app;
    /**
     * list is never its own copy: it always aliases either dingdan_list or lishi_list, so
     * refilling those two in place is visible through list even before it is reassigned.
     */
    private List<Map<String, String>> list, dingdan_list, lishi_list;
    /**
     * Request parameters, rebuilt in onPreExecute on the UI thread and then read by doInBackground
     * on the worker thread.
     */
    private Map<String, String> map;
    private Button mButton;
    private TextView lishi_Dingdan_tv, new_Dingdan_tv;
    /**
     * Tab flag: 1 means the current-orders tab, 2 means the history tab; it selects the list after
     * a refresh and is forwarded as the "title" extra.
     */
    private int title = 1;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes each time the fragment becomes visible again, but only if views and lists were
        // set up.
        if (!hidden && adapter != null) {// 无网络时没有初始化
            new dingdanTask().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same guard as in onHiddenChanged; without it the task would dereference null lists and
        // app.
        if (adapter != null) {// 无网络时没有初始化
            new dingdanTask().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_dingdan,
                container, false);
        // When offline at creation, the layout is returned with no adapter or listeners attached,
        // and later resumes do not fetch anything.
        if (Network.isNetworkAvailable(mActivity)) {
            app = (BaseAplication) mActivity.getApplication();
            list = new ArrayList<Map<String, String>>();
            dingdan_list = new ArrayList<Map<String, String>>();
            lishi_list = new ArrayList<Map<String, String>>();

            dingdan_listview = (ListView) rootview
                    .findViewById(R.id.dingdan_listview);
            adapter = new MyAdapter();
            dingdan_listview.setAdapter(adapter);
            dingdan_listview
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            if (Network.isNetworkAvailable(mActivity)) {
                                Intent it = new Intent(mActivity,
                                        KaishiFwActivity.class);
                                // position indexes the list that is currently shown, so the id
                                // comes from the active tab's order.
                                it.putExtra("order_id", list.get(position).get(
                                        "order_id"));
                                it.putExtra("title", title);
                                startActivity(it);
                            } else {
                                Toast.makeText(mActivity, "当前没有可用网络！",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });

            mButton = (Button) rootview.findViewById(R.id.btn_xiadan);
            mButton.setOnClickListener(mListener);
            lishi_Dingdan_tv = (TextView) rootview
                    .findViewById(R.id.lishi_Dingdan_tv);
            new_Dingdan_tv = (TextView) rootview
                    .findViewById(R.id.new_Dingdan_tv);
            // 添加点击事件
            new_Dingdan_tv.setOnClickListener(mListener);
            lishi_Dingdan_tv.setOnClickListener(mListener);
            // Starts on the current-orders tab, matching the initial title value of 1.
            new_Dingdan_tv.setSelected(true);
            lishi_Dingdan_tv.setSelected(false);
        } else {
            Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
        }
        return rootview;
    }

    /**
     * Runs one fetch per execute(); resume and un-hide each start a new instance.
     */
    class dingdanTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
            map = new HashMap<String, String>();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // Builds the body customer_id=<tel>, using the phone number kept by the application
            // object as the customer key.
            map.put("customer_id", app.getTel());
            try {
                URL url = new URL(URL_DINGDAN);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Only the connect phase is limited, to 6000 ms; reading the reply has no timeout
                // set here.
                conn.setConnectTimeout(6000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                OutputStream os = conn.getOutputStream();
                // The value is already URL-encoded as UTF-8, so the body is ASCII and the default
                // charset of getBytes() does not change it.
                os.write(getRequestData(map, "utf-8").toString().getBytes());
                os.flush();
                os.close();
                // Any status other than 200 leaves result null, which onPostExecute reports as a
                // connection problem.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();

                    // The reply body is decoded as GB2312 rather than UTF-8, and its lines are
                    // joined with no separators.
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "Gb2312"));
                    StringBuffer buffer = new StringBuffer();
                    String line = null;

                    while ((line = br.readLine()) != null) {
                        buffer.append(line);
                    }
                    result = buffer.toString();
                    br.close();
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("qwe", String.valueOf(result));
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialog();
            // A null result means no 200 reply arrived, so the lists keep their previous contents.
            if (result == null) {
                Toast.makeText(mActivity, "请检查您的网络连接。。", Toast.LENGTH_LONG)
                        .show();
            } else {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // When the server reports "result" as false, both lists are left as they were.
                    if (jsonObject.getBoolean("result")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray order_list = dataObject.getJSONArray("order_list");
                        // Cleared in place rather than replaced, so list, if it aliases this
                        // object, sees the new rows.
                        dingdan_list.clear();
                        for (int i = 0; i < order_list.length(); i++) {
                            JSONObject jObject = order_list.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // getString throws JSONException for any missing key, which ends
                            // parsing at that point and skips the rest of this and the history
                            // loop.
                            map.put("order_id", jObject.getString("order_id"));
                            map.put("service_date",
                                    jObject.getString("service_date"));
                            map.put("service_start",
                                    jObject.getString("service_start"));
                            map.put("customer_name",
                                    jObject.getString("customer_name"));
                            map.put("telphone", jObject.getString("telphone"));
                            map.put("province", jObject.getString("province"));
                            map.put("city", jObject.getString("city"));
                            map.put("detail", jObject.getString("detail"));
                            map.put("memo", jObject.getString("memo"));
                            map.put("service_name",
                                    jObject.getString("service_name"));
                            map.put("staff_telphone",
                                    jObject.getString("staff_telphone"));
                            map.put("order_status",
                                    jObject.getString("order_status"));
                            map.put("order_status_name",
                                    jObject.getString("order_status_name"));
                            map.put("coupon_name",
                                    jObject.getString("coupon_name"));
                            map.put("amount", jObject.getString("amount"));
                            dingdan_list.add(map);
                        }
                        JSONArray order_list_history = dataObject
                                .getJSONArray("order_list_history");
                        lishi_list.clear();
                        for (int i = 0; i < order_list_history.length(); i++) {
                            JSONObject jObject = order_list_history.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("order_id", jObject.getString("order_id"));
                            map.put("service_date",
                                    jObject.getString("service_date"));
                            map.put("service_start",
                                    jObject.getString("service_start"));
                            map.put("customer_name",
                                    jObject.getString("customer_name"));
                            map.put("telphone", jObject.getString("telphone"));
                            map.put("province", jObject.getString("province"));
                            map.put("city", jObject.getString("city"));
                            map.put("detail", jObject.getString("detail"));
                            map.put("memo", jObject.getString("memo"));
                            map.put("service_name",
                                    jObject.getString("service_name"));
                            map.put("staff_telphone",
                                    jObject.getString("staff_telphone"));
                            map.put("order_status",
                                    jObject.getString("order_status"));
                            map.put("order_status_name",
                                    jObject.getString("order_status_name"));
                            map.put("coupon_name",
                                    jObject.getString("coupon_name"));
                            map.put("amount", jObject.getString("amount"));
                            lishi_list.add(map);
                        }
                        // Re-points list at the array for the active tab, using title as set by
                        // the tab listener.
                        list = title == 2 ? lishi_list : dingdan_list;
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every non-null result, including a false flag or a parse error, so the
                // view redraws whatever the lists hold now.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Post 方式发送数据请求
     *
     * @param params 请求数据
     * @param enc    编码
     * @return 编码后的请求参数
     */
    public static StringBuffer getRequestData(Map<String, String> params,
                                              String enc) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(entry.getValue(), enc))
                        .append("&");
            }
            // Drops the '&' added after the last pair.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            return stringBuffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Reads the shared list field on every call, so swapping that reference and calling
     * notifyDataSetChanged is enough to switch tabs.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map; the click handler reads list
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder viewholder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {

                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_dingdan, null, false);
                viewholder = new Viewholder();
                viewholder.fwtime_View = (TextView) convertView
                        .findViewById(R.id.fwtime_tv);
                viewholder.shouli_tv = (TextView) convertView
                        .findViewById(R.id.shouli_tv);
                viewholder.fwaddress_View = (TextView) convertView
                        .findViewById(R.id.fwaddress_tv);
                viewholder.dingdanhaoma_tv = (TextView) convertView
                        .findViewById(R.id.dingdanhaoma_tv);
                convertView.setTag(viewholder);

            } else {
                viewholder = (Viewholder) convertView.getTag();
            }
            Map<String, String> map = list.get(position);
            viewholder.fwtime_View.setText(map.get("service_date") + " "
                    + map.get("service_start"));
            // Province, city and detail are joined with no separator between them.
            viewholder.fwaddress_View.setText(map.get("province")
                    + map.get("city") + map.get("detail"));
            viewholder.shouli_tv.setText(map.get("order_status_name"));
            viewholder.dingdanhaoma_tv.setText(map.get("order_id"));

            return convertView;
        }

        class Viewholder {
            private TextView fwtime_View;// 服务时间
            private TextView fwaddress_View;// 服务地址
            private TextView shouli_tv;// 受理状态
            private TextView dingdanhaoma_tv;// 订单号码
        }
    }

    /**
     * Shared by the order button and both tab labels; the button's id matches no case, so its
     * clicks fall to default and do nothing.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.new_Dingdan_tv:
                    // Switching tabs needs a network even though it only swaps already fetched
                    // data and sends no request.
                    if (Network.isNetworkAvailable(mActivity)) {
                        lishi_Dingdan_tv.setSelected(false);
                        new_Dingdan_tv.setSelected(true);
                        // Shows the current-order rows from the last refresh; no new fetch is
                        // started here.
                        list = dingdan_list;
                        title = 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "当前没有可用网络！",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.lishi_Dingdan_tv:
                    if (Network.isNetworkAvailable(mActivity)) {
                        lishi_Dingdan_tv.setSelected(true);
                        new_Dingdan_tv.setSelected(false);
                        // History rows come from the same response as current orders, so they are
                        // as fresh as the last refresh.
                        list = lishi_list;
                        title = 2;
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "当前没有可用网络！",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
