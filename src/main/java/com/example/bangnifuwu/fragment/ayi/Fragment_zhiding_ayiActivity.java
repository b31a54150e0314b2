/*
 * Shows the staff who can be chosen for one service slot, split into two lists: those still free
 * in that slot and those already fully booked. Each time the fragment resumes, ayiTask posts the
 * service, merchant, customer and time-window values read from the Application object to the
 * staff-list endpoint. Its onPostExecute sorts each returned staff member by is_busy into
 * list_Ayii or list_Ayii_yueman and refreshes the two adapters. The adapters draw rows straight
 * from those shared lists, and tapping a row opens a detail screen keyed by that staff member's
 * phone number. onCreateView must have found a network first, since the task only runs once the
 * adapters exist.
 */
package com.example.bangnifuwu.fragment.ayi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.BaseFragment;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.dingdan.FuwurenyuanActivity;
import com.example.bangnifuwu.dingdan.Fuwurenyuan_ymActivity;
import com.example.bangnifuwu.view.XListView;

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

public class Fragment_zhiding_ayiActivity extends BaseFragment{
	/**
	 * 指定阿姨服务人员列表的接口
	 */
	private static final String URL_AYILIST="http://203.0.113.1/bangni/order/servicestafflist";
	
	/**
	 * Non-null only when onCreateView found a network, so onResume also uses it as the "views are
	 * ready" flag.
	 */
	private MyAdapter adapter;
	private MyAdapter_yueman adapter_yueman;
	private BaseAplication app;
	/**
	 * Customer phone from the Application object; it is sent as customer_id, and an empty value
	 * stops the request in onResume.
	 */
	private String tel;
	private String service_id;
	private String merchant_code;
	/**
	 * Cached from the Application object for logging, while ayiTask reads the date from the
	 * Application object again when it builds the request.
	 */
	private String service_date="";
	
	private Intent intent;
	private XListView zhiding_ayi_list,zhiding_ayi_list_yueman;//list和满了的list
	private TextView zhiding_weiyueman,zhiding_yueman;//未约满和约满
	/**
	 * Backing lists that ayiTask fills: free staff and fully booked staff. The adapters and click
	 * listeners all index into these same lists.
	 */
	private List<Map<String, String>> list_Ayii,list_Ayii_yueman;
	/**
	 * Request parameters shared by every ayiTask run; each run overwrites the same six keys
	 * instead of building a new map.
	 */
	private Map<String, String> map= new HashMap<String, String>();
	/**
	 * Image loader created in onCreateView; rows whose photo fails to load show worker_off.
	 */
	private FinalBitmap bitmap;  

	/**
	 * Refetches the staff list on every resume, so the lists reflect the date and times currently
	 * stored in the Application object.
	 */
	@Override
	public void onResume() {
		super.onResume();
		app = (BaseAplication) getActivity().getApplication();//得到Application对象
		tel=app.getTel();
		service_id=app.getSi_id();
		merchant_code=app.getMerchant_code();
		service_date=app.getService_riqi();//获取服务日期
		Log.e("riqi", ""+service_date);
		Log.e("电话1", ""+service_id);
		Log.e("电话2", ""+merchant_code);
		// Skips the request when there is no customer phone or when onCreateView skipped setting
		// up views because there was no network.
		if(!TextUtils.isEmpty(tel) && adapter != null)//无网络时没有初始化
		new  ayiTask().execute();//获取服务人员列表
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View  rootView = inflater.inflate(R.layout.activity_fragment_zhiding_ayi,
				container, false);
		// With no network, no view or adapter is bound; the empty layout is returned and onResume
		// will not start the task.
		if(Network.isNetworkAvailable(mActivity)){//判断网络是否可用
			zhiding_weiyueman= (TextView) rootView.findViewById(R.id.zhiding_weiyueman);
			zhiding_yueman= (TextView) rootView.findViewById(R.id.zhiding_yueman);
			zhiding_ayi_list=(XListView) rootView.findViewById(R.id.zhiding_ayi_list);
			zhiding_ayi_list_yueman=(XListView) rootView.findViewById(R.id.zhiding_ayi_list_yueman);
			list_Ayii=new ArrayList<Map<String,String>>();
			list_Ayii_yueman=new ArrayList<Map<String,String>>();
			adapter = new MyAdapter();
			zhiding_ayi_list.setAdapter(adapter);
			adapter_yueman = new MyAdapter_yueman();
			zhiding_ayi_list_yueman.setAdapter(adapter_yueman);
			
			bitmap = FinalBitmap.create(mActivity);
			/** 设置默认加载失败的图片 */  
			bitmap.configLoadfailImage(R.drawable.worker_off);  
			   
			/**
			 * 点击约满的item跳转到约满的详情之中
			 */
			zhiding_ayi_list_yueman.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Passes the booked staff member's phone to the booked-detail screen and finishes
				// the host activity, so back navigation does not return here.
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					if(Network.isNetworkAvailable(mActivity)){//判断网络是否可用
						intent=new Intent(getActivity(),Fuwurenyuan_ymActivity.class);
						intent.putExtra("telphone", list_Ayii_yueman.get(arg2).get("telphone"));
						startActivity(intent);//点击item要跳转的页面
						mActivity.finish();
					}else{
						Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			/**
			 * 点击未约满的item跳转到未约满的详情中
			 */
			zhiding_ayi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					if(Network.isNetworkAvailable(mActivity)){//判断网络是否可用
						intent=new Intent(getActivity(),FuwurenyuanActivity.class);
						intent.putExtra("telphone", list_Ayii.get(arg2).get("telphone"));
						startActivity(intent);//点击item要跳转的页面
						mActivity.finish();
					}else{
						Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
					}
				}
			});
		}else{
			Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		return rootView;
	}	
	
	
	/**
	 * 把参数拼接成POST请求体（key=value&key=value）
	 * @param params
	 * @param encode
	 * @return
	 */
	public static StringBuffer getRequestData(Map<String, String> params,String encode) {
		StringBuffer stringBuffer = new StringBuffer();        
		try {
		    for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey())
							.append("=")
						    .append(URLEncoder.encode(entry.getValue(), encode))
						    .append("&");
			}    
		    stringBuffer.deleteCharAt(stringBuffer.length() - 1);    
		} catch (Exception e) {
		    e.printStackTrace();
		}    
		return stringBuffer;
	}
	
	
	/**
	 * 使用异步任务获取指定阿姨的接口
	 * 返回的结果判断是约满还是未约满
	 */
	class ayiTask extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dismissDialog();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Stays null on a non-200 status or any exception, and onPostExecute treats null as a
			// network failure.
			String result = null;
			// The date and the two times come straight from the Application object at run time,
			// while the IDs and phone are the values cached in onResume.
			map.put("service_date", app.getService_riqi());//服务日期
			Log.e("日期", app.getService_riqi());
			map.put("start_time", app.getTime4());//服务开始时间
			map.put("end_time", app.getTime3());//服务结束时间
			map.put("service_id", service_id);//服务ID
			map.put("merchant_code", merchant_code);//商家编码
			map.put("customer_id", tel);
			try {
				URL url = new URL(URL_AYILIST);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only the connect phase is limited to 6000 ms; no read timeout is set.
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					// The response is decoded as GB2312. readLine drops line breaks, so multi-line
					// JSON is joined into one string.
					BufferedReader br = new BufferedReader(new InputStreamReader(is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line;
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
			Log.e("指定阿姨列表", ""+result);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if(result == null){
				Toast.makeText(mActivity, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			}else {
				try {
					JSONObject  jsonObject = new JSONObject(result);
					boolean tag =jsonObject.getBoolean("result");
					if(tag){
						JSONObject dataObject=jsonObject.getJSONObject("data");
						JSONArray staff=dataObject.getJSONArray("staff");
						// The lists are cleared only after result and staff are read, so a
						// malformed reply leaves the previous rows in place.
						list_Ayii.clear();
						list_Ayii_yueman.clear();
						for (int i = 0; i < staff.length(); i++) {
							// getString throws on any missing key. The catch then ends the loop,
							// keeping only the entries already sorted.
							JSONObject json=staff.getJSONObject(i);
							Map<String, String> map2=new HashMap<String, String>();
							// Strips every backslash left in the image URL string before it is
							// handed to FinalBitmap.
							String image=json.getString("image").replace("\\", "");//阿姨的图片
							String name=json.getString("name");//阿姨的姓名
							String origin_place_province=json.getString("origin_place_province");//籍贯省
							String years_old=json.getString("years_old");//阿姨的年龄
							String orders_num=json.getString("orders_num");//阿姨的服务次数
							String class_id=json.getString("class_id");//阿姨的技术登记
							String telphone=json.getString("telphone");//阿姨的电话
							// The value is read but not stored, so a missing has_order key still
							// aborts the loop.
							json.getString("has_order");//是否有其他订单，这里不用
							String is_busy=json.getString("is_busy");//判断阿姨是否在有效时间段内约满订单  0否，1是
							
							map2.put("image", image);
							map2.put("name", name);
							map2.put("origin_place_province", origin_place_province);
							map2.put("years_old", years_old);
							map2.put("orders_num", orders_num);
							map2.put("class_id", class_id);
							map2.put("telphone", telphone);
							map2.put("is_busy", is_busy);
							// "0" goes to the free list and "1" to the booked list; any other
							// is_busy value drops that staff member. Both headers become visible
							// as soon as one member is sorted into either list.
							if(is_busy.equals("0")){
								list_Ayii.add(map2);
								zhiding_weiyueman.setVisibility(View.VISIBLE);
								zhiding_yueman.setVisibility(View.VISIBLE);
							}else if(is_busy.equals("1")){
								list_Ayii_yueman.add(map2);
								zhiding_weiyueman.setVisibility(View.VISIBLE);
								zhiding_yueman.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both lists may have changed, so both adapters are refreshed even after a parse
				// failure.
				adapter.notifyDataSetChanged();
				adapter_yueman.notifyDataSetChanged();
			}
		}
		
	}
	
	
	
	/**
	 * 指定阿姨未满列表的适配器
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_Ayii.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the staff map, so callers must look up list_Ayii
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			// Inflates item_ayi only for new rows and caches its views in the holder tag. Recycled
			// rows skip the findViewById calls.
			if(convertView==null){
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_ayi,null, false);
				holder = new Viewholder();
				holder.header_img=(ImageView) convertView.findViewById(R.id.hearder_img);//阿姨的头像
				holder.name_TView=(TextView) convertView.findViewById(R.id.name_tv);//姓名
				holder.shengfen_TView=(TextView) convertView.findViewById(R.id.shengfen_tv);//省份
				holder.age_TView=(TextView) convertView.findViewById(R.id.age_tv);//年龄
				holder.jishu_TView=(TextView) convertView.findViewById(R.id.dengji_tv);//技术登记
				holder.fwcishu_TView=(TextView) convertView.findViewById(R.id.cishu_tv);//服务次数
				convertView.setTag(holder);
				}else {
					holder = (Viewholder) convertView.getTag();
				}
			String img1=list_Ayii.get(position).get("image");
			// FinalBitmap loads the photo asynchronously and falls back to worker_off on failure.
			bitmap.display(holder.header_img, img1);//头像展示
			
			holder.name_TView.setText(list_Ayii.get(position).get("name"));
			holder.shengfen_TView.setText(list_Ayii.get(position).get("origin_place_province"));
			holder.age_TView.setText(list_Ayii.get(position).get("years_old"));
			holder.jishu_TView.setText(list_Ayii.get(position).get("class_id"));
			holder.fwcishu_TView.setText(list_Ayii.get(position).get("orders_num"));
			return convertView;
		}	
		/**
		 * 将View缓存起来
		 */
		class Viewholder{
			ImageView header_img;//头像
			TextView name_TView,shengfen_TView,age_TView,jishu_TView,fwcishu_TView;
		}
	}
	
	
	/**
	 * 指定阿姨已满的适配器
	 */
	class MyAdapter_yueman extends BaseAdapter{

		@Override
		public int getCount() {
			return list_Ayii_yueman.size();
		}

		@Override
		public Object getItem(int position) {
			// As in MyAdapter, returns the position rather than the staff map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			// Same holder reuse as MyAdapter, with its own holder class, so the two adapters' tags
			// are not interchangeable.
			if(convertView==null){
				convertView=LayoutInflater.from(mActivity).inflate(R.layout.item_ayi,null, false);
				holder = new Viewholder();
				holder.header_img1=(ImageView) convertView.findViewById(R.id.hearder_img);//阿姨的头像
				holder.name_TView1=(TextView) convertView.findViewById(R.id.name_tv);//姓名
				holder.shengfen_TView1=(TextView) convertView.findViewById(R.id.shengfen_tv);//省份
				holder.age_TView1=(TextView) convertView.findViewById(R.id.age_tv);//年龄
				holder.jishu_TView1=(TextView) convertView.findViewById(R.id.dengji_tv);//技术登记
				holder.fwcishu_TView1=(TextView) convertView.findViewById(R.id.cishu_tv);//服务次数
				convertView.setTag(holder);
				}else {
					holder = (Viewholder) convertView.getTag();
				}
			// Photo URL of the booked staff member, cleaned of backslashes in onPostExecute.
			String yueman=list_Ayii_yueman.get(position).get("image");
			bitmap.display(holder.header_img1, yueman);//头像展示
			holder.name_TView1.setText(list_Ayii_yueman.get(position).get("name"));
			holder.shengfen_TView1.setText(list_Ayii_yueman.get(position).get("origin_place_province"));
			holder.age_TView1.setText(list_Ayii_yueman.get(position).get("years_old"));
			holder.jishu_TView1.setText(list_Ayii_yueman.get(position).get("class_id"));
			holder.fwcishu_TView1.setText(list_Ayii_yueman.get(position).get("orders_num"));
			return convertView;
		}	
		/**
		 * 将View缓存起来
		 */
		class Viewholder{
			ImageView header_img1;//头像
			TextView  name_TView1,shengfen_TView1,age_TView1,jishu_TView1,fwcishu_TView1;
		}
	}
	

}
