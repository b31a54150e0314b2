/*
 * Shows a list of articles fetched from a server, filtered by one of four category tabs, and opens
 * a detail screen for the tapped article. When the fragment becomes visible, onHiddenChanged
 * resets the category to "1" and runs jiankangTask, which loads the category list into list and
 * then starts listTask. listTask posts the current kcc_id and replaces list_item, which MyAdapter
 * renders. Tab clicks set kcc_id to "1" through "4" and rerun listTask. The fields kcc_id, map,
 * list and list_item are shared by all tasks and listeners.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseFragment;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.jiankang.Jiankang_list_xiangqingActivity;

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

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiankangFragment extends BaseFragment {
	private ListView mListView;
	private Intent intent;
	/*分类列表*/
	private String URL_JIANKANG = "http://203.0.113.10/bangni/customer/kccategory";
	/*分类下的条目列表*/
	private String URL_JIANKANG_liebiao = "http://203.0.113.10/bangni/customer/kclist";
	/**
	 * list holds one map per category with keys name and kcc_id, filled by jiankangTask. list_item
	 * holds one map per article and is the adapter's only data source.
	 */
	public List<Map<String,String>> list; 
	public List<Map<String,String>> list_item;
	/**
	 * The same map is reused as the request body for every listTask, so its kcc_id entry is
	 * overwritten on each run.
	 */
	private Map<String,String> map = new HashMap<String, String>();
	private String first_kcc_id = "";
	/**
	 * Category id sent by listTask; "1" matches the yiliao tab that onHiddenChanged selects when
	 * the fragment is shown.
	 */
	private String kcc_id = "1";
	private LinearLayout yiliao_layout,jiankang_layout,yangsheng_layout,qiye_layout;
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_jiankang, container, false);
		// Views, lists and adapter are only set up when a network is available; otherwise they
		// stay null, and onHiddenChanged checks adapter before touching them.
		if(Network.isNetworkAvailable(mActivity)){
		mListView = (ListView) rootview.findViewById(R.id.jiankang_List);
		list = new ArrayList<Map<String,String>>();
		list_item = new ArrayList<Map<String,String>>();
		yiliao_layout = (LinearLayout) rootview.findViewById(R.id.yiliao_layout);
		jiankang_layout = (LinearLayout) rootview.findViewById(R.id.jiankang_layout);
		yangsheng_layout = (LinearLayout) rootview.findViewById(R.id.yangsheng_layout);
		qiye_layout = (LinearLayout) rootview.findViewById(R.id.qiye_layout);
		//设置监听
		yiliao_layout.setOnClickListener(mLayoutListener);
		jiankang_layout.setOnClickListener(mLayoutListener);
		yangsheng_layout.setOnClickListener(mLayoutListener);
		qiye_layout.setOnClickListener(mLayoutListener);
		
		
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		
		
		
		// Rows load their images through this FinalBitmap; worker_off is shown when an image
		// cannot be loaded.
		bitmap = FinalBitmap.create(mActivity);
		bitmap.configLoadfailImage(R.drawable.worker_off);
		
		//点击进去查看详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes list_item directly, and the article's kc_id is passed to the
				// detail activity under the key "item_kc".
				if(Network.isNetworkAvailable(mActivity)){	
					intent = new Intent(mActivity, Jiankang_list_xiangqingActivity.class);
					intent.putExtra("item_kc", list_item.get(position).get("kc_id"));
					startActivity(intent);
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		}else{
			Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		
		return rootview;
	}
	/**
	 * Each case selects one tab, clears the other three, sets kcc_id and starts listTask. The
	 * notifyDataSetChanged right after execute redraws the current rows; the new rows appear when
	 * listTask's onPostExecute notifies again.
	 */
	private View.OnClickListener mLayoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jiankang_layout:
				if(Network.isNetworkAvailable(mActivity)){
					jiankang_layout.setSelected(true);
					yiliao_layout.setSelected(false);
					qiye_layout.setSelected(false);
					yangsheng_layout.setSelected(false);
					kcc_id = "2";
					
					new listTask().execute();
				adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.yiliao_layout:
				if(Network.isNetworkAvailable(mActivity)){	
					yiliao_layout.setSelected(true);
					jiankang_layout.setSelected(false);
					yangsheng_layout.setSelected(false);
					qiye_layout.setSelected(false);
					kcc_id = "1";
					
					new listTask().execute();
				adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				
				
				break;
			case R.id.yangsheng_layout:
				if(Network.isNetworkAvailable(mActivity)){
					yangsheng_layout.setSelected(true);
					qiye_layout.setSelected(false);
					jiankang_layout.setSelected(false);
					yiliao_layout.setSelected(false);
					kcc_id = "3";
					
					new listTask().execute();
				adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.qiye_layout:
				if(Network.isNetworkAvailable(mActivity)){
					qiye_layout.setSelected(true);
					yangsheng_layout.setSelected(false);
					jiankang_layout.setSelected(false);
					yiliao_layout.setSelected(false);
					kcc_id = "4";
					
					new listTask().execute();
				adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};  
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs each time the fragment is shown and returns to the first tab, so a previously
		// chosen tab is not kept.
		if(!hidden && adapter != null){// 无网络时没有初始化
			kcc_id = "1";
			// jiankangTask starts listTask itself, so articles for kcc_id "1" load only after the
			// category request finishes.
			new jiankangTask().execute();
			yiliao_layout.setSelected(true);
			jiankang_layout.setSelected(false);
			yangsheng_layout.setSelected(false);
			qiye_layout.setSelected(false);
		}
	}
	class jiankangTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			// result stays null on any exception or non-200 response, and onPostExecute treats
			// null as a connection failure.
			String result = null;
			try {
				URL url = new URL(URL_JIANKANG);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);//请求超时
				conn.setRequestMethod("POST");//请求类型
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// The category request sends an empty POST body: the stream is opened and closed
				// without writing.
				OutputStream os = conn.getOutputStream();
				os.flush();
				os.close();
				if(conn.getResponseCode() == 200){
					InputStream is = conn.getInputStream();
					// The response is decoded as GB2312, and readLine drops the line breaks, so
					// result is the whole body joined into one string.
					BufferedReader br = new BufferedReader(new InputStreamReader(is,"Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while((line = br.readLine())!=null){
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
			  conn.disconnect();//断开链接
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("健康列表名字",String.valueOf(result));
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if(result == null){
				Toast.makeText(mActivity, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			}else{
				try {
					// Expected shape: result is a boolean, and data.knowledge_class_category is an
					// array of objects, each with name and kcc_id.
					JSONObject jsonObject = new JSONObject(result);
					boolean tag = jsonObject.getBoolean("result");
					if(tag){
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray categories = data.getJSONArray("knowledge_class_category");
						list.clear();
						for (int i = 0; i < categories.length(); i++) {
							JSONObject json = categories.getJSONObject(i);
							String name = json.getString("name");
							// This local kcc_id shadows the field, so the category currently shown
							// is not changed here.
							String kcc_id = json.getString("kcc_id");
							Map<String,String> map = new HashMap<String, String>();
							map.put("name", name);
							map.put("kcc_id", kcc_id);
							Log.e("mingzi",name);
							list.add(map);
						}
						// An empty category array makes get(0) throw. The catch below absorbs it
						// and first_kcc_id keeps its previous value.
						first_kcc_id = list.get(0).get("kcc_id");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// listTask starts for any non-null response, even if parsing failed or result was
				// false.
				new listTask().execute();
				Log.e("yibu", "asdasdasd");
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	class listTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// The POST body is built from this field map, which holds only kcc_id.
			map.put("kcc_id", kcc_id);
			Log.e("aaaa", kcc_id);
			try {
				URL url = new URL(URL_JIANKANG_liebiao);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);//请求超时
				conn.setRequestMethod("POST");//请求类型
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				// With kcc_id "3" the body written is kcc_id=3.
				os.write(getRequestData(map,"utf-8").toString().getBytes());
				os.flush();
				os.close();
				if(conn.getResponseCode() == 200){
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is,"Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while((line = br.readLine())!=null){
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
			  conn.disconnect();//断开链接
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("健康：",String.valueOf(result));
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			// On a null result list_item keeps its previous rows.
			if(result == null){
				Toast.makeText(mActivity, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean tag = jsonObject.getBoolean("result");
					if(tag){
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray articles = data.getJSONArray("knowledge_class");
						list_item.clear();
						for (int i = 0; i < articles.length(); i++) {
							JSONObject json = articles.getJSONObject(i);
							Map<String,String> mapp = new HashMap<String, String>();
							// Every backslash character is removed from the image string before it
							// is used as the row's image URL.
							String image = json.getString("image").replace("\\", "");
							String name = json.getString("name");
							String created_time = json.getString("created_time");
							String content = json.getString("content");
							String kc_id = json.getString("kc_id");
							Log.e("lalalal", kc_id);
							mapp.put("image",image);
							mapp.put("name", name);
							mapp.put("created_time", created_time);
							mapp.put("content", content);
							mapp.put("kc_id", kc_id);
							list_item.add(mapp);
						}
						Log.e("list", list_item.toString());
						adapter.notifyDataSetChanged();
					}else{
						list_item.clear();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A missing key in any single article throws here, and the whole batch is
					// discarded, leaving an empty list.
					list_item.clear();
					adapter.notifyDataSetChanged();
				}
				
			}
		}
		
	}

	/**
	 * Set in onCreateView; null means the views were never bound because no network was available.
	 */
	private MyAdapter adapter;
	private FinalBitmap bitmap;
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_item.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the article map; callers read list_item
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// Viewholder is kept in the tag so findViewById runs once per view.
			Viewholder viewholder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_jiankang_1, null, false);
				viewholder = new Viewholder();
				viewholder.mImageView = (ImageView) convertView.findViewById(R.id.hearde_img);
				viewholder.title_View = (TextView) convertView.findViewById(R.id.tiele_tv);
				viewholder.time_View = (TextView) convertView.findViewById(R.id.time_tv);
				viewholder.shuxing_View = (TextView) convertView.findViewById(R.id.jieshao_tv);
			
				convertView.setTag(viewholder);
			}else{
				viewholder = (Viewholder) convertView.getTag();
			}
			viewholder.title_View.setText(list_item.get(position).get("name"));
			viewholder.time_View.setText(list_item.get(position).get("created_time"));
			viewholder.shuxing_View.setText(list_item.get(position).get("content"));
			String urlString = list_item.get(position).get("image");
			// FinalBitmap loads the image from urlString into the recycled ImageView, so each row
			// shows its own article's image.
			bitmap.display(viewholder.mImageView, urlString);
			
			return convertView;
		}
		class Viewholder{
			private ImageView mImageView;
			private TextView title_View,time_View,shuxing_View;

		}
		
	}

	/**
	 * Builds a form-encoded body of key=value pairs joined by "&", with each value URL-encoded in
	 * the given charset. For example, {kcc_id=2} becomes kcc_id=2.
	 */
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {  
	    StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息  
	    try {  
	        for(Map.Entry<String, String> entry : params.entrySet()) {  
	            stringBuffer.append(entry.getKey())  
	                .append("=")  
	                .append(URLEncoder.encode(entry.getValue(), encode))  
	                .append("&");  
	        }  
	        // With an empty map this call throws StringIndexOutOfBoundsException; the catch
	        // absorbs it and an empty buffer is returned.
	        stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"  
	  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	  
	    return stringBuffer;  
	}  


}
